package groups;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder for group headers; FeatureAdapter assigns the views after inflating.
 */
public final class GroupViewHolder extends RecyclerView.ViewHolder {
    public ImageView arrow;
    public ImageView icon;
    public TextView title;

    public GroupViewHolder(View view) {
        super(view);
    }
}
