/*
 * Plays one video, either streamed from its remote address for view-only items or from a local
 * file. Floating buttons let the user download, share, or open a post-actions menu. The item comes
 * from a JSON extra in the intent or, if that extra is absent, from the static videoItem field set
 * before launch. A tap on the video toggles pause and resume, and stopPosition keeps the place to
 * resume from. View-only items start at once and are saved to history; local items show a play
 * button and wait for a tap.
 */
package mirora.videodownloaderforfaceb.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import mirora.videodownloaderforfaceb.R;
import mirora.videodownloaderforfaceb.fragment.DownloadManager;
import mirora.videodownloaderforfaceb.fragment.HistoryFragment;
import mirora.videodownloaderforfaceb.fragment.HomeFragment;
import mirora.videodownloaderforfaceb.fragment.dialog.PostActionsMenuFragment;
import mirora.videodownloaderforfaceb.models.face.VideoItem;
import mirora.videodownloaderforfaceb.utils.GalleryUtils;

public class VideoViewActivity extends AppCompatActivity {
    ImageView videoPlayButton;
    MediaController mediaController;
    /**
     * Playback position in milliseconds, saved when a tap pauses the video and reset to 0 on
     * completion, so the next tap restarts from the beginning.
     */
    int stopPosition = 0;
    VideoView videoView;
    FloatingActionButton fabPostMenuButton, fabShareButton, fabDownload;
    /**
     * Static and shared: callers may set it before launch, the JSON extra overwrites it, and every
     * click handler reads whatever value it holds at click time.
     */
    public static VideoItem videoItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        videoPlayButton = findViewById(R.id.videoPlayButton);
        fabPostMenuButton = findViewById(R.id.fab_post_actions_menu);
        fabShareButton = findViewById(R.id.fab_post_share);
        fabDownload = findViewById(R.id.fab_download);

        setSupportActionBar(toolbar);

        fabShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared file path is the video directory joined directly to the item's file
                // name.
                GalleryUtils.shareMedia(MainTabbedActivity.videoDIR + videoItem.getVideoFileName(),
                        VideoViewActivity.this, null);
            }
        });
        fabDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadManager manager = new DownloadManager();
                // The item is switched off view-only mode and given a local file name before
                // DownloadManager receives it.
                videoItem.setOnlyForView(false);
                videoItem.setVideoFileName(MainTabbedActivity.getVideoFileName(videoItem));
                manager.downloadFile(videoItem);
            }
        });

        fabPostMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostActionsMenuFragment postActionsMenuFragment = new PostActionsMenuFragment();
                postActionsMenuFragment.videoItem = videoItem;
                // The menu gets the local file path and is told to finish this screen when that
                // file is deleted.
                postActionsMenuFragment.finishAfterDelete = true;
                postActionsMenuFragment.forFile = MainTabbedActivity.videoDIR + videoItem.getVideoFileName();
                postActionsMenuFragment.context = HomeFragment.context;
                postActionsMenuFragment.show(getSupportFragmentManager(), "postactions");
            }
        });


        String videoPath = getIntent().getStringExtra("video_path");

        Gson gson = new Gson();
        String json = getIntent().getStringExtra(HistoryFragment.JSON);

        // When the JSON extra is present it replaces the static item; otherwise the value set
        // before launch is used.
        if (json != null) {
            videoItem = gson.fromJson(json, new TypeToken<VideoItem>() {
            }.getType());
        }
        videoView = findViewById(R.id.videoView);
        Uri video = null;
        // View-only items stream from the remote address and hide share and menu, since no local
        // file exists yet. Local items hide download and show the play button because playback
        // waits for a tap.
        if (videoItem.isOnlyForView()) {
            video = Uri.parse(videoItem.getVideo());
            fabShareButton.hide();
            fabPostMenuButton.hide();
        } else {
            video = Uri.parse("file://" + videoPath);
            fabDownload.hide();
            videoPlayButton.setVisibility(View.VISIBLE);
        }


        videoView.setVideoURI(video);
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pausing records the current position; resuming seeks back to it first, so after
                // completion it restarts from 0. Returning false leaves the touch event
                // unconsumed.
                if (videoView.isPlaying()) {
                    videoPlayButton.setVisibility(View.VISIBLE);
                    stopPosition = videoView.getCurrentPosition();
                    videoView.pause();
                } else {
                    videoPlayButton.setVisibility(View.INVISIBLE);
                    videoView.seekTo(stopPosition);
                    videoView.start();
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                stopPosition = 0;
                videoPlayButton.setVisibility(View.VISIBLE);
            }
        });
        // Only view-only items autoplay, and each opening of one adds it to history again.
        if (videoItem.isOnlyForView()) {
            videoView.start();
            HomeFragment.saveToHistory(videoItem);
        }
        // Runs on every onCreate, including when the activity is recreated.
        MainTabbedActivity.increaseMomentForInterstitialShown();
    }

    @Override
    protected void onDestroy() {
        supportFinishAfterTransition();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
