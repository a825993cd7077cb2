/*
 * Turns emoji handling on a TextView on or off. When enabled, it adds its own EmojiInputFilter to
 * the view's filters once and wraps the transformation method in an EmojiTransformationMethod.
 * When disabled, it removes every EmojiInputFilter and unwraps the transformation. setEnabledState
 * applies both changes. Gaining focus re-applies only the transformation.
 */
package app.text.emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import texthelper.TextHelperBase;

public final class EmojiTransformationHelper extends TextHelperBase {

    public final TextView textView;
    /**
     * It starts true, so a new helper adds emoji handling on its first update.
     */
    public boolean mEnabled;
    public final EmojiInputFilter filterHelper;

    public EmojiTransformationHelper(TextView textView) {
        this.textView = textView;
        this.mEnabled = true;
        this.filterHelper = new EmojiInputFilter(textView);
    }

    @Override
    public final InputFilter[] filterInputs(InputFilter[] inputFilterArr) {
        if (this.mEnabled) {
            int length = inputFilterArr.length;
            for (int i = 0; i < length; i++) {
                InputFilter filter = inputFilterArr[i];
                // This compares identity, so another EmojiInputFilter instance does not stop this
                // one from being added.
                if (filter == this.filterHelper) {
                    return inputFilterArr;
                }
            }
            // For example, two filters give a new array of three with this helper last. The input
            // array is not changed.
            InputFilter[] filterArr = new InputFilter[inputFilterArr.length + 1];
            System.arraycopy(inputFilterArr, 0, filterArr, 0, length);
            filterArr[length] = this.filterHelper;
            return filterArr;
        }
        // disabled: drop every emoji filter
        SparseArray sparseArray = new SparseArray(1);
        int length2 = inputFilterArr.length;
        for (int i = 0; i < length2; i++) {
            InputFilter filter2 = inputFilterArr[i];
            if (filter2 instanceof EmojiInputFilter) {
                // Indices are recorded so a second pass can copy everything else in order.
                sparseArray.put(i, filter2);
            }
        }
        if (sparseArray.size() == 0) {
            return inputFilterArr;
        }
        // For example, three filters with an EmojiInputFilter at index 1 give an array of two
        // holding the filters from indices 0 and 2.
        InputFilter[] filterArr2 = new InputFilter[inputFilterArr.length - sparseArray.size()];
        int length3 = inputFilterArr.length;
        int next = 0;
        for (int i = 0; i < length3; i++) {
            if (sparseArray.indexOfKey(i) < 0) {
                filterArr2[next] = inputFilterArr[i];
                next++;
            }
        }
        return filterArr2;
    }

    public final void updateTransformation() {
        TextView textView = this.textView;
        TransformationMethod transformationMethod = textView.getTransformationMethod();
        if (this.mEnabled) {
            // Password transformations are left unwrapped, and an existing emoji wrapper is not
            // wrapped again.
            if (!(transformationMethod instanceof EmojiTransformationMethod) && !(transformationMethod instanceof PasswordTransformationMethod)) {
                transformationMethod = new EmojiTransformationMethod(transformationMethod);
            }
        } else if (transformationMethod instanceof EmojiTransformationMethod) {
            // Only one wrapper level is removed.
            transformationMethod = ((EmojiTransformationMethod) transformationMethod).wrapped;
        }
        // The method is set even when nothing changed.
        textView.setTransformationMethod(transformationMethod);
    }

    @Override
    public final void onFocusChanged(boolean focused) {
        if (focused) {
            // Losing focus changes nothing.
            updateTransformation();
        }
    }

    @Override
    public final void setEnabledState(boolean enabled) {
        this.mEnabled = enabled;
        // The transformation is updated before the filters, and both follow the new flag.
        updateTransformation();
        TextView textView = this.textView;
        textView.setFilters(filterInputs(textView.getFilters()));
    }
}
