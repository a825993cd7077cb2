/*
 * Turns touches on a dialog's decor view that land outside its content area, shifted by the
 * background insets, into events for Dialog.onTouchEvent. Touches inside the content are left
 * alone.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

// 외부 클릭 리스너
public final class OutsideTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int insetLeft;
    public final int insetTop;
    /**
     * Scaled window touch slop, used on older APIs to place the event just beyond the window edge.
     */
    public final int touchSlop;

    public OutsideTouchListener(final Dialog dialog, Rect insets) {
        this.dialog = dialog;
        this.insetLeft = insets.left;
        this.insetTop = insets.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(final View view, MotionEvent event) {
        View content = view.findViewById(android.R.id.content);
        // Content bounds shifted by the inset: an inset of 24 with content left 0 and width 300
        // gives left 24 and right 324.
        int left = this.insetLeft + content.getLeft();
        int right = left + content.getWidth();
        int top = this.insetTop + content.getTop();
        int bottom = top + content.getHeight();

        // # Rectangle 생성
        RectF rect = new RectF(left, top, right, bottom);
        float eventX = event.getX();
        float eventY = event.getY();
        if (rect.contains(eventX, eventY)) {
            // Returning false lets touches inside the content go on to normal handling.
            return false;
        }

        // 클릭 상황
        MotionEvent newEvent = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            newEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        // # 호환 버전 체크 (구 버전)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Below API 28, the action becomes ACTION_DOWN and the event moves to (-slop-1,
            // -slop-1), outside the window; this replaces the ACTION_OUTSIDE set above.
            newEvent.setAction(MotionEvent.ACTION_DOWN);

            int touchSlop = this.touchSlop;
            newEvent.setLocation((-touchSlop) - 1, (-touchSlop) - 1);
        }

        view.performClick();
        // The dialog's result becomes this listener's return value.
        return this.dialog.onTouchEvent(newEvent);
    }
}
