package startup;

import com.telsara.daltano.start.StartActivity;

import consent.ConsentInfo;
import consent.FormError;

/**
 * Answer of the splash screen's consent request. Success and failure both go on to the next
 * screen, so the splash never waits on consent.
 */
public final class ConsentCallback implements ConsentInfo.OnConsentInfoUpdateSuccessListener, ConsentInfo.OnConsentInfoUpdateFailureListener {
    public final StartActivity activity;

    public ConsentCallback(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        activity.navigateToNext();
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        activity.navigateToNext();
    }
}
