/*
 * Adds widget-specific accessibility data to a host view, with kind choosing the widget type that
 * target is cast to: 0 a MaterialButtonToggleGroup, 1 a k_2 picker, 2 a CheckableImageButton, 3 a
 * NavigationMenuItemView, and other kinds a dismissable view. Each case of d first lets the
 * View.AccessibilityDelegate in a fill the AccessibilityNodeInfo held in info.a, then adds its own
 * changes. The target passed in must match the kind, or the casts throw ClassCastException.
 */
package app.ui.widgets;

import N.i_2;
import N.j_2;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.datepicker.k_2;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

public final class AccessibilityDelegateWrapper extends M.b_2 {
	public final int kind;
	public final Object target;

	public AccessibilityDelegateWrapper(int delegatePath, Object delegateObject) {
		super();
		this.kind = delegatePath;
		this.target = delegateObject;
	}
	
	@Override
	public void c(View view, AccessibilityEvent event) {
        switch (this.kind) {
            case 2:
                super.c(view, event);
                // Kind 2 copies the button's w flag into the event, the same flag d reports as the
                // node's checked state.
                event.setChecked(((CheckableImageButton) this.target).w);
                return;

            default:
                super.c(view, event);
                return;
        }
    }

	@Override
	public final void d(View view, j_2 info) {
        View host = view;
        Object obj = this.target;
        View.AccessibilityDelegate delegate = this.a;
        switch (this.kind) {
            case 0: {
                delegate.onInitializeAccessibilityNodeInfo(host, info.a);
                MaterialButtonToggleGroup toggleGroup = (MaterialButtonToggleGroup) obj;
                int index = -1;
                if (host instanceof MaterialButton) {
                    // Csak a számított gombokat számolja a gomb előtt
                    int counted = 0;
                    for (int child = 0; child < toggleGroup.getChildCount(); child++) {
                        // The host test runs before counting, so index is the number of qualifying
                        // buttons strictly before the host. For example, children [button with c
                        // true, text view, button with c false, host] give index 1.
                        if (toggleGroup.getChildAt(child) == host) {
                            index = counted;
                            break;
                        }
                        if (toggleGroup.getChildAt(child) instanceof MaterialButton && toggleGroup.c(child)) {
                            counted++;
                        }
                    }
                }
                info.j(i_2.a(((MaterialButton) host).H, 0, 1, index, 1));
                return;
            }
            case 1: {
                delegate.onInitializeAccessibilityNodeInfo(host, info.a);
                k_2 picker = (k_2) obj;
                // A visibility of 0 (View.VISIBLE) on x0 selects resource string 2131951888; any
                // other visibility selects 2131951886.
                info.k(picker.x0.getVisibility() == 0 ? picker.F().getResources().getString(2131951888) : picker.F().getResources().getString(2131951886));
                return;
            }
            case 2: {
                AccessibilityNodeInfo nodeInfo = info.a;
                delegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
                nodeInfo.setCheckable(((CheckableImageButton) obj).x);
                nodeInfo.setChecked(((CheckableImageButton) obj).w);
                return;
            }
            case 3: {
                AccessibilityNodeInfo nodeInfo = info.a;
                delegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
                nodeInfo.setCheckable(((NavigationMenuItemView) obj).Q);
                return;
            }
            default: {
                AccessibilityNodeInfo nodeInfo = info.a;
                delegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
                // Action 1048576 added here is the one that g intercepts when kind is 4; kinds
                // outside 0 to 3 reach this branch.
                info.a(1048576);
                nodeInfo.setDismissable(true);
                return;
            }
        }
    }

	@Override
	public boolean g(View view, int action, Bundle bundle) {
        switch (this.kind) {
            case 4: {
                boolean handled;
                // Only kind 4 intercepts action 1048576: it calls a(3) on the target and reports
                // the action handled. Every other action, and every other kind, goes to the
                // superclass.
                if (action == 1048576) {
                    ((s2.k_2) ((s2.i_2) this.target)).a(3);
                    handled = true;
                } else {
                    handled = super.g(view, action, bundle);
                }
                return handled;
            }
            default:
                return super.g(view, action, bundle);
        }
    }
}
