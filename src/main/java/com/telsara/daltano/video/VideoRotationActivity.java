/*
 * Lets the user pick a video, set a rotation angle with a slider and optionally flip the picture
 * horizontally, vertically or both, then hands the resulting FFmpeg command to
 * MediaProcessActivity and finishes. onCreate binds the views directly and attaches the slider,
 * checkbox, radio group and picker listeners, each given this activity, before loading a banner
 * ad. startProcessing reads the public fields angle, flipEnabled, flipMode, inputPath,
 * inputDuration and durationAvailable. Start reaches it directly on API 29 and above, and through
 * requestStoragePermission below that.
 */
package com.telsara.daltano.video;

import app.daltano.listeners.SliderChangeListener;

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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.activity.result.contract.ActivityResultContracts;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.R;
import com.telsara.daltano.process.MediaProcessActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.slider.Slider;

import androidx.appcompat.app.AppCompatActivity;
import alert.AlertDialogParams;

import app.dialog.InsetDialogBuilder;

import toggles.FlipCheckedListener;

import app.video.tasks.RadioCheckedListener;
import app.listeners.RotationPickCallback;
import app.daltano.listeners.PermissionRequestClickListener;

import ads.BannerAdLoader;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import helpers.ToastHelper;
import media.MediaStoreHelper;

import java.text.DecimalFormat;

