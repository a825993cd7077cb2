/*
 * Puts a banner AdView inside the given container, starts its load, and then checks connectivity
 * to decide whether to hide the container until the ad arrives. If any setup step throws, the
 * container is hidden and the method returns at once. If at least one network reports CONNECTED,
 * or the connectivity check itself throws, the container is set GONE and BannerAdListener later
 * shows it on a successful load. If no network is connected, the container keeps whatever
 * visibility it had.
 */
package ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public abstract class BannerAdLoader {

    public static void loadBannerAd(final Context context, LinearLayout container, final AdSize adSize) {
        try {
            // The completion callback passed here does nothing with the status, so the code below
            // does not wait for initialization.
            MobileAds.initialize(context, new InitCompleteListener(0));
            AdView adView = new AdView(context);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            container.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
            adView.setAdListener(new BannerAdListener(container));
        } catch (Exception e) {
            e.printStackTrace();
            // The container may be null, for example when addView threw on it, so it is checked
            // before being hidden.
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            return;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectivityManager.getAllNetworks();
            int length = networks.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    // no connected network: the container is left as it is
                    return;
                }
                // A null NetworkInfo or state throws here; the empty catch swallows it, and the
                // method falls through to hiding the container, just as it does for a connected
                // network.
                if (connectivityManager.getNetworkInfo(networks[i]).getState().equals(NetworkInfo.State.CONNECTED)) {
                    break;
                }
                i++;
            }
        } catch (Exception ignored) {
        }
        // hidden until the listener reports a loaded ad
        try {
            container.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
