package app.features;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GroupSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final FeatureAdapter adapter;

    public GroupSpanSizeLookup(FeatureAdapter adapter) {
        this.adapter = adapter;
    }

    // Group headers take two spans, feature items one
    @Override
    public int getSpanSize(int position) {
        // Relies on the adapter's getItemViewType returning 0 only for headers.
        return adapter.getItemViewType(position) == 0 ? 2 : 1;
    }
}
