/*
 * Stand-in for the Google User Messaging Platform consent SDK (com.google.android.ump), used by the
 * splash screen under these names; no registry here serves it. Consent is not rebuilt: a request
 * succeeds at once with no form required.
 */
package params;

public final class ConsentParams {
    public final int flags;

    public ConsentParams(int flags) {
        this.flags = flags;
    }
}
