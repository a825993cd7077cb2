/*
 * A single-choice radio group whose children are placed with RelativeLayout rules. The checked id
 * lives in checkedId. addView and onFinishInflate uncheck or check buttons themselves and set
 * ignoreChanges around those calls. The constructor installs a HierarchyChangeForwarder, and a
 * CheckedStateTracker is also created with this group. setCheckedId notifies the listener by
 * casting it to VideoToVideoPickCallback and updating that callback's VideoToVideoActivity
 * directly.
 */
package com.telsara.daltano.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import app.listeners.VideoToVideoPickCallback;

import com.telsara.daltano.video.VideoToVideoActivity;

import widgets.CheckedChangeListener;
import widgets.CheckedStateTracker;
import widgets.HierarchyChangeForwarder;

/**
 * RadioGroup implementation backed by relative layout semantics.
 */
public class RelativeRadioGroup extends RelativeLayout {
    /**
     * -1 means that no button is checked.
     */
    public int checkedId = -1;
    public CheckedChangeListener checkedChangeListener;
    /**
     * True only while the group itself is calling setChecked on a button.
     */
    public boolean ignoreChanges = false;
    public final CheckedStateTracker checkedStateTracker = new CheckedStateTracker(this, 0);
    /**
     * Installed through super in the constructor. The overridden setOnHierarchyChangeListener
     * stores a caller's listener inside this forwarder instead of replacing it.
     */
    public final HierarchyChangeForwarder hierarchyListener = new HierarchyChangeForwarder(this);

    public RelativeRadioGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    /**
     * Lets code outside the class reach the private setter.
     */
    public static void applyCheckedId(RelativeRadioGroup group, int id) {
        group.setCheckedId(id);
    }

    /**
     * Any listener that is set must be a VideoToVideoPickCallback. The activity's input selection
     * and status text are cleared on every change, even for an id that matches none of the
     * branches below, which leaves the format unchanged.
     */
    private void setCheckedId(int id) {
        this.checkedId = id;
        CheckedChangeListener listener = this.checkedChangeListener;
        if (listener != null) {
            VideoToVideoActivity activity = ((VideoToVideoPickCallback) listener).activity;
            activity.isInputSelected = false;
            activity.statusText.setText("");
            // Each option button selects the option at its index
            if (id == 2131362236) {
                VideoToVideoActivity.selectSourceFormat(activity, 0);
            } else if (id == 2131362229) {
                VideoToVideoActivity.selectSourceFormat(activity, 1);
            } else if (id == 2131362237) {
                VideoToVideoActivity.selectSourceFormat(activity, 2);
            } else if (id == 2131362234) {
                VideoToVideoActivity.selectSourceFormat(activity, 3);
            } else if (id == 2131362232) {
                VideoToVideoActivity.selectSourceFormat(activity, 4);
            } else if (id == 2131362235) {
                VideoToVideoActivity.selectSourceFormat(activity, 5);
            }
        }
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A checked RadioButton being added becomes the selection, and the button checked before
        // it is unchecked first.
        if ((child instanceof RadioButton) && ((RadioButton) child).isChecked()) {
            this.ignoreChanges = true;
            int i = this.checkedId;
            if (i != -1) {
                View view = findViewById(i);
                if (view != null && (view instanceof RadioButton)) {
                    ((RadioButton) view).setChecked(false);
                }
            }
            this.ignoreChanges = false;
            setCheckedId(((RadioButton) child).getId());
        }
        // Every child is added, checked or not.
        super.addView(child, index, params);
    }

    @Override
    public final boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Only RelativeLayout params are accepted, so relative positioning rules always apply.
        return layoutParams instanceof RelativeLayout.LayoutParams;
    }

    @Override
    public final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the group in both directions.
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Accessibility services treat this group as a RadioGroup.
        return RadioGroup.class.getName();
    }

    public int getCheckedRadioButtonId() {
        return this.checkedId;
    }

    @Override
    public final void onFinishInflate() {
        // After inflation, the button matching checkedId is checked and the listener is notified
        // again.
        super.onFinishInflate();
        int i = this.checkedId;
        if (i != -1) {
            this.ignoreChanges = true;
            View viewById = findViewById(i);
            if (viewById != null && (viewById instanceof RadioButton)) {
                ((RadioButton) viewById).setChecked(true);
            }
            this.ignoreChanges = false;
            setCheckedId(this.checkedId);
        }
    }

    public void setOnCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener) {
        // The caller's listener goes into the forwarder, which stays installed on the view itself.
        this.hierarchyListener.listener = onHierarchyChangeListener;
    }

    @Override
    public final RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new RelativeLayout.LayoutParams(getContext(), attributeSet);
    }
}
