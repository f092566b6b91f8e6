/*
 * Runs the home screen of the video downloader and the static helpers that other screens call.
 * Views are bound into static fields in onViewCreated, so the static methods only work after that
 * has run; onAttach must first store the context these methods use. A video link is checked, then
 * passed to preProcessVideoItem, which either jumps to an existing download or shows the
 * found-video dialog, with a thumbnail when one can be fetched. Browsing history is read from and
 * written back to MainTabbedActivity.prefs as JSON under the HISTORY key. Up to three promoted app
 * slots are filled from MainTabbedActivity fields.
 */
package mirora.videodownloaderforfaceb.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.squareup.picasso.Picasso;

import mirora.videodownloaderforfaceb.App;
import mirora.videodownloaderforfaceb.R;
import mirora.videodownloaderforfaceb.Utils;
import mirora.videodownloaderforfaceb.activity.FacebookWebActivity;
import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.fragment.history.HistoryItem;
import mirora.videodownloaderforfaceb.fragment.history.HistoryRecyclerViewAdapter;
import mirora.videodownloaderforfaceb.models.face.VideoItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment {
    public static final String PREFS_VIDEO_ITEMS = "videos";
    /**
     * Prepended to the video file name to build the thumbnail file name; the leading dot gives a
     * hidden file name on Unix-style file systems.
     */
    public static final String PREFIX_THUMB = ".__thumb___";

    /**
     * Set only in onAttach and only when the fragment is attached to an Activity; the static
     * helpers and listeners below start activities and read strings through it.
     */
    public static Context context;
    public static Gson gson = new Gson();
    public static final String EXTRA_PHOTO_PATH = "photo_path";
    public static final String HISTORY = "history";
    /**
     * Summed by updateProgressBar: each key is treated as a total and each value as the amount
     * done toward it.
     */
    static HashMap<Long, Long> progressHashMap = new HashMap<>();

    public static ClipboardManager myClipboard;

    /**
     * Read by the browse button listener when it starts the web activity; openFaceWebViewWithURL
     * sets it before clicking that button.
     */
    public static String targetURL;
    public static Button browseButton;
    public static Button pasteButton;
    public static RelativeLayout checkClipBoardButton;
    public static CircleProgressbar downloadProgressBar;
    public static TextView instructionsTextView;
    public static RelativeLayout downloadPreviewRellayout;
    public static String parentDIR;
    public static String username;
    public static VideoItem videoItem;
    public static HistoryRecyclerViewAdapter historyAdapter;
    /**
     * Shared with the history adapter, so edits here must be followed by an adapter notify call
     * and saveHistory to keep the screen and prefs in step. It stays null until onViewCreated has
     * run.
     */
    public static List<HistoryItem> historyList;

    public static ImageView app1_logo;
    public static ImageView app2_logo;
    public static ImageView app3_logo;

    public static TextView app1_title;
    public static TextView app2_title;
    public static TextView app3_title;
    public static List<VideoItem> feedsList;
    public static RelativeLayout app1_relLayout;
    public static RelativeLayout app2_relLayout;
    public static RelativeLayout app3_relLayout;

    ImageView toggleDelete;
    static View rootView;


    /**
     * Opens the web activity at a given URL by reusing the browse button's listener, so
     * browseButton must already be bound by onViewCreated.
     */
    public static void openFaceWebViewWithURL(String url){
        targetURL = url;
        browseButton.performClick();
    }

    /**
     * Shows each promoted app slot whose title is set and whose icon is not empty, but only when
     * the app named in its URL is not installed.
     */
    public static void initMyAds(){
        View.OnClickListener myClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves all three slots; it tells them apart by the view id of the
                // clicked layout.
                String appPackage = null;
                if(view.getId() == app1_relLayout.getId()){
                    appPackage = MainTabbedActivity.app1_url;
                }
                if(view.getId() == app2_relLayout.getId()){
                    appPackage = MainTabbedActivity.app2_url;
                }
                if(view.getId() == app3_relLayout.getId()){
                    appPackage = MainTabbedActivity.app3_url;
                }
                if(appPackage==null)
                    return;

                Utils.openURL(appPackage, App.context);

            }
        };


        if (MainTabbedActivity.app1_title!=null && !MainTabbedActivity.app1_icon.isEmpty()){
            // The package name is the text after the first "=", so "...details?id=com.example.app"
            // yields "com.example.app"; with no "=", indexOf gives -1 and the whole URL is used.
            String appPackage = MainTabbedActivity.app1_url.substring(MainTabbedActivity.app1_url.indexOf("=")+1, MainTabbedActivity.app1_url.length());
            if(!Utils.isPackageInstalled(App.context, appPackage)) {

                // A null layout means the view is not bound yet; the return also skips the slots
                // that follow.
                if(app1_relLayout==null)
                    return;
                app1_title.setText(MainTabbedActivity.app1_title);
                Picasso.get().load(MainTabbedActivity.app1_icon).into(app1_logo);
                app1_relLayout.setVisibility(View.VISIBLE);
                app1_relLayout.setOnClickListener(myClick);
            }
        }
        if (MainTabbedActivity.app2_title!=null && !MainTabbedActivity.app2_icon.isEmpty()){
            String appPackage = MainTabbedActivity.app2_url.substring(MainTabbedActivity.app2_url.indexOf("=")+1, MainTabbedActivity.app2_url.length());
            if(!Utils.isPackageInstalled(App.context, appPackage)) {

                if(app2_relLayout==null)
                    return;
                app2_title.setText(MainTabbedActivity.app2_title);
                Picasso.get().load(MainTabbedActivity.app2_icon).into(app2_logo);
                app2_relLayout.setVisibility(View.VISIBLE);
                app2_relLayout.setOnClickListener(myClick);
            }

        }

        if (MainTabbedActivity.app3_title!=null && !MainTabbedActivity.app3_icon.isEmpty()){
            String appPackage = MainTabbedActivity.app3_url.substring(MainTabbedActivity.app3_url.indexOf("=")+1, MainTabbedActivity.app3_url.length());
            if(!Utils.isPackageInstalled(App.context, appPackage)) {

                if(app3_relLayout==null)
                    return;
                app3_title.setText(MainTabbedActivity.app3_title);
                Picasso.get().load(MainTabbedActivity.app3_icon).into(app3_logo);
                app3_relLayout.setVisibility(View.VISIBLE);
                app3_relLayout.setOnClickListener(myClick);
            }
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The static context is only replaced when an Activity is attached, so a non-Activity
        // context leaves the previous value in place.
        if (context instanceof Activity){
            HomeFragment.context =  context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        app1_title = view.findViewById(R.id.my_app1_title);
        app2_title = view.findViewById(R.id.my_app2_title);
        app3_title = view.findViewById(R.id.my_app3_title);


        app1_logo = view.findViewById(R.id.my_app1_logo);
        app2_logo = view.findViewById(R.id.my_app2_logo);
        app3_logo = view.findViewById(R.id.my_app3_logo);

        app1_relLayout = view.findViewById(R.id.app1_relLayout);
        app2_relLayout = view.findViewById(R.id.app2_relLayout);
        app3_relLayout = view.findViewById(R.id.app3_relLayout);


        // Uses the static context, so onAttach must have stored one before this line.
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        AdView mAdView = view.findViewById(R.id.webview_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        browseButton = view.findViewById(R.id.browseButton);
        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, FacebookWebActivity.class);
                    if (targetURL!=null) {
                        intent.putExtra("targetURL", targetURL);
                    }
                    context.startActivity(intent);
                } catch (Exception e){
                }
            }
        });

        checkClipBoardButton = view.findViewById(R.id.checkClipboardButton);
        checkClipBoardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainTabbedActivity.checkClipBoardClicked(getString(R.string.error_post_not_found), null,  getString(R.string.click_on_video_for_download));
            }
        });

        initAdaptiveBanner(view);

        // The default "[]" turns a missing history entry into an empty list instead of null.
        historyList = gson.fromJson(MainTabbedActivity.prefs.getString(HISTORY, "[]"),
                new TypeToken<List<HistoryItem>>() {}.getType());
        historyAdapter = new HistoryRecyclerViewAdapter(context, historyList);
        RecyclerView historyRecyclerView = view.findViewById(R.id.history_recycler_view);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        historyRecyclerView.setAdapter(historyAdapter);
        // A tag of "delete" removes the item and saves at once; any other tag reopens the item's
        // URL in the web activity.
        historyAdapter.setOnItemClickListener((historyItem, holder, tag, position) -> {
            if ("delete".equals(tag)) {
                historyList.remove(historyItem);
                historyAdapter.notifyDataSetChanged();
                saveHistory();
            } else {
                openFaceWebViewWithURL(historyItem.getUrl());
            }
        });
        toggleDelete = view.findViewById(R.id.toggle_delete);
        // Flips the adapter's delete mode and redraws every row so the delete controls show or
        // hide.
        toggleDelete.setOnClickListener(v -> {
            historyAdapter.showDelete = !historyAdapter.showDelete;
            historyAdapter.notifyDataSetChanged();
        });

        initMyAds();
    }

    private void initAdaptiveBanner(View view) {
        // Any exception while loading the banner is swallowed, so a missing view does not stop the
        // rest of onViewCreated.
        try {
            AdView mAdView = view.findViewById(R.id.adaptiveBanner);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e){

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public static boolean checkLinkIsVideoThenPreProcessIt(String url){
        if (!url.contains("video_redirect") && url.contains(".mp4")){
            Log.i("###", "DOWNLOAD THIS VIDEO: "+url);
            final VideoItem videoItem = new VideoItem();
            videoItem.setVideo(url);
            videoItem.setUrl(url);
            videoItem.setVideoFileName(MainTabbedActivity.getVideoFileName(videoItem));
            preProcessVideoItem(videoItem);

            return true;
        }
        return false;
    }


    /**
     * Sends an item down one of three paths: an existing download is shown on the history page, an
     * item with no image opens the dialog with no thumbnail, and any other item fetches its
     * thumbnail first. The progress bar is shown on entry and hidden on each path.
     */
    public static void preProcessVideoItem(VideoItem videoItem){
        showProgressBar();
        if (allreadyDownloaded(videoItem)){
            hideProgressBar();
            MainTabbedActivity.toastGoster(context.getString(R.string.allready_downloaded_video));
            // find the already downloaded item in the history list
            int positionInFeedList = -1;
            int i = 0;
            // The search matches on video file name, the same name allreadyDownloaded uses to
            // check the files.
            for (VideoItem item : HistoryFragment.videoItems) {
                if (item.getVideoFileName().equals(videoItem.getVideoFileName())) {
                    positionInFeedList = i;
                    break;
                }
                i++;
            }
            // Moves to page 1 and scrolls there only when a match was found; otherwise the toast
            // is the only feedback.
            if (positionInFeedList>-1){
                MainTabbedActivity.mViewPager.setCurrentItem(1);
                HistoryFragment.mRecyclerView.scrollToPosition(positionInFeedList);
            }
            return;
        }
        // An empty image URL skips the network request altogether.
        if (videoItem.getImage().equals("")){
            hideProgressBar();
            MainTabbedActivity.showVideoFoundMaterialRateDialog(videoItem, context, null);
            return;
        }
        Log.i("###", "getting thumb");
        showProgressBar();
        // Requests the thumbnail scaled to at most 180 by 180 pixels; on success or failure the
        // dialog still opens, with the bitmap or with null.
        AndroidNetworking.get(videoItem.getImage())
                .setTag("imageRequestTag")
                .setPriority(Priority.IMMEDIATE)
                .setBitmapMaxHeight(180)
                .setBitmapMaxWidth(180)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .build()
                .getAsBitmap(new BitmapRequestListener() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        hideProgressBar();
                        MainTabbedActivity.showVideoFoundMaterialRateDialog(videoItem, context, bitmap);
                    }
                    @Override
                    public void onError(ANError error) {
                        hideProgressBar();
                        MainTabbedActivity.showVideoFoundMaterialRateDialog(videoItem, context, null);
                    }
                });

    }

    /**
     * Video and thumbnail are both looked up under MainTabbedActivity.videoDIR; the thumbnail test
     * runs first and a missing thumbnail returns false straight away.
     */
    public static boolean allreadyDownloaded(VideoItem videoItem) {
        // the video counts as downloaded when its file, its thumbnail and its saved entry all exist
        File file = new File(MainTabbedActivity.videoDIR + getVideoMediaFileName(videoItem,0));
        VideoItem tmpVideoItem = MainTabbedActivity.loadMediaObjectFromPrefs(getThumbName(videoItem));
        if (new File(MainTabbedActivity.videoDIR + getThumbName(videoItem)).exists()){
            if (!file.exists() || tmpVideoItem==null){
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Null-safe, so it may be called before MainTabbedActivity has set its progress bar.
     */
    public static void hideProgressBar() {
        if (MainTabbedActivity.webviewProgressBar!=null)
            MainTabbedActivity.webviewProgressBar.setVisibility(View.INVISIBLE);
    }

    public static void showProgressBar() {
        if (MainTabbedActivity.webviewProgressBar!=null) {
            // Resets the bar to 0 each time it is shown, so a fresh task does not start from an
            // old value.
            MainTabbedActivity.webviewProgressBar.setProgress(0);
            MainTabbedActivity.webviewProgressBar.setVisibility(View.VISIBLE);
        }
    }



    public static String getThumbName(VideoItem videoItem) {
        // For a video file named "abc.mp4" this returns ".__thumb___abc.mp4.jpg".
        return HomeFragment.PREFIX_THUMB + videoItem.getVideoFileName()+".jpg";
    }

    /**
     * The index argument is not used; every index gives the same file name.
     */
    public static String getVideoMediaFileName(VideoItem videoItem, int i){
        return videoItem.getVideoFileName();

    }
    /**
     * Moves a video to the top of the history: an item with an empty title is skipped, an existing
     * entry with the same URL is removed, and the new entry is inserted at index 0. Only the first
     * entry with a matching URL is removed.
     */
    public static void saveToHistory(VideoItem videoItem){
        if (videoItem.getTitle().equals(""))
            return;

        HistoryItem historyItem = new HistoryItem();
        historyItem.setUrl(videoItem.getUrl());
        historyItem.setProfilePhotoURL(videoItem.getImage());
        historyItem.setTitle(videoItem.getTitle());

        // historyList is null until onViewCreated has loaded it, so a call before then saves
        // nothing.
        if(historyList==null)
            return;

        for(int i=0; i<historyList.size(); i++){
            if (historyList.get(i).getUrl().equals(videoItem.getUrl())){
                historyList.remove(i);
                // Each change is reported to the adapter at its own index before the insert, so
                // the list and the screen stay aligned.
                historyAdapter.notifyItemRemoved(i);
                break;
            }
        }
        historyList.add(0, historyItem);
        historyAdapter.notifyItemInserted(0);

        saveHistory();
    }

    public static void saveHistory(){
        Gson gson = new Gson();
        String savedItemsJson = gson.toJson(historyList);
        // commit writes synchronously, so the JSON is on disk when this returns.
        MainTabbedActivity.prefs.edit().putString(HISTORY, savedItemsJson).commit();
    }

    /**
     * Moves the view down by its own height over 250 ms; because fillAfter is false, the view
     * returns to its place when the animation ends.
     */
    public static void slideDown(View view)
    {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setDuration(250);
        animate.setFillAfter(false);
        view.startAnimation(animate);
    }

    /**
     * Stores the item as JSON keyed by its video file name, replacing any entry under that key.
     */
    private static void saveToPrefsMediaObject(VideoItem videoItem){
        String savedItemsJson = gson.toJson(videoItem);
        MainTabbedActivity.prefs.edit().putString(videoItem.getVideoFileName(), savedItemsJson).commit();
    }
    /**
     * Sets the progress bar to the combined percentage over all entries: {200:50, 300:100} gives
     * 150*100/500 = 30.
     */
    private static void updateProgressBar() {
        long totalKey = 0;
        long totalValue = 0;
        for(Map.Entry<Long, Long> entry : progressHashMap.entrySet()) {
            Long key = entry.getKey();
            Long value = entry.getValue();
            totalKey += key;
            totalValue += value;
        }
        // With no entries, or totals that add to zero, the division is skipped and the bar keeps
        // its value.
        if (totalKey==0){
            return;
        }
        int prog = (int) (totalValue*100/totalKey);
        downloadProgressBar.setProgress(prog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a static field so it outlives this call; child views are bound later in
        // onViewCreated.
        rootView = inflater.inflate(R.layout.download_content_main, container, false);
        return rootView;

    }

    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
