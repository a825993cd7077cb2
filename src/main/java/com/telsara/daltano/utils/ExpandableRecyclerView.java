package com.telsara.daltano.utils;

import app.features.FeatureAdapter;
import app.features.FeatureConstants;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import widgets.SavedState;

/**
 * Recycler view that supports expandable items.
 */
public class ExpandableRecyclerView extends RecyclerView implements FeatureConstants {
    /**
     * Padding is not clipped, so items can scroll into the padded area.
     */
    public ExpandableRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setClipToPadding(false);
        setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public final void onRestoreInstanceState(Parcelable savedState) {
        // States this view did not create go to the superclass unchanged.
        if (!(savedState instanceof widgets.SavedState)) {
            super.onRestoreInstanceState(savedState);
            return;
        }
        widgets.SavedState ourState = (widgets.SavedState) savedState;
        super.onRestoreInstanceState(ourState.superState);
        // Expanded states are applied only if an adapter is already set; otherwise they are
        // dropped.
        if (getAdapter() != null) {
            ((FeatureAdapter) getAdapter()).expandedStates = ourState.expandedStates;
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable onSaveInstanceState = super.onSaveInstanceState();
        widgets.SavedState savedState = new widgets.SavedState();
        // An empty super state is stored as null rather than as the shared empty marker.
        if (onSaveInstanceState == widgets.SavedState.EMPTY_STATE) {
            onSaveInstanceState = null;
        }
        savedState.superState = onSaveInstanceState;
        // With no adapter, expandedStates keeps the SavedState default.
        if (getAdapter() != null) {
            savedState.expandedStates = ((FeatureAdapter) getAdapter()).expandedStates;
        }
        return savedState;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Only FeatureAdapter is accepted, so the casts in save and restore always hold.
        if (!(adapter instanceof FeatureAdapter)) {
            throw new IllegalArgumentException("adapter has to be of type ExpandableRecyclerView.Adapter");
        }
        super.setAdapter(adapter);
    }
}
