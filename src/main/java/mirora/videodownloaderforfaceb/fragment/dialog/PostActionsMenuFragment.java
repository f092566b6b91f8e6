/*
 * Builds a five-entry action dialog for one downloaded post and runs the entry the user picks.
 * Repost and share send the file at forFile through GalleryUtils.shareMedia, either to one fixed
 * app package or to an open chooser. Copy title and copy link put the item's description or URL on
 * the clipboard and show a snackbar. Delete resets HomeFragment's static preview views, removes
 * the item through HistoryFragment, and can close the host activity. The caller must set forFile,
 * videoItem and context before showing the dialog, because the click handler reads these public
 * fields directly.
 */
package mirora.videodownloaderforfaceb.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import mirora.videodownloaderforfaceb.R;
import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.fragment.HistoryFragment;
import mirora.videodownloaderforfaceb.fragment.HomeFragment;
import mirora.videodownloaderforfaceb.models.face.VideoItem;
import mirora.videodownloaderforfaceb.utils.GalleryUtils;

public class PostActionsMenuFragment extends DialogFragment {

    /**
     * Item the copy and delete entries act on; it must be set before either is picked, because the
     * handler dereferences it without a check.
     */
    public VideoItem videoItem;

    public Fragment fragment;

    /**
     * Path of the media file handed to GalleryUtils.shareMedia by the repost and share entries.
     */
    public String forFile;
    public boolean forFileIsVideo = false;
    public Context context;

    /**
     * When true, the delete entry also finishes the host activity after the item is removed.
     */
    public boolean finishAfterDelete = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction

        final String[] postActionMenu = new String[] {
                getString(R.string.post_action_menu_repost),
                getString(R.string.post_action_menu_share),
                getString(R.string.post_action_menu_copy_title),
                getString(R.string.post_action_menu_copy_link),
                getString(R.string.post_action_menu_delete)
        };

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // The array order fixes what which means in onClick, from 0 for repost to 4 for delete, so
        // reordering the strings means reordering the switch cases too.
        alertDialog.setItems(postActionMenu, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which){

                    case 0: // Repost
                        // Passing a package name aims the share at that one app, while case 1
                        // passes null to get an open chooser.
                        GalleryUtils.shareMedia(forFile, getContext(), "com.facebook.katana");
                        break;

                    case 1: // Share
                        GalleryUtils.shareMedia(forFile, getContext(), null);
                        break;

                    case 2: // Copy Title
                        MainTabbedActivity.setClipboard(context, videoItem.getDescription());
                        MainTabbedActivity.showSnackBarMessage(PostActionsMenuFragment.this.getString(R.string.title_copied));
                        break;

                    case 3: // Copy Link
                        MainTabbedActivity.setClipboard(context, videoItem.getUrl());
                        MainTabbedActivity.showSnackBarMessage(PostActionsMenuFragment.this.getString(R.string.link_copied));
                        break;

                    case 4: // Delete
                        // Before deleting, the home screen is reset. Its download preview is
                        // hidden when it shows this same file, matched by video file name, and the
                        // instructions text is shown again whenever a home item exists.
                        if(HomeFragment.videoItem!= null){
                            if(HomeFragment.videoItem.getVideoFileName().equals(videoItem.getVideoFileName())){
                                HomeFragment.downloadPreviewRellayout.setVisibility(View.GONE);
                            }
                            HomeFragment.instructionsTextView.setVisibility(View.VISIBLE);
                        }

                        // The removal itself is handed to HistoryFragment along with the stored
                        // context.
                        HistoryFragment.deleteAShortCode(videoItem, context);

                        // finish the activity if requested
                        try {
                            // Any exception from finishing is swallowed, such as getActivity()
                            // returning null once the dialog has been detached.
                            if (finishAfterDelete)
                                getActivity().finish();
                        }catch (Exception e){}

                        break;
                }

                // Logged for every index, including one that matches no case.
                Log.i("###", "menuSelected which: " + which);
            }

        });

        return alertDialog.create();
    }

}
