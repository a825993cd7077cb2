package app.features;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

/**
 * View holder for child items
 */
public final class FeatureViewHolder extends RecyclerView.ViewHolder {
    /**
     * These fields stay null after construction until FeatureAdapter.onCreateViewHolder assigns
     * them from the inflated layout.
     */
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public MaterialCardView card;
    public RelativeLayout container;

    public FeatureViewHolder(View view) {
        super(view);
    }
}
