/*
 * Shows a home screen listing app features as cards in a two-column grid, grouped under four
 * expandable headers, and opens the matching screen when a card is tapped. The inner adapter reads
 * each card's title, subtitle, icon and colors from the two-dimensional tables inherited through
 * FeatureConstants, indexed by group and child position. openCategory uses featureIds with the
 * same indices to build the launch intent through ActivityRouter. onCreate wires the grid, the
 * rating helpers and the ad SDK, and onResume requests an interstitial ad. The back key shows
 * either a rating prompt or an exit confirmation, depending on a stored never-ask flag and the
 * rating checker.
 */
package com.telsara.daltano.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsara.daltano.R;
import com.telsara.daltano.about.AboutActivity;
import com.telsara.daltano.utils.ExpandableRecyclerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.card.MaterialCardView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;


import app.features.ActivityRouter;

import rating.RatingCancelListener;
import rating.RatingChecker;
import rating.RatingHelper;
import rating.RatingNeverShowListener;
import rating.RatingProceedListener;

import app.features.FeatureConstants;
import ads.InitCompleteListener;
import app.features.AdLoadCallback;

public class CatergoryHomeActivity extends AppCompatActivity implements FeatureConstants {

    public ExpandableRecyclerView recyclerView;
    public Toolbar toolbar;


    public int selectedGroup = 0;
    public int selectedChild = 0;
    /**
     * Opened in onCreate; onBackPressed reads its rate_never flag to decide whether the rating
     * prompt may appear at all.
     */
    public SharedPreferences preferences;
    public RatingChecker ratingChecker;
    public RatingHelper ratingHelper;
    public InterstitialAd interstitialAd;

    /**
     * Feeds the expandable grid: group rows come from groupTitles and groupIcons, and child cards
     * from the feature tables, both indexed by the positions the base adapter passes in.
     */
    public final class CategoryAdapter extends ExpandableRecyclerView.ExpandableAdapter implements FeatureConstants {

