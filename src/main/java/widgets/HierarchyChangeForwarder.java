package widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.telsara.daltano.utils.RelativeRadioGroup;

/**
 * Hooks each radio button added to a RelativeRadioGroup to the group's tracker, then passes the
 * change on to the listener the app set, if any.
 */
public final class HierarchyChangeForwarder implements ViewGroup.OnHierarchyChangeListener {
    public final RelativeRadioGroup group;
    public ViewGroup.OnHierarchyChangeListener listener;

    public HierarchyChangeForwarder(RelativeRadioGroup group) {
        this.group = group;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        if (parent == group && child instanceof RadioButton) {
            // A button needs an id for the group to record it.
            if (child.getId() == View.NO_ID) {
                child.setId(View.generateViewId());
            }
            ((RadioButton) child).setOnCheckedChangeListener(group.checkedStateTracker);
        }
        if (listener != null) {
            listener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        if (parent == group && child instanceof RadioButton) {
            ((RadioButton) child).setOnCheckedChangeListener(null);
        }
        if (listener != null) {
            listener.onChildViewRemoved(parent, child);
        }
    }
}
