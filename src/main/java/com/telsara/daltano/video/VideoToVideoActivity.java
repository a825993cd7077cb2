/*
 * Lets the user pick a source video container and a different target container, then builds a bare
 * ffmpeg command and hands it to MediaProcessActivity. onCreate binds the views, fills parallel
 * format tables, wires the listeners and the file-picker launcher, and shows the dropdown for
 * source index 0. selectSourceFormat later sets the input fields and the default output fields
 * from one row index and refills the dropdown from that same row. The public fields are the shared
 * state that startConversion reads when it builds the command and the intent extras.
 */
package com.telsara.daltano.video;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.R;
import com.telsara.daltano.process.MediaProcessActivity;
import com.telsara.daltano.utils.RelativeRadioGroup;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.textfield.TextInputLayout;

import app.listeners.VideoToVideoPickCallback;
import app.listeners.ConvertButtonListener;

import ads.BannerAdLoader;
import media.MediaStoreHelper;
import helpers.ToastHelper;
import app.activity.callbacks.ItemClickListener;

import java.lang.reflect.Field;

public class VideoToVideoActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Row i lists the output containers offered when source i is chosen: every entry of
     * containerExtensions except index i, in the same order. The mixed bracket syntax still
     * declares a String[][].
     */
    public String[] dropdownItems[];
    /**
     * Aligned element by element with dropdownItems and gives the MIME subtype for each offered
     * output. For example, row 0 column 2 is mkv in dropdownItems and x-matroska here.
     */
    public String[][] outputMimeSubtypes;
    /**
     * Index i here and index i in containerExtensions describe the same source container, so the
     * two arrays must keep the same order and length.
     */
    public String[] inputMimeSubtypes;
    public String[] containerExtensions;
    public int [] formatIconIds;
    /**
     * Row index into the two-dimensional tables. It starts at 0 to match the populateDropdown(0)
     * call in onCreate.
     */
    public int selectedIndex = 0;

    public TextInputLayout formatInputLayout;
    public ImageView formatIcon;
    /**
     * Aligned with dropdownItems. Row i is formatIconIds with entry i removed, so column j is the
     * icon of the j-th offered output.
     */
    public int[][] startIconIds;

    public Button selectFileButton, convertButton;
    public AutoCompleteTextView formatDropdown;

    public RelativeRadioGroup optionRadioGroup;
    public Toolbar toolbar;
    public TextView statusText;

    /**
     * The defaults mp4 to avi agree with row 0, whose first output is avi with subtype avi, so the
     * first screen is consistent before any selection.
     */
    public String inputExtension = "mp4", inputMimeSubtype = "mp4", outputExtension = "avi", outputMimeSubtype = "avi", ffmpegCommand, outputFileName = "", inputFilePath;
    public boolean isInputSelected = false;
    /**
     * Sent unchanged to MediaProcessActivity as extras unless something replaces them before
     * conversion.
     */
    public String inputDuration = "1.0";
    public boolean durationAvailable = true;

    public ActivityResultLauncher filePickerLauncher;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Both the layout and the later adapter item layout are referenced by raw resource ids
            // rather than R constants.
            setContentView(2131558478);

            // find views first
            bindViews();

            // init format arrays
            initFormatData();

            //button listeners
            selectFileButton.setOnClickListener(new ConvertButtonListener(this, 0));
            // Both buttons use ConvertButtonListener and are told apart only by the second
            // argument, 0 or 1.
            convertButton.setOnClickListener(new ConvertButtonListener(this, 1));

            //toolbar
            try{
                // The toolbar, status-bar and reflection steps each have their own try, so a
                // failure there is only logged and the screen still opens.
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

            // set the text input layout's color field via reflection
            try {
                // Looks up a private declared field named D0 on TextInputLayout and writes a color
                // int into it. If the field is absent or of another type, the exception is caught
                // and the styling is simply skipped.
                Field strokeField = TextInputLayout.class.getDeclaredField("D0");
                strokeField.setAccessible(true);
                strokeField.set(formatInputLayout, ContextCompat.getColor(this, 2131099737));
            }catch (Exception e){ e.printStackTrace(); }

            //populate dropdown for first format
            populateDropdown(0);

            //dropdown item click listener
            formatDropdown.setOnItemClickListener(new ItemClickListener(5, this));

            //result contract for picking input file
            filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new VideoToVideoPickCallback(this));

            //on change listener
            optionRadioGroup.setOnCheckedChangeListener(new VideoToVideoPickCallback(this));

            //load banner ad
            loadBannerAd();

        } catch (Exception e) {
            // Any other setup failure closes the screen instead of leaving it with null views or
            // listeners.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Must run before any other setup step, because every later step dereferences these view
     * fields.
     */
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        convertButton = findViewById(R.id.btn_convert);
        formatInputLayout = findViewById(R.id.dropdown_input_layout);
        formatDropdown = findViewById(R.id.dropdown_mode);
        selectFileButton = findViewById(R.id.btn_select_file);
        statusText = findViewById(R.id.tv_status);
        optionRadioGroup = findViewById(R.id.options_group);

        // bind radio buttons
        RadioButton radioButton1 = findViewById(R.id.radiobutton_audio_codec_always_mp3), radioButton2 = findViewById(R.id.radiobutton_audio_codec_aac);
        RadioButton radioButton3 = findViewById(R.id.option3), radioButton4 = findViewById(R.id.radiobutton_audio_codec_ac3);
        RadioButton radioButton5 = findViewById(R.id.radio_button_audio_codec_pcm_s16le), radioButton6 = findViewById(R.id.radio_button_audio_codec_six_canal);
        formatIcon = findViewById(R.id.img_format_icon);
    }

    /**
     * Builds parallel tables keyed by source index 0 to 5. Every row in the two-dimensional tables
     * has five entries, so a column index from the dropdown is valid for any row.
     */
    public final void initFormatData() {
        containerExtensions = new String[] {"mp4", "avi", "mpeg", "mkv", "flv", "mov"};
        inputMimeSubtypes = new String[] {"mp4", "avi", "mpeg", "x-matroska", "x-flv", "quicktime"};
        dropdownItems = new String[][]{
                new String[]{"avi", "mpeg", "mkv", "flv", "mov"},
                new String[]{"mp4", "mpeg", "mkv", "flv", "mov"},
                new String[]{"mp4", "avi", "mkv", "flv", "mov"},
                new String[]{"mp4", "avi", "mpeg", "flv", "mov"},
                new String[]{"mp4", "avi", "mpeg", "mkv", "mov"},
                new String[]{"mp4", "avi", "mpeg", "mkv", "flv"}
        };
        outputMimeSubtypes = new String[][]{
                new String[]{"avi", "mpeg", "x-matroska", "x-flv", "quicktime"},
                new String[]{"mp4", "mpeg", "x-matroska", "x-flv", "quicktime"},
                new String[]{"mp4", "avi", "x-matroska", "x-flv", "quicktime"},
                new String[]{"mp4", "avi", "mpeg", "x-flv", "quicktime"},
                new String[]{"mp4", "avi", "mpeg", "x-matroska", "quicktime"},
                new String[]{"mp4", "avi", "mpeg", "x-matroska", "x-flv"}
        };
        // Drawable id per source index, shown in formatIcon when that source is selected.
        formatIconIds = new int[] {
                2131230928,
                2131230920,
                2131230929,
                2131230925,
                2131230923,
                2131230926
        };
        startIconIds = new int[][]{
                new int[]{ 2131230920, 2131230929, 2131230925, 2131230923, 2131230926},
                new int[]{ 2131230928, 2131230929, 2131230925, 2131230923, 2131230926},
                new int[]{ 2131230928, 2131230920, 2131230925, 2131230923, 2131230926},
                new int[]{ 2131230928, 2131230920, 2131230929, 2131230923, 2131230926},
                new int[]{ 2131230928, 2131230920, 2131230929, 2131230925, 2131230926},
                new int[]{ 2131230928, 2131230920, 2131230929, 2131230925, 2131230923}
        };
    }

    /**
     * Sizes an anchored adaptive banner to the screen width. If that fails, it uses the smart
     * banner size. If loading fails as well, it hides the ad container.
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

                // The ad API expects dp, so pixels are divided by density. For example, 1080 px at
                // density 2.75 gives 392 dp after truncation.
                int adWidth = (int) (adWidthPixels / density);

                // get Banner Ad
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            } catch (Exception e) {
                // Fallback when display metrics or the adaptive size call throw.
                adSize = AdSize.SMART_BANNER;
            }

            BannerAdLoader.loadBannerAd(this, adContainer, adSize);
        } catch (Exception e) {
            e.printStackTrace();
            ((LinearLayout) findViewById(R.id.ad_view_container)).setVisibility(View.GONE);
        }
    }

    /**
     * Refills the output dropdown with row index of dropdownItems. An out-of-range index throws
     * inside the try and is only logged, leaving the previous list in place.
     */
    public final void populateDropdown(int index) {

        try {
            //set dropdown adapter
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    VideoToVideoActivity.this,
                    2131558501,
                    dropdownItems[index]
            );

            //set adapter to dropdown menu
            formatDropdown.setInputType(0);
            // setInputType(0) just above turns off typing, so the field acts only as a pick list
            // for the adapter's entries.
            formatDropdown.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Creates a MediaStore output named with outputExtension, wraps its Uri as an ffmpeg SAF write
     * target, and launches MediaProcessActivity with the command and metadata.
     */
    public final void startConversion(){
        try {
            //get output file name
            outputFileName = MediaStoreHelper.createOutputFileName(outputExtension);
            // For an mkv output, for example, outputMimeSubtype is x-matroska, which gives
            // video/x-matroska.
            String mimeType = "video/" + outputMimeSubtype;
            Uri outPutFileUri = MediaStoreHelper.createOutputUri(this, 0, outputFileName, mimeType);
            // Turns the content Uri into a protocol string that ffmpeg can open for writing ("w"),
            // since it cannot write to the Uri directly.
            String outputFileProtocol = FFmpegKitConfig.getSafParameter(this, outPutFileUri, "w");

            //build command
            // The command has only an input and an output; no codec or format options are passed.
            ffmpegCommand = "-i " + inputFilePath + " " + outputFileProtocol;

            //launch process activity
            Intent intent = new Intent(VideoToVideoActivity.this, MediaProcessActivity.class);
            // These extra keys are the contract with MediaProcessActivity, and their names must
            // match what it reads.
            intent.putExtra("key_ffmpeg_command", ffmpegCommand);
            intent.putExtra("key_input_file_duration", inputDuration);
            intent.putExtra("key_input_file_duration_available", durationAvailable);
            intent.putExtra("key_output_file_name", outputFileName);
            intent.putExtra("key_output_file_uri", outPutFileUri);
            // Matches the media type 0 passed to createOutputUri above.
            intent.putExtra("key_output_file_media_type", 0);

            startActivity(intent);
            // Finishing here means Back from the progress screen does not return to this form.
            finish();
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handle the request
        if (requestCode == 202) {
            // An empty grantResults array means the request was cancelled, which is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startConversion();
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
        // Finishes on the toolbar up arrow but still passes every item to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the current format selection of the given activity to the given index and resets the output format to the first option for it.
     *
     * @param activity        The activity whose selection is updated.
     * @param adapterPosition The position index of the selected format.
     *                       This index corresponds to the position of the format in the containerExtensions, inputMimeSubtypes, dropdownItems, outputMimeSubtypes, formatIconIds and startIconIds arrays.
     */
    public static void selectSourceFormat(VideoToVideoActivity activity, int adapterPosition) {
        //update current format
        activity.inputExtension = activity.containerExtensions[adapterPosition];
        activity.inputMimeSubtype = activity.inputMimeSubtypes[adapterPosition];
        activity.selectedIndex = adapterPosition;
        //set output values and update ui
        activity.outputExtension = activity.dropdownItems[adapterPosition][0];
        // For example, with adapterPosition 3 (mkv) the default output is mp4 with subtype mp4,
        // the first entry of row 3.
        activity.outputMimeSubtype = activity.outputMimeSubtypes[adapterPosition][0];
        activity.formatDropdown.setText(activity.outputExtension);
        activity.formatIcon.setImageDrawable(activity.getResources().getDrawable(activity.formatIconIds[adapterPosition]));
        // Column 0 of the start icons matches the column-0 default output chosen above.
        activity.formatInputLayout.setStartIconDrawable(activity.startIconIds[adapterPosition][0]);
        // Must run after selectedIndex is updated so the list shows the outputs for the new
        // source.
        activity.populateDropdown(activity.selectedIndex);
    }
}
