/*
 * Closes the dialog it is attached to, whichever button was pressed; the exit dialog uses it for
 * cancel.
 */
package com.telsara.daltano.home;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
