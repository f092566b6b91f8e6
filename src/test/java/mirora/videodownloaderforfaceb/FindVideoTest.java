/*
 * Robolectric tests of each way the found-video dialog is reached: the in-app browser's
 * WebViewClient, pasted text, preProcessVideoItem fetching a thumbnail from a local HTTP server,
 * and a video that is already downloaded. Before each test a fresh main screen is opened and a
 * server is started over the `files` map; the server is stopped afterwards. foundVideoDialog
 * checks that the latest dialog is showing with the video-found title, and custom gives its
 * thumbnail frame.
 */
package mirora.videodownloaderforfaceb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mirora.videodownloaderforfaceb.activity.FacebookWebActivity;
import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.activity.VideoViewActivity;
import mirora.videodownloaderforfaceb.fragment.HistoryFragment;
import mirora.videodownloaderforfaceb.fragment.HomeFragment;
import mirora.videodownloaderforfaceb.models.face.VideoItem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Browse the site, paste a link, the found-video dialog. */
@RunWith(RobolectricTestRunner.class)
public class FindVideoTest {
    /**
     * The query is dropped by getVideoFileName, so this address and the one with another query
     * both name the file "clip.mp4".
     */
    static final String VIDEO = "https://video.example/v/t42/clip.mp4?efg=abc&oh=1";

    MainTabbedActivity main;
    HttpServer server;
    /**
     * Paths the test server serves, mapped to their bytes; a test adds entries after the server
     * has started, before anything is fetched.
     */
    Map<String, byte[]> files = new HashMap<>();

    @Before
    public void openMainScreen() throws Exception {
        main = TestUtil.mainScreen();
        server = TestUtil.serve(files);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void browsingHandsVideoLinksToTheDialogAndLoadsTheOthers() {
        // The browse button starts the browser with no targetURL, so it loads HOME_PAGE.
        HomeFragment.browseButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNull(intent.getStringExtra("targetURL"));
        FacebookWebActivity web = Robolectric.buildActivity(FacebookWebActivity.class, intent).setup().get();
        // The WebView is the activity's whole content view, so it is the first child of
        // android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(FacebookWebActivity.HOME_PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Neither link counts as a video, so both return false and the WebView loads them itself,
        // leaving the browser open and no dialog shown.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://m.facebook.com/video_redirect/?src=clip.mp4"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://m.facebook.com/groups"));
        assertFalse(web.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // With history to go back to, back steps within the WebView instead of closing the
        // activity.
        shadowOf(webView).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());

        // A video address among the loaded resources finishes the browser, and the dialog appears
        // on the main screen.
        client.onLoadResource(webView, VIDEO);
        assertTrue(web.isFinishing());
        foundVideoDialog();
    }

    @Test
    public void pastingAVideoLinkOpensTheDialog() {
        TestUtil.paste(main, VIDEO);
        foundVideoDialog();
    }

    @Test
    public void pastingAPageLinkBrowsesToItAndAnythingElseIsNotFound() {
        // Not a video, but it contains "facebook.com", so checkClipBoardClicked opens it in the
        // browser with the targetURL extra and toasts the tap-a-video hint.
        TestUtil.paste(main, "https://www.facebook.com/watch/?v=123");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FacebookWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.facebook.com/watch/?v=123", intent.getStringExtra("targetURL"));
        assertEquals(main.getString(R.string.click_on_video_for_download), ShadowToast.getTextOfLatestToast());

        TestUtil.paste(main, "just some words");
        assertEquals(main.getString(R.string.error_post_not_found), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        // With no clip the text stays null, so the not-found toast shows and no dialog opens.
        HomeFragment.checkClipBoardButton.performClick();
        assertEquals(main.getString(R.string.error_post_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theDialogShowsTheFetchedThumbnailAndWatchStreamsTheVideo() throws Exception {
        // The served image is 400 wide; the check below expects the dialog to show it 180 wide.
        files.put("/thumb.png", TestUtil.png(400, 200));

        HomeFragment.preProcessVideoItem(item(VIDEO, TestUtil.url(server, "/thumb.png")));
        // The dialog only appears once the thumbnail fetch has finished, so the test polls for it.
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = foundVideoDialog();
        ImageView thumbnail = (ImageView) custom(dialog).getChildAt(0);
        assertEquals(180, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        // The negative button is Watch: it marks the item view-only and hands it to
        // VideoViewActivity through that class's static field.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(VideoViewActivity.videoItem.isOnlyForView());
        assertEquals(VIDEO, VideoViewActivity.videoItem.getVideo());
    }

    @Test
    public void aFailedThumbnailFetchStillOpensTheDialog() throws Exception {
        // The fetch fails, yet the dialog still opens; with a null bitmap no view is set, so the
        // custom frame has no children.
        HomeFragment.preProcessVideoItem(item(VIDEO, TestUtil.url(server, "/missing.png")));
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(0, custom(foundVideoDialog()).getChildCount());
    }

    @Test
    public void anAlreadyDownloadedVideoJumpsToTheDownloadsTab() throws Exception {
        VideoItem item = item(VIDEO, "");
        // A finished download on disk: the video file, its thumbnail file and the prefs entry
        // under the thumbnail name, which is what getVideoItemsFromStorage reads back.
        new File(MainTabbedActivity.videoDIR + "clip.mp4").createNewFile();
        new File(MainTabbedActivity.videoDIR + HomeFragment.getThumbName(item)).createNewFile();
        MainTabbedActivity.prefs.edit().putString(HomeFragment.getThumbName(item), HomeFragment.gson.toJson(item)).commit();
        HistoryFragment.loadFilesFromStorage_file_by_file();

        // Pasting the same address now gives the already-downloaded toast and moves the pager to
        // page 1, the downloads list, instead of opening the dialog.
        TestUtil.paste(main, VIDEO);
        assertEquals(main.getString(R.string.allready_downloaded_video), ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainTabbedActivity.mViewPager.getCurrentItem());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void oneVideoAddressAlwaysGivesOneFileName() {
        assertEquals("clip.mp4", MainTabbedActivity.getVideoFileName(item(VIDEO, "")));
        assertEquals("clip.mp4", MainTabbedActivity.getVideoFileName(item("https://video.example/v/t42/clip.mp4?efg=other", "")));
    }

    static VideoItem item(String video, String image) {
        // Built from JSON because image and title have no setters.
        VideoItem item = HomeFragment.gson.fromJson("{\"image\":\"" + image + "\",\"title\":\"A clip\"}", VideoItem.class);
        item.setVideo(video);
        item.setUrl(video);
        item.setVideoFileName(MainTabbedActivity.getVideoFileName(item));
        return item;
    }


    AlertDialog foundVideoDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.video_found),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return (AlertDialog) dialog;
    }

    /**
     * The frame the AlertDialog fills with the view passed to setView; it stays empty when there
     * is no thumbnail.
     */
    static ViewGroup custom(AlertDialog dialog) {
        return dialog.findViewById(androidx.appcompat.R.id.custom);
    }
}
