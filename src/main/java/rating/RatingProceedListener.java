package rating;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Proceed" of the rating dialog: opens the app's store page and sets "rate_never", so the next
 * back press asks to exit instead.
 */
public final class RatingProceedListener implements DialogInterface.OnClickListener {

    public final RatingHelper helper;

    public RatingProceedListener(RatingHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        helper.preferences.edit().putBoolean("rate_never", true).apply();
        dialog.dismiss();
        try {
            helper.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + helper.context.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
