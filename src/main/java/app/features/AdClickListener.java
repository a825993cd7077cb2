/*
 * Handles a tap on a feature row. It records the tapped group and child on the hosting
 * CategoryHomeActivity, then either shows the pending interstitial or launches the tool at once.
 * FullScreenAdCallback reads the stored indices back after the ad closes.
 */
package app.features;

import android.view.View;

import com.telsara.daltano.home.CategoryHomeActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Ad click listener
 */
public final class AdClickListener implements View.OnClickListener {
    public final FeatureAdapter adapter;
    public final int group;
    public final int child;

    public AdClickListener(FeatureAdapter adapter, int group, int child) {
        this.adapter = adapter;
        this.group = group;
        this.child = child;
    }

    @Override
    public void onClick(View v) {
        // The indices are written before show() because the dismissal callback reads them from the
        // activity, not from this listener.
        CategoryHomeActivity home = adapter.activity;
        home.groupIndex = this.group;
        home.itemIndex = this.child;
        // Show the loaded interstitial first; the tool is launched once it is dismissed
        try {
            InterstitialAd ad = home.interstitialAd;
            if (ad != null) {
                ad.show(home);
            } else {
                home.launchTool(home.groupIndex, home.itemIndex);
            }
        } catch (Exception e) {
            // If showing throws, the tool is launched immediately, so a failed show still opens
            // the selected feature.
            home.launchTool(home.groupIndex, home.itemIndex);
        }
    }
}
