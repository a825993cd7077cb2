/*
 * Dialog button listener that asks for the given permissions through ActivityCompat, casting the
 * stored context to an Activity. Every kind, 0 through 12 and the default, makes the same call
 * with request code 202. Kind therefore does not change behavior, and the user's answer reaches
 * the activity's permission-result callback under that code.
 */
package app.daltano.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class PermissionRequestClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * The context is cast to Activity on click, so a non-Activity context makes the click throw
     * ClassCastException.
     */
    public final Context context;
    public final String[] permissions;

    public PermissionRequestClickListener(Context context, String[] permissions, int i) {
        this.kind = i;
        this.context = context;
        this.permissions = permissions;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog's button index i is ignored. Only kind is switched on, and each branch is
        // identical.
        switch (this.kind) {
            case 0:
                ActivityCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 1:
                ActivityCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 2:
                ActivityCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 3:
                ActivityCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 4:
                ActivityCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 5:
                ActivityCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 6:
                ActivityCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 7:
                ActivityCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 8:
                ActivityCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 9:
                ActivityCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 10:
                ActivityCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 11:
                ActivityCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 12:
                ActivityCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            default:
                ActivityCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
        }
    }
}
