/*
 * Shows or hides the banner's container according to the outcome of the ad load: visible once an
 * ad loads, gone when loading fails. Click, open and close events are received but change nothing.
 */
package ads;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class BannerAdListener extends AdListener {

    public final LinearLayout container;

    public BannerAdListener(LinearLayout linearLayout) {
        container = linearLayout;
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdFailedToLoad(final LoadAdError adError) {
        // Gone rather than invisible, so a failed load also frees the space.
        container.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        // Undoes the GONE that BannerAdLoader sets after starting the load, so the banner appears
        // only when there is an ad to show.
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdOpened() {

    }

}