        public Context context;

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public CategoryViewHolder onCreateChildViewHolder(RecyclerView parent) {
            return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_home_child, parent, false));
        }

        @Override
        public ExpandableRecyclerView.GroupViewHolder onCreateGroupViewHolder(RecyclerView parent) {
            return new ExpandableRecyclerView.GroupViewHolder(parent.getContext());
        }

        /**
         * Fixed card counts per header, 9 + 2 + 3 + 1 = 15 in all. Each count must not exceed the
         * length of the matching row in featureTitles, featureSubtitles, featureIcons,
         * featureTextColors, featureCardColors and featureIds, or binding or launching throws
         * ArrayIndexOutOfBoundsException.
         */
        @Override
        public int getChildItemCount(int group) {
            switch (group) {
                case 0:
                    return 9;
                case 1:
                    return 2;
                case 2:
                    return 3;
                case 3:
                    return 1;
                default:
                    return 0;
            }
        }

        @Override
        public void onExpanded() {

        }

        @Override
        public void onCollapsed() {

        }

        /**
         * Title and hint share one text color from featureTextColors, and the card background
         * comes from featureCardColors. Resources resolve through the activity, so the tables must
         * hold color resource ids, not raw ARGB values.
         */
        @Override
        public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {

            CategoryViewHolder childHolder = (CategoryViewHolder) holder;
            super.onBindChildViewHolder(childHolder, groupPosition, childPosition);
            childHolder.titleView.setText(context.getResources().getString(featureTitles[groupPosition][childPosition]));
            childHolder.hintView.setText(context.getResources().getString(featureSubtitles[groupPosition][childPosition]));
            childHolder.iconView.setImageResource(featureIcons[groupPosition][childPosition]);
            childHolder.titleView.setTextColor(ContextCompat.getColor(CatergoryHomeActivity.this, featureTextColors[groupPosition][childPosition]));
            childHolder.hintView.setTextColor(ContextCompat.getColor(CatergoryHomeActivity.this, featureTextColors[groupPosition][childPosition]));
            childHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(CatergoryHomeActivity.this, featureCardColors[groupPosition][childPosition]));

            // A new listener is set on every bind because recycled holders are reused for other
            // positions; each listener keeps the positions of its latest bind, for example group
            // 1, child 0 opens featureIds[1][0].
            childHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCategory(groupPosition, childPosition);
                }
            });
        }

        @Override
        public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
            ExpandableRecyclerView.GroupViewHolder groupHolder = (ExpandableRecyclerView.GroupViewHolder) holder;
            super.onBindGroupViewHolder(groupHolder, groupPosition);
            groupHolder.titleView.setText("group :" + groupPosition);
            // This resource title is the text the header finally shows.
            groupHolder.titleView.setText(context.getResources().getString(groupTitles[groupPosition]));
            groupHolder.iconView.setImageResource(groupIcons[groupPosition]);
        }

        public final class CategoryViewHolder extends RecyclerView.ViewHolder {

            public ImageView iconView;
            public TextView titleView, hintView;
            public MaterialCardView cardView;
            public RelativeLayout parentLayout;

            public CategoryViewHolder(View view) {
                super(view);
                iconView = view.findViewById(R.id.iv_category);
                titleView = view.findViewById(R.id.tv_category_title);
                hintView = view.findViewById(R.id.tv_category_hint);
                cardView = view.findViewById(R.id.mcv_parent);
                parentLayout = view.findViewById(R.id.rl_parent);
            }

        }
    }

    /**
     * Any failure in building the intent or starting the activity is caught and printed, so the
     * user simply stays on the home screen.
     */
    public void openCategory(int section, int position) {
        try {
            Intent intent = ActivityRouter.createIntent(this, featureIds[section][position]);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the dialog_exit_confirm layout with two buttons: proceed closes the app, and cancel
     * only dismisses the dialog.
     */
    public void showExitDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, 0);
        dialog.setView(R.layout.dialog_exit_confirm);
        dialog.setPositiveButton(getResources().getString(R.string.proceed_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finish() runs first so the activity is closed, then System.exit(0) ends the
                // whole process, including any other activities of the app.
                CatergoryHomeActivity.this.finish();
                System.exit(0);
            }
        });
        dialog.setNegativeButton(this.getResources().getString(R.string.common_cancel_text), new DismissClickListener());
        dialog.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_category_home);

        recyclerView = findViewById(R.id.rec_media_home_category);
        toolbar = findViewById(R.id.toolbar);

        try {
            // Two columns per row; CategorySpanLookup gets the adapter so that span sizes can
            // depend on each row's type.
            CategoryAdapter adapter = new CategoryAdapter(this);
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            manager.setSpanSizeLookup(new CategorySpanLookup(adapter));
            recyclerView.setLayoutManager(manager);
            // All four groups are expanded before the adapter is attached, so every one of the 15
            // cards shows on first display. A failure in this block is only printed, which leaves
            // the list empty.
            adapter.expandGroup(0);
            adapter.expandGroup(1);
            adapter.expandGroup(2);
            adapter.expandGroup(3);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSupportActionBar(toolbar);
        setTitle("");


        // On API 23 and above the status bar takes status_bar_color_m; older versions fall back to
        // black.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color_m));
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }


        preferences = getSharedPreferences("mediaConvRating1003", MODE_PRIVATE);
        // The activity is passed twice, as context and as a further argument; onBackPressed later
        // builds the prompt from helper.context.
        ratingHelper = new RatingHelper(this, preferences, this);
        ratingChecker = new RatingChecker(this);

        // The Mobile Ads SDK starts once per onCreate, before onResume requests an ad.
        MobileAds.initialize(this, new InitCompleteListener(1));
    }


    /**
     * Interstital ad load
     */
    @Override
    public void onResume() {
        super.onResume();

                // A new interstitial request is made on every resume, and AdLoadCallback receives
                // the result. A thrown exception is printed and the screen carries on without an
                // ad.
                try {
                    InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                            new AdRequest.Builder().build(), new AdLoadCallback(this, 2));
                } catch (Exception e) {
                    e.printStackTrace();
                }


    }

    /**
     * menu inflation
     *
     * @param menu menu
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    /**
     * menu item click listener
     *
     * @param item item
     * @return boolean
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the About item is handled here; the event still goes to super, and its return value
        // is what the method returns.
        if (id == R.id.action_about) {
            Intent intent = new Intent();
            intent.setClass(CatergoryHomeActivity.this, AboutActivity.class);
            startActivity(intent);
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Back button click listener
     */
    @Override
    public void onBackPressed() {
        // The rating prompt is shown only when the never-ask flag is unset and ratingChecker
        // agrees; in every other case the exit confirmation appears instead.
        if (!preferences.getBoolean("rate_never", false)) {
            if (ratingChecker.shouldAskForRating()) {
                RatingHelper helper = ratingHelper;
                try {
                    Context context = helper.context;
                    // The helper gets a fresh RatingChecker before its proceed, cancel and
                    // never-show listeners are attached.
                    helper.ratingChecker = new RatingChecker(context);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, 0);
                    builder.setPositiveButton(helper.context.getResources().getString(R.string.proceed_text),
                            new RatingProceedListener(helper));
                    builder.setNegativeButton(helper.context.getResources().getString(R.string.common_cancel_text),
                            new RatingCancelListener(helper));
                    View view = ((LayoutInflater) helper.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.dialog_rating, null);
                    builder.setView(view);
                    // The checkbox listener is attached to the inflated view before show(), so the
                    // never-show choice is reported from the first tap.
                    builder.create();
                    ((AppCompatCheckBox) view.findViewById(R.id.cb_rating_never_show))
                            .setOnCheckedChangeListener(new RatingNeverShowListener(helper));
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showExitDialog();
            }
        } else {
            showExitDialog();
        }
    }

}
