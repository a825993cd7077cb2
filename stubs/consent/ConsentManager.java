/*
 * Stand-in for the Google User Messaging Platform consent SDK (com.google.android.ump), used by the
 * splash screen under these names; no registry here serves it. Consent is not rebuilt: a request
 * succeeds at once with no form required.
 */
package consent;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ConsentManager {
    private static ConsentManager instance;

    /** Hands out this app's ConsentInfo. */
    public final Object infoProvider;
    /** Runs consent requests off the main thread. */
    public final Object executor;

    private ConsentManager() {
        ConsentInfo info = new ConsentInfo(this);
        infoProvider = new ConsentInfoProvider(info);
        Executor background = Executors.newSingleThreadExecutor();
        executor = background;
    }

    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }
}
