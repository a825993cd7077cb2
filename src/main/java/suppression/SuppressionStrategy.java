/*
 * Attaches one throwable to another as suppressed, after checking that both are non-null. It uses
 * Throwable.addSuppressed unless the SDK level is known to be below 19.
 */
package suppression;

import app.reflect.ParamChecks;

import compat.BaseThrowableSuppressor;

public class SuppressionStrategy extends BaseThrowableSuppressor {

	@Override
	public final void addSuppressedCompat(
		Throwable throwable,
		Throwable throwable1
	) {
		ParamChecks.checkNotNull("cause", throwable);
		ParamChecks.checkNotNull("exception", throwable1);
		Integer sdkVersion = SdkVersion.sdkInt;
		// A null level counts as modern, so addSuppressed is called; only a known level under 19
		// takes the superclass path.
		if (sdkVersion != null && sdkVersion.intValue() < 19) {
			super.addSuppressedCompat(throwable, throwable1);
		} else {
			throwable.addSuppressed(throwable1);
		}
	}

}
