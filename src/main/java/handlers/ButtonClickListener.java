package handlers;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.telsara.daltano.language.AppLanguageActivity;
import com.telsara.daltano.language.AppLanguageListActivity;

/**
 * The two buttons of the app-language screen, told apart by kind: 0 opens the in-app language list
 * through the screen's languagePicker, 1 the system's per-app language settings of this app.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final AppLanguageActivity activity;
    public final int kind;

    public ButtonClickListener(AppLanguageActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.languagePicker.launch(new Intent(activity, AppLanguageListActivity.class));
                return;
            default:
                // The per-app language page exists from API 33; where no screen answers, the
                // failure is only printed.
                try {
                    activity.startActivity(new Intent(Settings.ACTION_APP_LOCALE_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }
}
