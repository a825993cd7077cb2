package rating;

import android.widget.CompoundButton;

/**
 * The "never show again" box of the rating dialog: stores its state as "rate_never", which the
 * screen reads on the next back press.
 */
public final class RatingNeverShowListener implements CompoundButton.OnCheckedChangeListener {

    public final RatingHelper helper;

    public RatingNeverShowListener(RatingHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        helper.preferences.edit().putBoolean("rate_never", checked).apply();
    }
}
