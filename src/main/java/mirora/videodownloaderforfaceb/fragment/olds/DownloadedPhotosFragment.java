/*
 * Shows saved photos in a two-column grid. It scans MainTabbedActivity.photosDIR for files whose
 * names start with PREFIX_THUMB and adds one VideoItem per match, named without the prefix. The
 * list, adapter, recycler view and progress bars are static fields, so onViewCreated must bind
 * them to the current view before any loader method is called. A newer view then replaces the
 * references held for an older one. onViewCreated also requests a banner ad, runs the first load
 * and fetches the input method manager, which setUserVisibleHint uses to hide the keyboard when
 * the page becomes visible.
 */
package mirora.videodownloaderforfaceb.fragment.olds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import mirora.videodownloaderforfaceb.R;
import mirora.videodownloaderforfaceb.Utils;
import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.activity.VideoViewActivity;
import mirora.videodownloaderforfaceb.activity.olds.PhotoViewActivity;
import mirora.videodownloaderforfaceb.adapter.MyRecyclerViewAdapter;
import mirora.videodownloaderforfaceb.models.face.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * In here is the controlling of the grid view of the saved shots
 */
public class DownloadedPhotosFragment extends Fragment {

    public static final String EXTRA_PHOTO_PATH = "photo_path";

    /**
     * Marks thumbnail files in the photo folder; the loader lists only files with this prefix and
     * removes it to get the stored name.
     */
    public static final String PREFIX_THUMB = ".__thumb___";
    public static final String OLD_PREFIX_THUMB = "__thumb___";

    public static final String PREFS_VIDEO_ITEMS = "videos";

    InputMethodManager imm;

    public static MyRecyclerViewAdapter adapter;
    /**
     * Static backing list that the loader clears and refills in place, so the adapter keeps the
     * same list reference across reloads.
     */
    public static List<VideoItem> videoItems = new ArrayList<>();
    public static RecyclerView mRecyclerView;
    public static TextView instructionsTextView;
    public static ProgressBar progressBar;
    public static ProgressBar progressBarInfinite;
    public static String username;

    static View rootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Initialize 1st recycler view

        instructionsTextView = view.findViewById(R.id.instructions_text_view);
        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBarInfinite = view.findViewById(R.id.progress_bar_infinite);

        // A span count of 2 gives two columns per row.
        GridLayoutManager mGridLayoutManager =
                new GridLayoutManager(getContext(), 2);

        mRecyclerView.setLayoutManager(mGridLayoutManager);

        // The loader below fills videoItems and refreshes this adapter.
        adapter = new MyRecyclerViewAdapter(getActivity(), videoItems);
        mRecyclerView.setAdapter(adapter);

        // Adding admob
        AdView adView = view.findViewById(R.id.downloaded_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The determinate bar is hidden up front, and only progressBarInfinite marks the load
        // below.
        progressBar.setVisibility(View.GONE);

        // load and view files one by one
        loadFilesFromStorage_file_by_file();

        // imm is fetched only after the first load, so until then setUserVisibleHint finds it null
        // and its try block swallows the exception.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Start the photo view activity
     *
     * @param path  path of the image file
     */
    private void showPhotoViewActivity(String path, ImageView view) {
        // The image path travels to PhotoViewActivity under EXTRA_PHOTO_PATH.
        Intent i = new Intent(getActivity(), PhotoViewActivity.class);
        i.putExtra(EXTRA_PHOTO_PATH, path);
        startActivity(i);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                // Hiding the keyboard needs a window token from this fragment's view, and any
                // failure here, such as a missing view, is ignored.
                imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
            }catch (Exception e){}
        }
    }

    public void shareImage(String shareBody){

        // Reported to MainTabbedActivity before the chooser opens.
        MainTabbedActivity.increaseMomentForInterstitialShown();

        Intent intent=new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM,Uri.parse(shareBody));
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent, "Share image via..."));
    }

    public void sharePhoto(String path){

        MainTabbedActivity.increaseMomentForInterstitialShown();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(path));
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, "Share video via..."));
    }

    public void sharePhotoForInstagram(String mimeType, String path){

        // reset the VM policy so that a file:// uri can be shared
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        startActivity(Intent.createChooser(intent, "Share to"));
    }

    public static String getMimeType(String url) {

        String type = null;

        // The extension comes from the URL string, so "/x/clip.mp4" gives "mp4", which is then
        // mapped to a MIME type; a missing or unknown extension ends as null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        if (extension != null) {

            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        }

        return type;
    }

    public static void loadFilesFromStorage(){

        VideoItem[] items = Utils.getVideoItemsFromStorage();

        // A null array ends the method before the adapter is refreshed.
        if(items == null)
            return;

        for(VideoItem item: items){
        }

        adapter.notifyDataSetChanged();
    }

    public static void loadFilesFromStorage_file_by_file() {

        progressBarInfinite.setVisibility(View.VISIBLE);

        File folder = new File(MainTabbedActivity.photosDIR);
        // listFiles returns null when the folder is missing or unreadable, and in that case the
        // spinner is hidden and the current list is kept.
        File[] files = folder.listFiles();

        if (files == null) {
            progressBarInfinite.setVisibility(View.INVISIBLE);
            return;
        }

        // The list is cleared only after a successful listing, then refilled in the order
        // listFiles returns, which is not guaranteed to be sorted.
        videoItems.clear();
        for (File file : files) {

            VideoItem i = new VideoItem();
            String fileName = file.getName();

            // Only thumbnail files become items, so ".__thumb___a.jpg" is stored as "a.jpg".
            if (fileName.startsWith(PREFIX_THUMB)) {

                i.setVideoFileName(fileName.replace(PREFIX_THUMB, ""));
                videoItems.add(i);
            }
        }

        adapter.notifyDataSetChanged();

        progressBarInfinite.setVisibility(View.INVISIBLE);

        // move the mRecyclerView to start position
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Start the video view activity
     *
     * @param path  path of the video file
     */
    private void showVideoViewActivity(String path, ImageView view) {
        // The path goes to VideoViewActivity under the key "video_path".
        Intent i = new Intent(getActivity(), VideoViewActivity.class);
        i.putExtra("video_path", path);
        startActivity(i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a static field as well as returned.
        rootView = inflater.inflate(R.layout.content_main, container, false);
        return rootView;
    }

}
