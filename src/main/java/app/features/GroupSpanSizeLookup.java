package app.features;

import E1.d_2;

public final class GroupSpanSizeLookup extends d_2 {
    public final FeatureAdapter adapter;

    public GroupSpanSizeLookup(FeatureAdapter adapter) {
        super(8, false);
        this.adapter = adapter;
    }

    // Group headers take two spans, feature items one
    @Override // E1.d_2
    public int m(int position) {
        // Relies on the adapter's c returning 0 only for headers.
        return adapter.c(position) == 0 ? 2 : 1;
    }
}
