package tasks;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

/**
 * Listens to the native-ad request of a result screen: kind 1 ImageMediaResultActivity, kind 2
 * MediaResultActivity. When no ad loads the screen stays as it is.
 */
public final class AdLoadListener extends AdListener {

    public final int kind;
    public final Activity owner;

    public AdLoadListener(int kind, Activity owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
