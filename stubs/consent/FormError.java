/*
 * Stand-in for the Google User Messaging Platform consent SDK (com.google.android.ump), used by the
 * splash screen under these names; no registry here serves it. Consent is not rebuilt: a request
 * succeeds at once with no form required.
 */
package consent;

public final class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
