/*
 * Home screen that lists the app's tools as expandable groups in a two-column grid, counts app
 * launches and starts the ad services. onCreate builds the grid, reads the stored launch counter
 * and writes it back incremented, and initializes MobileAds. onResume requests an interstitial
 * every time the screen comes back. launchTool maps a group and child position to a feature id and
 * opens the matching screen through ActivityRouter; the options menu opens the about and language
 * screens.
 */
package com.telsara.daltano.home;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ads.InitCompleteListener;

import app.features.ActivityRouter;
import app.features.AdLoadCallback;
import app.features.FeatureAdapter;
import app.features.FeatureConstants;
import app.features.GroupSpanSizeLookup;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.telsara.daltano.R;
import com.telsara.daltano.about.AboutActivity;
import com.telsara.daltano.language.AppLanguageActivity;
import com.telsara.daltano.utils.ExpandableRecyclerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class CategoryHomeActivity extends AppCompatActivity implements FeatureConstants {

    public ExpandableRecyclerView recyclerView;
    public Toolbar toolbar;
    public int groupIndex = 0;
    public int itemIndex = 0;

    public SharedPreferences preferences;
    public InterstitialAd interstitialAd;
    /**
     * Holds the count stored before this launch: 0 on a first run, while the stored value becomes
     * 1.
     */
    public int launchCount = 0;

    /**
     * featureIds comes from the implemented FeatureConstants interface, and ActivityRouter turns
     * the chosen id into the Intent to start.
     */
    public final void launchTool(int groupPos, int childPos) {
        try {
            // featureIds is indexed [group][child]. A pair out of range throws, is only logged,
            // and nothing opens.
            Intent intent = ActivityRouter.createIntent(this, featureIds[groupPos][childPos]);
            startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        recyclerView = findViewById(R.id.expand_rv);
        toolbar = findViewById(R.id.toolbar);
        try {
            preferences = getSharedPreferences("appEntryCountPrefsFile", MODE_PRIVATE);
            FeatureAdapter adapter = new FeatureAdapter(this, this);
            // Rows have two spans; a GroupSpanSizeLookup built on the adapter decides the span for
            // each position.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setSpanSizeLookup(new GroupSpanSizeLookup(adapter));
            recyclerView.setLayoutManager(gridLayoutManager);
            // Groups 0 to 3 are expanded before the adapter is attached, so the list first appears
            // with them open.
            adapter.expandGroup(0);
            adapter.expandGroup(1);
            adapter.expandGroup(2);
            adapter.expandGroup(3);
            recyclerView.setAdapter(adapter);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        setSupportActionBar(toolbar);
        setTitle("");
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
        MobileAds.initialize(this, new InitCompleteListener(1));

        try {
            // A missing key reads as 0, and any read error also falls back to 0.
            launchCount = preferences.getInt("app_entry_count", 0);
        } catch (Exception e) {
            launchCount = 0;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("app_entry_count", launchCount + 1);
        // apply writes in the background, so onCreate does not wait for the disk.
        editor.apply();

    }

    @Override
    public final boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        // The two ids differ, so at most one screen opens; super still runs for every item.
        if (id == R.id.about_us) {
            Intent intent = new Intent();
            intent.setClass(this, AboutActivity.class);
            startActivity(intent);
        }
        if (id == R.id.language) {
            Intent intent = new Intent();
            intent.setClass(this, AppLanguageActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            // A new interstitial request is made on every resume; its outcome goes to an
            // AdLoadCallback that is given this activity.
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new AdLoadCallback(this, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
