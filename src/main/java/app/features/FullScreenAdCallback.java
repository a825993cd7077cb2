/*
 * Reacts to an interstitial leaving the screen by clearing the host's stored ad and continuing
 * what the ad interrupted. On the category home screen it launches the tool whose indices
 * AdClickListener saved; for any other kind it opens the image result screen. The host is reached
 * through the owning AdLoadCallback.
 */
package app.features;

import com.telsara.daltano.home.CategoryHomeActivity;
import com.telsara.daltano.image.process.ImageMediaProcessActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Full screen content callback
 */
public final class FullScreenAdCallback extends FullScreenContentCallback {
    // 0: category home screen, otherwise image processing screen
    public final int kind;
    /**
     * Declared as the base callback type but cast to AdLoadCallback on dismissal, so any other
     * subclass would throw ClassCastException there.
     */
    public final InterstitialAdLoadCallback owner;

    public FullScreenAdCallback(InterstitialAdLoadCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    private void onHomeAdShowed() {}

    private void onImageProcessAdShowed() {}

    @Override
    public void onAdDismissedFullScreenContent() {
        switch (kind) {
            case 0: {
                CategoryHomeActivity home = (CategoryHomeActivity) ((AdLoadCallback) owner).host;
                // With the ad cleared first, later taps launch the tool directly until another ad
                // is stored.
                home.interstitialAd = null;
                home.launchTool(home.groupIndex, home.itemIndex);
                break;
            }
            default: {
                // Every kind other than 0 takes this branch; AdLoadCallback passes 1.
                ImageMediaProcessActivity process = (ImageMediaProcessActivity) ((AdLoadCallback) owner).host;
                process.interstitialAd = null;
                ImageMediaProcessActivity.openResultActivity(process);
                break;
            }
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failed show goes on like a dismissal: the ad is cleared and the tool or result opens.
        onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        switch (kind) {
            case 0: {
                break;
            }
            default: {
                break;
            }
        }
    }
}
