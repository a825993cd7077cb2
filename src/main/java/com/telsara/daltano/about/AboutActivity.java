/*
 * Builds the About screen: the app name and a version line, under a Toolbar set as the action bar
 * whose Up arrow finishes the activity.
 */
package com.telsara.daltano.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telsara.daltano.R;

/**
 * Shows the app's name and its version the way the splash does ("<app_version> <versionName>"),
 * under a Toolbar whose Up arrow closes the screen.
 */
public class AboutActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TextView nameText, versionText;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);

        toolbar = findViewById(R.id.toolbar);
        nameText = findViewById(R.id.text_app_name);
        versionText = findViewById(R.id.text_app_version);

        setSupportActionBar(toolbar);
        setTitle(R.string.about_title);
        // setSupportActionBar must come first, or getSupportActionBar returns null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version line shows "1.0.0" instead.
            version = "1.0.0";
        }
        nameText.setText(R.string.app_name);
        versionText.setText(getResources().getText(R.string.app_version) + " " + version);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate; other items go to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
