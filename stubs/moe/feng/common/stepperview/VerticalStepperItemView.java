/*
 * Stand-in for VerticalStepperItemView of MaterialStepperView (moe.feng:MaterialStepperView),
 * which no registry here serves: one step of a vertical stepper, showing its title (android:text)
 * and its state (0 normal, 1 selected, 2 done). It has only the members the app calls, under the
 * names the app's code uses: a(prev, next) links a step to its next one (c0), e0 is the normal
 * state.
 */
package moe.feng.common.stepperview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VerticalStepperItemView extends LinearLayout {

    public static final int e0 = 0;

    /** The next step, or null for the last one. */
    public VerticalStepperItemView c0;

    private final TextView title;

    public VerticalStepperItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title.setText(a.getText(0));
        a.recycle();
        addView(title);
        setState(e0);
    }

    public void a(VerticalStepperItemView prev, VerticalStepperItemView next) {
        c0 = next;
    }

    /** Normal steps are dimmed; the selected one is highlighted; a done one is marked. */
    public void setState(int state) {
        setAlpha(state == e0 ? 0.5f : 1f);
        setSelected(state == 1);
        setActivated(state == 2);
    }
}
