/*
 * Supplies ViewPager pages for a list of media file paths, showing paths ending in mp4 as
 * tap-to-play videos and all others as images loaded by Glide. For video pages it records the
 * VideoView, its play-button overlay and a saved playback position in static arrays indexed by
 * page, allocated on the first instantiateItem call. The hosting activity clears these arrays
 * before creating an adapter and reads them to pause videos on page changes.
 */
package mirora.videodownloaderforfaceb.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import mirora.videodownloaderforfaceb.R;

public class MyMultiPager extends PagerAdapter
{
    private Context context;
    String[] photos;

    /**
     * Static, so shared by every instance; an entry is non-null only for a video page that has
     * been instantiated.
     */
    public static VideoView videoViews[];
    public static ImageView videoPlayButtons[];
    /**
     * Playback position in milliseconds per page, used to resume after a pause; 0 means start from
     * the beginning.
     */
    public static int stopPositions[];


    public  MyMultiPager(Context context, String[] photos){
        this.photos = photos;
        this.context = context;
    }


    @Override
    public int getCount() {
        return photos.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object == view ;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Lazy allocation sized to this adapter's list, so arrays cleared by the caller are
        // rebuilt for the new post.
        if(stopPositions == null)
            stopPositions = new int[photos.length];

        if(videoViews == null)
            videoViews = new VideoView[photos.length];

        if(videoPlayButtons == null)
            videoPlayButtons = new ImageView[photos.length];

        Log.i("###" , "initiate for name: " + photos[position]);

        // Only the file suffix decides the page type: a path like clip.mp4 becomes a video page,
        // and anything else becomes an image page.
        if(photos[position].endsWith("mp4")) {
            View viewItem = LayoutInflater.from(context).inflate(R.layout.multipager_video_item, null);
            final VideoView videoView = viewItem.findViewById(R.id.videoView);
            final ImageView videoPlayButton = viewItem.findViewById(R.id.videoPlayButton);

            Uri uri = Uri.parse("file://" +photos[position]);
            videoView.setVideoURI(uri);
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only a tap's release toggles; a swipe ends in a cancel once the pager takes it.
                    if (event.getAction() != MotionEvent.ACTION_UP) return true;

                    if(videoView.isPlaying())
                    {
                        // Saving the position before pausing lets the else branch resume there
                        // through seekTo.
                        stopPositions[position] = videoView.getCurrentPosition();
                        videoView.pause();
                        videoPlayButton.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        videoView.seekTo(stopPositions[position]);
                        videoView.start();
                        videoPlayButton.setVisibility(View.GONE);
                    }

                    return false;
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After playback ends, the next tap restarts from the beginning instead of
                    // seeking to the end.
                    stopPositions[position] = 0;
                }
            });

            // The boxed page index is read back by the activity to find this page's saved position
            // and play button.
            videoView.setTag(position);
            videoViews[position] = videoView;
            videoPlayButtons[position] = videoPlayButton;

            container.addView(viewItem);

            return viewItem;
        }
        else {
            View viewItem = LayoutInflater.from(context).inflate(R.layout.multipager_item, null);
            final ImageView imageView = viewItem.findViewById(R.id.image);
            Glide.with(context).load(photos[position]).into(imageView);

            container.addView(viewItem);
            return viewItem;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        // Only the view is removed; the static array entries for this page stay set.
        container.removeView((View) object);
    }

}
