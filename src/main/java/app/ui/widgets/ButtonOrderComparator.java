/*
 * Orders MaterialButtons by their H flag, then by pressed state, then by child index in the toggle
 * group. Since false sorts before true, buttons with H set, and then pressed buttons, come last.
 */
package app.ui.widgets;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

public final class ButtonOrderComparator implements Comparator {
	public final MaterialButtonToggleGroup toggleGroup;

	public ButtonOrderComparator(MaterialButtonToggleGroup group) {
		this.toggleGroup = group;
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		MaterialButton b1 = (MaterialButton) obj1;
		MaterialButton b2 = (MaterialButton) obj2;

		int cmp = Boolean.valueOf(b1.H).compareTo(Boolean.valueOf(b2.H));
		if (cmp == 0) {
			cmp = Boolean.valueOf(b1.isPressed()).compareTo(Boolean.valueOf(b2.isPressed()));
			if (cmp == 0) {
				ViewGroup group = this.toggleGroup;
				// A button that is not a child of the group gets index -1, so it sorts first among
				// otherwise equal buttons.
				int i1 = group.indexOfChild(b1);
				int i2 = group.indexOfChild(b2);
				cmp = Integer.valueOf(i1).compareTo(i2);
			}
		}
		return cmp;
	}
}
