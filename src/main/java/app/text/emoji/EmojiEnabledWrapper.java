/*
 * Forwards emoji text handling to an EmojiTransformationHelper for one TextView, but only once
 * EmojiCompat's instance field is set.
 */
package app.text.emoji;

import android.text.InputFilter;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import texthelper.TextHelperBase;

// does nothing until EmojiCompat has been configured
public final class EmojiEnabledWrapper extends TextHelperBase {
    public final EmojiTransformationHelper helper;

    public EmojiEnabledWrapper(TextView textView) {
        this.helper = new EmojiTransformationHelper(textView);
    }

    @Override
    public final InputFilter[] filterInputs(InputFilter[] inputFilterArr) {
        // != binds before ^, so this tests whether EmojiCompat.k is null. In that case the filters
        // come back unchanged.
        if (EmojiCompat.k != null ^ true) return inputFilterArr;
        return this.helper.filterInputs(inputFilterArr);
    }

    @Override
    public final void onFocusChanged(boolean focused) {
        if (EmojiCompat.k != null ^ true) return;
        this.helper.onFocusChanged(focused);
    }

    @Override
    public final void setEnabledState(boolean enabled) {
        if (EmojiCompat.k != null ^ true) {
            // Before configuration, only the flag is stored. The view's filters and transformation
            // stay untouched until a later call.
            this.helper.mEnabled = enabled;
        } else {
            this.helper.setEnabledState(enabled);
        }
    }
}
