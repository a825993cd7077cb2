/*
 * Stand-in for the Google User Messaging Platform consent SDK (com.google.android.ump), used by the
 * splash screen under these names; no registry here serves it. Consent is not rebuilt: a request
 * succeeds at once with no form required.
 */
package consent;

public final class ConsentInfo {
    public final Object lock = new Object();
    public boolean requested;
    public final ConsentManager manager;

    ConsentInfo(ConsentManager manager) {
        this.manager = manager;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
