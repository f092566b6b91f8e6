/*
 * Displays one downloaded photo, whose path arrives as an intent extra, in a zoomable view. The
 * bitmap is decoded at reduced size and zoom is capped at four times. On Lollipop and later the
 * view gets a transition name so it can take part in a shared-element animation.
 */
package mirora.videodownloaderforfaceb.activity.olds;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import mirora.videodownloaderforfaceb.R;
import mirora.videodownloaderforfaceb.ZoomFunctionality;
import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.fragment.olds.DownloadedPhotosFragment;

public class PhotoViewActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });


        String photoPath = getIntent().getStringExtra(DownloadedPhotosFragment.EXTRA_PHOTO_PATH);

        //decode at half resolution
        BitmapFactory.Options op = new BitmapFactory.Options();
        // A sample size of 2 halves each dimension, so a 4000x3000 photo decodes as 2000x1500, a
        // quarter of the pixels.
        op.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, op);

        ZoomFunctionality zoomView = new ZoomFunctionality(PhotoViewActivity.this);
        zoomView.setImageBitmap(bitmap);
        zoomView.setMaxZoom(4f);

        // setTransitionName exists only from Lollipop, hence the version check; the name must
        // match the one on the launching view for the shared animation to pair them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            zoomView.setTransitionName("profile");
        }

        // Replaces the layout set above with the zoom view as the whole content.
        setContentView(zoomView);

        MainTabbedActivity.increaseMomentForInterstitialShown();
    }

    @Override
    protected void onDestroy() {
        // Plays any shared-element exit transition before the activity's own teardown.
        supportFinishAfterTransition();
        super.onDestroy();
    }
}
