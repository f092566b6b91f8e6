package mirora.videodownloaderforfaceb.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import mirora.videodownloaderforfaceb.App;
import mirora.videodownloaderforfaceb.R;
import mirora.videodownloaderforfaceb.Utils;
import mirora.videodownloaderforfaceb.fragment.DownloadManager;
import mirora.videodownloaderforfaceb.fragment.HistoryFragment;
import mirora.videodownloaderforfaceb.fragment.HomeFragment;
import mirora.videodownloaderforfaceb.models.face.VideoItem;

import java.io.File;

/**
 * Main screen: the Home tab (page 0) and the downloads list (page 1), with the static helpers the
 * fragments, the dialogs and the download manager share.
 */
public class MainTabbedActivity extends AppCompatActivity {
    public static Context context;
    public static SharedPreferences prefs;
    /** The one folder for videos and their thumbnails, ending in "/". */
    public static String videoDIR;
    public static String photosDIR;
    public static ViewPager mViewPager;
    public static ProgressBar webviewProgressBar;

    // Promoted apps: set by the promotion service, which this build leaves out.
    public static String app1_url, app1_title, app1_icon;
    public static String app2_url, app2_title, app2_icon;
    public static String app3_url, app3_title, app3_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the activity, not the application. Toasts and dialogs shown through the statics
        // use it, and it is replaced each time the screen is recreated.
        context = this;
        prefs = App.prefs;
        // App-specific external folder: it needs no storage permission and ends in "/" so file
        // names can be appended.
        videoDIR = getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/";
        photosDIR = videoDIR;
        // mkdirs returns false when the folder already exists, and the result is not needed.
        new File(videoDIR).mkdirs();

        setContentView(R.layout.activity_main_tabbed);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        webviewProgressBar = findViewById(R.id.webviewProgressBar);

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Page indexes are fixed: 0 is Home and 1 is downloads. Code that moves mViewPager
                // to page 1 relies on this.
                return position == 0 ? new HomeFragment() : new HistoryFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_home : R.string.tab_downloads);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_list_style) {
            // row -> grid -> default -> row
            if (HistoryFragment.LIST_STYLE.equals(HistoryFragment.ROW_STYLE)) {
                HistoryFragment.LIST_STYLE = HistoryFragment.GRID_STYLE;
            } else if (HistoryFragment.LIST_STYLE.equals(HistoryFragment.GRID_STYLE)) {
                HistoryFragment.LIST_STYLE = HistoryFragment.DEFAULT_STYLE;
            } else {
                HistoryFragment.LIST_STYLE = HistoryFragment.ROW_STYLE;
            }
            // The style is saved before the list is told, so a restart keeps it.
            prefs.edit().putString(HistoryFragment.PREFS_LIST_STYLE, HistoryFragment.LIST_STYLE).apply();
            HistoryFragment.listStyleChanged();
            return true;
        }
        if (item.getItemId() == R.id.action_intro) {
            // Set before the start, so IntroActivity can tell this launch apart.
            IntroActivity.fromMenu = true;
            startActivity(new Intent(this, IntroActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the given text, or the clipboard's when it is null: a video link opens the found-video
     * dialog, a link to a page of the site opens it in the browser, anything else is not found.
     */
    public static void checkClipBoardClicked(String notFoundMessage, String text, String clickOnVideoMessage) {
        if (text == null && HomeFragment.myClipboard.hasPrimaryClip()) {
            // Only the first clip item is read. coerceToText turns a non-text clip, such as a uri,
            // into text.
            text = HomeFragment.myClipboard.getPrimaryClip().getItemAt(0).coerceToText(context).toString();
        }
        if (text == null || text.isEmpty()) {
            toastGoster(notFoundMessage);
        } else if (HomeFragment.checkLinkIsVideoThenPreProcessIt(text)) {
            // a video link: the found-video dialog takes it from here
        } else if (text.contains("facebook.com") || text.contains("fb.watch")) {
            // Reached only when the text is not itself a video, so the video check wins. Full site
            // links and fb.watch short links both open in the browser, with a hint to tap the
            // video.
            HomeFragment.openFaceWebViewWithURL(text);
            toastGoster(clickOnVideoMessage);
        } else {
            toastGoster(notFoundMessage);
        }
    }

    /** Offers to download or watch the found video, showing its thumbnail when there is one. */
    public static void showVideoFoundMaterialRateDialog(VideoItem videoItem, Context context, Bitmap bitmap) {
        // Each Download tap uses a new DownloadManager.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.video_found)
                .setPositiveButton(R.string.download, (dialog, which) -> new DownloadManager().downloadFile(videoItem))
                .setNegativeButton(R.string.watch, (dialog, which) -> {
                    videoItem.setOnlyForView(true);
                    // The player reads the item from this static field, so it must be set before
                    // startActivity.
                    VideoViewActivity.videoItem = videoItem;
                    context.startActivity(new Intent(context, VideoViewActivity.class));
                });
        if (bitmap != null) {
            // Without a bitmap the dialog gets no custom view, so a failed thumbnail fetch still
            // shows it.
            ImageView thumbnail = new ImageView(context);
            thumbnail.setImageBitmap(bitmap);
            builder.setView(thumbnail);
        }
        builder.show();
    }

    /** The last path segment of the video's address, without its query, so one video has one name. */
    public static String getVideoFileName(VideoItem videoItem) {
        // For example, .../v/t42/clip.mp4?efg=abc and ?efg=other both give "clip.mp4". Two videos
        // with the same last segment also share one name.
        return Uri.parse(videoItem.getVideo()).getLastPathSegment();
    }

    public static VideoItem loadMediaObjectFromPrefs(String key) {
        // Null when nothing is stored under the key. Otherwise Gson parses the stored JSON.
        String json = prefs.getString(key, null);
        return json == null ? null : HomeFragment.gson.fromJson(json, VideoItem.class);
    }

    /** Removes the entry DownloadManager saved for this file, under its thumbnail's name. */
    public static void deleteMediaItemInfoFromPrefs(String videoFileName) {
        // A throwaway item carrying only the file name, from which getThumbName derives the key.
        VideoItem videoItem = new VideoItem();
        videoItem.setVideoFileName(videoFileName);
        // commit, not apply, so the removal is written before this returns.
        prefs.edit().remove(HomeFragment.getThumbName(videoItem)).commit();
    }

    public static void toastGoster(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackBarMessage(String text) {
        // Anchored on the pager, so the main screen must have been created.
        Snackbar.make(mViewPager, text, Snackbar.LENGTH_LONG).show();
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label and its text are the same string.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    public static boolean isPackageInstalledForPackgedID(String packageName) {
        return Utils.isPackageInstalled(context, packageName);
    }

    // Interstitial ads come from an ad service this build leaves out, so these show nothing.
    public static void increaseMomentForInterstitial() {
    }

    public static void increaseMomentForInterstitialShown() {
    }
}
