/*
 * Feeds a list of HistoryItem objects into a RecyclerView. Each row is inflated from history_row
 * and shows the item's title, its profile photo loaded through Glide, and a delete icon whose
 * visibility follows showDelete. Taps on the photo, the delete icon or the title all go to one
 * OnItemClickListener. The listener gets the item, its holder, the tapped view's tag as a string
 * (or null) and the position at bind time. That listener must be set before any row is tapped,
 * because the click handler calls it without a null check.
 */
package mirora.videodownloaderforfaceb.fragment.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import mirora.videodownloaderforfaceb.R;

import java.util.List;

/**
 * In here is the controlling of the card items
 */
public class HistoryRecyclerViewAdapter extends RecyclerView.Adapter<HistoryRecyclerViewAdapter.CustomViewHolder> {

    /**
     * Held by reference, so changes the caller makes to the list appear after a notify call; a
     * null list yields zero rows.
     */
    private List<HistoryItem> historyItemList;
    private Context mContext;

    public HistoryRecyclerViewAdapter(Context context, List<HistoryItem> historyItemList) {
        this.historyItemList = historyItemList;
        this.mContext = context;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public OnLongItemClickListener getOnLongItemClickListener() {
        return onLongItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLongItemClickListener(OnLongItemClickListener onLongItemClickListener) {
        this.onLongItemClickListener = onLongItemClickListener;
    }

    private OnItemClickListener onItemClickListener;
    private OnLongItemClickListener onLongItemClickListener;

    /**
     * Read on every bind, so a change reaches rows already on screen only after the adapter is
     * notified.
     */
    public boolean showDelete = false;

    @Override
    public CustomViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // With a null root, the row layout's own root layout attributes are not applied, and the
        // RecyclerView supplies default layout params instead.
        View view = inflater.inflate(R.layout.history_row, null);

        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int position) {

        // position is captured by the click listener below, so it stays the index at bind time
        // until the row is bound again.
        final HistoryItem historyItem = historyItemList.get(position);

        customViewHolder.username.setText(historyItem.getTitle());

        if(showDelete)
            customViewHolder.deleteImageView.setVisibility(View.VISIBLE);
        else
            customViewHolder.deleteImageView.setVisibility(View.GONE);

        // Glide loads the photo URL asynchronously into the avatar, with the request tied to
        // mContext's lifecycle.
        Glide.with(mContext).load(historyItem.getProfilePhotoURL())
                .into(customViewHolder.smallProfilePhoto);

        // click events of the profile photo, the delete button and the username
        View.OnClickListener clickEventsListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A tag set on the view in the layout is turned into a string so the listener can
                // tell which of the three views was tapped; an untagged view passes null.
                if(view.getTag() != null) {
                    HistoryRecyclerViewAdapter.this.onItemClickListener.onItemClick(
                            historyItem,
                            customViewHolder,
                            view.getTag().toString(),
                            position
                    );
                }else{
                    HistoryRecyclerViewAdapter.this.onItemClickListener.onItemClick(
                            historyItem,
                            customViewHolder,
                            null,
                            position
                    );
                }
            }
        };

        // One listener instance serves all three views of the row.
        customViewHolder.smallProfilePhoto.setOnClickListener(clickEventsListener);
        customViewHolder.deleteImageView.setOnClickListener(clickEventsListener);
        customViewHolder.username.setOnClickListener(clickEventsListener);
    }

    @Override
    public int getItemCount() {
        return (historyItemList != null ? historyItemList.size() : 0);
    }

    /**
     * In here we link the created cards to our ui items
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected ImageView smallProfilePhoto;
        protected ImageView deleteImageView;
        protected TextView username;

        /**
         * Looks up the three child views once, so later binds reuse them instead of searching the
         * row each time.
         */
        public CustomViewHolder(View view) {
            super(view);

            smallProfilePhoto = view.findViewById(R.id.small_profile_photo);
            deleteImageView = view.findViewById(R.id.delete_image_view);
            username = view.findViewById(R.id.history_username);
        }
    }

    /**
     * tag is the tapped view's tag as a string, or null, and position is the adapter index when
     * the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(HistoryItem historyItem, CustomViewHolder customViewHolder, String tag, int position);
    }

    public interface OnLongItemClickListener {
        void onLongItemClick(HistoryItem historyItem, CustomViewHolder customViewHolder, String tag, int position);
    }

}
