/*
 * Lets the user pick a JPEG, PNG or WebP image, choose an output format and a compression level,
 * and builds an ffmpeg command that writes the compressed image. onCreate calls bindViews before
 * setupOptions, since setupOptions reads the slider and label that bindViews finds; any failure
 * during setup closes the screen. The convert button goes through onClick. On older Android it
 * also passes through the storage permission check and its result callback, and it ends in
 * startCompression. startCompression sends the command and output details to
 * ImageMediaProcessActivity and closes this screen.
 */
package com.telsara.daltano.image;

import app.daltano.listeners.PermissionRequestClickListener;
import app.daltano.listeners.SliderChangeListener;

import app.activity.callbacks.ItemClickListener;

import app.tagged.TaggedDelegate;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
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
import com.telsara.daltano.image.process.ImageMediaProcessActivity;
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

public class ImageCompressActivity extends AppCompatActivity implements View.OnClickListener{

    public Button convertButton;

    public TextInputLayout inputLayout;
    public AutoCompleteTextView formatDropdown;
    public TextView levelLabel;

    public Toolbar toolbar;
    public Button pickButton;
    public ActivityResultLauncher pickerLauncher;
    /**
     * Indexes the MIME type arrays in onClick, so it must stay between 0 and 2; the default 0
     * matches selectedFormat "jpeg".
     */
    public int selectedFormatIndex = 0;
    /**
     * Serves as the output format for the file name and forms the MIME type image/<format>, so it
     * must be one of formatNames.
     */
    public String selectedFormat = "jpeg";
    /**
     * Starts false, so convert only shows the "please input a file" toast until something sets
     * this true.
     */
    public boolean inputReady = false;
    public Slider compressionSlider;

    public String inputPath;
    public String ffmpegCommand;
    public String outputFileName;
    /**
     * Written after -compression_level; set from the slider's starting value in setupOptions.
     */
    public int compressionLevel;

