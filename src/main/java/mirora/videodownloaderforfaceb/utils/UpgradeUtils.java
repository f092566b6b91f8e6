/*
 * Scans the photos directory for files named with the old thumbnail prefix. For each one it builds
 * a VideoItem holding the name with that prefix removed and adds it to the front of a local list.
 */
package mirora.videodownloaderforfaceb.utils;

import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.fragment.olds.DownloadedPhotosFragment;
import mirora.videodownloaderforfaceb.models.face.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpgradeUtils {

	public static void upgradev100to200OnlyPhotos() {
		List<VideoItem> mData = new ArrayList<>();

		VideoItem info;


		File  dir_pic = new File(MainTabbedActivity.photosDIR);
		File [] files_pic = dir_pic.listFiles();
		// listFiles gives null when the directory is missing or cannot be read, and then there is
		// nothing to scan.
		if(files_pic == null) return;

		for (File file : files_pic) {
			info = new VideoItem();
			String filename = file.getName();

			//thumbnail files carry the "__thumb___" prefix
			if (filename.startsWith(DownloadedPhotosFragment.OLD_PREFIX_THUMB)) {
				info.setVideoFileName(filename.replace(DownloadedPhotosFragment.OLD_PREFIX_THUMB, ""));
				mData.add(0, info);

			}
		}
	}

}
