/*
 * Stand-in for the native-ad loader of Google Mobile Ads, which the result screens call under its
 * internal name hp: r() starts a request and a(listener) waits for it. Ads are not rebuilt, so
 * every request fails as "no fill" through the listener.
 */
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public final class hp {

    public hp(Object adConfig) {
    }

    public hp r() {
        return this;
    }

    public void a(AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.")));
    }
}
