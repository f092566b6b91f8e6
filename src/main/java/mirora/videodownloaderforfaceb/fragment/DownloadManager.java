/*
 * Downloads a video item's file into the app's video directory, reporting progress on the main
 * activity's shared progress bar. When the download finishes it makes a thumbnail, adds the file
 * to the gallery, stores the item as JSON in the preferences and tells HistoryFragment to rebuild
 * its list. On failure it only hides the progress bar and shows a message. Almost all state it
 * touches is static on other classes (MainTabbedActivity, HomeFragment, HistoryFragment), so those
 * must be set up before a download starts.
 */
package mirora.videodownloaderforfaceb.fragment;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.google.gson.Gson;

import mirora.videodownloaderforfaceb.App;
import mirora.videodownloaderforfaceb.R;
import mirora.videodownloaderforfaceb.Utils;
import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.fragment.olds.DownloadedPhotosFragment;
import mirora.videodownloaderforfaceb.fragment.olds.DownloadedVideosFragment;
import mirora.videodownloaderforfaceb.models.face.VideoItem;
import mirora.videodownloaderforfaceb.utils.GalleryUtils;

public class DownloadManager {
    public static String copied_clipboard_text;
    public static FragmentActivity activity;
    String username;

    /**
     * Downloads the video into the videos directory, then saves its thumbnail,
     * adds it to the gallery and stores its info in the preferences.
     *
     * @param videoItem
     */
    public void downloadFile(final VideoItem videoItem) {

        try {
            // Any exception from showing the snack bar, for example when
            // MainTabbedActivity.context is null, is ignored so that the download still starts.
            MainTabbedActivity.showSnackBarMessage(MainTabbedActivity.context.getString(R.string.download_starting));
        } catch (Exception e) {
        }

        String dirPath = MainTabbedActivity.videoDIR;
        final String finalFileName = videoItem.getVideoFileName();

        String url = videoItem.getVideo();
        // The file is written as dirPath + finalFileName, which is the same path the completion
        // handler later reads back for the thumbnail, the duration and the gallery entry.
        AndroidNetworking.download(url, dirPath, finalFileName)
                .setTag("downloadTest")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        int progressText = 0;
                        try {
                            // The multiplication is done in long before dividing, so large files
                            // do not overflow. For example, 50,000,000 of 200,000,000 bytes gives
                            // 5,000,000,000 / 200,000,000 = 25. If totalBytes is 0, the
                            // ArithmeticException is caught and the value stays 0.
                            progressText = (int)(bytesDownloaded * 100L / totalBytes);
                        } catch (Exception e) {}

                        Log.d("###", "progress %: " + progressText);
                        // The progress bar is static on the activity and may not exist yet, so it
                        // is only shown and updated when it is set.
                        if(MainTabbedActivity.webviewProgressBar!=null) {
                            if (MainTabbedActivity.webviewProgressBar.getVisibility() != View.VISIBLE) {
                                MainTabbedActivity.webviewProgressBar.setVisibility(View.VISIBLE);
                            }
                            MainTabbedActivity.webviewProgressBar.setProgress(progressText);
                        }
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        HomeFragment.hideProgressBar();

                            Log.d("###", "Download Complete!");
                        // If no thumbnail can be made from the downloaded file, the result is
                        // null, and the first branch below shows an error toast instead of saving
                        // anything.
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(MainTabbedActivity.videoDIR + videoItem.getVideoFileName(), MediaStore.Images.Thumbnails.MINI_KIND);
                        //Save thumbnail to directory if successfull creating it
                        if (bitmap == null) {
                            if (MainTabbedActivity.context != null)
                                Toast.makeText(MainTabbedActivity.context, "an error occured for creating thumbnails", Toast.LENGTH_SHORT)
                                        .show();
                        } else {
                            // HomeFragment.getThumbName(videoItem) names the thumbnail file and is
                            // also the preferences key written by saveToPrefsMediaObject.
                            Utils.saveThumbnailToVideosDirecotry(bitmap, HomeFragment.getThumbName(videoItem));
                            Toast.makeText(MainTabbedActivity.context, MainTabbedActivity.context.getString(R.string.download_completed), Toast.LENGTH_SHORT)
                                    .show();
                        }

                        //add video to gallery
                        try {
                            // A failure while reading the duration or adding to the gallery only
                            // shows a toast. The item is still saved to the preferences after it.
                            GalleryUtils.addMediaToGallery(Utils.getDurationOfVideo(MainTabbedActivity.videoDIR + videoItem.getVideoFileName(), App.context), MainTabbedActivity.videoDIR + videoItem.getVideoFileName(), App.context);
                        } catch (Exception e) {
                            MainTabbedActivity.toastGoster(App.context.getString(R.string.error_adding_to_gallery));
                        }

                        // The JSON must be stored before the reload below, because the loader
                        // looks up each listed thumbnail's item through the preferences.
                        saveToPrefsMediaObject(videoItem, finalFileName);
                        HistoryFragment.loadFilesFromStorage_file_by_file();
                    }
                    @Override
                    public void onError(ANError error) {

                        Log.d("###", "Download finished with error! : " + error.getMessage());
                        HomeFragment.hideProgressBar();
                        MainTabbedActivity.showSnackBarMessage("An error occured. Try again later.");

                    }
                });
    }


    /**
     * Serializes the whole VideoItem with Gson and stores it under its thumbnail name. commit()
     * writes the change synchronously before returning. finalFileName does not affect what is
     * stored.
     */
    private void saveToPrefsMediaObject(VideoItem videoItem, String finalFileName) {
        Gson gson = new Gson();
        String json = gson.toJson(videoItem);
        MainTabbedActivity.prefs.edit()
                .putString(HomeFragment.getThumbName(videoItem), json)
                .commit();
    }

    /**
     * The flag chooses which static progress bar is hidden: true for the downloaded-videos one,
     * false for the downloaded-photos one. The chosen fragment's progressBar must already be set.
     */
    public static void hideProgressBars(boolean shouldHideVideoProgress) {

        if (shouldHideVideoProgress)
            DownloadedVideosFragment.progressBar.setVisibility(View.INVISIBLE);
        else
            DownloadedPhotosFragment.progressBar.setVisibility(View.INVISIBLE);

    }

    /**
     * Counterpart of hideProgressBars: true shows the videos bar and false shows the photos bar,
     * with the same requirement that the bar is set.
     */
    public static void showProgressBars(boolean shouldShowVideoProgress) {

        if (shouldShowVideoProgress)
            DownloadedVideosFragment.progressBar.setVisibility(View.VISIBLE);
        else
            DownloadedPhotosFragment.progressBar.setVisibility(View.VISIBLE);

    }

}
