/*
 * Toggles one group of a FeatureAdapter list on a header tap: collapsing is done here, expanding
 * is left to the adapter's expandGroup, and the arrow turns to 0 or 180 degrees to match.
 */
package groups;

import android.view.View;

import app.features.FeatureAdapter;

/**
 * Header tap: collapses an expanded group, expands a collapsed one, and turns the arrow.
 */
public final class GroupClickListener implements View.OnClickListener {
    public final FeatureAdapter adapter;
    public final int group;
    public final GroupViewHolder header;

    public GroupClickListener(FeatureAdapter adapter, int group, GroupViewHolder header) {
        this.adapter = adapter;
        this.group = group;
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        if (adapter.isExpanded(group)) {
            int headerPosition = header.getBindingAdapterPosition();
            adapter.expandedStates.put(group, false);
            // Child rows sit right after the header, so with the header at 4 and three children,
            // rows 5 to 7 are removed.
            adapter.notifyItemRangeRemoved(headerPosition + 1, FeatureAdapter.getChildCount(group));
            header.arrow.setRotation(0.0F);
        } else {
            adapter.expandGroup(group);
            header.arrow.setRotation(180.0F);
        }
    }
}
