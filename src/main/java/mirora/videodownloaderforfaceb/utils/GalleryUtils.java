/*
 * Registers downloaded files with the MediaStore, removes their rows again, and opens a share
 * chooser for a file. Rows are keyed by the file's absolute path in the DATA column.
 * addMediaToGallery picks the video or image table from the file's MIME type.
 * deleteMediaFromGallery instead takes the caller's isVideo flag, so both must agree for a row to
 * be found. shareMedia prefers the given package, then FACEBOOK_LITE, then leaves the choice to
 * the user.
 */
package mirora.videodownloaderforfaceb.utils;

import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import mirora.videodownloaderforfaceb.R;
import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.fragment.HomeFragment;
import mirora.videodownloaderforfaceb.fragment.olds.DownloadedVideosFragment;

import java.io.File;

public class GalleryUtils {
	public static final String FACEBOOK_LITE = "com.facebook.lite";


	/**
	 * Returns without inserting when the file is missing (after a toast) or when no MIME type is
	 * found for it. The duration is stored only for videos.
	 */
	public static void addMediaToGallery(int duration, String downloadedPath, Context context) {

		File file = new File(downloadedPath);

		String mimeType = null;

		if (file.exists()) {
			mimeType = HomeFragment.getMimeType(file.getAbsolutePath());
		}
		else{
			MainTabbedActivity.toastGoster(context.getString(R.string.error_adding_to_gallery));
		}

		if(mimeType == null) return;

		// Any type not starting with "video", such as "image/jpeg", goes to the images table
		// below.
		boolean isVideo = mimeType.startsWith("video");


		ContentValues content = new ContentValues();
		content.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
		content.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		content.put(MediaStore.MediaColumns.DATA, downloadedPath);


		if(isVideo) {
			content.put(MediaStore.Video.Media.DURATION, duration);
			context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
		}
		else {
			context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
		}
	}

	/**
	 * Deletes every row whose DATA equals absolutePath. Any exception from the resolver is
	 * swallowed, so the caller gets no sign of failure.
	 */
	public static void deleteMediaFromGallery(String absolutePath, boolean isVideo, Context context) {
		try{
			if(isVideo) {
				context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								MediaStore.Video.Media.DATA + "=?", new String[]{absolutePath});
			}
			else {
				context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								MediaStore.Images.Media.DATA + "=?", new String[]{absolutePath});
			}
		}catch(Exception e){
		}
	}

	public static void shareMedia(String absolutePath, Context context, String packageToUse) {
		Intent share = new Intent(Intent.ACTION_SEND);

		// A null packageToUse leaves the intent open to any app that handles ACTION_SEND.
		if (packageToUse != null) {
			if(MainTabbedActivity.isPackageInstalledForPackgedID(packageToUse)){
				share.setPackage(packageToUse);
			}
			else if(MainTabbedActivity.isPackageInstalledForPackgedID(FACEBOOK_LITE)){
				share.setPackage(FACEBOOK_LITE);
			}
			//If neither package is installed, don't set package
		}

		share.setType(DownloadedVideosFragment.getMimeType(absolutePath));
		File file = new File(absolutePath);
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// The clip data carries the same file URI as EXTRA_STREAM.
			share.setClipData(ClipData.newRawUri(null, Uri.fromFile(file)));
		}

		// Android needs this flag to start an activity from a Context that is not an Activity.
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(share, context.getString(R.string.share_via)));
	}

}
