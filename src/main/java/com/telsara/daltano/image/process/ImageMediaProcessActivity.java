/*
 * Runs an FFmpeg command taken from the intent in the background while a progress screen shows,
 * and starts loading an interstitial ad alongside it. FFmpegKit.executeAsync receives three
 * ProcessCallback instances as its completion, log and statistics callbacks. The static
 * openResultActivity forwards the output extras to ImageMediaResultActivity and finishes this
 * screen. The screen stays awake while the command runs, and both back and the up arrow ask for
 * confirmation instead of leaving.
 */
package com.telsara.daltano.image.process;

import confirm.CancelClickListener;
import callbacks.ProcessCallback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ads.InitCompleteListener;

import app.features.AdLoadCallback;
import app.dialog.InsetDialogBuilder;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.telsara.daltano.home.DismissClickListener;
import androidx.core.content.ContextCompat;

import com.telsara.daltano.R;
import com.telsara.daltano.image.result.ImageMediaResultActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import alert.AlertDialogParams;

public class ImageMediaProcessActivity extends AppCompatActivity {

    /**
     * Kept so onDestroy can dismiss it; each call to showExitDialog replaces the reference with
     * the newest dialog.
     */
    public AlertDialog exitDialog;
    public TextView statusText, progressText;
    public Toolbar toolbar;
    public String command;
    public LinearProgressIndicator progressIndicator;

    public final boolean navigateOnComplete = true;

    public InterstitialAd interstitialAd;

    public final void showExitDialog()
    {
        // The positive button carries the cancel label and goes to CancelClickListener with this
        // activity; the negative button uses DismissClickListener.
        InsetDialogBuilder builder = new InsetDialogBuilder(this, 0);
        String message = this.getResources().getString(R.string.process_running_message);
        AlertDialogParams params = (AlertDialogParams) builder.params;
        params.message = message;
        params.title = this.getResources().getString(R.string.process_running_title);
        CharSequence text = this.getResources().getText(R.string.app_cancel);
        CancelClickListener listener = new CancelClickListener(0, this);
        builder.setPositiveButton(text, listener);
        CharSequence text1 = this.getResources().getText(R.string.no);
        DismissClickListener listener1 = new DismissClickListener();
        builder.setNegativeButton(text1, listener1);
        AlertDialog alertDialog = builder.show();
        this.exitDialog = alertDialog;
    }

    @Override
    public final void onBackPressed() {
        // super is never called, so back by itself never closes the screen.
        this.showExitDialog();
    }

    @Override
    public final void onDestroy() {
        // A confirmation still showing when the command ends closes with the screen.
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_edit_processing);

            toolbar = findViewById(R.id.toolbar);
            statusText = findViewById(R.id.editProcessing_statusText);
            RelativeLayout adContainer = findViewById(R.id.editProcessing_adContainer);
            progressIndicator = findViewById(R.id.editProcessing_progressBar);
            progressText = findViewById(R.id.editProcessing_progressText);

            command = getIntent().getStringExtra("key_ffmpeg_command");
            boolean forCompress = getIntent().getBooleanExtra("from_compress", false);

            // Ad setup starts before the command, so the interstitial can load while FFmpeg runs.
            MobileAds.initialize(this, new InitCompleteListener(2));
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new AdLoadCallback(this, 1));

            // Keeps the display on during processing; openResultActivity clears this flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // executeAsync returns at once, so the rest of onCreate runs while the command is
            // still in progress.
            FFmpegKit.executeAsync(command, new ProcessCallback(1, this), new ProcessCallback(1, this), new ProcessCallback(1, this));

            // Has its own try, so a toolbar failure does not finish the activity after the command
            // has already started.
            try {
                setSupportActionBar(toolbar);
                setTitle("");
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown after executeAsync still finishes the screen, though the command
            // has already been started.
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow shows the same confirmation as back, and the item still goes to super.
            showExitDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the activity as a parameter, so it can be called without an instance of its own.
     */
    public static void openResultActivity(ImageMediaProcessActivity activity) {
        // Clears the keep-screen-on flag before leaving.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent openFileIntent = new Intent(activity, ImageMediaResultActivity.class);
        // Each extra is copied from the incoming intent; absent ones become null, false or media
        // type 2.
        openFileIntent.putExtra("key_output_file_name", activity.getIntent().getStringExtra("key_output_file_name"));
        openFileIntent.putExtra("key_content_uri", (Uri) activity.getIntent().getParcelableExtra("key_content_uri"));
        openFileIntent.putExtra("from_compress", activity.getIntent().getBooleanExtra("from_compress", false));
        openFileIntent.putExtra("key_output_file_media_type", activity.getIntent().getIntExtra("key_output_file_media_type", 2));
        activity.startActivity(openFileIntent);
        // Finishing removes the processing screen, so going back from the result does not return
        // here.
        activity.finish();
    }
}
