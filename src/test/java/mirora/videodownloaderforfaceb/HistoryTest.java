/*
 * Robolectric tests of four screens: the history of streamed videos, the promoted-app slots on the
 * main screen, and the single and multi photo viewers. The history test streams items through
 * VideoViewActivity and then reads the rows from newly created main screens. The promoted-slot
 * test sets MainTabbedActivity's static fields and serves the icon from a local HTTP server. The
 * pinch test drives ZoomFunctionality with synthetic two-finger MotionEvents built by pinch and
 * event, and reads the result back from the image matrix with scale.
 */
package mirora.videodownloaderforfaceb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mirora.videodownloaderforfaceb.activity.FacebookWebActivity;
import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.activity.VideoViewActivity;
import mirora.videodownloaderforfaceb.activity.olds.MultiViewActivity;
import mirora.videodownloaderforfaceb.activity.olds.PhotoViewActivity;
import mirora.videodownloaderforfaceb.fragment.HomeFragment;
import mirora.videodownloaderforfaceb.models.face.VideoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The watched history, the promoted-app slots, the photo viewers. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void streamedVideosAreKeptNewestFirstOncePerAddressAndCanBeOpenedAndDeleted() {
        MainTabbedActivity main = TestUtil.mainScreen();
        stream("First", "https://www.facebook.com/watch/?v=1");
        stream("Second", "https://www.facebook.com/watch/?v=2");
        // Streaming an address already in the history moves it to the front instead of adding a
        // second entry.
        stream("First", "https://www.facebook.com/watch/?v=1");
        // An item with an empty title is not recorded, so the history holds two entries.
        stream("", "https://www.facebook.com/watch/?v=3");
        assertEquals(2, HomeFragment.historyList.size());

        // A newly created screen, so the rows are rebuilt from the stored history.
        main = TestUtil.mainScreen();
        RecyclerView rows = main.findViewById(R.id.history_recycler_view);
        assertEquals("First", title(rows, 0));
        assertEquals("Second", title(rows, 1));

        // Tapping the title opens the browser at the item's page url, not at its video address.
        row(rows, 0).findViewById(R.id.history_username).performClick();
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(FacebookWebActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals("https://www.facebook.com/watch/?v=1", browse.getStringExtra("targetURL"));

        // Delete icons stay hidden until toggle_delete is clicked; the row is looked up again
        // after the toggle.
        View delete = row(rows, 0).findViewById(R.id.delete_image_view);
        assertEquals(View.GONE, delete.getVisibility());
        main.findViewById(R.id.toggle_delete).performClick();
        delete = row(rows, 0).findViewById(R.id.delete_image_view);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();

        // After First is deleted, a new screen shows only Second.
        main = TestUtil.mainScreen();
        rows = main.findViewById(R.id.history_recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Second", title(rows, 0));
    }

    @Test
    public void aPromotedAppShowsOnlyWhenSetAndNotInstalledAndATapOpensItsLink() throws Exception {
        MainTabbedActivity main = TestUtil.mainScreen();
        // With no promoted-app fields set, the slot is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.app1_relLayout).getVisibility());

        Map<String, byte[]> files = new HashMap<>();
        files.put("/icon.png", TestUtil.png(32, 32));
        HttpServer server = TestUtil.serve(files);
        try {
            // The fields are set before the screen is built again, because the slots are filled
            // when the screen is created.
            MainTabbedActivity.app1_title = "Promoted";
            MainTabbedActivity.app1_icon = TestUtil.url(server, "/icon.png");
            MainTabbedActivity.app1_url = "https://play.google.com/store/apps/details?id=com.example.promoted";
            main = TestUtil.mainScreen();
            View slot = main.findViewById(R.id.app1_relLayout);
            assertEquals(View.VISIBLE, slot.getVisibility());
            assertEquals("Promoted", ((TextView) main.findViewById(R.id.my_app1_title)).getText().toString());
            assertEquals(View.GONE, main.findViewById(R.id.app2_relLayout).getVisibility());
            android.widget.ImageView logo = main.findViewById(R.id.my_app1_logo);
            // Picasso loads the icon asynchronously and shows a PicassoDrawable once it arrives,
            // so the test waits for that drawable class.
            TestUtil.waitFor(() -> logo.getDrawable() != null && logo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
            assertEquals(32, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

            slot.performClick();
            // The link is started through the application context, so it shows up on the
            // application's shadow.
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(MainTabbedActivity.app1_url, open.getDataString());
        } finally {
            // The static fields are reset so that later tests see the slot hidden again.
            MainTabbedActivity.app1_title = MainTabbedActivity.app1_icon = MainTabbedActivity.app1_url = null;
            server.stop(0);
        }
    }

    @Test
    public void thePhotoViewerPinchZoomsUpToItsMaximum() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent().putExtra("photo_path", photo.getPath())).setup().get();
        ZoomFunctionality zoom = (ZoomFunctionality) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(zoom.getDrawable());
        // The file is 400 wide; the viewer is expected to show a drawable 200 wide.
        assertEquals(200, zoom.getDrawable().getIntrinsicWidth());

        // The span between the fingers grows from 200 to 400 pixels, so the scale must end above 1
        // and below 4.
        pinch(zoom, 100, 200);
        float small = scale(zoom);
        assertTrue(small > 1f && small < 4f);
        // A span growing from 20 to 2000 would scale by 100, so the result is expected to stop at
        // the viewer's maximum of 4.
        pinch(zoom, 10, 1000);
        assertEquals(4f, scale(zoom), 0.001f);
    }

    @Test
    public void theMultiViewerSharesTheFileOfThePageShown() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Files.write(photo.toPath(), TestUtil.png(4, 4));
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        clip.createNewFile();
        MultiViewActivity viewer = Robolectric.buildActivity(MultiViewActivity.class,
                new Intent().putExtra("photo_path", new String[]{photo.getPath(), clip.getPath()})).setup().get();
        for (File page : new File[]{photo, clip}) {
            ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(page == photo ? 0 : 1);
            viewer.findViewById(R.id.fab_post_share).performClick();
            Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("file://" + page.getPath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        }
    }

    static void stream(String title, String url) {
        // JSON sets the title, which has no setter.
        VideoItem item = HomeFragment.gson.fromJson("{\"title\":\"" + title + "\"}", VideoItem.class);
        item.setUrl(url);
        // Each page url gets its own video address from its hashCode.
        item.setVideo("https://video.example/" + url.hashCode() + ".mp4");
        item.setOnlyForView(true);
        // VideoViewActivity reads its item from this static field, so the field is set before the
        // activity is built; onlyForView marks the item as streamed rather than downloaded.
        VideoViewActivity.videoItem = item;
        Robolectric.buildActivity(VideoViewActivity.class).setup();
    }

    static View row(RecyclerView rows, int position) {
        return TestUtil.row(rows, position).itemView;
    }

    static String title(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.history_username)).getText().toString();
    }

    /** Two fingers moving apart from `from` to `to` pixels on each side of the centre. */
    static void pinch(View view, int from, int to) {
        long time = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        view.dispatchTouchEvent(event(time, MotionEvent.ACTION_DOWN, 1, ids, from));
        // The second finger's pointer index 1 is shifted into the action bits so that it reads as
        // pointer 1 going down.
        view.dispatchTouchEvent(event(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, from));
        for (int step = 1; step <= 10; step++) {
            // Ten moves in equal steps; for example from 100 to 200 the offsets run 110, 120, up
            // to 200.
            view.dispatchTouchEvent(event(time + step * 10, MotionEvent.ACTION_MOVE, 2, ids, from + (to - from) * step / 10));
        }
        // Pointer 1 lifts first, then the last finger lifts with ACTION_UP.
        view.dispatchTouchEvent(event(time + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, to));
        view.dispatchTouchEvent(event(time + 200, MotionEvent.ACTION_UP, 1, ids, to));
    }

    static MotionEvent event(long time, int action, int pointers, MotionEvent.PointerProperties[] ids, int offset) {
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The fingers sit symmetrically around x = 1000, so the span is twice the offset and the
        // focus stays at (1000, 1000); for example an offset of 100 puts them at 900 and 1100, a
        // span of 200.
        coords[0].x = 1000 - offset;
        coords[1].x = 1000 + offset;
        coords[0].y = coords[1].y = 1000;
        // No meta state, no buttons, x and y precision 1, and zero for device id, edge flags,
        // source and flags.
        return MotionEvent.obtain(time, time, action, pointers, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static float scale(ZoomFunctionality zoom) {
        float[] values = new float[9];
        zoom.getImageMatrix().getValues(values);
        // ZoomFunctionality always scales x and y by the same factor, so the x scale alone gives
        // the zoom.
        return values[Matrix.MSCALE_X];
    }
}
