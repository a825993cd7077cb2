/*
 * Strips the audio track from a chosen video by building an FFmpeg stream-copy command, then
 * passes it with the output details to MediaProcessActivity. onCreate loads the layout, binds the
 * views, and wires the Open and Convert buttons, the toolbar, a picker launcher whose results go
 * to a TaggedDelegate, and a banner ad; if any of this throws, the screen closes. Convert needs
 * inputSelected to be true. It then calls startRemoval directly on Android 10 and later, and goes
 * through requestStoragePermission first on older releases. inputPath and inputSelected are public
 * and this class never reassigns them after their defaults, so any change comes from outside the
 * class.
 */
package com.telsara.daltano.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.R;
import com.telsara.daltano.process.MediaProcessActivity;
import com.google.android.gms.ads.AdSize;

import alert.AlertDialogParams;

import app.dialog.InsetDialogBuilder;

import app.daltano.listeners.PermissionRequestClickListener;

import app.tagged.TaggedDelegate;
import helpers.ToastHelper;
import media.MediaStoreHelper;

public class RemoveAudioActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public Button openButton;
    public Button convertButton;
    public TextView titleText;
    public ImageView previewImage;
    public ActivityResultLauncher pickerLauncher;
    public String inputPath;
    /**
     * Extension for the generated output name; the result is always registered as a video entry.
     */
    public String outputFormat = "mp4";
    public String outputFileName = "";
    public boolean inputSelected = false;
    public boolean durationAvailable = true;
    /**
     * Forwarded unchanged as an extra; nothing in this class reads or parses it.
     */
    public String inputDuration = "1.0";
    public String ffmpegCommand;
    public String inputFileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All of the setup sits inside one try, so a missing view or a failed registration
        // finishes the activity instead of leaving a half-built screen. The inner tries let
        // toolbar and status-bar failures pass.
        try {
            setContentView(R.layout.activity_remove_audio);

            findViews();
            openButton.setOnClickListener(this);
            convertButton.setOnClickListener(this);

            // Toolbar setup
            try {
                setSupportActionBar(toolbar);
                setTitle("");
                // getSupportActionBar can be null if the toolbar was not installed; the resulting
                // exception is printed and setup continues.
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.md_grey_950));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Media picker
            pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TaggedDelegate(3, this));

            // The launcher above must be registered during creation, before the activity starts.
            // The banner loads after it, and loadBannerAd handles its own failures, so an ad
            // problem cannot skip the registration.
            loadBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Must run after setContentView, because findViewById finds nothing before the layout is set
     * and the listener calls in onCreate would then throw.
     */
    public void findViews() {
        toolbar = findViewById(R.id.tool_bar);
        openButton = findViewById(R.id.button_open);
        convertButton = findViewById(R.id.button_convert);
        titleText = findViewById(R.id.title);
        LinearLayout contentLayout = findViewById(R.id.content_layout);
        previewImage = findViewById(R.id.preview_image);
    }

    /**
     * Sizes the banner to the screen width in dp, which is widthPixels / density; for example 720
     * px at density 2.0 gives 360. A fixed banner size is used if sizing fails, and the container
     * is hidden if loading throws.
     */
    public void loadBannerAd() {
        try {
            LinearLayout adContainer = findViewById(R.id.ad_container);
            AdSize adSize;
            try {
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                float density = outMetrics.density;
                float adWidthPixels = outMetrics.widthPixels;
                int adWidth = (int) (adWidthPixels / density);
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            } catch (Exception e) {
                adSize = AdSize.SMART_BANNER;
            }
            ads.BannerAdLoader.loadBannerAd(this, adContainer, adSize);
        } catch (Exception e) {
            e.printStackTrace();
            LinearLayout adContainer = findViewById(R.id.ad_container);
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the superclass still receives the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 202 from requestStoragePermission is handled. A grant runs
        // startRemoval; an empty or denied result only shows a toast.
        if (requestCode == 202) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Permission granted
                startRemoval();
            } else {
                // Permission denied
                try {
                    ToastHelper.showToast(this, getResources().getString(R.string.permission_required_warning_storage));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called only below Android 10. If the permission is held, removal starts at once. If a
     * rationale is due, a dialog with an Allow button carrying the permission array is shown and
     * removal is not started here. Otherwise the system prompt's answer returns through
     * onRequestPermissionsResult.
     */
    public void requestStoragePermission(final Context context) {
        final String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The cast requires callers to pass an Activity; onClick passes this.
            Activity activity = (Activity) context;
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                InsetDialogBuilder permissionDialog = new InsetDialogBuilder(context, 0);
                AlertDialogParams dialogParams = (AlertDialogParams) permissionDialog.params;
                dialogParams.title = context.getResources().getString(R.string.permission_required_warning_storage);
                dialogParams.message = context.getResources().getString(R.string.required_permission_storage_warning);
                permissionDialog.setPositiveButton(context.getResources().getText(R.string.allow), new PermissionRequestClickListener(context, perms,6));
                permissionDialog.show();
            } else {
                ActivityCompat.requestPermissions(activity, perms, 202);
            }
        } else {
            // Permission already granted
            startRemoval();
        }
    }

    public void startRemoval() {
        try {
            // Each call makes a new output name and a new MediaStore video entry (type 0).
            // FFmpegKit then turns that Uri into a writable argument for FFmpeg.
            outputFileName = MediaStoreHelper.createOutputFileName(outputFormat);
            Uri outputFileUri = MediaStoreHelper.createOutputUri(this, 0, outputFileName, "video/*");
            String outputFilePath = FFmpegKitConfig.getSafParameter(this, outputFileUri, "w");
            // -c copy copies the remaining streams without re-encoding and -an drops audio, so the
            // video stream is copied unchanged.
            ffmpegCommand = "-i " + inputPath + " -c copy -an " + outputFilePath;

            // MediaProcessActivity reads these extras; media type 0 matches the video Uri created
            // above.
            Intent i = new Intent(this, MediaProcessActivity.class);
            i.putExtra("key_ffmpeg_command", ffmpegCommand);
            i.putExtra("key_input_file_duration", inputDuration);
            i.putExtra("key_input_file_duration_available", durationAvailable);
            i.putExtra("key_output_file_name", outputFileName);
            i.putExtra("key_output_file_uri", outputFileUri);
            i.putExtra("key_output_file_media_type", 0);
            startActivity(i);
            // Finishing takes this screen away once processing is launched. An exception anywhere
            // above also finishes the screen, without launching.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_open) {
            try {
                // The picker is limited to openable video documents, and its result goes to the
                // TaggedDelegate registered in onCreate.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*"});
                pickerLauncher.launch(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.button_convert) {
            try {
                // Without a selected file the user only gets a toast and nothing is built.
                if (inputSelected) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Android 10 and above: start without a permission request
                        startRemoval();
                    } else {
                        // Request permission for Android 9 and below
                        requestStoragePermission(this);
                    }
                } else {
                    try {
                        ToastHelper.showToast(this, getResources().getString(R.string.select_file_warning));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
