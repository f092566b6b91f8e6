/*
 * Drives the app from its launcher intent through the intro slides to the main screen, then checks
 * that a second launch skips the intro and that replaying the intro from the menu closes it
 * without starting anything. After the intro finishes, the SHOW_INTRO preference is false, and the
 * same launcher intent then finishes at once and forwards to MainTabbedActivity. launch() turns
 * each captured intent into a built activity, so each step runs on the screen that the previous
 * one started.
 */
package mirora.videodownloaderforfaceb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import mirora.videodownloaderforfaceb.activity.IntroActivity;
import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;

/** The start: the launcher runs the intro once, then goes straight to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchRunsTheIntroThenTheMainScreenAndLaterLaunchesSkipIt() throws Exception {
        // fromMenu is static and outlives an activity, so it is set before the first launch; the
        // replay at the end shows the intro ending differently when opened from the menu.
        IntroActivity.fromMenu = false;
        // The launcher intent names the manifest's launcher activity by class, which launch()
        // resolves; on a first run that screen is the intro.
        Intent launcher = App.context.getPackageManager().getLaunchIntentForPackage(App.context.getPackageName());
        Activity intro = launch(launcher);
        assertFalse(intro.isFinishing());
        // The first slide's message button starts an ACTION_VIEW intent for the app's store page,
        // read back from the application's record of started activities.
        TestUtil.click(intro, intro.getString(R.string.watch_gplay_video));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=mirora.videodownloaderforfaceb", store.getDataString());

        // Four Next taps go from the first slide to the fifth, whose button reads Done, so the
        // intro has five slides.
        for (int slide = 0; slide < 4; slide++) {
            TestUtil.click(intro, "Next");
        }
        // The last slide stays until its permissions are granted.
        TestUtil.click(intro, "Done");
        assertFalse(intro.isFinishing());
        // The refused Done asked for WRITE_EXTERNAL_STORAGE first, and Robolectric also records
        // the request as a started activity with the system permission-request action.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(intro).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(intro).getNextStartedActivity().getAction());

        // With both permissions granted, no needed permission is missing, so the next Done
        // finishes the intro.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        TestUtil.click(intro, "Done");
        assertTrue(intro.isFinishing());
        assertFalse(App.prefs.getBoolean("SHOW_INTRO", true));

        // The finishing intro started the main screen, which launch() now builds.
        Intent next = shadowOf(intro).getNextStartedActivity();
        AppCompatActivity main = (AppCompatActivity) launch(next);
        assertEquals(MainTabbedActivity.class, main.getClass());
        assertEquals("Home", MainTabbedActivity.mViewPager.getAdapter().getPageTitle(0));
        assertEquals("Downloads", MainTabbedActivity.mViewPager.getAdapter().getPageTitle(1));
        // Only prints the reached screen and tabs to the test output; it asserts nothing.
        System.out.println("reached: " + main.getClass().getSimpleName() + " with tabs "
                + MainTabbedActivity.mViewPager.getAdapter().getPageTitle(0) + ", "
                + MainTabbedActivity.mViewPager.getAdapter().getPageTitle(1));

        // The same launcher intent, now that SHOW_INTRO is false, finishes at once and forwards
        // straight to MainTabbedActivity.
        Activity secondLaunch = launch(launcher);
        assertTrue(secondLaunch.isFinishing());
        assertEquals(MainTabbedActivity.class.getName(),
                shadowOf(secondLaunch).getNextStartedActivity().getComponent().getClassName());

        // The menu replays the intro, which then just closes.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_intro));
        Activity replay = launch(shadowOf(main).getNextStartedActivity());
        assertFalse(replay.isFinishing());
        for (int slide = 0; slide < 4; slide++) {
            TestUtil.click(replay, "Next");
        }
        TestUtil.click(replay, "Done");
        assertTrue(replay.isFinishing());
        // Ending from the menu starts nothing, unlike the first run, which started the main
        // screen.
        assertNull(shadowOf(replay).getNextStartedActivity());
    }

    /** Starts the activity that the intent names, as Android would. */
    static Activity launch(Intent intent) throws ClassNotFoundException {
        // An intent without an explicit component makes getComponent() return null and throws
        // NullPointerException here; a class that is not an Activity fails asSubclass with
        // ClassCastException.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the first slide, shown in
        // onPostCreate, and every view exist before the test clicks.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
