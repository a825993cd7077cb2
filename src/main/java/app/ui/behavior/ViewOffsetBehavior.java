/*
 * Coordinator layout behavior that lays its child out normally and then reapplies an offset
 * through a ViewOffsetHelper created on first use. After each layout it records the child's fresh
 * top and left so the helper works from them. It then applies any offset held in pendingOffset
 * once and clears it.
 */
package app.ui.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import coordinator.LayoutBehavior;

public abstract class ViewOffsetBehavior extends LayoutBehavior {
    public ViewOffsetHelper offsetHelper;
    public int pendingOffset = 0;

    public ViewOffsetBehavior() {}

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View view, int i) {
        layoutChild(coordinatorLayout, view, i);
        // The helper is created on the first layout and bound to that view. Later layouts reuse
        // it, so one behavior instance tracks a single child.
        if (this.offsetHelper == null) {
            ViewOffsetHelper helper = new ViewOffsetHelper(0);
            helper.view = view;
            this.offsetHelper = helper;
        }
        ViewOffsetHelper helper = this.offsetHelper;
        View child = (View) helper.view;
        // These positions are taken after layoutChild, so they reflect the new layout before
        // onViewLayout runs.
        helper.layoutTop = child.getTop();
        helper.layoutLeft = child.getLeft();
        this.offsetHelper.onViewLayout();
        int offset = this.pendingOffset;
        if (offset != 0) {
            ViewOffsetHelper current = this.offsetHelper;
            // When the helper already holds this offset, the second onViewLayout call is skipped.
            if (current.offsetTop != offset) {
                current.offsetTop = offset;
                current.onViewLayout();
            }
            this.pendingOffset = 0;
        }
        // Returning true tells CoordinatorLayout that the child is already laid out, so it does
        // not lay it out again.
        return true;
    }

    /**
     * Subclasses can override this to place the child differently; the default uses
     * CoordinatorLayout's standard placement.
     */
    public void layoutChild(CoordinatorLayout coordinatorLayout, View view, int i) {
        coordinatorLayout.onLayoutChild(view, i);
    }

    /**
     * The int argument is ignored.
     */
    public ViewOffsetBehavior(int i) {}
}
