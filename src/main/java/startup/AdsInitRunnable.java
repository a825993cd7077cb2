package startup;

import com.google.android.gms.ads.MobileAds;

import com.telsara.daltano.start.StartActivity;

import ads.InitCompleteListener;

/**
 * Set up ads off the main thread; kind 0 initialises Mobile Ads for the splash screen.
 */
public final class AdsInitRunnable implements Runnable {
    public final StartActivity activity;
    public final int kind;

    public AdsInitRunnable(StartActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        MobileAds.initialize(activity, new InitCompleteListener(kind));
    }
}
