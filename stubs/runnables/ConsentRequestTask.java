/*
 * Stand-in for the Google User Messaging Platform consent SDK (com.google.android.ump), used by the
 * splash screen under these names; no registry here serves it. Consent is not rebuilt: a request
 * succeeds at once with no form required.
 */
package runnables;

import android.app.Activity;

import consent.ConsentInfo;
import consent.ConsentManager;

import params.ConsentParams;

public final class ConsentRequestTask implements Runnable {
    private final Activity activity;
    private final ConsentInfo.OnConsentInfoUpdateSuccessListener success;

    public ConsentRequestTask(ConsentManager manager, Activity activity, ConsentParams params,
                              ConsentInfo.OnConsentInfoUpdateSuccessListener success,
                              ConsentInfo.OnConsentInfoUpdateFailureListener failure, int attempt, boolean debug) {
        this.activity = activity;
        this.success = success;
    }

    /** The consent status is up to date and no form is required. */
    @Override
    public void run() {
        activity.runOnUiThread(success::onConsentInfoUpdateSuccess);
    }
}
