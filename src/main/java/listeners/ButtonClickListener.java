/*
 * Both image kinds pass the image on through sharedUri with read access granted, and a failure to
 * start another app is printed and shown as a toast rather than thrown; any kind besides 0 and 1
 * just finishes the owner.
 */
package listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.telsara.daltano.R;
import com.telsara.daltano.image.result.ImageMediaResultActivity;

import java.io.File;

import helpers.ToastHelper;

/**
 * Buttons of the result and failure screens. Kind 0 opens and kind 1 shares the image of
 * ImageMediaResultActivity; kind 3 (ImageMediaResultFailedActivity) and kind 6
 * (MediaResultFailedActivity) close their screen.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final int kind;
    public final Activity owner;

    public ButtonClickListener(int kind, Activity owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /** The image's Uri as another app may read it: a file Uri goes through the app's FileProvider. */
    private static Uri sharedUri(ImageMediaResultActivity activity) {
        Uri uri = activity.contentUri;
        if ("file".equals(uri.getScheme())) {
            // From Android 7 a file Uri put in an intent for another app throws
            // FileUriExposedException, so it is wrapped as a FileProvider content Uri;
            // getUriForFile throws when no provider covers the authority or path, and both callers
            // catch that.
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".com.telsara.daltano.provider", new File(uri.getPath()));
        }
        return uri;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                // Kinds 0 and 1 require owner to be an ImageMediaResultActivity; the cast fails
                // otherwise.
                ImageMediaResultActivity activity = (ImageMediaResultActivity) owner;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(sharedUri(activity), "image/*");
                    // Without this grant the receiving app could not read the content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Also reached when no app handles image viewing, as an
                    // ActivityNotFoundException.
                    ToastHelper.showToast(activity, activity.getResources().getString(R.string.open_file_failed));
                }
                break;
            }
            case 1: {
                ImageMediaResultActivity activity = (ImageMediaResultActivity) owner;
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, sharedUri(activity));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Wrapping in a chooser asks the user for the target app each time, titled
                    // with share_via.
                    activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.share_via)));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(activity, activity.getResources().getString(R.string.share_failed));
                }
                break;
            }
            default: {
                owner.finish();
                break;
            }
        }
    }
}
