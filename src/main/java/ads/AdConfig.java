package ads;

import android.content.Context;

/**
 * Holds the application context for the native-ad loader of the result screens.
 */
public final class AdConfig {

    public final Context context;

    public AdConfig(Context context) {
        this.context = context;
    }
}
