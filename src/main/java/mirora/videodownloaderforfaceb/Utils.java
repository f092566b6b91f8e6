/*
 * Static helpers the screens share: opening a link in whichever app handles it, checking whether a
 * package is installed, writing a thumbnail as JPEG into the videos folder, reading a video's
 * duration, and rebuilding the saved VideoItems. That last step matches thumbnail files in the
 * folder to their JSON entries in prefs. The folder paths are statics set in
 * MainTabbedActivity.onCreate, so the file helpers need that screen to have been created first.
 */
package mirora.videodownloaderforfaceb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.fragment.HomeFragment;
import mirora.videodownloaderforfaceb.models.face.VideoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /** Opens the app's page in the store. */
    public static void rate() {
        openURL("https://play.google.com/store/apps/details?id=" + App.context.getPackageName(), App.context);
    }

    public static void openURL(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The flag is needed because the context may not be an Activity; rate() passes the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra package details; a package that is not installed throws
            // NameNotFoundException, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void saveThumbnailToVideosDirecotry(Bitmap bitmap, String name) {
        // videoDIR already ends in "/", so the name is appended directly; the stream is closed
        // either way, and a write failure is only logged.
        try (FileOutputStream out = new FileOutputStream(MainTabbedActivity.videoDIR + name)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("###", "thumbnail not saved: " + name, e);
        }
    }

    /** The video's duration in milliseconds. */
    public static int getDurationOfVideo(String path, Context context) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // When the file has no duration, extractMetadata gives null and Integer.parseInt
            // throws NumberFormatException.
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            // Released in finally so the retriever is freed even when setDataSource or parsing
            // throws.
            retriever.release();
        }
    }

    /** The saved items whose thumbnails are in the videos folder, or null when it can't be listed. */
    public static VideoItem[] getVideoItemsFromStorage() {
        // photosDIR is the same folder as videoDIR.
        File[] files = new File(MainTabbedActivity.photosDIR).listFiles();
        if (files == null)
            return null;
        List<VideoItem> items = new ArrayList<>();
        for (File file : files) {
            if (file.getName().startsWith(HomeFragment.PREFIX_THUMB)) {
                // Each thumbnail's file name is its prefs key; a thumbnail without an entry is
                // skipped.
                VideoItem item = MainTabbedActivity.loadMediaObjectFromPrefs(file.getName());
                if (item != null)
                    items.add(item);
            }
        }
        // An empty array when no entries match; null only when the folder can't be listed.
        return items.toArray(new VideoItem[0]);
    }
}
