/*
 * Lets the user pick an MP4 video, choose where the clip starts, how long it runs and a downsizing
 * preset, then builds an ffmpeg command that turns that clip into a GIF. onCreate wires up the
 * views, the sliders, the dropdown, the document picker and a banner ad. The convert button goes
 * through onClick. On older Android it also passes through the storage permission check and its
 * result callback, and it ends in startConversion. startConversion reads the start slider and the
 * shared fields (inputPath, clipSeconds, gifWidth, loopCount), creates the output entry, and hands
 * the command and output details to MediaProcessActivity before closing this screen.
 */
package com.telsara.daltano.gif;

import app.activity.callbacks.ItemClickListener;
import app.activity.callbacks.SliderListener;
import app.activity.callbacks.VideoPickCallback;
import app.daltano.listeners.PermissionRequestClickListener;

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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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

import alert.AlertDialogParams;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog.InsetDialogBuilder;

import ads.BannerAdLoader;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import helpers.ToastHelper;
import media.MediaStoreHelper;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

public class VideoToGifActivity extends AppCompatActivity implements View.OnClickListener {

    public Button convertButton;
    public TextView startLabel;
    public TextView endLabel;
    public TextView summaryLabel;

    public TextInputLayout inputLayout;
    public LinearLayout contentLayout;
    public AutoCompleteTextView optionDropdown;
    public Toolbar toolbar;
    public String optionLabels[];
    public Button pickButton;
    /**
     * Put verbatim after -i in the ffmpeg command; this class only reads it, in startConversion.
     */
    public String inputPath;
    /**
     * Starts false, so the convert button only shows the "please input a file" toast until
     * something sets this true.
     */
    public boolean inputReady = false;
    public ActivityResultLauncher pickerLauncher;
    /**
     * Replaced in startConversion by a name generated for the gif format, then sent as
     * key_output_file_name.
     */
    public String outputFileName = "";
    public String ffmpegCommand;
    /**
     * Sent unchanged as key_input_file_duration, together with durationAvailable; this screen
     * never reads either value itself.
     */
    public String inputDuration = "1.0";
    public float speedFactor = 1.0f;
    public float startOffset = 0f;
    /**
     * Written after -t, so with the default 5 the GIF covers five seconds from the start offset.
     */
    public int clipSeconds = 5;
    /**
     * Written after -loop; for ffmpeg's GIF muxer, 0 means the GIF repeats forever.
     */
    public int loopCount = 0;
    /**
     * The GIF's width in px from the downsizing preset; -1 keeps the video's size. Starts at the
     * first preset, which the dropdown shows.
     */
    public int gifWidth = 600;
    public boolean durationAvailable = true;
    /**
     * The pattern "0" prints whole numbers only, so 12.6 becomes "13".
     */
    public final DecimalFormat labelFormat = new DecimalFormat("0");
    public Slider seekSlider;
    /** The picked video's duration in ms, the start slider's upper end. */
    public float videoDuration;
    public Slider clipLengthSlider;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_gif_activity);

        toolbar = findViewById(R.id.toolbar);
        convertButton = findViewById(R.id.btn_file_convert);
        pickButton = findViewById(R.id.file_pick);
        seekSlider = findViewById(R.id.seekSlider);
        clipLengthSlider = findViewById(R.id.speedSlider);
        startLabel = findViewById(R.id.start_value);
        endLabel = findViewById(R.id.end_value);
        summaryLabel = findViewById(R.id.vddur);
        contentLayout = findViewById(R.id.content_container);
        inputLayout = findViewById(R.id.inputlayoutConvertVdAdv);
        optionDropdown = findViewById(R.id.downsizing_presets);
        optionLabels = new String[]{
                getResources().getString(R.string.display_600_px),
                getResources().getString(R.string.display_450_px),
                getResources().getString(R.string.display_original)
        };

        // Both sliders use the same listener class and the same label formatter class, told apart
        // by index 0 (start slider) or 1 (length slider). The same VideoPickCallback class with
        // index 2 handles the picker result below.
        seekSlider.addOnChangeListener(new SliderListener(this, 0));
        seekSlider.setLabelFormatter(new VideoPickCallback(this, 0));
        clipLengthSlider.addOnChangeListener(new SliderListener(this, 1));
        clipLengthSlider.setLabelFormatter(new VideoPickCallback(this, 1));

        pickButton.setOnClickListener(this);
        convertButton.setOnClickListener(this);

        // Only adds a home button and hides the title; a failure here is logged and the rest of
        // onCreate still runs.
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
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered in onCreate because a launcher registered after the activity has started
        // throws.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new VideoPickCallback(this, 2)); //open document pick

        // Sets a private color field of TextInputLayout by reflection
        try {
            Field cutoutColorField = TextInputLayout.class.getDeclaredField("D0");
            cutoutColorField.setAccessible(true);
            cutoutColorField.set(inputLayout, ContextCompat.getColor(this, R.color.inputlayout_background_color));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dropdown_item, optionLabels);
            // Input type 0 is TYPE_NULL, so tapping the field opens the preset list without a
            // keyboard.
            optionDropdown.setInputType(0);
            optionDropdown.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Picks go to an ItemClickListener tagged 0; the labels above are listed in the order 600
        // px, 450 px, original.
        optionDropdown.setOnItemClickListener(new ItemClickListener(0, this));

        try {
            LinearLayout adView = (LinearLayout) findViewById(R.id.ad_container);
            AdSize adSize = null;
            try {
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                float widthPixels = outMetrics.widthPixels;
                float density = outMetrics.density;

                // Banner sizes are given in dp, so the pixel width is divided by density: 1080 px
                // at density 2.75 gives 392 dp.
                int adWidth = (int) (widthPixels / density);
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            } catch (Exception e) {
                // If measuring the display fails for any reason, the fixed smart banner size is
                // used instead.
                adSize = AdSize.SMART_BANNER;
            }

            BannerAdLoader.loadBannerAd(this, adView, adSize);
        } catch (Exception ex) {
            ex.printStackTrace();
            LinearLayout adview = (LinearLayout) findViewById(R.id.ad_container);
            adview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.file_pick) {
            try {
                // Setting both the type and EXTRA_MIME_TYPES to video/mp4 limits the picker to MP4
                // files; the choice arrives in the VideoPickCallback registered in onCreate.
                Intent openDocumentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                openDocumentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                openDocumentIntent.setType("video/mp4");
                openDocumentIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/mp4"});
                pickerLauncher.launch(openDocumentIntent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (view.getId() == R.id.btn_file_convert) {
            try {
                if (inputReady) {
                    // From API 29 the output goes through MediaStore without
                    // WRITE_EXTERNAL_STORAGE, so conversion starts at once; older versions check
                    // the permission first.
                    if (Build.VERSION.SDK_INT >= 29) {
                        startConversion();
                    } else {
                        ensureStoragePermission(this);
                    }
                } else {
                    try {
                        ToastHelper.showToast(this, getResources().getString(R.string.error_please_input_file));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * There are three outcomes. If the permission is already held, the conversion starts. If it
     * was denied and Android asks for a rationale, a dialog appears whose OK runs a
     * PermissionRequestClickListener. Otherwise the system request is sent with code 202, which
     * onRequestPermissionsResult answers. The context is cast to Activity, so callers must pass an
     * Activity, as onClick does with this.
     */
    public final void ensureStoragePermission(Context context) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                InsetDialogBuilder builder = new InsetDialogBuilder(context, 0);
                AlertDialogParams params = (AlertDialogParams) builder.params;
                params.title = context.getResources().getString(R.string.storage_permission_need);
                params.message = context.getResources().getString(R.string.storage_permission_label);
                builder.setNegativeAction(context.getResources().getText(R.string.label_ok), new PermissionRequestClickListener(context, permissions, 2));
                builder.show();
            } else {
                ActivityCompat.requestPermissions((Activity) context, permissions, 202);
            }
        } else {
            startConversion();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 202) {
            // An empty result array means the request was cancelled, which is handled like a
            // denial; 0 is PERMISSION_GRANTED.
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                try {
                    ToastHelper.showToast(this, getResources().getString(R.string.storage_permission_need));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                startConversion();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home closes the screen; super still runs for every item.
        return super.onOptionsItemSelected(item);
    }

    public final void startConversion() {
        try {
            String format = "gif";
            // The same outputType value goes to createOutputUri and is sent as
            // key_output_file_media_type.
            outputFileName = MediaStoreHelper.createOutputFileName(format);
            String outputMedia = "image/gif";
            int outputType = 2;
            Uri contentUri = MediaStoreHelper.createOutputUri(this, outputType, outputFileName, outputMedia);
            // FFmpegKit turns the content URI, opened for writing ("w"), into a parameter ffmpeg
            // accepts as its output path, since ffmpeg cannot open content URIs directly.
            String outputPath = FFmpegKitConfig.getSafParameter(this, contentUri, "w");
            // Slider value is in milliseconds; converted to h:m:s for the start offset
            float sliderValue = seekSlider.getValue();
            // Each part is truncated, not rounded. For example, 3,725,500 ms gives hours 1,
            // minutes 62 % 60 = 2 and seconds 3725 % 60 = 5, so the command starts with -ss 1:2:5.
            // Sub-second parts of the offset are dropped.
            int hours = (int) (sliderValue / 3600000) % 24;
            int minutes = (int) (sliderValue / 60000) % 60;
            int seconds = (int) (sliderValue / 1000) % 60;
            // The clip starts at the slider offset and lasts clipSeconds seconds. -ss comes before
            // -i, so ffmpeg seeks in the input before decoding. The height follows the width.
            ffmpegCommand = "-ss "+hours+":"+minutes+":"+seconds+" -i " + inputPath + " -t " + clipSeconds + " -vf scale=" + gifWidth + ":-1 -loop " + loopCount + " " + outputPath;
            // The receiving activity reads extras by key, so a key renamed here must be renamed
            // there as well.
            Intent mainIntent = new Intent(this, MediaProcessActivity.class);
            mainIntent.putExtra("key_ffmpeg_command", ffmpegCommand);
            mainIntent.putExtra("key_input_file_duration", inputDuration);
            mainIntent.putExtra("key_input_file_duration_available", durationAvailable);
            mainIntent.putExtra("key_output_file_name", outputFileName);
            mainIntent.putExtra("key_output_file_uri", contentUri);
            mainIntent.putExtra("key_output_file_media_type", outputType);
            startActivity(mainIntent);
            // The screen closes once processing starts, so Back does not return to it; a failure
            // is logged and also closes it.
            finish();
        } catch (Exception exception) {
            exception.printStackTrace();
            finish();
        }
    }
}
