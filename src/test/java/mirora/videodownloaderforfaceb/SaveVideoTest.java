/*
 * Checks saving and viewing videos end to end against a local HTTP server. A link pasted from the
 * clipboard is downloaded into MainTabbedActivity.videoDIR along with a thumbnail and a
 * preferences entry, and the Downloads tab (HistoryFragment) lists such entries newest first; its
 * row buttons, post menu and list-style menu act on them. Each test starts from
 * TestUtil.mainScreen() and a new server that serves a 200,000-byte file. saved() writes the same
 * three things a finished download leaves, so the list tests skip the network. Most of the checked
 * state is static on MainTabbedActivity, HistoryFragment and the old fragments, and the last tests
 * drive VideoViewActivity for a streamed and a saved video.
 */
package mirora.videodownloaderforfaceb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.activity.VideoViewActivity;
import mirora.videodownloaderforfaceb.adapter.MyRecyclerViewAdapter;
import mirora.videodownloaderforfaceb.fragment.HistoryFragment;
import mirora.videodownloaderforfaceb.fragment.HomeFragment;
import mirora.videodownloaderforfaceb.fragment.olds.DownloadedPhotosFragment;
import mirora.videodownloaderforfaceb.fragment.olds.DownloadedVideosFragment;
import mirora.videodownloaderforfaceb.models.face.VideoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Download, the Downloads tab, the player. */
@RunWith(RobolectricTestRunner.class)
public class SaveVideoTest {
    /**
     * The screen under test, built again for each test; the list-style test replaces it to act as
     * a restart.
     */
    MainTabbedActivity main;
    HttpServer server;
    /**
     * Served paths; the server looks this map up on each request, so entries put after serve() is
     * called are still served.
     */
    Map<String, byte[]> files = new HashMap<>();
    /**
     * Filled with (byte) i, so bytes run 0 to 127, then -128 to -1, repeating every 256; a
     * truncated or shifted copy fails assertArrayEquals.
     */
    byte[] video = new byte[200_000];

