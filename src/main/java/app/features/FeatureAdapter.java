/*
 * Feeds a RecyclerView with four collapsible groups laid out as one flat list. Each group is a
 * header row followed, when expanded, by a fixed number of child rows. getItemCount,
 * getItemViewType and onBindViewHolder each walk the groups in order 0..3 to turn a flat position
 * into a header or a (group, child) pair. Child rows read their text, icon and colours from the
 * FeatureConstants tables at [group][child]. Their clicks go through AdClickListener to the host
 * activity.
 */
package app.features;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsara.daltano.home.CategoryHomeActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import groups.GroupClickListener;
import groups.GroupViewHolder;

/**
 * Adapter for the expandable feature list
 */
public final class FeatureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FeatureConstants {
    public final Context context;
    public final CategoryHomeActivity activity;
    /**
     * A key that was never put reads as false, so every group starts collapsed.
     */
    public SparseBooleanArray expandedStates = new SparseBooleanArray();

    public FeatureAdapter(CategoryHomeActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * These counts equal the row lengths of the FeatureConstants tables (9, 2, 3, 1). A larger
     * count would index past a row in onBindViewHolder. Any other position gives 0.
     */
    public static int getChildCount(int parentPosition) {
        if (parentPosition == 0) return 9;
        else if (parentPosition == 1) return 2;
        else if (parentPosition == 2) return 3;
        else if (parentPosition == 3) return 1;
        return 0;
    }

    @Override
    public int getItemCount() {
        // Example: with only group 0 expanded the count is (1+9)+1+1+1 = 13; with every group
        // collapsed it is 4.
        int count = 0;
        for (int i = 0; i <= 3; i++) {
            try {
                count += isExpanded(i) ? 1 + getChildCount(i) : 1;
            } catch (Exception exception) {
                // Any exception while counting makes the list report itself as empty.
                return 0;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Each collapsed group before the target uses up one position, and each expanded one uses
        // up 1 plus its child count. Example: all collapsed and position 2: groups 0 and 1 reduce
        // it to 0, and group 2 returns 0 for its header. With group 0 expanded and position 5, the
        // header step leaves 4, which is below 9, so it returns 1 (child 4).
        for (int i = 0; i <= 3; i++) {
            if ((position <= 0 || isExpanded(i))) {
                if (!(position <= 0 || !isExpanded(i))) {
                    position--;
                    if (position < getChildCount(i)) {
                        return 1;
                    }
                    position -= getChildCount(i);
                } else if (position == 0) {
                    return 0;
                }
            } else {
                position--;
            }
        }
        // Reached only by positions that lie beyond all four groups, that is, at or past
        // getItemCount.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Uses the same walk as getItemViewType, so a position binds the header or child it reported.
        // Keep the two loops in step.
        for (int i = 0; i <= 3; i++) {
            if (position <= 0 || isExpanded(i)) {
                Context context = this.context;
                if (!(position <= 0 || !isExpanded(i))) {
                    position--;
                    if (position < getChildCount(i)) {
                        // At this point position has become the child index within group i. The
                        // same index selects the entries in every FeatureConstants table and is
                        // passed to AdClickListener.
                        FeatureViewHolder child = (FeatureViewHolder) viewHolder;
                        child.itemView.setOnClickListener(new AdClickListener(this, i, position));
                        child.title.setText(context.getResources().getString(featureTitles[i][position]));
                        child.subtitle.setText(context.getResources().getString(featureSubtitles[i][position]));
                        child.icon.setImageResource(featureIcons[i][position]);
                        child.title.setTextColor(ContextCompat.getColor(this.activity, featureTextColors[i][position]));
                        child.subtitle.setTextColor(ContextCompat.getColor(this.activity, featureTextColors[i][position]));
                        child.card.setCardBackgroundColor(ContextCompat.getColor(this.activity, featureCardColors[i][position]));
                        // The container goes through the interstitial path like the row itself.
                        child.container.setOnClickListener(new AdClickListener(this, i, position));
                        return;
                    }
                    position -= getChildCount(i);
                } else if (position == 0) {
                    GroupViewHolder header = (GroupViewHolder) viewHolder;
                    // 180 degrees marks an expanded group and 0 a collapsed one.
                    header.arrow.setRotation(isExpanded(i) ? 180.0F : 0.0F);
                    header.itemView.setOnClickListener(new GroupClickListener(this, i, header));
                    header.title.setText("group :" + i);
                    header.title.setText(context.getResources().getString(groupTitles[i]));
                    header.icon.setImageResource(groupIcons[i]);
                    return;
                }
            } else {
                position--;
            }
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 0 builds a header holder and any other value builds a child holder, matching
        // getItemViewType.
        if (viewType == 0) {
            // Group item
            View view = View.inflate(viewGroup.getContext(), 2131558543, null);
            GroupViewHolder header = new GroupViewHolder(view);
            // View.inflate with a null parent leaves the view without layout params, so full width
            // and content height are set explicitly.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            header.arrow = view.findViewById(2131362065);
            header.icon = view.findViewById(2131362063);
            header.title = view.findViewById(2131362426);
            return header;
        } else {
            // Child item
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(2131558542, viewGroup, false);
            // Inflating against the parent with attachToRoot false keeps the layout params
            // declared in the item layout.
            FeatureViewHolder childViewHolder = new FeatureViewHolder(view);
            childViewHolder.icon = view.findViewById(2131362062);
            childViewHolder.title = view.findViewById(2131362427);
            childViewHolder.subtitle = view.findViewById(2131362425);
            childViewHolder.card = view.findViewById(2131362128);
            childViewHolder.container = view.findViewById(2131362256);
            return childViewHolder;
        }
    }

    /**
     * Finds the flat index of the group's header by counting one row per earlier group plus the
     * children of each expanded earlier group, then announces that many child rows right after it.
     * Example: with group 0 expanded, expanding group 2 gives a header at (1+9)+1 = 11, so 3 rows
     * are inserted starting at 12. An already expanded group returns unchanged, and exceptions are
     * printed and swallowed.
     */
    public void expandGroup(int position) {
        try {
            if (isExpanded(position)) return;
            int childPosition = 0;
            for (int i = 0; i < position; i++) {
                childPosition++;
                if (isExpanded(i)) {
                    childPosition += getChildCount(i);
                }
            }
            int childCount = getChildCount(position);
            // The expanded flag is set only after this call, so getItemCount and getItemViewType
            // still report the collapsed layout while it runs.
            notifyItemRangeInserted(childPosition + 1, childCount);
            expandedStates.put(position, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the stored flag, which defaults to false; if the lookup throws, the group is treated
     * as expanded.
     */
    public boolean isExpanded(int position) {
        try {
            return expandedStates.get(position);
        } catch (Exception ex) {
            return true;
        }
    }
}
