package dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import alert.AlertDialogParams;

/**
 * Dialog builder whose title, message, buttons and view can also be set through {@link #params};
 * those are applied when the dialog is created.
 */
public class DialogBuilderBase extends AlertDialog.Builder {

    public final AlertDialogParams params;

    public DialogBuilderBase(Context context, int themeResId) {
        super(context, themeResId);
        this.params = new AlertDialogParams(getContext());
    }

    @Override
    public AlertDialog create() {
        if (params.title != null) {
            setTitle(params.title);
        }
        if (params.message != null) {
            setMessage(params.message);
        }
        if (params.positiveText != null) {
            setPositiveButton(params.positiveText, params.positiveListener);
        }
        if (params.negativeText != null) {
            setNegativeButton(params.negativeText, params.negativeListener);
        }
        if (params.view != null) {
            setView(params.view);
        }
        return super.create();
    }
}
