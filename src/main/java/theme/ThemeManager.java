package theme;

import android.app.Activity;
import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import callbacks.ThemeApplyCallback;

/**
 * Applies the app's day or night mode again to the activity in front when the app comes to the
 * foreground. While it does, {@link #locked} is set, so activities started meanwhile are not taken
 * as the one in front.
 */
public final class ThemeManager {

    public final Application application;
    public boolean locked;

    public ThemeManager(Application application) {
        this.application = application;
    }

    public final void applyTheme(Activity activity, ThemeApplyCallback callback) {
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        locked = true;
        try {
            ((AppCompatActivity) activity).getDelegate().applyDayNight();
        } finally {
            locked = false;
        }
        callback.onThemeApplied(activity);
    }
}