public class VideoRotationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Prints numbers with no fraction digits, rounding them, so 12.7 becomes "13".
     */
    public final DecimalFormat formatter = new DecimalFormat("0");
    public Toolbar toolbar;
    public ActivityResultLauncher pickerLauncher;
    public String outputFileName = "";
    public String outputExtension = "mp4";
    public String commandText;
    public TextView titleText;
    public TextView angleValueText;
    public ImageView thumbnail;
    public Button selectButton, startButton;
    public String inputPath, inputFileName;
    public boolean hasInput = false;
    public boolean durationAvailable = true;
    /**
     * Sent as the input duration unless something else replaces it.
     */
    public String inputDuration = "1.0";
    public Slider angleSlider;
    /**
     * Angle in degrees. The filter in startProcessing converts it to radians.
     */
    public int angle = 0;
    public LinearLayout optionsLayout;
    public RadioGroup flipGroup;
    public AppCompatCheckBox flipCheckBox;
    /**
     * 1 means horizontal, 2 vertical and 3 both, matching the cases in startProcessing. It is read
     * only while flipEnabled is true.
     */
    public int flipMode = 1;
    public boolean flipEnabled = false;

    /**
     * Reached only below API 29. If write access is granted, processing starts immediately.
     * Otherwise a rationale dialog is shown, whose OK action receives the permission array and id
     * 9, or the permission is requested with code 202 for onRequestPermissionsResult.
     */
    public final void requestStoragePermission(Context context) {
        final String requestedPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        final String[] PERMISSIONS_UTILITY = new String[]{requestedPermission};

        if (ActivityCompat.checkSelfPermission(context, requestedPermission) != PackageManager.PERMISSION_GRANTED) {
            // True after an earlier denial without "don't ask again", so the explanation dialog
            // comes before any new request.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                InsetDialogBuilder builder = new InsetDialogBuilder(context, 0);
                String title = context.getResources().getString(R.string.permission_write_storage_rationale);
                AlertDialogParams params = (AlertDialogParams) builder.params;
                params.title = title;
                params.message = context.getResources().getString(R.string.permission_storage_access_required);
                builder.setNegativeAction(context.getResources().getText(R.string.action_ok), new PermissionRequestClickListener(context, PERMISSIONS_UTILITY, 9));
                builder.show();
            } else {
                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_UTILITY, 202);
            }
        } else {
            startProcessing();
        }
    }

    /**
     * The output name and Uri are created before the command so that the command and the extras
     * share them. Any exception is logged and the activity still finishes.
     */
    public final void startProcessing() {
        try {
            outputFileName = MediaStoreHelper.createOutputFileName(outputExtension);
            Uri uri = MediaStoreHelper.createOutputUri(this, 0, outputFileName, "video/*");
            // The SAF parameter opened for writing ("w") is placed as the final, output, argument
            // of each command below.
            String safUri = FFmpegKitConfig.getSafParameter(this, uri, "w");

            if (flipEnabled) {
                switch (flipMode) {
                    case 1:
                        // FFmpeg evaluates angle*(PI/180) as radians, so an angle of 90 gives
                        // PI/2. In the chain, the flip filter runs after the rotation.
                        commandText = "-i " + inputPath + " -vf \"rotate=" + angle + "*(PI/180), hflip\" " + safUri;
                        break;
                    case 2:
                        commandText = "-i " + inputPath + " -vf \"rotate=" + angle + "*(PI/180), vflip\" " + safUri;
                        break;
                    case 3:
                        // Applying hflip and vflip together adds a half turn to whatever rotation
                        // the angle gives.
                        commandText = "-i " + inputPath + " -vf \"rotate=" + angle + "*(PI/180), hflip, vflip\" " + safUri;
                        break;
                }

            } else {
                // With flipping off, flipMode is ignored and only the rotation is applied.
                commandText = "-i " + inputPath + " -vf \"rotate=" + angle + "*(PI/180)\" " + safUri;
            }

            Intent processIntent = new Intent(VideoRotationActivity.this, MediaProcessActivity.class);
            // MediaProcessActivity reads these keys. The output Uri travels with its name, and the
            // media type is passed as 0.
            processIntent.putExtra("key_ffmpeg_command", commandText);
            processIntent.putExtra("key_input_file_duration", inputDuration);
            processIntent.putExtra("key_input_file_duration_available", durationAvailable);
            processIntent.putExtra("key_output_file_name", outputFileName);
            processIntent.putExtra("key_output_file_uri", uri);
            processIntent.putExtra("key_output_file_media_type", 0);
            startActivity(processIntent);
            // Finishing drops this screen from the back stack once processing has started.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Opens the system document picker for any openable video, and the result goes to the
        // callback registered in onCreate.
        if (view.getId() == R.id.select_button) {
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("video/*");
                String[] mimeTypes = {"video/*"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                pickerLauncher.launch(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.start_button) {
            try {
                // Without a picked video, only a toast appears. From API 29 on, the storage
                // permission check is skipped.
                if (hasInput) {
                    int sdkVersion = Build.VERSION.SDK_INT;
                    if (sdkVersion >= 29) {
                        startProcessing();
                    } else {
                        requestStoragePermission(this);
                    }
                } else {
                    try {
                        ToastHelper.showToast(this, getResources().getString(R.string.alert_mesg_select_video));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up right after the layout is set, before any listener or field that
        // uses them.
        setContentView(R.layout.activity_video_rotation);
        toolbar = findViewById(R.id.toolbar);
        selectButton = findViewById(R.id.select_button);
        startButton = findViewById(R.id.start_button);
        titleText = findViewById(R.id.action_title);

        LinearLayout layout = findViewById(R.id.layout_parent);

        angleValueText = findViewById(R.id.text_rotation_angle_value);
        angleSlider = findViewById(R.id.slider_rotation_angle);
        thumbnail = findViewById(R.id.image_preview);
        optionsLayout = findViewById(R.id.layout_options_preview);
        flipGroup = findViewById(R.id.radio_group_rotation);
        RadioButton horizontalRadio = findViewById(R.id.radio_rotation_horizontal);
        RadioButton verticalRadio = findViewById(R.id.radio_rotation_vertical);
        RadioButton bothRadio = findViewById(R.id.radio_rotation_both);
        flipCheckBox = findViewById(R.id.checkbox_flip_content);
        // Shows the default angle of 0 before the slider first moves.
        angleValueText.setText("" + angle);

        // The shared slider listener is created with index 5, and its label formatter is the same
        // class used as the pick callback below.
        angleSlider.addOnChangeListener(new SliderChangeListener(this, 5));
        angleSlider.setLabelFormatter(new RotationPickCallback(this));

        selectButton.setOnClickListener(this);
        startButton.setOnClickListener(this);

        try {
            setSupportActionBar(toolbar);
            setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            int toolbarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark);
            window.setStatusBarColor(toolbarColor);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Result launchers must be registered before the activity starts, so this stays in
        // onCreate ahead of any click on the select button.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new RotationPickCallback(this));

        // The checkbox and the radio group each get a listener holding this activity, with indices
        // 1 and 2.
        flipCheckBox.setOnCheckedChangeListener(new FlipCheckedListener(this, 1));
        flipGroup.setOnCheckedChangeListener(new RadioCheckedListener(this, 2));

        // Failures here are logged and the ad container is hidden instead of being left empty.
        try {
            LinearLayout adContainer = findViewById(R.id.ad_view);
            AdSize adSize;
            try {
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                float widthPixels = outMetrics.widthPixels;
                float density = outMetrics.density;
                // Screen width in density-independent units: 1080 px at density 2.75 gives 392.7,
                // truncated to 392.
                int adWidth = (int) (widthPixels / density);

                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            } catch (Exception e) {
                // Used when the adaptive banner size cannot be computed.
                adSize = AdSize.SMART_BANNER;
            }

            BannerAdLoader.loadBannerAd(this, adContainer, adSize);
        } catch (Exception e) {
            {
                e.printStackTrace();
            }
            findViewById(R.id.ad_view).setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home button closes the screen before the superclass handles the item.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 202) {
            // 0 is PackageManager.PERMISSION_GRANTED. An empty array from an interrupted request
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                startProcessing();
            } else {
                try {
                    ToastHelper.showToast(this, getResources().getString(R.string.permission_write_storage_rationale));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
