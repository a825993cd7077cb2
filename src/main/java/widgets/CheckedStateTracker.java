package widgets;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.telsara.daltano.utils.RelativeRadioGroup;

/**
 * Watches the buttons of a RelativeRadioGroup (kind 0): when one is checked, it unchecks the one
 * checked before and records the new one in the group.
 */
public final class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
    public final RelativeRadioGroup group;
    public final int kind;

    public CheckedStateTracker(RelativeRadioGroup group, int kind) {
        this.group = group;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Changes made by the group itself are not followed.
        if (group.ignoreChanges) {
            return;
        }
        group.ignoreChanges = true;
        if (group.checkedId != -1) {
            View previous = group.findViewById(group.checkedId);
            if (previous instanceof RadioButton) {
                ((RadioButton) previous).setChecked(false);
            }
        }
        group.ignoreChanges = false;
        RelativeRadioGroup.applyCheckedId(group, button.getId());
    }
}
