/*
 * Shows progress while an FFmpeg command taken from the launching intent runs in the background.
 * onCreate binds the views and then calls readIntentData, which fills commandString and the
 * duration state. This must happen before FFmpegKit.executeAsync, because that call reads
 * commandString. Three ProcessCallback objects, each built with code 0 and this activity, are
 * passed to FFmpegKit, and the activity's public fields hold the state they are handed. Both the
 * back press and the toolbar home button open a cancel confirmation rather than leaving at once.
 */
package com.telsara.daltano.process;

import fonts.FontAssets;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.dialog.InsetDialogBuilder;
import com.telsara.daltano.home.DismissClickListener;

import com.telsara.daltano.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import alert.AlertDialogParams;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import media.MediaStoreHelper;

import com.arthenica.ffmpegkit.FFmpegKit;

import confirm.CancelClickListener;

import androidx.core.content.ContextCompat;

import callbacks.ProcessCallback;

import java.io.File;

import storage.ResourceFileHelper;

/**
 * Activity that runs an FFmpeg command for a media conversion and shows progress.
 */
public class MediaProcessActivity extends AppCompatActivity implements FontAssets {

    public Toolbar toolbarView;
    public TextView statusView;

    public AlertDialog cancelDialog;
    public String commandString;
    /**
     * Stays 1 when the intent reports no duration or the duration string cannot be parsed.
     */
    public int inputDurationMs = 1;
    public String inputDurationString = "1.0";
    public int progressPercent = 0;
    public LinearProgressIndicator progressIndicator;
    public TextView progressText;
    public boolean isDurationAvailable = true;
    public boolean isCancelled = false;
    /**
     * Theme argument passed to InsetDialogBuilder for the cancel dialog.
     */
    public static final int DEFAULT_DIALOG_THEME = 0;

    /**
     * Must run after progressText is bound, because both branches of the duration check touch that
     * view. For the watermark flow, it first makes sure the first font in FontAssets exists as a
     * file in the app's Fonts folder.
     */
    public final void readIntentData() {
        File fontsDir;
        if (getIntent().getBooleanExtra("key_is_from_video_watermark_activity", false)) {
            try {
                // Uses the app's external files directory only when external storage reports
                // "mounted", and otherwise a Fonts subfolder of internal storage.
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    fontsDir = getExternalFilesDir("Fonts");
                } else {
                    fontsDir = new File(getFilesDir() + "/Fonts");
                }
                File fontFile = new File(fontsDir, FontAssets.fileNames[0]);
                // The raw resource is copied only once; a font file that already exists is kept as
                // it is.
                if (!fontFile.exists()) {
                    Resources resources = getResources();
                    ResourceFileHelper.copyRawResource(FontAssets.resourceIds[0], resources, fontFile);
                }
            } catch (Exception e) {
                // A failed font copy is only logged, and the command and duration extras are still
                // read.
                e.printStackTrace();
            }
        }
        this.commandString = getIntent().getStringExtra("key_ffmpeg_command");
        this.inputDurationString = getIntent().getStringExtra("key_input_file_duration");
        this.isDurationAvailable = getIntent().getBooleanExtra("key_input_file_duration_available", true);
        // With no duration, the percentage text is hidden, and inputDurationMs keeps its
        // default of 1.
        if (!this.isDurationAvailable) {
            this.progressText.setVisibility(View.INVISIBLE);
        } else {
            this.progressText.setText(getResources().getString(R.string.progress) + " : 0 %");
            try {
                // The extra must be a whole number. For example, "12500" gives 12500, while "12.5"
                // or a missing extra (null) throws and falls back to 1.
                this.inputDurationMs = Integer.parseInt(this.inputDurationString);
            } catch (Exception e2) {
                this.inputDurationMs = 1;
            }
        }
    }

    /**
     * Builds a yes/no dialog. "No" uses DismissClickListener, and "yes" uses CancelClickListener
     * with code 1 and this activity. The shown dialog is kept in cancelDialog.
     */
    public final void showCancelConfirmation() {
        InsetDialogBuilder builder = new InsetDialogBuilder(this, DEFAULT_DIALOG_THEME);
        String value = getResources().getString(R.string.cancel_process);
        AlertDialogParams params = (AlertDialogParams) builder.params;
        params.title = value;
        params.message = getResources().getString(R.string.cancel_message1);
        builder.setNegativeAction(getResources().getText(R.string.no), new DismissClickListener());
        builder.setPositiveAction(getResources().getText(R.string.yes), new CancelClickListener(1, this));
        this.cancelDialog = builder.show();
    }

    @Override
    public final void onBackPressed() {
        showCancelConfirmation();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            setContentView(R.layout.activity_media_progress);
            toolbarView = findViewById(R.id.toolbar);
            statusView = findViewById(R.id.statusTextView);
            progressIndicator = findViewById(R.id.circular_progress);
            progressText = findViewById(R.id.processTextView);
            // Reads the extras before the command starts, so commandString is set when
            // executeAsync reads it.
            readIntentData();
            // Keep the screen on while the command runs
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Returns at once; progress, completion and logs arrive later through the three
            // callbacks.
            FFmpegKit.executeAsync(commandString, new ProcessCallback(0, this), new ProcessCallback(0, this), new ProcessCallback(0, this));
            try {
                setSupportActionBar(toolbarView);
                setTitle("");
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_yellow_status_bar_color));
        } catch (Exception e4) {
            // Any other setup failure, including a failure to start the command, closes the
            // screen.
            e4.printStackTrace();
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button asks for confirmation, and super still receives the item afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            showCancelConfirmation();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
