/*
 * Reacts to a view's layout change according to klass. For any klass other than 0, it records the
 * view's screen x position and its window's visible display frame into a Tooltip.
 */
package app.layout.listeners;

import android.view.View;

import com.google.android.material.bottomappbar.BottomAppBar;

import tooltip.Tooltip;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    /**
     * Its real type depends on klass: a Tooltip for any value other than 0.
     */
    public final Object mainClass;
    public final int klass;

    public LayoutChangeListener(int klass, Object constants) {
        this.klass = klass;
        this.mainClass = constants;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch(klass) {
            case 0:
                ((BottomAppBar.Behavior) mainClass).getClass();
                throw null;
            default:
                // remember where the anchor view sits on screen
                Tooltip constants = (Tooltip) mainClass;
                int[] array = new int[2];
                // The array receives x and y, but only x is stored.
                view.getLocationOnScreen(array);
                constants.locationOnScreenX = array[0];
                // This fills the existing displayFrame in place, so that Rect must already exist.
                view.getWindowVisibleDisplayFrame(constants.displayFrame);
                return;
        }
    }
}
