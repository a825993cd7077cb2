/*
 * Receives the outcome of an interstitial load and stores it on one of three host activity types,
 * chosen by kind. On success the ad is kept on the host, and for kinds other than 2 a
 * FullScreenAdCallback is attached. That callback clears the ad and continues the host's flow once
 * it closes. On failure the host's field is set to null, so later code acts without an ad.
 */
package app.features;

import com.telsara.daltano.home.CategoryHomeActivity;
import com.telsara.daltano.home.CatergoryHomeActivity;
import com.telsara.daltano.image.process.ImageMediaProcessActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Ad load callback
 */
public final class AdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * 0 means host is a CategoryHomeActivity, 2 a CatergoryHomeActivity and any other value
     * ImageMediaProcessActivity. A mismatch fails with ClassCastException.
     */
    public final int kind;
    /**
     * Every callback casts host according to kind, so host must be the class that kind selects.
     */
    public final AppCompatActivity host;

    public AdLoadCallback(AppCompatActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // For kind 0, clearing the field makes AdClickListener take its direct-launch branch on
        // the next tap.
        switch (kind) {
            case 0: {
                ((CategoryHomeActivity) host).interstitialAd = null;
                break;
            }
            case 2: {
                ((CatergoryHomeActivity) host).interstitialAd = null;
                break;
            }
            default: {
                ((ImageMediaProcessActivity) host).interstitialAd = null;
                break;
            }
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd loadedAd) {
        switch (kind) {
            case 0: {
                InterstitialAd ad = loadedAd;
                ((CategoryHomeActivity) host).interstitialAd = ad;
                // The two kind schemes differ: load kind 0 maps to content kind 0 (relaunch the
                // selected tool), and the default branch maps to 1.
                ad.setFullScreenContentCallback(new FullScreenAdCallback(this, 0));
                break;
            }
            // Kind 2 only stores the ad; no FullScreenAdCallback is attached in this branch.
            case 2: {
                ((CatergoryHomeActivity) host).interstitialAd = loadedAd;
                break;
            }
            default: {
                InterstitialAd ad = loadedAd;
                ((ImageMediaProcessActivity) host).interstitialAd = ad;
                // FullScreenAdCallback treats any kind but 0 as the image processing screen, so 1
                // routes dismissal to openResultActivity.
                ad.setFullScreenContentCallback(new FullScreenAdCallback(this, 1));
                break;
            }
        }
    }
}
