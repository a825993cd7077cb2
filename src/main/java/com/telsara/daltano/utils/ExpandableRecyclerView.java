/*
 * A RecyclerView that accepts only FeatureAdapter adapters and carries the adapter's
 * expanded-group flags through a widgets.SavedState when its state is saved and restored. The
 * nested ExpandableAdapter flattens groups into rows: each group gives a header row, followed by
 * its child rows while it is expanded. locate maps a row position back to a group and child, and
 * getItemViewType and onBindViewHolder both depend on it. GroupViewHolder builds the header row in
 * code.
 */
package com.telsara.daltano.utils;

import app.features.FeatureAdapter;
import app.features.FeatureConstants;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.customview.view.AbsSavedState;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import widgets.SavedState;

/**
 * Recycler view that supports expandable items.
 */
public class ExpandableRecyclerView extends RecyclerView implements FeatureConstants {
    public ExpandableRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setClipToPadding(false);
        // The default item animator animates the inserts that expandGroup reports.
        setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public final void onRestoreInstanceState(Parcelable savedState) {
        // States that are not a widgets.SavedState go to super unchanged.
        if (!(savedState instanceof widgets.SavedState)) {
            super.onRestoreInstanceState(savedState);
            return;
        }
        widgets.SavedState ourState = (widgets.SavedState) savedState;
        super.onRestoreInstanceState(ourState.superState);
        // Without an adapter yet, the saved expanded flags are dropped.
        if (getAdapter() != null) {
            ((FeatureAdapter) getAdapter()).expandedStates = ourState.expandedStates;
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        widgets.SavedState savedState = new widgets.SavedState();
        // The empty marker state is stored as null rather than being wrapped.
        if (superState == AbsSavedState.EMPTY_STATE) {
            superState = null;
        }
        savedState.superState = superState;
        if (getAdapter() != null) {
            // Stores the SparseBooleanArray object the adapter holds; with no adapter,
            // expandedStates keeps whatever the new SavedState started with.
            savedState.expandedStates = ((FeatureAdapter) getAdapter()).expandedStates;
        }
        return savedState;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Also rejects null, because instanceof is false for null.
        if (!(adapter instanceof FeatureAdapter)) {
            throw new IllegalArgumentException("adapter has to be of type ExpandableRecyclerView.Adapter");
        }
        super.setAdapter(adapter);
    }

    /**
     * An expandable list of the four FeatureConstants groups: each group is a header row followed,
     * while it is expanded, by its child rows. Subclasses build and bind the rows.
     */
    public abstract static class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Maps a group index to its expanded flag. Keys that are absent read as false, so every
         * group starts collapsed.
         */
        public SparseBooleanArray expandedStates = new SparseBooleanArray();

        public abstract RecyclerView.ViewHolder onCreateChildViewHolder(RecyclerView parent);

        public abstract GroupViewHolder onCreateGroupViewHolder(RecyclerView parent);

        /**
         * expandGroup, locate and getItemCount all call this, so the count for a group must not
         * change while its rows are shown.
         */
        public abstract int getChildItemCount(int group);

        /**
         * Hook called after expandGroup has updated the flags and notified the insert.
         */
        public void onExpanded() {
        }

        public void onCollapsed() {
        }

        public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int group, int child) {
        }

        public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int group) {
        }

        public boolean isExpanded(int group) {
            return expandedStates.get(group);
        }

        public void expandGroup(int group) {
            // Expanding a group that is already open does nothing, so rows are never inserted
            // twice.
            if (isExpanded(group)) return;
            // The rows before this group's children: one header per group up to this one, plus
            // the children of the earlier expanded groups.
            int position = group + 1;
            for (int i = 0; i < group; i++) {
                if (isExpanded(i)) position += getChildItemCount(i);
            }
            expandedStates.put(group, true);
            // Only the child rows are reported as inserted; the header row stays where it was.
            notifyItemRangeInserted(position, getChildItemCount(group));
            onExpanded();
        }

        /**
         * The group of a row and its child index there, -1 for the group's header.
         */
        public int[] locate(int position) {
            // Example: group 0 is expanded with 2 children. Position 1 becomes 0 after the header
            // step, which is below 2, so it gives {0, 0}. Position 3 becomes 2, then 0 after
            // skipping the children, and maps to {1, -1}, the header of group 1.
            for (int i = 0; i < groupTitles.length; i++) {
                if (position == 0) return new int[]{i, -1};
                position--;
                if (isExpanded(i)) {
                    if (position < getChildItemCount(i)) return new int[]{i, position};
                    position -= getChildItemCount(i);
                }
            }
            // Reached only for a position at or past the total row count.
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getItemCount() {
            // Example: with four groups where only group 1 is expanded with 3 children, the count
            // is 1 + 4 + 1 + 1 = 7.
            int count = 0;
            for (int i = 0; i < groupTitles.length; i++) {
                count += isExpanded(i) ? 1 + getChildItemCount(i) : 1;
            }
            return count;
        }

        /**
         * 0 for a group header, 1 for a child row.
         */
        @Override
        public int getItemViewType(int position) {
            return locate(position)[1] < 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is cast to RecyclerView before it is handed to the subclass factories.
            return viewType == 0 ? onCreateGroupViewHolder((RecyclerView) parent) : onCreateChildViewHolder((RecyclerView) parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int[] at = locate(position);
            if (at[1] < 0) {
                onBindGroupViewHolder(holder, at[0]);
            } else {
                // at[0] is the group and at[1] the index of the child within that group.
                onBindChildViewHolder(holder, at[0], at[1]);
            }
        }
    }

    /**
     * A group's header row, built in code: its icon beside its title.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView iconView;

        public GroupViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            // 12 dp converted to pixels and truncated to an int; at density 2 this gives 24 px.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            iconView = new ImageView(context);
            titleView = new TextView(context);
            titleView.setPadding(padding, 0, 0, 0);
            // The icon is square at three times the padding, for example 72 px when the padding is
            // 24 px.
            row.addView(iconView, new LinearLayout.LayoutParams(3 * padding, 3 * padding));
            row.addView(titleView);
        }
    }
}
