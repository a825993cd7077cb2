/*
 * Provides a screen that converts one audio file to another audio format by building an ffmpeg
 * argument string and handing it to MediaProcessActivity. onCreate inflates the layout, fills the
 * lookup tables, binds five dropdowns and a volume slider to listener objects, and registers a
 * document-picker launcher. The selection fields are public and start at defaults, so the listener
 * objects, which each receive this activity, can read or change them. The convert button only
 * proceeds when hasInputFile is true and, below API 29, when storage write permission is held.
 * startConversion then reads those fields, starts the processing screen and closes this one.
 */
package com.telsara.daltano.audio;

import app.daltano.listeners.AudioToAudioSpinnerListener;
import app.daltano.listeners.PermissionRequestClickListener;
import app.daltano.listeners.SliderChangeListener;
import app.tagged.TaggedDelegate;
import app.dialog.InsetDialogBuilder;
import ads.BannerAdLoader;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import helpers.ToastHelper;
import media.MediaStoreHelper;
import alert.AlertDialogParams;
import androidx.appcompat.app.AppCompatActivity;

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

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Acts as the click listener for both the browse and the convert buttons, with onClick telling
 * them apart by view id.
 */
public class AudioToAudioActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public Button browseButton;
    public Button convertButton;
    public TextInputLayout sampleRateLayout;
    public TextInputLayout bitrateLayout;
    public TextInputLayout channelsLayout;
    public TextInputLayout inputFormatLayout;
    public TextInputLayout outputFormatLayout;
    public LinearLayout optionsLayout;
    public AutoCompleteTextView inputFormatView;
    public AutoCompleteTextView outputFormatView;
    public AutoCompleteTextView sampleRateView;
    public AutoCompleteTextView channelsView;
    public AutoCompleteTextView bitrateView;
    public Slider volumeSlider;
    public TextView volumeValueView;

    /**
     * The values in these three option arrays are pasted into the ffmpeg arguments exactly as
     * written, so entries must use ffmpeg's own syntax, such as 320k for a bitrate.
     */
    public String[] sampleRates;
    public String[] bitrates;
    public String[] channelCounts;

    /**
     * Runs in step with inputFormats, entry for entry, across nine entries; for example, index 2
     * pairs the wav format with the x-wav subtype, and index 7 pairs au with basic.
     */
    public String[] mimeSubtypes;
    public String[] inputFormats;
    /**
     * Holds one row per input format (nine rows), each listing the eight output extensions offered
     * for it; updateOutputFormats picks the row by input index. Every row is the same, and aac
     * appears only on the input side.
     */
    public String[][] extensionsByFormat;
    /**
     * Runs in step with extensionsByFormat column by column; for example, column 6 pairs au with
     * basic and column 7 pairs caf with octet-stream.
     */
    public String[][] mimeSubtypesByFormat;

    /**
     * Icon tables that follow the same indexing as inputFormats and extensionsByFormat.
     */
    public int[] formatIconIds;
    public int[][] formatIconIdsByFormat;

    /**
     * Index 0 matches the first row of the input adapter and the updateOutputFormats(0) call in
     * onCreate, so the output list shown at start fits this default.
     */
    public int inputFormatIndex = 0;
    /**
     * Each default equals the first entry of its option list, so converting without touching any
     * dropdown gives mp3 at 48000 Hz, 320k, two channels.
     */
    public String inputFormat = "mp3";
    public String inputMimeSubtype = "mpeg";
    public String outputFormat = "mp3";
    public String outputMimeSubtype = "mpeg";
    public String sampleRate = "48000";
    public String bitrate = "320k";
    public String channels = "2";
    /**
     * Rebuilt from scratch on each startConversion call.
     */
    public String ffmpegCommand;
    public String inputFilePath;
    public String outputFileName = "";
    /**
     * Starts false, so convert only shows a toast until something sets this to true.
     */
    public boolean hasInputFile = false;
    public String inputDuration;
    public double volume = 1.0;
    /**
     * Locale.US symbols keep the decimal separator a dot under any device locale, so the volume
     * filter never receives a comma. The 0.0 pattern keeps one decimal place, so 0.83 becomes 0.8.
     */
    public final DecimalFormat volumeFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Registered in onCreate; onClick launches it for the browse button, so it must exist before
     * any click arrives.
     */
    public ActivityResultLauncher activityResultLauncher;

    public AudioToAudioActivity() {
        // The duration is kept as text and forwarded unchanged as an intent extra.
        inputDuration = "1.0";
    }

    /**
     * Forwarded to MediaProcessActivity alongside the duration.
     */
    public boolean durationAvailable = true;

    /**
     * Must run after setContentView, because findViewById returns null until the layout is
     * inflated.
     */
    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        convertButton = findViewById(R.id.buttonConvert);
        inputFormatLayout = findViewById(R.id.inputFormatLayout);
        outputFormatLayout = findViewById(R.id.outputFormatLayout);
        inputFormatView = findViewById(R.id.inputFormatView);
        outputFormatView = findViewById(R.id.outputFormatView);
        browseButton = findViewById(R.id.buttonBrowse);
        sampleRateLayout = findViewById(R.id.sampleRateLayout);
        bitrateLayout = findViewById(R.id.bitrateLayout);
        channelsLayout = findViewById(R.id.channelsLayout);
        optionsLayout = findViewById(R.id.optionsLayout);
        bitrateView = findViewById(R.id.bitrateView);
        channelsView = findViewById(R.id.channelsView);
        sampleRateView = findViewById(R.id.sampleRateView);
        volumeSlider = findViewById(R.id.volumeSlider);
        volumeValueView = findViewById(R.id.volumeValueView);
    }

    /**
     * Must run before onCreate builds the dropdown adapters, since those read these arrays.
     */
    public final void initOptions() {
        sampleRates = new String[]{"48000", "44100", "22050"};
        bitrates = new String[]{"320k", "256k", "192k", "160k", "128k", "112k", "96k"};
        channelCounts = new String[]{"2", "1"};
        mimeSubtypes = new String[]{"mpeg", "ogg", "x-wav", "flac", "aac", "ac3", "x-aiff", "basic", "caf"};
        extensionsByFormat = new String[][]{
                {"mp3", "ogg", "wav", "flac", "ac3", "aiff", "au", "caf"},
                {"mp3", "ogg", "wav", "flac", "ac3", "aiff", "au", "caf"},
                {"mp3", "ogg", "wav", "flac", "ac3", "aiff", "au", "caf"},
                {"mp3", "ogg", "wav", "flac", "ac3", "aiff", "au", "caf"},
                {"mp3", "ogg", "wav", "flac", "ac3", "aiff", "au", "caf"},
                {"mp3", "ogg", "wav", "flac", "ac3", "aiff", "au", "caf"},
                {"mp3", "ogg", "wav", "flac", "ac3", "aiff", "au", "caf"},
                {"mp3", "ogg", "wav", "flac", "ac3", "aiff", "au", "caf"},
                {"mp3", "ogg", "wav", "flac", "ac3", "aiff", "au", "caf"},};
        mimeSubtypesByFormat = new String[][]{
                {"mpeg", "ogg", "x-wav", "flac", "ac3", "x-aiff", "basic", "octet-stream"},
                {"mpeg", "ogg", "x-wav", "flac", "ac3", "x-aiff", "basic", "octet-stream"},
                {"mpeg", "ogg", "x-wav", "flac", "ac3", "x-aiff", "basic", "octet-stream"},
                {"mpeg", "ogg", "x-wav", "flac", "ac3", "x-aiff", "basic", "octet-stream"},
                {"mpeg", "ogg", "x-wav", "flac", "ac3", "x-aiff", "basic", "octet-stream"},
                {"mpeg", "ogg", "x-wav", "flac", "ac3", "x-aiff", "basic", "octet-stream"},
                {"mpeg", "ogg", "x-wav", "flac", "ac3", "x-aiff", "basic", "octet-stream"},
                {"mpeg", "ogg", "x-wav", "flac", "ac3", "x-aiff", "basic", "octet-stream"},
                {"mpeg", "ogg", "x-wav", "flac", "ac3", "x-aiff", "basic", "octet-stream"}
        };
        inputFormats = new String[]{"mp3", "ogg", "wav", "flac", "aac", "ac3", "aiff", "au", "caf"};
        formatIconIds = new int[]{R.drawable.ic_mp3_short, R.drawable.ic_ogg_short, R.drawable.ic_wav_short, R.drawable.ic_flac_short, R.drawable.ic_aac_short, R.drawable.ic_ac3_short, R.drawable.ic_aiff_short, R.drawable.ic_au_short, R.drawable.ic_caf_short};
        formatIconIdsByFormat = new int[][]{
                {R.drawable.ic_mp3_short, R.drawable.ic_ogg_short, R.drawable.ic_wav_short, R.drawable.ic_flac_short, R.drawable.ic_ac3_short, R.drawable.ic_aiff_short, R.drawable.ic_au_short, R.drawable.ic_caf_short},
                {R.drawable.ic_mp3_short, R.drawable.ic_ogg_short, R.drawable.ic_wav_short, R.drawable.ic_flac_short, R.drawable.ic_ac3_short, R.drawable.ic_aiff_short, R.drawable.ic_au_short, R.drawable.ic_caf_short},
                {R.drawable.ic_mp3_short, R.drawable.ic_ogg_short, R.drawable.ic_wav_short, R.drawable.ic_flac_short, R.drawable.ic_ac3_short, R.drawable.ic_aiff_short, R.drawable.ic_au_short, R.drawable.ic_caf_short},
                {R.drawable.ic_mp3_short, R.drawable.ic_ogg_short, R.drawable.ic_wav_short, R.drawable.ic_flac_short, R.drawable.ic_ac3_short, R.drawable.ic_aiff_short, R.drawable.ic_au_short, R.drawable.ic_caf_short},
                {R.drawable.ic_mp3_short, R.drawable.ic_ogg_short, R.drawable.ic_wav_short, R.drawable.ic_flac_short, R.drawable.ic_ac3_short, R.drawable.ic_aiff_short, R.drawable.ic_au_short, R.drawable.ic_caf_short},
                {R.drawable.ic_mp3_short, R.drawable.ic_ogg_short, R.drawable.ic_wav_short, R.drawable.ic_flac_short, R.drawable.ic_ac3_short, R.drawable.ic_aiff_short, R.drawable.ic_au_short, R.drawable.ic_caf_short},
                {R.drawable.ic_mp3_short, R.drawable.ic_ogg_short, R.drawable.ic_wav_short, R.drawable.ic_flac_short, R.drawable.ic_ac3_short, R.drawable.ic_aiff_short, R.drawable.ic_au_short, R.drawable.ic_caf_short},
                {R.drawable.ic_mp3_short, R.drawable.ic_ogg_short, R.drawable.ic_wav_short, R.drawable.ic_flac_short, R.drawable.ic_ac3_short, R.drawable.ic_aiff_short, R.drawable.ic_au_short, R.drawable.ic_caf_short},
                {R.drawable.ic_mp3_short, R.drawable.ic_ogg_short, R.drawable.ic_wav_short, R.drawable.ic_flac_short, R.drawable.ic_ac3_short, R.drawable.ic_aiff_short, R.drawable.ic_au_short, R.drawable.ic_caf_short}
        };
    }

    /**
     * Asks for an anchored adaptive banner sized to the screen width in dp. For example, 1080 px
     * at density 2.75 gives 392 dp after int truncation.
     */
    public final void loadBannerAd() {
        try {
            LinearLayout bannerAdLayout = findViewById(R.id.adViewContainer);
            AdSize largeAdSize = AdSize.SMART_BANNER;
            try {
                Display adDisplay = getWindowManager().getDefaultDisplay();
                DisplayMetrics adMetrics = new DisplayMetrics();
                adDisplay.getMetrics(adMetrics);
                float adWidthPixels = adMetrics.widthPixels;
                float adDensity = adMetrics.density;
                int adWidth = (int) (adWidthPixels / adDensity);
                // If measuring or sizing throws, the inner catch keeps the SMART_BANNER size and
                // loading still goes ahead.
                largeAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            } catch (Exception e) {
                // falls back to the smart banner size
            }
            AdSize adSize = largeAdSize;
            BannerAdLoader.loadBannerAd(this, bannerAdLayout, adSize);
        } catch (Exception e) {
            e.printStackTrace();
            // The container is looked up again because the variable from the try block is out of
            // scope in the catch.
            LinearLayout bannerAdLayout = findViewById(R.id.adViewContainer);
            bannerAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Follows one of three paths: if permission is already held it converts at once; if a
     * rationale should be shown it opens a dialog; otherwise it requests the permission directly.
     * The context is cast to Activity, so callers must pass an Activity, as onClick does with
     * this.
     */
    public final void requestStoragePermission(Context context) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                InsetDialogBuilder builder = new InsetDialogBuilder(context, 0);
                String message = context.getResources().getString(R.string.msg_permission_storage);
                // The message and title are written straight onto the builder's params object
                // rather than through builder methods.
                AlertDialogParams params = (AlertDialogParams) builder.params;
                params.message = message;
                String title = context.getResources().getString(R.string.common_permission);
                params.title = title;
                CharSequence text = context.getResources().getText(R.string.common_allow);
                // The dialog's button hands the permission array and the value 1 to
                // PermissionRequestClickListener.
                PermissionRequestClickListener buttonClickListener = new PermissionRequestClickListener(context, permissions, 1);
                builder.setNegativeAction(text, buttonClickListener);
                builder.show();
            } else {
                // Request code 202 is the one onRequestPermissionsResult checks before it starts a
                // conversion.
                ActivityCompat.requestPermissions((Activity) context, permissions, 202);
            }
        } else {
            startConversion();
        }
    }

    /**
     * Gives all five input layouts the same accent color. getColor returns an int, which is boxed
     * for Field.set and unboxed again if the field is an int. If the field is absent or of an
     * incompatible type, the exception is logged and the layouts keep their existing colors.
     */
    public final void applyLayoutTint() {
        try {
            // writes a private color field of TextInputLayout by reflection
            Class<TextInputLayout> inputLayoutClass = TextInputLayout.class;
            Field field = inputLayoutClass.getDeclaredField("D0");
            field.setAccessible(true);
            Object boxStrokeColor = ContextCompat.getColor(this, R.color.accentColor);
            field.set(inputFormatLayout, boxStrokeColor);
            Object boxStrokeColor2 = ContextCompat.getColor(this, R.color.accentColor);
            field.set(outputFormatLayout, boxStrokeColor2);
            Object boxStrokeColor3 = ContextCompat.getColor(this, R.color.accentColor);
            field.set(sampleRateLayout, boxStrokeColor3);
            Object boxStrokeColor4 = ContextCompat.getColor(this, R.color.accentColor);
            field.set(bitrateLayout, boxStrokeColor4);
            Object boxStrokeColor5 = ContextCompat.getColor(this, R.color.accentColor);
            field.set(channelsLayout, boxStrokeColor5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the output dropdown's choices for the row that belongs to the chosen input format. An
     * index outside 0 to 8 throws inside the try and is logged, which leaves the previous adapter
     * in place.
     */
    public final void updateOutputFormats(int formatIndex) {
        try {
            int layoutId = R.layout.item_dropdown;
            String[] formats = extensionsByFormat[formatIndex];
            ArrayAdapter adapter = new ArrayAdapter(this, layoutId, formats);
            // An input type of 0 (TYPE_NULL) stops the keyboard from opening, so the field behaves
            // like a picker rather than a text box.
            outputFormatView.setInputType(0);
            outputFormatView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the output name and MediaStore Uri, and turns the Uri into a target string that
     * FFmpegKit can open for writing. It then assembles the command and passes it with the output
     * details to MediaProcessActivity. With the defaults, the command reads: -i path -vn -ar 48000
     * -ac 2 -ab 320k -af volume=1.0 -f mp3 target. Here -vn drops any video stream, and -f names
     * the muxer outright because the target string carries no file extension. This screen finishes
     * whether the conversion starts or throws.
     */
    public final void startConversion() {
        try {
            outputFileName = MediaStoreHelper.createOutputFileName(outputFormat);
            String mimeType = "audio/" + outputMimeSubtype;
            // The media type value 1 passed here is the same value sent later as the
            // key_output_file_media_type extra.
            Uri outputUri = MediaStoreHelper.createOutputUri(this, 1, outputFileName, mimeType);
            String outputTarget = FFmpegKitConfig.getSafParameter(this, outputUri, "w");
            // inputFilePath is inserted as written. The command is assembled once, at this point,
            // from the fields as they stand.
            ffmpegCommand = "-i " + inputFilePath + " -vn -ar " + sampleRate + " -ac " + channels + " -ab " + bitrate + " -af volume=" + volumeFormat.format(volume) + " -f " + outputFormat + " " + outputTarget;
            Intent intent = new Intent(this, MediaProcessActivity.class);

            intent.putExtra("key_ffmpeg_command", ffmpegCommand);
            intent.putExtra("key_input_file_duration", inputDuration);
            intent.putExtra("key_input_file_duration_available", durationAvailable);
            intent.putExtra("key_output_file_name", outputFileName);
            intent.putExtra("key_output_file_uri", outputUri);
            intent.putExtra("key_output_file_media_type", 1);
            startActivity(intent);
            // Finishing here takes this screen off the back stack, so pressing back from the
            // processing screen does not return to these settings.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The picker's main type comes from the format name, and its extra MIME list comes from
        // the matching subtype. For wav, that gives audio/wav and audio/x-wav.
        if (v.getId() == R.id.buttonBrowse) {
            try {
                Intent browseIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream.
                browseIntent.addCategory(Intent.CATEGORY_OPENABLE);
                String type = "audio/" + inputFormat;
                browseIntent.setType(type);
                String subtype = "audio/" + inputMimeSubtype;
                browseIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{subtype});
                activityResultLauncher.launch(browseIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.buttonConvert) {
            try {
                if (hasInputFile) {
                    // From API 29 the code converts without asking for any permission; older
                    // versions go through requestStoragePermission, which may convert at once or
                    // wait for the user's answer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startConversion();
                    } else {
                        requestStoragePermission(this);
                    }
                } else {
                    // Shows a toast instead of converting while no input has been marked as
                    // chosen.
                    try {
                        ToastHelper.showToast(this, getResources().getString(R.string.toast_select_input));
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
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 202) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startConversion();
            } else {
                try {
                    ToastHelper.showToast(this, getResources().getString(R.string.msg_permission_storage));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The order matters here: the layout, then the views, then the option arrays, then the
     * adapters and listeners. Any exception that escapes the inner try blocks closes the screen.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_audio_to_audio);
            initViews();
            initOptions();
            browseButton.setOnClickListener(this);
            convertButton.setOnClickListener(this);
            try {
                setSupportActionBar(toolbar);
                // The title is cleared and title display is turned off, so the toolbar shows only
                // the up arrow.
                String title = "";
                setTitle(title);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Window window = getWindow();
                int statusBarColor = ContextCompat.getColor(this, R.color.primaryColorLight);
                window.setStatusBarColor(statusBarColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            applyLayoutTint();
            try {
                int layoutId = R.layout.item_dropdown;
                String[] formats = inputFormats;
                ArrayAdapter adapter = new ArrayAdapter(this, layoutId, formats);
                inputFormatView.setInputType(0);
                inputFormatView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each dropdown gets its own AudioToAudioSpinnerListener with a distinct number from 0
            // to 4, so one listener class can serve all five dropdowns.
            AudioToAudioSpinnerListener inputListener = new AudioToAudioSpinnerListener(this, 0);
            inputFormatView.setOnItemClickListener(inputListener);
            int formatIndex = 0;
            // Fills the output dropdown from row 0, which matches the default inputFormatIndex,
            // before the user picks anything.
            updateOutputFormats(formatIndex);
            AudioToAudioSpinnerListener outputListener = new AudioToAudioSpinnerListener(this, 1);
            outputFormatView.setOnItemClickListener(outputListener);
            // registerForActivityResult must be called while the activity is being created, before
            // it is started. The picker's result goes to the TaggedDelegate built with 17 and this
            // activity.
            ActivityResultContracts.StartActivityForResult openDocContract = new ActivityResultContracts.StartActivityForResult();
            TaggedDelegate delegate = new TaggedDelegate(17, this);
            activityResultLauncher = registerForActivityResult(openDocContract, delegate);
            // The slider listener receives this activity and the value 1.
            SliderChangeListener sliderListener = new SliderChangeListener(this, 1);
            volumeSlider.addOnChangeListener(sliderListener);
            try {
                int layoutId = R.layout.item_dropdown;
                String[] formats = sampleRates;
                ArrayAdapter adapter = new ArrayAdapter(this, layoutId, formats);
                sampleRateView.setInputType(0);
                sampleRateView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AudioToAudioSpinnerListener sampleRateListener = new AudioToAudioSpinnerListener(this, 2);
            sampleRateView.setOnItemClickListener(sampleRateListener);
            try {
                int layoutId = R.layout.item_dropdown;
                String[] formats = bitrates;
                ArrayAdapter adapter = new ArrayAdapter(this, layoutId, formats);
                bitrateView.setInputType(0);
                bitrateView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AudioToAudioSpinnerListener bitrateListener = new AudioToAudioSpinnerListener(this, 3);
            bitrateView.setOnItemClickListener(bitrateListener);
            try {
                int layoutId = R.layout.item_dropdown;
                String[] formats = channelCounts;
                ArrayAdapter adapter = new ArrayAdapter(this, layoutId, formats);
                channelsView.setInputType(0);
                channelsView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AudioToAudioSpinnerListener channelListener = new AudioToAudioSpinnerListener(this, 4);
            channelsView.setOnItemClickListener(channelListener);
            // The banner is loaded last, so a failure there cannot stop the dropdowns from being
            // set up, because loadBannerAd catches its own errors.
            loadBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow closes the screen. The superclass is still called afterwards and
        // its result is returned.
        if (menuItem.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(menuItem);
    }
}
