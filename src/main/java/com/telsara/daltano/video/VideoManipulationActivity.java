/*
 * Lets the user pick a video, choose a size preset, a CRF quality value and a frame rate, then
 * builds an FFmpeg command from those choices and hands it to MediaProcessActivity. onCreate loads
 * the layout, binds the views, wires the sliders, the preset dropdown and the picker callback, and
 * loads a banner ad. The Start button goes straight to startProcessing on API 29 and above, and
 * through the storage permission flow below that. The public fields hasInput, inputPath,
 * inputDuration, durationAvailable, scaleMode, crf and fps hold the state that startProcessing
 * reads. The listeners created here are all given this activity. Once the command has been sent,
 * the activity finishes.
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
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.activity.result.contract.ActivityResultContracts;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.R;
import com.telsara.daltano.process.MediaProcessActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;
import alert.AlertDialogParams;

import app.dialog.InsetDialogBuilder;
import app.listeners.VideoSliderListener;
import app.listeners.VideoPickCallback;
import app.daltano.listeners.PermissionRequestClickListener;
import app.activity.callbacks.ItemClickListener;

import ads.BannerAdLoader;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import helpers.ToastHelper;
import media.MediaStoreHelper;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

public class VideoManipulationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The pattern "0" prints a number with no fraction digits and rounds it, so 23.7 becomes "24".
     */
    public final DecimalFormat formatter = new DecimalFormat("0");
    public Toolbar toolbar;
    /**
     * Registered in onCreate with the pick callback and launched from onClick with the document
     * picker intent.
     */
    public ActivityResultLauncher pickerLauncher;
    public int[] presetIconIds;
    public String outputFileName = "";
    public String outputExtension = "mp4";
    public String[] presetNames;
    public String ffmpegCommand;
    public TextView titleText;
    public TextInputLayout inputLayout;
    public ImageView thumbnail;
    public Button selectButton, startButton;
    public AutoCompleteTextView presetDropdown;
    public String inputPath, inputFileName;
    public boolean hasInput = false, durationAvailable = true;
    public String inputDuration = "1.0";
    public Slider crfSlider, fpsSlider;
    /**
     * scaleMode 0 keeps the source size, and 1 to 4 choose the downscale filters in
     * startProcessing. crf 23 and fps 30 are the starting values shown beside the sliders.
     */
    public int scaleMode = 0, crf = 23, fps = 30;
    public TextView crfValueText, fpsValueText;

    /**
     * Must run after setContentView, because each lookup searches the inflated layout.
     * setupControls depends on the fields assigned here.
     */
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        selectButton = findViewById(R.id.select_button);
        startButton = findViewById(R.id.start_button);
        crfSlider = findViewById(R.id.slider_crf);
        titleText = findViewById(R.id.action_title);
        crfValueText = findViewById(R.id.text_crf_value);
        LinearLayout layout = findViewById(R.id.layout_parent);
        inputLayout = findViewById(R.id.input_layout);
        fpsValueText = findViewById(R.id.text_fps_value);
        presetDropdown = findViewById(R.id.menu_preview_sizes);
        fpsSlider = findViewById(R.id.slider_fps);
        thumbnail = findViewById(R.id.image_preview);
    }

    public final void setupControls() {
        presetIconIds = new int[]{
                R.drawable.ic_preset_keep_size,
                R.drawable.ic_preset_quarter_size,
                R.drawable.ic_preset_sixth_size,
                R.drawable.ic_preset_eighth_size,
                R.drawable.ic_preset_tenth_size
        };

        // The dropdown adapter built in onCreate takes its entries from these names.
        presetNames = getResources().getStringArray(R.array.input_video_preview_sizes);

        // Shows the starting values before any slider has moved.
        crfValueText.setText("" + crf);
        fpsValueText.setText("" + fps);

        // The same listener and formatter classes serve both sliders: index 0 ties them to the CRF
        // slider and index 1 to the frame-rate slider.
        crfSlider.addOnChangeListener(new VideoSliderListener(this, 0));
        crfSlider.setLabelFormatter(new VideoPickCallback(this, 0));

        fpsSlider.addOnChangeListener(new VideoSliderListener(this, 1));
        fpsSlider.setLabelFormatter(new VideoPickCallback(this, 1));
    }

    /**
     * Any failure, including one inside ad loading, is logged and the ad container is hidden so no
     * empty strip is left.
     */
    public final void showBannerAd() {
        try {
            LinearLayout adContainer = findViewById(R.id.ad_view);
            AdSize adSize;

            try {
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                float widthPixels = outMetrics.widthPixels;
                float density = outMetrics.density;
                // Converts the screen width from pixels to density-independent units for the
                // adaptive size. For example, 1080 px at density 2.75 gives 392.7, which is
                // truncated to 392.
                int adWidth = (int) (widthPixels / density);

                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            } catch (Exception e) {
                // Falls back to the fixed smart banner when the adaptive size cannot be computed.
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

    /**
     * Reached only below API 29. If write access is already granted, processing starts at once.
     * Otherwise the method either shows a rationale dialog, whose OK action receives the
     * permission array and id 8, or requests the permission directly with request code 202, which
     * onRequestPermissionsResult checks.
     */
    public final void requestStoragePermission(Context context) {
        final String requestedPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        final String[] PERMISSIONS_UTILITY = new String[]{requestedPermission};

        if (ActivityCompat.checkSelfPermission(context, requestedPermission) != PackageManager.PERMISSION_GRANTED) {
            // True when the user has denied the permission before without choosing not to be asked
            // again, so an explanation comes first.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                InsetDialogBuilder builder = new InsetDialogBuilder(context, 0);
                String title = context.getResources().getString(R.string.permission_write_storage_rationale);
                AlertDialogParams params = (AlertDialogParams) builder.params;
                params.title = title;
                params.message = context.getResources().getString(R.string.permission_storage_access_required);
                builder.setNegativeAction(context.getResources().getText(R.string.action_ok), new PermissionRequestClickListener(context, PERMISSIONS_UTILITY, 8));
                builder.show();
            } else {
                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_UTILITY, 202);
            }
        } else {
            startProcessing();
        }
    }

    /**
     * The output name and MediaStore Uri are created first so that the command and the extras
     * share them. Any exception is logged and the activity still finishes, so a failed start also
     * closes the screen.
     */
    public final void startProcessing() {
        try {
            outputFileName = MediaStoreHelper.createOutputFileName(outputExtension);
            Uri uri = MediaStoreHelper.createOutputUri(this, 0, outputFileName, "video/*");
            // Turns the content Uri into an FFmpegKit SAF parameter opened for writing ("w"),
            // which becomes the last, output, argument of every command.
            String safUri = FFmpegKitConfig.getSafParameter(this, uri, "w");

            // modes 1-4 shrink width and height by 2, 3, 4 or 5, keeping both even
            switch (scaleMode) {
                case 1:
                    // Dividing by 4 and then multiplying by 2 halves each side and rounds down to
                    // an even number. For example, 1920x1080 becomes 960x540, and a width of 1366
                    // gives trunc(341.5)*2 = 682.
                    ffmpegCommand = "-i " + inputPath + " -vf \"scale=trunc(iw/4)*2:trunc(ih/4)*2\" -crf " + crf + " -r " + fps + " " + safUri;
                    break;
                case 2:
                    // Same pattern at one third: 1920x1080 becomes 640x360.
                    ffmpegCommand = "-i " + inputPath + " -vf \"scale=trunc(iw/6)*2:trunc(ih/6)*2\" -crf " + crf + " -r " + fps + " " + safUri;
                    break;
                case 3:
                    ffmpegCommand = "-i " + inputPath + " -vf \"scale=trunc(iw/8)*2:trunc(ih/8)*2\" -crf " + crf + " -r " + fps + " " + safUri;
                    break;
                case 4:
                    // At one fifth, 1920x1080 becomes 384x216.
                    ffmpegCommand = "-i " + inputPath + " -vf \"scale=trunc(iw/10)*2:trunc(ih/10)*2\" -crf " + crf + " -r " + fps + " " + safUri;
                    break;
                case 0:
                    // Mode 0 keeps the full size and applies only the CRF value and the frame
                    // rate.
                    ffmpegCommand = "-i " + inputPath + " -crf " + crf + " -r " + fps + " " + safUri;
                    break;
            }

            Intent processIntent = new Intent(VideoManipulationActivity.this, MediaProcessActivity.class);
            // MediaProcessActivity reads these keys. inputDuration stays "1.0" unless something
            // else has set it, and the availability flag travels with it. The Uri is sent
            // alongside the name, and the media type is passed as 0.
            processIntent.putExtra("key_ffmpeg_command", ffmpegCommand);
            processIntent.putExtra("key_input_file_duration", inputDuration);
            processIntent.putExtra("key_input_file_duration_available", durationAvailable);
            processIntent.putExtra("key_output_file_name", outputFileName);
            processIntent.putExtra("key_output_file_uri", uri);
            processIntent.putExtra("key_output_file_media_type", 0);
            startActivity(processIntent);
            // Finishing removes this screen from the back stack, so leaving the processing screen
            // does not return here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // The picker is limited to openable documents of any video type, and its result goes to
        // the callback registered in onCreate.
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
                // Without a picked video, only a toast is shown. From API 29 on, the write-storage
                // permission check is skipped entirely.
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
        try {
            // Order matters here: the layout must exist before bindViews, and setupControls reads
            // the views that bindViews assigns.
            setContentView(R.layout.activity_video_manipulation);
            bindViews();
            setupControls();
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
            // AndroidX requires result launchers to be registered before the activity is started,
            // so this call stays in onCreate. The shared callback class gets index 2 here, while
            // the slider formatters used 0 and 1.
            pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new VideoPickCallback(this, 2));

            try {
                // Sets a private TextInputLayout field to the accent color through reflection. If
                // the field is missing or inaccessible, the exception is caught and only logged.
                Field mShowingHintField = TextInputLayout.class.getDeclaredField("D0");
                mShowingHintField.setAccessible(true);
                int color = ContextCompat.getColor(this, R.color.colorAccent);
                mShowingHintField.set(inputLayout, color);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ArrayAdapter adapter = new ArrayAdapter(this, R.layout.list_item_video_preview_size, presetNames);
                // Input type 0 turns off text entry, so the field works only as a list of presets.
                presetDropdown.setInputType(0);
                presetDropdown.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Preset selections go to a shared item listener created with index 3 and this
            // activity.
            presetDropdown.setOnItemClickListener(new ItemClickListener(3, this));
            showBannerAd();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home button closes the screen, and the call still falls through to the
        // superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 202) {
            // 0 is PackageManager.PERMISSION_GRANTED. An empty result array, which Android
            // delivers when the request is interrupted, counts as a denial and shows the rationale
            // toast.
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
