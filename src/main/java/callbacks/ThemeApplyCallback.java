package callbacks;

import android.app.Activity;
import android.util.Log;

/**
 * Told when the day or night mode has been applied again to the activity in front.
 */
public final class ThemeApplyCallback {

    public final void onThemeApplied(Activity activity) {
        Log.d("ThemeManager", "theme applied to " + activity.getClass().getSimpleName());
    }
}
