/*
 * Lists saved videos, one per row. It scans MainTabbedActivity.videoDIR and adds one VideoItem for
 * each file whose extension maps to a video MIME type, storing the bare file name. As in
 * DownloadedPhotosFragment, the list, adapter, recycler view and progress bars are static fields
 * that onViewCreated binds to the current view, so it must run before either loader method is
 * called. onViewCreated also requests a banner ad, runs the first load and fetches the input
 * method manager used to hide the keyboard when the page becomes visible.
 */
package mirora.videodownloaderforfaceb.fragment.olds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import mirora.videodownloaderforfaceb.R;
import mirora.videodownloaderforfaceb.Utils;
import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.activity.VideoViewActivity;
import mirora.videodownloaderforfaceb.adapter.MyRecyclerViewAdapter;
import mirora.videodownloaderforfaceb.models.face.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * In here is the controlling of the list view of the saved videos
 */
public class DownloadedVideosFragment extends Fragment {

    public static final String PREFS_VIDEO_ITEMS = "videos";

    InputMethodManager imm;

    public static MyRecyclerViewAdapter adapter;
    /**
     * Static list that the loader clears and refills in place, so the adapter keeps the same list
     * reference across reloads.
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

        // A linear layout manager gives one item per row, unlike the two-column photo grid.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressBar = view.findViewById(R.id.progress_bar);
        progressBarInfinite = view.findViewById(R.id.progress_bar_infinite);

        adapter = new MyRecyclerViewAdapter(getActivity(), videoItems);
        mRecyclerView.setAdapter(adapter);

        // Adding admob
        AdView adView = view.findViewById(R.id.downloaded_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Only the indeterminate bar marks the load that follows.
        progressBar.setVisibility(View.GONE);

        // load and view files one by one
        loadFilesFromStorage_file_by_file();

        // Fetched only after the first load, so until then setUserVisibleHint sees it as null and
        // skips.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can mark the page visible before its view exists, so that case is skipped.
        if (isVisibleToUser && imm != null && getView() != null) {
            imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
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

    public void shareVideo(String path){
        // The path is logged raw and then parsed below as a URI string, not as a file path.
        Log.d("###", "share video file path: " + path);

        MainTabbedActivity.increaseMomentForInterstitialShown();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(path));
        shareIntent.setType("video/*");
        startActivity(Intent.createChooser(shareIntent, "Share video via..."));
    }

    public void shareVideoForInstagram(String mimeType, String path){

        // reset the VM policy so that a file:// uri can be shared
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        startActivity(Intent.createChooser(intent, "Share to"));
    }

    public static String getMimeType(String url) {

        String type = null;

        // The lookup uses the extension alone, so "clip.mp4" yields "video/mp4", while a name
        // without a known extension yields null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        if (extension != null) {

            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        }

        return type;
    }

    public static void loadFilesFromStorage(){

        VideoItem[] items = Utils.getVideoItemsFromStorage();

        // A null array stops the method before any refresh.
        if(items == null)
            return;

        for(VideoItem item: items){
        }

        adapter.notifyDataSetChanged();
    }

    public static void loadFilesFromStorage_file_by_file() {

        progressBarInfinite.setVisibility(View.VISIBLE);

        File folder = new File(MainTabbedActivity.videoDIR);
        // A missing or unreadable folder gives null, and then the spinner is hidden and the
        // previous list stays.
        File[] files = folder.listFiles();

        if (files == null) {
            progressBarInfinite.setVisibility(View.INVISIBLE);
            return;
        }

        // The list is cleared only once the listing has succeeded, so a failed scan leaves the old
        // list in place.
        videoItems.clear();
        for (File file : files) {

            // The type is worked out from the file name only; the file's contents are never read.
            String mimeType = getMimeType(file.getAbsolutePath());

            // Anything without a video type is skipped: "a.jpg" maps to image/jpeg and is dropped,
            // and a name with no extension gives null and is dropped too.
            if (mimeType == null || !mimeType.startsWith("video"))
                continue;

            VideoItem i = new VideoItem();
            String fileName = file.getName();
            i.setVideoFileName(fileName);
            videoItems.add(i);
        }

        // Relies on onViewCreated having set the static adapter, or this throws.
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
