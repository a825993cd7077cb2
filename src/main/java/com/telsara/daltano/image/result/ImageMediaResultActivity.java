/*
 * Shows the outcome of an image convert or compress job. onCreate inflates the layout and binds
 * the views through bindViews. It then reads the content URI, output file name and compress flag
 * from the launching Intent before showResult fills the status, name and path texts, because
 * showResult uses those fields. Both buttons go to a shared ButtonClickListener. Only after the
 * screen is set up does onCreate build an hp from an AdConfig; an exception during setup returns
 * early and skips that step.
 */
package com.telsara.daltano.image.result;

import helpers.ToastHelper;

import tasks.AdLoadListener;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import listeners.ButtonClickListener;

import androidx.core.content.ContextCompat;

import com.telsara.daltano.R;
import com.google.android.gms.internal.ads.hp;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdConfig;

public class ImageMediaResultActivity extends AppCompatActivity {

    /**
     * A blank final, so it must be assigned exactly once, which the static block below does with
     * 0.
     */
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public Uri contentUri;
    public String outputFileName = "";
    public boolean fromCompress;

    public hp adLoader;
    public Toolbar toolbar;
    public TextView statusText;
    public TextView fileNameText;
    public TextView filePathText;
    public Button primaryButton, secondaryButton;

    /**
     * Must run after setContentView, because findViewById searches only the inflated layout; an
     * earlier call would leave every field null and the later setText calls would throw.
     */
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        statusText = findViewById(R.id.text_status);
        fileNameText = findViewById(R.id.text_file_name);
        filePathText = findViewById(R.id.text_file_path);
        primaryButton = findViewById(R.id.btn_primary);
        secondaryButton = findViewById(R.id.btn_secondary);
    }

    public final void showResult() {

        try {

            // true shows the compressed message and false the converted one; a missing extra reads
            // as false, so the converted message is the default.
            if (fromCompress) {
                statusText.setText(getResources().getString(R.string.video_result_compressed));
            } else {
                statusText.setText(getResources().getString(R.string.photo_result_converted));

            }

            fileNameText.setText(outputFileName);
            // Without a URI the path view keeps whatever text the layout gave it.
            if (contentUri != null) {
                filePathText.setText(ToastHelper.getDisplayPath(this, contentUri));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle subBundle) {
        super.onCreate(subBundle);

        try {
            setContentView(R.layout.activity_image_media_result);

            bindViews();

            contentUri = getIntent().getParcelableExtra("key_content_uri");
            outputFileName = getIntent().getStringExtra("key_output_file_name");
            fromCompress = getIntent().getBooleanExtra("from_compress", false);

            try {
                setSupportActionBar(toolbar);
                setTitle("");
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayUseLogoEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            getWindow().setStatusBarColor(ContextCompat.getColor(ImageMediaResultActivity.this, R.color.white));


            // The first constructor argument tells the shared listener which button fired: 0 for
            // primary, 1 for secondary.
            primaryButton.setOnClickListener(new ButtonClickListener(0, this));

            secondaryButton.setOnClickListener(new ButtonClickListener(1, this));


            showResult();

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {

            Context context = getApplicationContext();

            // Falls back to the activity itself so AdConfig never receives null.
            if (context == null) {

                context = this;

            }


            // Built only once the screen is complete; r().a(...) attaches an AdLoadListener given
            // 1 and this activity, and any exception here is only printed, leaving the shown
            // result untouched.
            adLoader = new hp(new AdConfig(context));

            adLoader.r().a(new AdLoadListener(1, this));


        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {

                try {
                    ex.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
