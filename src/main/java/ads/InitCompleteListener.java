/*
 * Implements the ad SDK's initialization-complete callback with empty bodies. Its only state is an
 * integer fixed at construction.
 */
package ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Passed to MobileAds.initialize as its completion callback; the status is not acted on.
 */
public final class InitCompleteListener implements OnInitializationCompleteListener {

    /**
     * Set once by the constructor; BannerAdLoader passes 0.
     */
    public final int index;

    public InitCompleteListener(final int i) {
        index = i;
    }

    @Override
    public void onInitializationComplete(final InitializationStatus status) {
    }

    private void checkInitStatus(final InitializationStatus status) {

    }

    private void logInitStatus(final InitializationStatus status) {

    }

    private void reportInitStatus(final InitializationStatus status) {

    }

}
