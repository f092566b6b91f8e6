/*
 * Shows downloaded videos as a list or grid, built from thumbnail image files and the item JSON
 * stored for each of them. Its views, adapter and item list are static, so DownloadManager and
 * other screens can call loadFilesFromStorage_file_by_file and listStyleChanged without an
 * instance. onViewCreated must run first, because it creates those statics, reads the saved layout
 * style and loads the list. Taps on an item are routed by an action string to playback, delete,
 * share, a post menu or copying the title.
 */
package mirora.videodownloaderforfaceb.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.reflect.TypeToken;

import mirora.videodownloaderforfaceb.R;
import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.activity.VideoViewActivity;
import mirora.videodownloaderforfaceb.adapter.MyRecyclerViewAdapter;
import mirora.videodownloaderforfaceb.fragment.dialog.PostActionsMenuFragment;
import mirora.videodownloaderforfaceb.models.face.VideoItem;
import mirora.videodownloaderforfaceb.utils.GalleryUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class HistoryFragment extends Fragment {
    //region Declarations
    public static final String PREFS_LIST_STYLE = "list_style";
    /**
     * Preference key and style names. LIST_STYLE holds the current style and starts as ROW_STYLE
     * until the saved value is read.
     */
    public static final String PREFS_VIDEO_ITEMS = "videos";
    public static final String JSON = "json";
    public static final String GRID_STYLE = "grid";

    public static TextView instructionsTextView;
    public static RecyclerView mRecyclerView;
    public static MyRecyclerViewAdapter adapter;
    public static List<VideoItem> videoItems;
    public static LinearLayoutManager linearLayoutManager;
    public static RecyclerView.LayoutManager gridLayoutManager;
    public static ProgressBar progressBarInfinite;
    /**
     * Kept static by onCreateView so the inflated view outlives the call.
     */
    static View rootView;
    /**
     * Set to true after every completed scan, including one that found no items.
     */
    public static boolean feedListLoaded = false;

    public static final String ROW_STYLE = "row";
    public static String LIST_STYLE = ROW_STYLE;
    public static final String DEFAULT_STYLE = "default";

    public static final int SHOW_MULTIVIEW_REQUEST = 850;
    public static final String EXTRA_PHOTO_PATH = "photo_path";
    /**
     * The item most recently opened for playback from a plain tap.
     */
    public static VideoItem currentVideoItem;
    public static String username;
    //endregion
    Context context;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both layout managers are created up front so that listStyleChanged can swap between them
        // later.
        gridLayoutManager = new GridLayoutManager(MainTabbedActivity.context, 2);
        instructionsTextView = view.findViewById(R.id.instructions_text_view);

        mRecyclerView = view.findViewById(R.id.my_recycler_view);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        progressBarInfinite = view.findViewById(R.id.progress_bar_infinite);
        // The saved style is read from the package-named preferences, with the current LIST_STYLE
        // as the default. Only the value "grid" selects the two-column grid; any other value gives
        // a vertical list.
        LIST_STYLE = getActivity().getSharedPreferences(getActivity().getPackageName(), Activity.MODE_PRIVATE).getString(PREFS_LIST_STYLE, LIST_STYLE);
        if (LIST_STYLE.equals(GRID_STYLE)) {
            mRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            mRecyclerView.setLayoutManager(linearLayoutManager);
        }

        // A fresh list is made each time the view is created. The loader and deleteAShortCode work
        // on this static list, and the adapter is built from it.
        videoItems = new ArrayList<VideoItem>();
        adapter = new MyRecyclerViewAdapter(getActivity(), videoItems);
        mRecyclerView.setAdapter(adapter);
        //Load banner add
        AdView mAdView = view.findViewById(R.id.downloaded_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //Item click listener
        adapter.setOnItemClickListener((cVideoItem, holder, action) -> {
            Log.i("###", "ITEM CLICKLED");
            String videoDirectory = MainTabbedActivity.videoDIR;
            if (action == null) {
                Log.i("###", "SHOW MEDIA CALLED");
                currentVideoItem = cVideoItem;
                showVideoViewActivity(videoDirectory + cVideoItem.getVideoFileName(), currentVideoItem, getContext());
            } else if (action.equals("delete")) {
                deleteAShortCode(cVideoItem, getContext());
            } else if (action.equals("share")) {
                GalleryUtils.shareMedia(videoDirectory + HomeFragment.getVideoMediaFileName(cVideoItem, 0), getContext(), null);
            } else if (action.equals("postmenu")) {
                PostActionsMenuFragment dialog = new PostActionsMenuFragment();
                // The dialog receives its data through public fields before show(). Its context is
                // the one stored in onAttach, which is null if the fragment was attached to
                // something that is not an Activity.
                dialog.fragment = this;
                dialog.videoItem = cVideoItem;
                dialog.forFile = MainTabbedActivity.videoDIR + cVideoItem.getVideoFileName();
                dialog.context = context;
                dialog.show(getFragmentManager(), "postactions");
            } else if (action.equals("title")) {
                // Copies the text currently shown in the row's title view, not a field of the
                // item.
                MainTabbedActivity.setClipboard(MainTabbedActivity.context, holder.titleTextView.getText().toString());
                MainTabbedActivity.showSnackBarMessage(getString(R.string.title_copied));
            }
        });
        loadFilesFromStorage_file_by_file();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) this.context = context;

    }

    /**
     * Deletes the thumbnail, the video file, the gallery entry and the stored info, then removes
     * the item from the list and rescans. Because the thumbnail file is gone, the rescan does not
     * bring the item back. It then increases the activity's interstitial counter.
     */
    public static void deleteAShortCode(VideoItem videoItem, Context context) {
        String videoDirectory = MainTabbedActivity.videoDIR;
        deleteAFile(MainTabbedActivity.photosDIR + HomeFragment.getThumbName(videoItem));
        deleteAFile(videoDirectory + videoItem.getVideoFileName());
        GalleryUtils.deleteMediaFromGallery(videoDirectory + videoItem.getVideoFileName(), true, context);
        MainTabbedActivity.deleteMediaItemInfoFromPrefs(videoItem.getVideoFileName());
        videoItems.remove(videoItem);
        loadFilesFromStorage_file_by_file();
        MainTabbedActivity.increaseMomentForInterstitial();
    }

    /**
     * Returns false when the file could not be deleted, for example when it does not exist. The
     * callers here ignore the result.
     */
    public static boolean deleteAFile(String absolutePath) {
        File file = new File(absolutePath);
        return file.delete();
    }

    public HistoryFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Derives the MIME type from the path's extension. For example, ".../thumb_a.png" gives "png"
     * and then "image/png". An unknown or missing extension gives null.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Sorts the array in place, oldest modification time first, and returns that same array.
     */
    private static File[] sortFilesByDate(File[] listFiles) {
        Arrays.sort(listFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return Long.valueOf(o1.lastModified()).compareTo(o2.lastModified());
            }
        });
        return listFiles;
    }


    /**
     * Rebuilds videoItems from the thumbnail files in photosDIR. It returns at once, touching no
     * views, when the directory cannot be listed.
     */
    public static void loadFilesFromStorage_file_by_file() {
        File[] listFile = new File(MainTabbedActivity.photosDIR).listFiles();
        if (listFile == null) return;
        // Files are sorted oldest first and each match is inserted at index 0, so the list ends
        // newest first. For example, times 10, 20 and 30 become [30, 20, 10].
        sortFilesByDate(listFile);
        if (progressBarInfinite != null) progressBarInfinite.setVisibility(View.VISIBLE);

        if (videoItems != null) videoItems.clear();

        for (File file : listFile) {
            // A file is used only when its name starts with the thumbnail prefix and its extension
            // maps to an image type. Its name is the key passed to loadMediaObjectFromPrefs, and
            // files without a stored item are skipped.
            if (file.getName().startsWith(HomeFragment.PREFIX_THUMB)) {
                String mimeType = getMimeType(file.getAbsolutePath());
                if (mimeType != null && mimeType.startsWith("image")) {
                    VideoItem videoItem = MainTabbedActivity.loadMediaObjectFromPrefs(file.getName());
                    if (videoItem != null && videoItems != null)
                        videoItems.add(0, videoItem);
                }
            }
        }
        feedListLoaded = true;

        // videoItems is set in onViewCreated only after instructionsTextView and
        // progressBarInfinite, and just before the adapter. So when it is non-null, the view
        // updates below have their views and adapter.
        if (videoItems == null) return;
        if (videoItems.size() > 0) {
            instructionsTextView.setVisibility(View.INVISIBLE);
        } else {
            instructionsTextView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        progressBarInfinite.setVisibility(View.GONE);
    }

    /**
     * The item is passed to VideoViewActivity as Gson JSON under the "json" extra, using a
     * TypeToken type, and the file path is passed under "video_path".
     */
    public static void showVideoViewActivity(String photoPath, VideoItem videoItem, Context context) {

        Intent intent = new Intent(context, VideoViewActivity.class);
        //Transfer infos of media file to video view activity
        Type myType = new TypeToken<VideoItem>() {
        }.getType();
        intent.putExtra(JSON, HomeFragment.gson.toJson(videoItem, myType));
        intent.putExtra("video_path", photoPath);
        context.startActivity(intent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, and the fragment manager
        // adds the returned view.
        rootView = inflater.inflate(R.layout.hisotry_content_main, container, false);
        return rootView;
    }

    /**
     * Applies the current LIST_STYLE to the existing RecyclerView, so callers must set LIST_STYLE
     * first. It needs onViewCreated to have run, because it uses the static view and layout
     * managers.
     */
    public static void listStyleChanged() {


        mRecyclerView.setAdapter(mRecyclerView.getAdapter());
        if (LIST_STYLE.equals(GRID_STYLE)) {
            mRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            mRecyclerView.setLayoutManager(linearLayoutManager);
        }

    }
}
