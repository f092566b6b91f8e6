/*
 * Shows a post's downloaded media, a string array of file paths from the launching intent, as
 * swipeable pages through a MyMultiPager adapter. The adapter keeps video views, play buttons and
 * saved playback positions in static arrays indexed by page, and this activity reads and writes
 * them. The share and menu buttons pause a playing video on the current page before acting on it.
 * A page change pauses any playing video, stores its position and shows its play button again. A
 * counter such as 2/5 tracks the page, and a banner ad loads at the end of setup.
 */
package mirora.videodownloaderforfaceb.activity.olds;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import mirora.videodownloaderforfaceb.R;
import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.adapter.MyMultiPager;
import mirora.videodownloaderforfaceb.fragment.dialog.PostActionsMenuFragment;
import mirora.videodownloaderforfaceb.fragment.olds.DownloadedPhotosFragment;
import mirora.videodownloaderforfaceb.utils.GalleryUtils;

public class MultiViewActivity extends AppCompatActivity {

    /**
     * Holds the application context rather than the activity, set again on each creation so static
     * callers can reach it.
     */
    public static Context context;

    int postMediaItemCount;

    /**
     * File paths of the post's items; page index i shows photos[i].
     */
    String[] photos;
    private TextView postStatus;
    private ViewPager viewPager;

    FloatingActionButton fabShareButton;
    FloatingActionButton fabPostMenuButton;
    String parentDIR;
    private MyMultiPager myPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();

        setContentView(R.layout.activity_multi_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        postStatus = findViewById(R.id.post_size);
        fabShareButton = findViewById(R.id.fab_post_share);
        fabPostMenuButton = findViewById(R.id.fab_post_actions_menu);


        parentDIR = MainTabbedActivity.photosDIR;
        photos = getIntent().getStringArrayExtra(DownloadedPhotosFragment.EXTRA_PHOTO_PATH);
        postMediaItemCount = photos.length;

        fabShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-null entry marks the current page as a video, since the adapter stores
                // views only for mp4 paths. Playback is paused before sharing, and both branches
                // share the same file.
                if (MyMultiPager.videoViews[viewPager.getCurrentItem()] != null) {
                    //for video pause if playing
                    if (MyMultiPager.videoViews[viewPager.getCurrentItem()].isPlaying())
                        MyMultiPager.videoViews[viewPager.getCurrentItem()].pause();

                    GalleryUtils.shareMedia(photos[viewPager.getCurrentItem()], MultiViewActivity.this, null);
                } else
                    GalleryUtils.shareMedia(photos[viewPager.getCurrentItem()], MultiViewActivity.this, null);
            }
        });

        fabPostMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PostActionsMenuFragment postActionsMenuFragment = new PostActionsMenuFragment();
                // The menu is set to finish this activity after a delete, and is aimed at the file
                // of the page showing when the button is tapped.
                postActionsMenuFragment.finishAfterDelete = true;

                postActionsMenuFragment.context = getApplicationContext();
                postActionsMenuFragment.forFile = photos[viewPager.getCurrentItem()];

                // Same video test as the share button; it tells the menu whether the file is a
                // video and pauses playback first.
                if (MyMultiPager.videoViews[viewPager.getCurrentItem()] != null) {
                    postActionsMenuFragment.forFileIsVideo = true;

                    //for video pause if playing
                    if (MyMultiPager.videoViews[viewPager.getCurrentItem()].isPlaying())
                        MyMultiPager.videoViews[viewPager.getCurrentItem()].pause();
                } else
                    postActionsMenuFragment.forFileIsVideo = false;

                postActionsMenuFragment.show(getSupportFragmentManager(), "postactions");

            }
        });

        // With five items the counter starts as 1/5; a single item hides it entirely.
        if (postMediaItemCount > 1)
            postStatus.setText("1/" + postMediaItemCount);
        else
            postStatus.setVisibility(View.GONE);


        myPager = new MyMultiPager(MultiViewActivity.this, photos);

        // These are the adapter's static arrays, so they survive from an earlier instance;
        // clearing them makes instantiateItem allocate fresh arrays sized to this post.
        myPager.stopPositions = null;
        myPager.videoViews = null;
        myPager.videoPlayButtons = null;

        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(myPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                //stopping playing video, when view index changes
                for (VideoView v : myPager.videoViews) {
                    if (v != null) {
                        if (v.isPlaying()) {
                            v.pause();
                            // The tag is the page index the adapter set as an Integer, read back
                            // through its string form. The saved position lets a later tap resume
                            // where playback paused.
                            int vIndex = Integer.parseInt(v.getTag().toString());
                            myPager.stopPositions[vIndex] = v.getCurrentPosition();
                            myPager.videoPlayButtons[vIndex].setVisibility(View.VISIBLE);
                        }
                    }
                }
                // position + 1 is added as a number before the string join, since + runs left to
                // right; selecting index 2 of 5 shows 3/5.
                postStatus.setText(position + 1 + "/" + postMediaItemCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        AdView mAdView = findViewById(R.id.photoview_banner_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Bumps a static counter on MainTabbedActivity each time this screen is created.
        MainTabbedActivity.increaseMomentForInterstitialShown();

    }

    public static void close() {
    }

    @Override
    protected void onDestroy() {
        // Runs any shared-element exit transition before the activity is torn down.
        supportFinishAfterTransition();
        super.onDestroy();
    }
}
