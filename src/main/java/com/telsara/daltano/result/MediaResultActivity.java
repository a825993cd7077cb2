/*
 * Shows the outcome of a finished conversion: the output file name, a display path derived from
 * the output Uri, and open and share buttons. The intent extras fill outputUri, outputFileName and
 * mediaType before the listeners are attached. The two MediaActionListener objects receive this
 * activity with codes 0 and 1, so they can read those fields. Last, an ad loader is built with the
 * application context, and AdLoadListener with code 2 is registered on it.
 */
package com.telsara.daltano.result;

import androidx.core.content.ContextCompat;

import helpers.ToastHelper;

import tasks.AdLoadListener;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.result.MediaActionListener;

import com.telsara.daltano.R;
import com.google.android.gms.internal.ads.hp;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdConfig;

/**
 * Result screen after a media conversion. Shows the file info.
 */
public class MediaResultActivity extends AppCompatActivity {

    public TextView fileInfoView;
    public String outputFileName = "";
    public TextView fileNameView;
    public Button openButton;
    public Uri outputUri;
    /**
     * Ad loader created at the end of onCreate; it stays null if that setup throws.
     */
    public hp adLoader;
    public Button shareButton;
    public int mediaType = 0;
    public Toolbar toolbarView;
    /**
     * Used as mediaType when the intent carries no media type extra.
     */
    public static final int DEFAULT_MEDIA_TYPE = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_media_result);
        toolbarView = findViewById(R.id.toolbar);
        fileNameView = findViewById(R.id.file_name);
        fileInfoView = findViewById(R.id.file_info);
        openButton = findViewById(R.id.open_button);
        shareButton = findViewById(R.id.share_button);
        // Null when the extra is missing, which is why the display path below is only computed for
        // a non-null Uri.
        this.outputUri = (Uri) getIntent().getParcelableExtra("key_output_file_uri");
        this.outputFileName = getIntent().getStringExtra("key_output_file_name");
        this.mediaType = getIntent().getIntExtra("key_output_file_media_type", DEFAULT_MEDIA_TYPE);
        try {
            setSupportActionBar(toolbarView);
            setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_yellow_status_bar_color));
        // Code 0 drives the open button and code 1 the share button, both with this activity.
        this.openButton.setOnClickListener(new MediaActionListener(this, 0));
        this.shareButton.setOnClickListener(new MediaActionListener(this, 1));
        try {
            this.fileNameView.setText(this.outputFileName);
            if (this.outputUri != null) {
                // With no Uri, fileInfoView keeps whatever text the layout gave it.
                this.fileInfoView.setText(ToastHelper.getDisplayPath(this, this.outputUri));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            Context appContext = getApplicationContext();
            if (appContext == null) {
                // Falls back to the activity itself if no application context is available.
                appContext = this;
            }
            this.adLoader = new hp(new AdConfig(appContext));
            this.adLoader.r().a(new AdLoadListener(2, this));
        } catch (Exception e3) {
            try {
                // An ad setup failure is only logged, and the result screen stays usable.
                e3.printStackTrace();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Home closes this screen directly, with no confirmation.
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
