package com.telsara.daltano.home;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Spans of CatergoryHomeActivity's list: a group header takes both columns, a card one.
 */
public final class CategorySpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final CatergoryHomeActivity.CategoryAdapter adapter;

    public CategorySpanLookup(CatergoryHomeActivity.CategoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.getItemViewType(position) == 0 ? 2 : 1;
    }
}
