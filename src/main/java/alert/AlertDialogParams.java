package alert;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * What a dialog builder shows, written field by field by the screens before the dialog is created.
 */
public final class AlertDialogParams {

    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public View view;

    public AlertDialogParams(Context context) {
        this.context = context;
    }
}
