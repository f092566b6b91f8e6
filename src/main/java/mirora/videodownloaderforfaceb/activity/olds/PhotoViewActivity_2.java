/*
 * Sets up a paged photo screen around the MyPager adapter: a ViewPager with a page counter, a
 * banner ad and a placeholder action button. The counter reads position plus one over
 * postMediaItemCount on each page change. It is hidden when the count is one or less.
 */
package mirora.videodownloaderforfaceb.activity.olds;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import mirora.videodownloaderforfaceb.R;
import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.adapter.MyPager;

public class PhotoViewActivity_2 extends AppCompatActivity {

    /**
     * Total item count used by the counter text; the counter shows only when this exceeds one.
     */
    int postMediaItemCount;
    private TextView postStatus;
    private ViewPager viewPager;
    private MyPager myPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_view_2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        postStatus = findViewById(R.id.post_size);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });


        getIntent();

        // For three items the counter starts as 1/3; otherwise the view is removed from layout
        // with GONE.
        if (postMediaItemCount > 1) {
            postStatus.setText("1/" + postMediaItemCount);
        } else
            postStatus.setVisibility(View.GONE);


        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(myPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The zero-based position plus one is added as a number before joining, so page
                // index 0 of 3 reads 1/3.
                postStatus.setText(position + 1 + "/" + postMediaItemCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        AdView mAdView = findViewById(R.id.photoview_banner_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Requests a banner for the ad view in the layout using a default request.
        mAdView.loadAd(adRequest);

        MainTabbedActivity.increaseMomentForInterstitialShown();
    }

    @Override
    protected void onDestroy() {
        // Runs any shared-element exit transition before the activity is torn down.
        supportFinishAfterTransition();
        super.onDestroy();
    }
}
