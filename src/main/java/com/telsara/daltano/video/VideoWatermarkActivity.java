/*
 * Burns user-typed text into a chosen video with ffmpeg's drawtext filter and hands the command to
 * MediaProcessActivity. onCreate binds the views, sets up the size and opacity sliders and the
 * position dropdown, and registers the picker launcher, while the activity itself handles both
 * buttons in onClick. On Android Q and later, convert runs startWatermarking directly. On older
 * releases it goes through checkStoragePermission, which may show a rationale dialog or request
 * WRITE_EXTERNAL_STORAGE with code 202 and then continue in onRequestPermissionsResult. Public
 * fields such as positionIndex, fontSize, opacity and inputFilePath hold the state read when the
 * command is built.
 */
package com.telsara.daltano.video;

import screens.ConverterScreen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;
import alert.AlertDialogParams;

import app.dialog.InsetDialogBuilder;

import app.listeners.WatermarkSliderListener;
import app.listeners.WatermarkPickCallback;

import ads.BannerAdLoader;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import helpers.ToastHelper;
import media.MediaStoreHelper;
import app.daltano.listeners.PermissionRequestClickListener;
import app.activity.callbacks.ItemClickListener;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class VideoWatermarkActivity extends AppCompatActivity implements View.OnClickListener, ConverterScreen {

    public String watermarkText ;
    public String inputFilePath;
    public String inputFileName;
    /**
     * Holds five labels, the same count as the position cases in startWatermarking. It is filled
     * in initSliders, which must run before onCreate builds the dropdown adapter from it.
     */
    public String[] positionLabels;
    public String outputExtension = "mp4";

    // watermark settings
    public int positionIndex = 0;
    /**
     * fontSize goes straight into drawtext's fontsize. opacityLevel is shown times ten as a
     * percentage, so 5 appears as 50 %.
     */
    public int fontSize = 25, opacityLevel = 5;
    public String outputFileName = "";

    //flags
    public boolean hasInputFile = false;

    //parameters
    public String ffmpegCommand;
    public boolean durationAvailable = true;
    public String inputDuration = "1.0";
    /**
     * Written verbatim as drawtext alpha, so 0.5 draws the text half transparent.
     */
    public double opacity = 0.5;

    //xml views
    public TextInputLayout watermarkTextLayout, secondaryTextLayout;
    public TextInputEditText watermarkTextInput;
    public ImageView previewImage;
    public AutoCompleteTextView positionDropdown;
    public TextView sizeValueText, opacityValueText, titleText;
    public Slider sizeSlider, opacitySlider;
    public Button selectFileButton, convertButton;
    public Toolbar toolbar;

    //activity for picking input file
    public ActivityResultLauncher videoPickerLauncher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout is referenced by a raw resource id.
            setContentView(2131558479);

            // find views first
            bindViews();

            //initialize sliders
            initSliders();

            //button listeners
            selectFileButton.setOnClickListener(this);
            // Both buttons route to onClick, which branches on the view id.
            convertButton.setOnClickListener(this);

            // toolbar
            try{
                // As in the sibling converter screen, each cosmetic step has its own try so that a
                // failure does not close the activity.
                setSupportActionBar(toolbar);
                setTitle("");
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }catch (Exception e){ e.printStackTrace(); }

            //status bar color
            try {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, 2131100485));
            }catch (Exception e){ e.printStackTrace(); }

            //activity for picking input file
            videoPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new WatermarkPickCallback(this, 2));

            // set the text input layouts' color field via reflection
            try {
                // Writes a color into a private TextInputLayout field named D0 on both layouts. A
                // missing field is caught and only logged.
                Field strokeField = TextInputLayout.class.getDeclaredField("D0");
                strokeField.setAccessible(true);
                strokeField.set(watermarkTextLayout, ContextCompat.getColor(this, 2131099737));
                strokeField.set(secondaryTextLayout, ContextCompat.getColor(this, 2131099737));
            }catch (Exception e){ e.printStackTrace(); }

            //set dropdown adapter
            try {
                // positionLabels is only non-null here because initSliders ran earlier in
                // onCreate. With a null array the adapter constructor throws, and the screen keeps
                // an empty dropdown.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        this,
                        2131558501,
                        positionLabels
                );

                //set adapter to dropdown menu
                positionDropdown.setInputType(0);
                positionDropdown.setAdapter(adapter);
            }catch (Exception e){
                e.printStackTrace();
            }

            //dropdown item click listener
            positionDropdown.setOnItemClickListener(new ItemClickListener(6, this));

            //load banner
            loadBannerAd();

        } catch (Exception e) {
            // A failure outside the inner try blocks closes the screen rather than leave views
            // unwired.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Must run first, since initSliders and every later step use these fields.
     */
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        selectFileButton = findViewById(R.id.btn_select_file);
        convertButton = findViewById(R.id.btn_convert);
        titleText = findViewById(R.id.tv_title);
        LinearLayout root = findViewById(R.id.root);
        watermarkTextLayout = findViewById(R.id.input_watermark_text_layout);
        watermarkTextInput = findViewById(R.id.et_watermark_text);
        previewImage = findViewById(R.id.img_preview);
        secondaryTextLayout = findViewById(R.id.input_position_layout);
        positionDropdown = findViewById(R.id.dropdown_position);
        sizeValueText = findViewById(R.id.tv_size_value);
        sizeSlider = findViewById(R.id.slider_size);
        opacityValueText = findViewById(R.id.tv_opacity_value);
        opacitySlider = findViewById(R.id.slider_opacity);
    }

    /**
     * Besides the sliders, this is where positionLabels is built, so onCreate must call it before
     * the dropdown setup.
     */
    public final void initSliders() {
        try {
            positionLabels = new String[]{getResources().getString(2131951665), getResources().getString(2131951664), getResources().getString(2131951985), getResources().getString(2131951986), getResources().getString(2131951683)};
            // With the default of 25, the label reads "25 px".
            sizeValueText.setText(fontSize + " px");
            sizeSlider.addOnChangeListener(new WatermarkSliderListener(this, 0));
            // WatermarkPickCallback also serves as the slider label formatter, selected by mode 0
            // or 1. The picker launcher uses mode 2.
            sizeSlider.setLabelFormatter(new WatermarkPickCallback(this, 0));
            opacityValueText.setText((opacityLevel * 10) + " %");
            opacitySlider.addOnChangeListener(new WatermarkSliderListener(this, 1));
            opacitySlider.setLabelFormatter(new WatermarkPickCallback(this, 1));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same sizing and fallback as the other converter screen: width in dp from pixels over
     * density, smart banner if that fails, hidden container if loading fails.
     */
    public final void loadBannerAd() {
        try {
            AdSize adSize;
            final LinearLayout adContainer = findViewById(R.id.ad_view_container);
            try {
                // Determine the screen width to use for the ad width.
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                float density = outMetrics.density;

                float adWidthPixels = outMetrics.widthPixels;

                int adWidth = (int) (adWidthPixels / density);

                // get Banner Ad
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            } catch (Exception e) {
                adSize = AdSize.SMART_BANNER;
            }

            BannerAdLoader.loadBannerAd(this, adContainer, adSize);
        } catch (Exception e) {
            e.printStackTrace();
            ((LinearLayout) findViewById(R.id.ad_view_container)).setVisibility(View.GONE);
        }
    }

    /**
     * Requires non-blank watermark text. It escapes the text, picks drawtext coordinates from
     * positionIndex, and launches MediaProcessActivity with the command. Blank text shows a toast
     * and nothing is launched.
     */
    public final void startWatermarking(){
        try {
            boolean hasWatermarkText = false;
            if(watermarkTextInput.getText() != null){
                try {
                    // trim() makes whitespace-only input count as empty.
                    hasWatermarkText = !watermarkTextInput.getText().toString().trim().isEmpty();
                }catch (Exception e){
                    hasWatermarkText = false;
                }
            }

            if(hasWatermarkText) {
                //get output file
                outputFileName = MediaStoreHelper.createOutputFileName(outputExtension);
                Uri outPutFileUri = MediaStoreHelper.createOutputUri(this, 0, outputFileName, "video/*");
                // Converts the content Uri to a protocol string that ffmpeg can open for writing.
                String outputFileProtocol = FFmpegKitConfig.getSafParameter(this, outPutFileUri, "w");

                //watermark text
                watermarkText = watermarkTextInput.getText().toString().trim();

                //escape text for drawtext expansion, filter options and filtergraph levels
                String drawText = escapeFilterValue(escapeFilterValue(escapeFilterValue(watermarkText, "\\%"), "\\':"), "\\'[],;\"");

                //build command
                String watermarkFilter = "";
                // Each case keeps a 10 px margin from the frame edges W and H, using text width tw
                // and height th. An index outside 0 to 4 leaves watermarkFilter empty, so the
                // command carries no filter.
                switch (positionIndex) {
                    case 0:
                        // Bottom right. For a 1920×1080 frame and text 200×30, x = 1920-200-10 =
                        // 1710 and y = 1080-30-10 = 1040.
                        watermarkFilter = " -filter_complex \"drawtext=fontfile=" + getFontPath(this) + ":fontcolor=#FFFFFF:alpha=" + opacity + ":fontsize=" + fontSize + ":text=" + drawText + ":x=W-tw-10:y=H-th-10\" ";
                        break;
                    case 1:
                        // Bottom, with x offset by the text height plus 10, giving 40 for 30 px
                        // text.
                        watermarkFilter = " -filter_complex \"drawtext=fontfile=" + getFontPath(this) + ":fontcolor=#FFFFFF:alpha=" + opacity + ":fontsize=" + fontSize + ":text=" + drawText + ":x=th+10:y=H-th-10\" ";
                        break;
                    case 2:
                        // Top, with both offsets equal to th+10, giving 40 and 40 for 30 px text.
                        watermarkFilter = " -filter_complex \"drawtext=fontfile=" + getFontPath(this) + ":fontcolor=#FFFFFF:alpha=" + opacity + ":fontsize=" + fontSize + ":text=" + drawText + ":x=th+10:y=th+10\" ";
                        break;
                    case 3:
                        // Top right: x = W-tw-10 as in case 0, y = th+10.
                        watermarkFilter = " -filter_complex \"drawtext=fontfile=" + getFontPath(this) + ":fontcolor=#FFFFFF:alpha=" + opacity + ":fontsize=" + fontSize + ":text=" + drawText + ":x=W-tw-10:y=th+10\" ";
                        break;
                    case 4:
                        // Centered. For 1920×1080 and text 200×30, x = 960-100 = 860 and y =
                        // 540-15 = 525.
                        watermarkFilter = " -filter_complex \"drawtext=fontfile=" + getFontPath(this) + ":fontcolor=#FFFFFF:alpha=" + opacity + ":fontsize=" + fontSize + ":text=" + drawText + ":x=W/2-tw/2:y=H/2-th/2\" ";
                        break;
                }
                // The filter strings begin and end with a space, which separates the input path
                // and the output target.
                ffmpegCommand = "-i " + inputFilePath + watermarkFilter + outputFileProtocol;

                //launch process activity
                Intent intent = new Intent(VideoWatermarkActivity.this, MediaProcessActivity.class);
                intent.putExtra("key_ffmpeg_command", ffmpegCommand);
                intent.putExtra("key_input_file_duration", inputDuration);
                intent.putExtra("key_input_file_duration_available", durationAvailable);
                // This flag is set only by this screen, so MediaProcessActivity can tell where a
                // watermark job came from.
                intent.putExtra("key_is_from_video_watermark_activity", true);
                intent.putExtra("key_output_file_name", outputFileName);
                intent.putExtra("key_output_file_uri", outPutFileUri);
                intent.putExtra("key_output_file_media_type", 0);

                startActivity(intent);
                // Closing the form means Back from the progress screen does not reopen it.
                finish();
            }else {
                // Shown when the text is missing or blank.
                ToastHelper.showToast(this, getResources().getString(2131952030));
            }
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }

    }

    /**
     * context must be an Activity because of the cast below. If permission is already held, it
     * proceeds straight to startWatermarking.
     */
    public final void checkStoragePermission(Context context) {
        String[] mPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Activity activity = (Activity) context;
            //intro message
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // When the user has denied once before, a dialog explains the need first. Its
                // positive button gets the permission array and the value 13 through
                // PermissionRequestClickListener.
                InsetDialogBuilder dialogBuilder = new InsetDialogBuilder(context, 0);
                String title = context.getResources().getString(2131952031);
                AlertDialogParams params = (AlertDialogParams) dialogBuilder.params;
                params.title = title;
                params.message = context.getResources().getString(2131951931);
                dialogBuilder.setPositiveButton(context.getResources().getText(2131951937), new PermissionRequestClickListener(context, mPermission, 13));
                dialogBuilder.show();
            } else {
                //request permission
                ActivityCompat.requestPermissions(activity, mPermission, 202);
            }
        }else {
            //request granted
            startWatermarking();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_select_file){
            //select input video file
            try {
                // Opens the system document picker limited to video types. The result goes to the
                // callback registered in onCreate.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*"});
                videoPickerLauncher.launch(intent);
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(view.getId() == R.id.btn_convert){
            //convert button
            try {
                //check for input file
                if (hasInputFile) {
                    //start conversion after checking permission according to android version
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Q and later no WRITE_EXTERNAL_STORAGE check is made before writing
                        // through the MediaStore Uri.
                        startWatermarking();
                    } else {
                        checkStoragePermission(this);
                    }
                } else {
                    //show input file required message
                    try {
                        // Shown while hasInputFile is still false.
                        ToastHelper.showToast(this, getResources().getString(2131951789));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Puts a backslash before each char of value found in specialChars. The capacity of twice the
     * length covers the case where every char is escaped. Applied three times in
     * startWatermarking, "50%" becomes 50\% after the first pass, then 50\\% as the second pass
     * escapes the backslash, then 50\\\\% after the third.
     */
    private static String escapeFilterValue(String value, String specialChars) {
        StringBuilder builder = new StringBuilder(value.length() * 2);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (specialChars.indexOf(c) >= 0) {
                builder.append('\\');
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * Returns the path under the app's external Fonts dir when external storage is mounted,
     * otherwise under internal files/Fonts. It does not check that the file exists, yet drawtext
     * reads the font from this path.
     */
    public static String getFontPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(context.getExternalFilesDir("Fonts"), "product_regular.ttf");
            return file.getAbsolutePath();
        } else {
            File file = new File(context.getFilesDir() + "/Fonts", "product_regular.ttf");
            return file.getAbsolutePath();
        }
    }

    public final DecimalFormat WHOLE_NUMBER_FORMAT = new DecimalFormat("0");
    /**
     * US symbols force a dot as the decimal separator whatever the device locale.
     * WHOLE_NUMBER_FORMAT uses the default locale.
     */
    public final DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handle the request
        if (requestCode == 202) {
            // An empty grantResults array, meaning a cancelled request, is treated like a denial
            // and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startWatermarking();
            } else {
                try {
                    ToastHelper.showToast(this, getResources().getString(2131952031));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Closes on the toolbar up arrow. Every item still reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
