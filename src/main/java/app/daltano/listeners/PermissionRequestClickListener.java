package app.daltano.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import compat.PermissionCompat;

/**
 * Dialog button handler that asks for the given permissions; context must be an Activity or the
 * cast throws.
 */
public final class PermissionRequestClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Context context;
    public final String[] permissions;

    public PermissionRequestClickListener(Context context, String[] permissions, int i) {
        this.kind = i;
        this.context = context;
        this.permissions = permissions;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Every kind, including unknown ones, makes the same request with the same request code
        // 202, so the result cannot be told apart by kind. The clicked button index is not read.
        switch (this.kind) {
            case 0:
                PermissionCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 1:
                PermissionCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 2:
                PermissionCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 3:
                PermissionCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 4:
                PermissionCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 5:
                PermissionCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 6:
                PermissionCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 7:
                PermissionCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 8:
                PermissionCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 9:
                PermissionCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 10:
                PermissionCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 11:
                PermissionCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            case 12:
                PermissionCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
            default:
                PermissionCompat.requestPermissions((Activity) this.context, this.permissions, 202);
                return;
        }
    }
}