    public String[] formatNames;
    public int[] formatIcons;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs inside one try, so any failure is logged and the activity finishes
        // instead of showing a half-built screen.
        try {
            setContentView(R.layout.activity_image_compress);
            bindViews();
            setupOptions();
            pickButton.setOnClickListener(this);
            convertButton.setOnClickListener(this);
            setSupportActionBar(toolbar);
            setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));

            // Sets a private color field of TextInputLayout by reflection
            try {
                Field cutoutColorField = TextInputLayout.class.getDeclaredField("D0");
                cutoutColorField.setAccessible(true);
                cutoutColorField.set(inputLayout, ContextCompat.getColor(this, R.color.inputlayout_background_color));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dropdown_item, formatNames);
                // TYPE_NULL keeps the keyboard closed, so the field works only as a list.
                formatDropdown.setInputType(InputType.TYPE_NULL);
                formatDropdown.setAdapter(adapter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Format picks go to an ItemClickListener tagged 1, slider changes to a
            // SliderChangeListener tagged 2, and the picker result to a TaggedDelegate tagged 22.
            // All of them receive this activity.
            formatDropdown.setOnItemClickListener(new ItemClickListener(1, this));
            compressionSlider.addOnChangeListener(new SliderChangeListener(this, 2));
            // Registered in onCreate because a launcher registered after the activity has started
            // throws.
            pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TaggedDelegate(22, this));
            loadBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        convertButton = findViewById(R.id.btn_file_convert);
        inputLayout = findViewById(R.id.inputlayoutImageCompress);
        formatDropdown = findViewById(R.id.format_presets);
        pickButton = findViewById(R.id.btn_file_pick);
        compressionSlider = findViewById(R.id.compressionSlider);
        levelLabel = findViewById(R.id.compression_text);
    }

    /**
     * Must run after bindViews, since it reads compressionSlider and levelLabel. With the slider
     * starting at 50, the label shows the compression level text followed by " : 50".
     */
    public final void setupOptions() {
        // The three names line up with the MIME type arrays in onClick: index 0 jpeg, 1 png, 2
        // webp.
        formatNames = new String[]{"jpeg", "png", "webp"};
        formatIcons = new int[]{R.drawable.ic_jpeg_img, R.drawable.ic_png_img, R.drawable.ic_webp_img};
        compressionLevel = (int) compressionSlider.getValue();
        levelLabel.setText(getResources().getString(R.string.compression_level) + " : " + compressionLevel);
    }

    public final void loadBannerAd() {
        try {
            LinearLayout adView = findViewById(R.id.ad_container);
            AdSize adSize = null;
            try {
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                float widthPixels = outMetrics.widthPixels;
                float density = outMetrics.density;

                // Banner sizes are in dp: for example, 1080 px at density 3.0 gives 360 dp.
                int adWidth = (int) (widthPixels / density);
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            } catch (Exception e) {
                // If measuring the display fails, the fixed smart banner size is used instead.
                adSize = AdSize.SMART_BANNER;
            }

            BannerAdLoader.loadBannerAd(this, adView, adSize);
        } catch (Exception ex) {
            ex.printStackTrace();
            // If the banner cannot be set up at all, its container is hidden so it takes no space.
            LinearLayout adview = findViewById(R.id.ad_container);
            adview.setVisibility(View.GONE);
        }
    }

    /**
     * There are three outcomes. If the permission is already held, compression starts. If Android
     * asks for a rationale, a dialog appears whose OK runs a PermissionRequestClickListener.
     * Otherwise the system request is sent with code 202, which onRequestPermissionsResult
     * answers. The context is cast to Activity, so callers must pass one.
     */
    public final void ensureStoragePermission(Context context) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                InsetDialogBuilder builder = new InsetDialogBuilder(context, 0);
                AlertDialogParams params = (AlertDialogParams) builder.params;
                params.title = context.getResources().getString(R.string.storage_permission_need);
                params.message = context.getResources().getString(R.string.storage_permission_label);
                builder.setNegativeAction(context.getResources().getText(R.string.label_ok),
                        new PermissionRequestClickListener(context, permissions, 3));
                builder.show();
            } else {
                ActivityCompat.requestPermissions((Activity) context, permissions, 202);
            }
        } else {
            startCompression();
        }
    }

    public final void startCompression() {
        try {
            // With selectedFormat "png", the file name is generated for png and the MIME type is
            // image/png. The value 2 is passed to createOutputUri and also sent as
            // key_output_file_media_type.
            outputFileName = MediaStoreHelper.createOutputFileName(selectedFormat);
            String mimeType = "image/" + selectedFormat;
            Uri contentUri = MediaStoreHelper.createOutputUri(this, 2, outputFileName, mimeType);
            // FFmpegKit turns the writable content URI into a parameter that ffmpeg can open as
            // its output path.
            String outputPath = FFmpegKitConfig.getSafParameter(this, contentUri, "w");
            // For example, level 6 gives "-hide_banner -i <input> -compression_level 6 <output>";
            // -hide_banner only drops ffmpeg's startup banner from the log.
            ffmpegCommand = "-hide_banner -i " + inputPath + " -compression_level " + compressionLevel + " " + outputPath;
            // The receiving activity reads extras by key, so renaming a key here needs the same
            // change there; the output URI travels as key_content_uri.
            Intent mainIntent = new Intent(this, ImageMediaProcessActivity.class);
            mainIntent.putExtra("key_ffmpeg_command", ffmpegCommand);
            mainIntent.putExtra("key_output_file_name", outputFileName);
            mainIntent.putExtra("key_content_uri", contentUri);
            mainIntent.putExtra("key_output_file_media_type", 2);
            // Lets the result screen say the image was compressed rather than converted.
            mainIntent.putExtra("from_compress", true);
            startActivity(mainIntent);
            // Closes after the hand-off so Back skips this screen; a failure is logged and also
            // closes it.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_file_pick) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                            .setType("image/*")
                            .addCategory(Intent.CATEGORY_OPENABLE);
                    String[] mimeTypes = {"image/jpeg", "image/png", "image/webp"};
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{mimeTypes[selectedFormatIndex]});
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    pickerLauncher.launch(intent);
                } else {
                    String[] mimeTypes = {"image/jpeg", "image/png", "image/webp"};
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                            .setType(mimeTypes[selectedFormatIndex])
                            .addCategory(Intent.CATEGORY_OPENABLE);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    pickerLauncher.launch(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.btn_file_convert) {
            try {
                if (inputReady) {
                    // From API 29 (Q) MediaStore output needs no WRITE_EXTERNAL_STORAGE, so
                    // compression starts at once; older versions check the permission first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startCompression();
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
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 202 is handled, the code ensureStoragePermission sends.
        if (requestCode == 202) {
            // An empty result array means the request was cancelled, which is handled like a
            // denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                try {
                    ToastHelper.showToast(this, getResources().getString(R.string.storage_permission_need));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                startCompression();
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
}
