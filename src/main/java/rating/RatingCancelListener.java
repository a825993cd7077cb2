package rating;

import android.content.DialogInterface;

/**
 * "Cancel" of the rating dialog: only closes it; the dialog comes again on the next back press
 * unless "never show" was ticked.
 */
public final class RatingCancelListener implements DialogInterface.OnClickListener {

    public final RatingHelper helper;

    public RatingCancelListener(RatingHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
