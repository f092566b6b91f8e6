/*
 * Binds a list of VideoItem records to RecyclerView rows whose layout is chosen by the static list
 * style on HistoryFragment. Each row gets a thumbnail loaded by Picasso from the photos directory
 * and a title line. One shared click listener sits on five of the row's views; a click is
 * forwarded to the registered OnItemClickListener with the item, its holder and the clicked view's
 * tag. Owner, size, profile and tag views are hidden in every row.
 */
package mirora.videodownloaderforfaceb.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import mirora.videodownloaderforfaceb.R;
import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.fragment.HistoryFragment;
import mirora.videodownloaderforfaceb.fragment.HomeFragment;
import mirora.videodownloaderforfaceb.models.face.VideoItem;

import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.CustomViewHolder> {

    private OnItemClickListener onItemClickListener;
    private List<VideoItem> videoItemList;
    private Context mContext;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MyRecyclerViewAdapter(Context context, List<VideoItem> videoItemList) {
        this.videoItemList = videoItemList;
        this.mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view;
        // The style is read when a holder is created, so holders already built keep their layout
        // after the style changes; an unknown style falls back to list_row_default.
        switch (HistoryFragment.LIST_STYLE) {
            case HistoryFragment.ROW_STYLE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row, viewGroup, false);
                break;
            case HistoryFragment.GRID_STYLE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_grid, viewGroup, false);
                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_default, viewGroup, false);
                break;
        }

        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i) {

        final VideoItem videoItem = videoItemList.get(i);

        String thumbName = HomeFragment.getThumbName(videoItem);
        // An empty or null thumbnail name skips loading and leaves the image view as it is.
        if (!TextUtils.isEmpty(thumbName)) {
            // The path is the photos directory joined with the name, so dir/ plus a.jpg gives
            // dir/a.jpg, which Picasso then loads as a file URI.
            Uri thumbUri = Uri.parse(MainTabbedActivity.photosDIR + thumbName);
            String thumb = thumbUri.getPath();
            Picasso.get().load("file://" + thumb).into(customViewHolder.imageView);
        }

        // A title of Trip with description Day one shows as Trip: Day one; with an empty title the
        // video file name is shown instead.
        if (!videoItem.getTitle().equals("")) {
            customViewHolder.titleTextView.setText(videoItem.getTitle() + ": " + videoItem.getDescription());
        } else {
            customViewHolder.titleTextView.setText(videoItem.getVideoFileName());
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The clicked view's tag, if any, tells the listener which control was tapped;
                // untagged views pass null. The listener is called without a null check, so it
                // must be set before any row can be clicked.
                if (view.getTag() != null)
                    onItemClickListener.onItemClick(videoItem, customViewHolder, view.getTag().toString());
                else
                    onItemClickListener.onItemClick(videoItem, customViewHolder, null);
            }
        };

        customViewHolder.imageView.setOnClickListener(onClickListener);
        customViewHolder.titleTextView.setOnClickListener(onClickListener);
        customViewHolder.videoPlayImageView.setOnClickListener(onClickListener);
        customViewHolder.fabPostMenuButton.setOnClickListener(onClickListener);
        customViewHolder.fabShareButton.setOnClickListener(onClickListener);

        // These four views are hidden on every bind, so none of them shows in this list.
        customViewHolder.ownerTextView.setVisibility(View.GONE);
        customViewHolder.postSize.setVisibility(View.GONE);
        customViewHolder.ownerProfileImageView.setVisibility(View.GONE);
        customViewHolder.tagsTextView.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != videoItemList ? videoItemList.size() : 0);
    }

    /**
     * Receives every click from a row's thumbnail, title, play button, menu button and share
     * button.
     */
    public interface OnItemClickListener {

        void onItemClick(final VideoItem videoItem, CustomViewHolder customViewHolder, String tag);
    }


    /**
     * Every layout chosen in onCreateViewHolder must contain all of these ids, since
     * onBindViewHolder uses each field without a null check.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {


        public ImageView imageView;
        public ImageView videoPlayImageView;
        public ImageView ownerProfileImageView;
        public TextView postSize;
        public TextView ownerTextView;
        public TextView titleTextView;
        public TextView tagsTextView;
        public FloatingActionButton fabPostMenuButton;
        public FloatingActionButton fabShareButton;

        public CustomViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.thumbnail);
            titleTextView = view.findViewById(R.id.title);
            tagsTextView = view.findViewById(R.id.tags);
            ownerTextView = view.findViewById(R.id.owner_textview);
            videoPlayImageView = view.findViewById(R.id.videoPlayButton);
            ownerProfileImageView = view.findViewById(R.id.ownerProfilePhoto);
            fabPostMenuButton = view.findViewById(R.id.fab_post_actions_menu);
            fabShareButton = view.findViewById(R.id.fab_post_share);

            postSize = view.findViewById(R.id.post_size);

        }
    }
}