    @Before
    public void openMainScreen() throws Exception {
        main = TestUtil.mainScreen();
        server = TestUtil.serve(files);
        for (int i = 0; i < video.length; i++) video[i] = (byte) i;
        files.put("/v/clip.mp4", video);
        // A device's decoder would read these from the file.
        String path = MainTabbedActivity.videoDIR + "clip.mp4";
        // The metadata is keyed by the path the download will write, before the file exists: 64 x
        // 48 pixels and 4000 ms, with a frame at 2,000,000 microseconds, the midpoint of that
        // duration.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addFrame(path, 2_000_000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void downloadFromTheFoundVideoDialogSavesAndListsTheVideo() throws Exception {
        // The address carries a query, yet the file is saved as clip.mp4, so the saved name is
        // taken from the path without its query.
        TestUtil.paste(main, TestUtil.url(server, "/v/clip.mp4?token=1"));
        // Pasting a link shows the found-video dialog, and its positive button starts the
        // download.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download finishes off the main thread; waitFor pumps the main looper until the
        // Downloads list holds its one entry.
        TestUtil.waitFor(() -> HistoryFragment.videoItems.size() == 1);

        assertArrayEquals(video, Files.readAllBytes(new File(MainTabbedActivity.videoDIR + "clip.mp4").toPath()));
        // The thumbnail is named ".__thumb___" + file name + ".jpg", and that name is also the
        // preferences key whose JSON holds the video's file name.
        assertTrue(new File(MainTabbedActivity.videoDIR + ".__thumb___clip.mp4.jpg").exists());
        assertEquals("clip.mp4", MainTabbedActivity.loadMediaObjectFromPrefs(".__thumb___clip.mp4.jpg").getVideoFileName());
        assertEquals(100, MainTabbedActivity.webviewProgressBar.getProgress());
        assertEquals(View.INVISIBLE, HistoryFragment.instructionsTextView.getVisibility());
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndSavesNothing() throws Exception {
        // A second server stopped at once gives an address where nothing listens, so that
        // connection fails, while gone.mp4 on the live server gets a 404: two separate kinds of
        // failure.
        HttpServer closed = TestUtil.serve(files);
        closed.stop(0);
        for (String address : new String[]{TestUtil.url(server, "/v/gone.mp4"), TestUtil.url(closed, "/v/shut.mp4")}) {
            TestUtil.paste(main, address);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestUtil.waitFor(() -> TestUtil.find(main.getWindow().getDecorView(), "An error occured. Try again later.") != null);
            // Clears the latest dialog, so the next paste's dialog is the one clicked rather than
            // this one.
            ShadowDialog.reset();
        }
        assertTrue(HistoryFragment.videoItems.isEmpty());
        assertNull(MainTabbedActivity.loadMediaObjectFromPrefs(".__thumb___gone.mp4.jpg"));
        assertEquals(View.VISIBLE, HistoryFragment.instructionsTextView.getVisibility());
    }

    @Test
    public void theDownloadsTabListsNewestFirstAndItsButtonsPlayShareAndCopy() throws Exception {
        // Before anything is saved, the instructions show in place of the empty list.
        assertEquals(View.VISIBLE, HistoryFragment.instructionsTextView.getVisibility());
        // Only the two thumbnails get distinct modification times, 1,000,000 and 2,000,000 ms, so
        // new.mp4 must come first in a newest-first list.
        saved("old.mp4", "Old", 1_000_000);
        saved("new.mp4", "New", 2_000_000);
        HistoryFragment.loadFilesFromStorage_file_by_file();
        assertEquals("new.mp4", HistoryFragment.videoItems.get(0).getVideoFileName());
        assertEquals(View.INVISIBLE, HistoryFragment.instructionsTextView.getVisibility());

        // row() lays the list out first, because a view holder exists only for a row that has been
        // laid out.
        MyRecyclerViewAdapter.CustomViewHolder row = row(0);
        row.imageView.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(MainTabbedActivity.videoDIR + "new.mp4", play.getStringExtra("video_path"));

        row.fabShareButton.performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("file://" + MainTabbedActivity.videoDIR + "new.mp4",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Tapping the title copies "title: description", here "New" and "about New".
        row.titleTextView.performClick();
        assertEquals("New: about New", clipboard());
    }

    @Test
    public void theOldDownloadFragmentsListTheSavedFiles() throws Exception {
        saved("new.mp4", "New", 2_000_000);
        DownloadedVideosFragment videos = new DownloadedVideosFragment();
        // A pager marks its page visible before the page's view exists.
        videos.setUserVisibleHint(true);
        // Both fragments go into the content view and commitNow creates their views, so their
        // static adapters and lists exist before the asserts.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videos)
                .add(android.R.id.content, new DownloadedPhotosFragment()).commitNow();
        // Each adapter reports the one entry saved above.
        assertEquals(1, DownloadedPhotosFragment.adapter.getItemCount());
        assertEquals(1, DownloadedVideosFragment.adapter.getItemCount());
        assertEquals("new.mp4", ((MyRecyclerViewAdapter.CustomViewHolder) TestUtil.row(DownloadedVideosFragment.mRecyclerView, 0))
                .titleTextView.getText().toString());
    }

    @Test
    public void thePostMenuRepostsCopiesAndDeletes() throws Exception {
        saved("new.mp4", "New", 2_000_000);
        HistoryFragment.loadFilesFromStorage_file_by_file();

        // A fake installed package under this name lets the first menu action aim its intent at
        // that package.
        PackageInfo site = new PackageInfo();
        site.packageName = "com.facebook.katana";
        shadowOf(main.getPackageManager()).installPackage(site);
        // Menu indices: 0 reposts to that package, 1 shares with no package set, 2 copies the
        // description, 3 copies the video address, 4 deletes.
        postMenu(0);
        Intent repost = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", repost.getPackage());
        postMenu(1);
        assertNull(((Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        postMenu(2);
        assertEquals("about New", clipboard());
        postMenu(3);
        assertEquals("https://video.example/new.mp4", clipboard());

        // Deleting removes the video file, its thumbnail, the preferences entry and the list item,
        // so the instructions show again.
        postMenu(4);
        assertFalse(new File(MainTabbedActivity.videoDIR + "new.mp4").exists());
        assertFalse(new File(MainTabbedActivity.videoDIR + ".__thumb___new.mp4.jpg").exists());
        assertNull(MainTabbedActivity.loadMediaObjectFromPrefs(".__thumb___new.mp4.jpg"));
        assertTrue(HistoryFragment.videoItems.isEmpty());
        assertEquals(View.VISIBLE, HistoryFragment.instructionsTextView.getVisibility());
    }

    @Test
    public void theListStyleCyclesAndIsKeptAcrossRestarts() {
        // mainScreen() starts at ROW_STYLE, so four taps go ROW to GRID, DEFAULT, ROW and back to
        // GRID: a three-style cycle.
        String[] expected = {HistoryFragment.GRID_STYLE, HistoryFragment.DEFAULT_STYLE, HistoryFragment.ROW_STYLE, HistoryFragment.GRID_STYLE};
        for (String style : expected) {
            main.onOptionsItemSelected(new RoboMenuItem(R.id.action_list_style));
            assertEquals(style, HistoryFragment.LIST_STYLE);
        }
        // An identity check: the grid style uses the one static gridLayoutManager.
        assertTrue(HistoryFragment.mRecyclerView.getLayoutManager() == HistoryFragment.gridLayoutManager);

        // mainScreen() resets LIST_STYLE to ROW_STYLE before building, so finding GRID afterwards
        // shows the style was read back from storage.
        main = TestUtil.mainScreen();
        assertEquals(HistoryFragment.GRID_STYLE, HistoryFragment.LIST_STYLE);
        assertTrue(HistoryFragment.mRecyclerView.getLayoutManager() == HistoryFragment.gridLayoutManager);
    }

    @Test
    public void aStreamedVideoPlaysItsAddressAndCanBeDownloaded() throws Exception {
        VideoItem item = FindVideoTest.item(TestUtil.url(server, "/v/clip.mp4"), "");
        // An only-for-view item handed over through the static field before the build hides share
        // and the post menu in the player, which plays the remote address.
        item.setOnlyForView(true);
        VideoViewActivity.videoItem = item;
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
        assertEquals(item.getVideo(), shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
        assertNotEquals(View.VISIBLE, player.findViewById(R.id.fab_post_share).getVisibility());
        assertNotEquals(View.VISIBLE, player.findViewById(R.id.fab_post_actions_menu).getVisibility());

        // Downloading from the player saves an entry that is no longer only-for-view, plus the
        // same bytes as the pasted-link download.
        player.findViewById(R.id.fab_download).performClick();
        TestUtil.waitFor(() -> MainTabbedActivity.loadMediaObjectFromPrefs(".__thumb___clip.mp4.jpg") != null);
        assertFalse(MainTabbedActivity.loadMediaObjectFromPrefs(".__thumb___clip.mp4.jpg").isOnlyForView());
        assertArrayEquals(video, Files.readAllBytes(new File(MainTabbedActivity.videoDIR + "clip.mp4").toPath()));
    }

    @Test
    public void aDownloadedVideoWaitsForATapAndEachTapTogglesPlayback() throws Exception {
        saved("new.mp4", "New", 2_000_000);
        HistoryFragment.loadFilesFromStorage_file_by_file();
        row(0).videoPlayImageView.performClick();
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        android.widget.VideoView videoView = player.findViewById(R.id.videoView);
        View playButton = player.findViewById(R.id.videoPlayButton);
        assertEquals("file://" + MainTabbedActivity.videoDIR + "new.mp4", shadowOf(videoView).getVideoURIString());
        // A saved video opens paused with the play button showing and no download button.
        assertEquals(View.VISIBLE, playButton.getVisibility());
        assertNotEquals(View.VISIBLE, player.findViewById(R.id.fab_download).getVisibility());
        assertFalse(videoView.isPlaying());

        // Each tap toggles playback and the play button together.
        tap(videoView);
        assertTrue(videoView.isPlaying());
        assertEquals(View.INVISIBLE, playButton.getVisibility());
        tap(videoView);
        assertFalse(videoView.isPlaying());
        assertEquals(View.VISIBLE, playButton.getVisibility());
    }

    /** A downloaded video as DownloadManager leaves it: the file, its thumbnail and its entry. */
    void saved(String name, String title, long modified) throws Exception {
        // Gson fills only the title and description from this JSON; the other fields keep their
        // defaults until the setters below.
        VideoItem item = HomeFragment.gson.fromJson("{\"title\":\"" + title + "\",\"description\":\"about " + title + "\"}", VideoItem.class);
        item.setVideo("https://video.example/" + name);
        item.setUrl(item.getVideo());
        item.setVideoFileName(name);
        // An empty file stands for the video; these tests only use its path and whether it exists.
        new FileOutputStream(MainTabbedActivity.videoDIR + name).close();
        // getThumbName gives the same name the other tests build by hand, such as
        // ".__thumb___new.mp4.jpg" for new.mp4.
        File thumb = new File(MainTabbedActivity.videoDIR + HomeFragment.getThumbName(item));
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Set after the JPEG is written and closed, because that write would replace the
        // modification time.
        thumb.setLastModified(modified);
        // commit() writes synchronously, so the entry is there when the list loads right after.
        MainTabbedActivity.prefs.edit().putString(thumb.getName(), HomeFragment.gson.toJson(item)).commit();
    }

    MyRecyclerViewAdapter.CustomViewHolder row(int position) {
        return (MyRecyclerViewAdapter.CustomViewHolder) TestUtil.row(HistoryFragment.mRecyclerView, position);
    }

    void postMenu(int action) {
        // The post-menu button opens a list dialog; idling the main looper lets it show before it
        // is read.
        row(0).fabPostMenuButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        // Selects the item at index action, passing the index as the item id too.
        menu.getListView().performItemClick(null, action, action);
        shadowOf(Looper.getMainLooper()).idle();
    }


    String clipboard() {
        // Reads the primary clip's first item as text; it throws NullPointerException when nothing
        // has been copied.
        return ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    static void tap(View view) {
        // Sends only an ACTION_DOWN at (1, 1), with no ACTION_UP, its down and event times both
        // now, and no meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }
}
