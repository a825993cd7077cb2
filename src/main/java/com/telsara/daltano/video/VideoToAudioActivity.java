/*
 * Screen that extracts the audio of one picked video into a chosen audio format through an FFmpeg
 * command run by MediaProcessActivity. initOptionArrays fills index-aligned tables: the input
 * formats with their MIME subtypes, and for each input row the output formats, MIME subtypes and
 * icons it offers. set_up_Formats switches the input row, resets the output choice to that row's
 * first entry and reloads the format dropdown through update_Codec_Options. onClick opens a picker
 * filtered by the current input type. Once inputSelected is true, it starts conversion directly on
 * Android 10 and later, or after the storage permission check on older versions. startConversion
 * turns the shared fields sampleRate, channels, bitrate, volume and outputFormat into the command,
 * then closes this screen.
 */
package com.telsara.daltano.video;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;

import ads.BannerAdLoader;
import app.dialog.InsetDialogBuilder;
import helpers.ToastHelper;
import app.daltano.listeners.PermissionRequestClickListener;
import app.daltano.listeners.SliderChangeListener;
import media.MediaStoreHelper;
import app.listeners.AudioOptionListener;
import app.video.tasks.RadioCheckedListener;
import alert.AlertDialogParams;
import app.tagged.TaggedDelegate;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class VideoToAudioActivity extends AppCompatActivity implements View.OnClickListener {

    public Button                   selectButton, convertButton;
    public Toolbar                  toolbar;
    public TextInputLayout formatInputLayout, bitrateInputLayout, sampleRateInputLayout, channelInputLayout;
    public AutoCompleteTextView sampleRateDropdown, formatDropdown, bitrateDropdown, channelDropdown;
    public LinearLayout    customizeOptionsLayout;
    public Slider          volumeSlider;
    public ImageView        formatImage;
    public TextView         fileNameText, volumeExpText, volumeText;
    public RadioGroup      audioCodecGroup;


    /**
     * The defaults describe row 0, mp4 input giving mp3 output with MIME subtype mpeg, and match
     * the first entry of each option array: 48000 Hz, 320k and 2 channels. These strings are
     * inserted as-is into the FFmpeg command, so they must be valid ffmpeg argument values such as
     * "48000" or "320k".
     */
    public String inputFormat   = "mp4", inputMimeType = "mp4", outputFormat = "mp3", outputMimeType = "mpeg", sampleRate = "48000", bitrate = "320k", channels = "2", outputFileName = "", ffmpegCommand, inputFilePath;

    /**
     * Row index into the input tables, written by set_up_Formats and passed on to
     * update_Codec_Options.
     */
    public int   formatIndex   = 0;

    public String[] inputFormats, inputMimeTypes, sampleRates, bitrates, channelOptions;
    public int[] formatIcons;
    public int[][] outputFormatIcons;
    /**
     * Row r of outputFormats, outputMimeTypes and outputFormatIcons belongs to inputFormats[r],
     * and column c in each describes the same output. Row 1 (avi) has eight columns with ac3 at
     * column 4, and rows 3 and 4 have six columns without aiff, so the three tables must always
     * change together.
     */
    public String[][] outputFormats, outputMimeTypes;

    public ActivityResultLauncher filePickerLauncher;

    /**
     * Gate for the convert button: while false, onClick only shows the missing-input toast.
     */
    public boolean inputSelected    = false;

    /**
     * Linear gain for the -af volume filter; 1.0 leaves the level unchanged and 0.5 halves the
     * amplitude.
     */
    public double volume    = 1.0;

    /**
     * Fixed to Locale.US so the decimal separator is always a dot. 1.0 formats as "1.0", where a
     * comma locale would give "1,0" and break the volume filter argument; only one decimal place
     * is kept.
     */
    public final DecimalFormat volumeFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Forwarded unchanged to MediaProcessActivity for progress, together with durationAvailable.
     * The defaults are a placeholder duration with the flag set.
     */
    public String inputDuration = "1.0";
    public boolean durationAvailable = true;

    //HANDLING CHOICE OF FORMATS ARRAYS
    public static void set_up_Formats(VideoToAudioActivity activity, int position){

        //SETTING THE FFMPEG COMMAND VALUES ACCORDING TO SELCETED FORMAT
        activity.inputFormat = activity.inputFormats[position];
        // position must be a valid row, 0 to 4, of the tables built by initOptionArrays. For
        // example, 2 selects mkv with subtype x-matroska, which the picker then uses as its
        // filter.
        activity.inputMimeType = activity.inputMimeTypes[position];

        // REMEMBERING THE CURRENT FORMAT
        activity.formatIndex = position;

        // Resets the output to column 0 of the new row, which is mp3 with subtype mpeg in every
        // row. A column chosen under the previous row may be missing or mean another format here:
        // switching from avi with column 4 (ac3) to mkv would land on aiff.
        String format = activity.outputFormat = activity.outputFormats[position][0];
        activity.outputMimeType = activity.outputMimeTypes[position][0];
        activity.formatDropdown.setText(format);

        //SETTING THE ICON AS PER SELECTED FORMAT
        activity.formatImage.setImageDrawable(activity.getResources().getDrawable(activity.formatIcons[position]));
        // The start icon takes a drawable resource id directly; column 0 matches the output reset
        // above.
        activity.formatInputLayout.setStartIconDrawable(activity.outputFormatIcons[position][0]);

        //UPDATING THE OUTPUT FORMAT OPTIONS FOR THE SELECTED FORMAT
        activity.update_Codec_Options(activity.formatIndex);
    }

    /**
     * Must run after setContentView, because every lookup searches the inflated
     * activity_videoto_audio layout.
     */
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbarid);
        convertButton        = findViewById(R.id.button_video_download);
        formatInputLayout = findViewById(R.id.textinputlayout_select_format);
        formatDropdown       = findViewById(R.id.autocompletetextview_select_format);
        selectButton        = findViewById(R.id.button_click_video_select);
        sampleRateInputLayout = findViewById(R.id.textinputlayout_videoto_audio_samplerate);
        bitrateInputLayout = findViewById(R.id.textinputlayout_videoto_audio_bitrate);
        channelInputLayout = findViewById(R.id.textinputlayout_videoto_audio_channel);
        customizeOptionsLayout = findViewById(R.id.output_customize_options_layout);
        bitrateDropdown   = findViewById(R.id.autocompletetextview_select_bitrate);
        channelDropdown = findViewById(R.id.autocompletetextview_select_channel);
        sampleRateDropdown = findViewById(R.id.autocompletetextview_select_samplerate);
        volumeSlider = findViewById(R.id.slider_audio_output_volume);
        volumeExpText = findViewById(R.id.textview_audio_output_volume_exp);
        volumeText = findViewById(R.id.textview_audio_output_volume);
        audioCodecGroup        = findViewById(R.id.radio_group_audio_codec);
        RadioButton radiobutton = findViewById(R.id.radiobutton_audio_codec_always_mp3);
        RadioButton radiobutton2 = findViewById(R.id.radiobutton_audio_codec_aac);
        RadioButton radiobutton3 = findViewById(R.id.radiobutton_audio_codec_ac3);
        RadioButton radio_button_audio_codec_pcm_s16le = findViewById(R.id.radio_button_audio_codec_pcm_s16le);
        RadioButton radio_button_audio_codec_six_canal = findViewById(R.id.radio_button_audio_codec_six_canal);
        formatImage        = findViewById(R.id.imageview_video_to_audio);
        fileNameText        = findViewById(R.id.textview_video_filesize);
    }

    /**
     * The first entry of sampleRates, bitrates and channelOptions equals the matching field
     * default, so the dropdowns and the command agree before any selection is made.
     */
    public final void initOptionArrays() {
        //INITIALIZING OPTIONS_ARRAYS
        sampleRates = new String[] {"48000", "44100", "22050"};
        bitrates = new String[] {"320k", "256k", "192k", "160k", "128k", "112k", "96k"};
        channelOptions = new String[] {"2", "1"};

        //SUPPORTED INPUT VIDEO FORMATS ARRAY
        inputFormats = new String[] {"mp4", "avi", "mkv", "flv", "mov"};

        //SUPPORTED MIME TYPES FOR INPUT VIDEO FORMARTS
        inputMimeTypes = new String[] {"mp4", "avi", "x-matroska", "x-flv", "quicktime"};

        //SUPPORTED OUTPUT AUDIO FORMATS ARRAY FOR RESPECTIVE INPUT VIDEO FORMATS
        outputFormats = new String[][] {{"mp3", "ogg", "wav", "flac", "aiff", "au", "caf"},
                {"mp3", "ogg", "wav", "flac", "ac3", "aiff", "au", "caf"},
                {"mp3", "ogg", "wav", "flac", "aiff", "au", "caf"},
                {"mp3", "ogg", "wav", "flac", "au", "caf"},
                {"mp3", "ogg", "wav", "flac", "au", "caf"}};

        //SUPPORTED MIME TYPES FOR OUTPUT AUDIO FORMATS FOR RESPECTIVE INPUT VIDEO FORMATS
        outputMimeTypes = new String[][] {{"mpeg", "ogg", "x-wav", "flac", "x-aiff", "basic", "octet-stream"},
                {"mpeg", "ogg", "x-wav", "flac", "ac3", "x-aiff", "basic", "octet-stream"},
                {"mpeg", "ogg", "x-wav", "flac", "x-aiff", "basic", "octet-stream"},
                {"mpeg", "ogg", "x-wav", "flac", "basic", "octet-stream"},
                {"mpeg", "ogg", "x-wav", "flac", "basic", "octet-stream"}};

        //ICONS FOR SUPPORTED INPUT VIDEO FORMATS
        formatIcons = new int[] {R.drawable.ic_mp4, R.drawable.ic_avi, R.drawable.ic_mkv, R.drawable.ic_flv, R.drawable.ic_mov};

        //ICONS FOR SUPPORTED OUTPUT AUDIO FORMATS FOR RESPECTIVE INPUT VIDEO FORMATS
        outputFormatIcons = new int[][] {{R.drawable.ic_mp3, R.drawable.ic_ogg, R.drawable.ic_wav, R.drawable.ic_flac, R.drawable.ic_aiff,
                R.drawable.ic_au, R.drawable.ic_caf},
                {R.drawable.ic_mp3, R.drawable.ic_ogg, R.drawable.ic_wav, R.drawable.ic_flac, R.drawable.ic_ac3, R.drawable.ic_aiff, R.drawable.ic_au, R.drawable.ic_caf},
                {R.drawable.ic_mp3, R.drawable.ic_ogg, R.drawable.ic_wav, R.drawable.ic_flac, R.drawable.ic_aiff, R.drawable.ic_au, R.drawable.ic_caf},
                {R.drawable.ic_mp3, R.drawable.ic_ogg, R.drawable.ic_wav, R.drawable.ic_flac, R.drawable.ic_au, R.drawable.ic_caf},
                {R.drawable.ic_mp3, R.drawable.ic_ogg, R.drawable.ic_wav, R.drawable.ic_flac, R.drawable.ic_au, R.drawable.ic_caf}};
    }

    /* LOADS BANNER AD */
    public final void loadBannerAd() {
        // Any failure outside the size calculation, for example inside BannerAdLoader, hides the
        // ad container.
        try {
            LinearLayout bannerAdContainer = findViewById(R.id.banner_ad_container);

            /* NORMALIZING FOR DEVICE WITDTH */
            AdSize adSize = AdSize.SMART_BANNER;
            try {
                Display adDisplay = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                adDisplay.getMetrics(outMetrics);
                float widthPixels = outMetrics.widthPixels;
                float density = outMetrics.density;
                // Adaptive banners take the width in dp: 1440 px at density 3.5 gives 411.4, which
                // the int cast truncates to 411.
                int adWidth = (int) (widthPixels / density);
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            } catch (Exception e) {
                // Falls back to the fixed smart banner size if reading the display metrics or
                // computing the adaptive size throws.
                adSize = AdSize.SMART_BANNER;
            }

            BannerAdLoader.loadBannerAd(this, bannerAdContainer, adSize);

        } catch (Exception e) {
            e.printStackTrace();
            LinearLayout bannerAdContainer = findViewById(R.id.banner_ad_container);
            bannerAdContainer.setVisibility(View.GONE);
        }
    }

    /* ASKS FOR THE STORAGE PERMISSION, SHOWING A RATIONALE DIALOG IF NEEDED */
    public final void checkStoragePermission(Context context) {
        // The context must be an Activity, because the missing-permission path casts it. If the
        // permission is granted, conversion starts at once. If a rationale is due, a dialog whose
        // allow button uses PermissionRequestClickListener with 11 is shown. Otherwise the system
        // prompt appears.
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            Activity activity = (Activity) context;
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                InsetDialogBuilder builder = new InsetDialogBuilder(context, 0);
                String title = context.getResources().getString(R.string.permission_denied);
                AlertDialogParams params = (AlertDialogParams) builder.params;
                params.title = title;
                params.message = context.getResources().getString(R.string.permission_storage_message);
                builder.setPositiveButton(context.getResources().getText(R.string.allow), new PermissionRequestClickListener(context, permissions, 11));
                builder.show();
            } else {
                // 202 is the request code that onRequestPermissionsResult checks before starting
                // the conversion.
                ActivityCompat.requestPermissions(activity, permissions, 202);
            }
        } else {
            startConversion();
        }
    }

    /**
     * Both buttons share this listener, so the method dispatches on the clicked view's id.
     */
    @Override
    public void onClick(View v) {

        /* INTENT TO PICK A VIDEO FILE ACCORDING TO SELECTED FORMAT */
        if (v.getId() == R.id.button_click_video_select) {
            try {
                Intent intent_video_picker = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent_video_picker.addCategory(Intent.CATEGORY_OPENABLE);
                // The picker type uses the extension while EXTRA_MIME_TYPES uses the MIME subtype.
                // For mkv that gives type video/mkv and filter video/x-matroska; for mp4 both are
                // video/mp4.
                intent_video_picker.setType("video/" + inputFormat);
                String input_extension = "video/" + inputMimeType;
                String[] mimetypes = {input_extension};
                intent_video_picker.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                this.filePickerLauncher.launch(intent_video_picker);
            } catch (Exception e) {
                e.printStackTrace();
            }

            /* STARTS CONVERSION PROCESS */
        } else if (v.getId() == R.id.button_video_download) {

            try {
                if (inputSelected) {

                    // From Android 10 (API 29) on, no storage permission is requested; older
                    // versions must hold WRITE_EXTERNAL_STORAGE before converting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startConversion();
                    } else {
                        checkStoragePermission(this);
                    }

                } else {
                    // Reached when no video has been picked yet, so no command is built.
                    try {
                        /* INPUT MEDIA ERROR MESSAGE */
                        ToastHelper.showToast(VideoToAudioActivity.this, getResources().getString(R.string.error_inputmedia_video));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* STARTS VIDEO TO AUDIO CONVERSION PROCESS */
    public final void startConversion() {

        try {
            // The file name gets the chosen output extension, for example mp3. The URI is created
            // with audio/ plus the matching subtype, for example audio/mpeg, or audio/octet-stream
            // for caf.
            outputFileName = MediaStoreHelper.createOutputFileName(outputFormat);

            String mime_type_output    = "audio/" + outputMimeType;
            // This type goes to createOutputUri and, as the media type, to the result screen.
            int mediatype = 1;
            final Uri outputFileUri = MediaStoreHelper.createOutputUri(VideoToAudioActivity.this, mediatype, outputFileName, mime_type_output);
            // FFmpegKit cannot write to a content URI by itself, so the URI is turned into a
            // parameter it can open for writing ("w").
            final String ffmpeg_output_file_path = FFmpegKitConfig.getSafParameter(this, outputFileUri, "w");

            // With the defaults this gives: -i <input> -vn -ar 48000 -ac 2 -ab 320k -af volume=1.0
            // -f mp3 <output>. The -vn option drops the video stream; -ar, -ac and -ab set the
            // sample rate, channel count and audio bitrate; -f names the output format explicitly
            // from outputFormat.
            ffmpegCommand = "-i " + inputFilePath + " -vn -ar " + sampleRate + " -ac " + channels + " -ab " + bitrate + " -af volume=" + volumeFormat.format(volume) + " -f " + outputFormat + " " + ffmpeg_output_file_path;

            // These extra keys are the contract with MediaProcessActivity, which runs
            // ffmpegCommand and receives the output URI as a Parcelable extra.
            final Intent intent_media_process = new Intent(VideoToAudioActivity.this, MediaProcessActivity.class);
            intent_media_process.putExtra("key_ffmpeg_command", ffmpegCommand);
            intent_media_process.putExtra("key_input_file_duration", inputDuration);
            intent_media_process.putExtra("key_input_file_duration_available", durationAvailable);
            intent_media_process.putExtra("key_output_file_name", outputFileName);
            intent_media_process.putExtra("key_output_file_uri", outputFileUri);
            intent_media_process.putExtra("key_output_file_media_type", mediatype);
            startActivity(intent_media_process);

            /* MEDIA CONVERTED ACTIVITY FINISH */
            finish();

        } catch (Exception e) {
            // If building the output or the command fails, the stack trace is printed, no process
            // screen is started and this screen still closes.
            e.printStackTrace();
            /* MEDIA CONVERTED ACTIVITY FINISH */
            finish();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup order matters. bindViews and initOptionArrays must precede tintInputLayouts,
        // update_Codec_Options(0) and the adapters, which read their fields. The picker launcher
        // is registered here because AndroidX requires registration before the activity is
        // started.
        try {
            setContentView(R.layout.activity_videoto_audio);

            //GETTING ALL ID
            bindViews();

            //INITIALIZING ALL VARIABLES
            initOptionArrays();

            // Both buttons route to onClick, which tells them apart by view id.
            selectButton.setOnClickListener(this);
            convertButton.setOnClickListener(this);

            try {
                // Uses the toolbar as the action bar, with an up arrow and no title text; the up
                // arrow is handled in onOptionsItemSelected.
                setSupportActionBar(toolbar);
                setTitle("");
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                //SETTING THE STATUS BAR COLOR
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.viewBackgroundColor));
            } catch (Exception e) {
                e.printStackTrace();
            }

            /* SETTING THE ACCENT COLOR ON THE INPUTLAYOUTS VIA REFLECTION */
            tintInputLayouts();

            /*  ADAPTER TO SHOW THE OUTPUT FORMATS AS DROP DOWN*/
            update_Codec_Options(0);

            /* HANDLING THE USER SELECTION LISTENER */
            formatDropdown.setOnItemClickListener(new AudioOptionListener(this, 0));

            /* TO OPEN FILE PICKER */
            filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TaggedDelegate(6, this));

            // Each option dropdown gets its own adapter inside its own try, so a failure in one
            // leaves the others working. Input type 0 (TYPE_NULL) keeps the keyboard closed, so
            // the fields act only as selection lists.
            try {
                /*  ADAPTER TO SHOW THE SAMPLE RARES AS DROP DOWN*/
                final ArrayAdapter<?> adapter_Hertz = new ArrayAdapter<>(VideoToAudioActivity.this, R.layout.simple_auto_complete_list_popup_item, sampleRates);

                //SETTINGS THE ADAPTER TO THE DROP DOWN AUTOCOMPLETETEXTVIEW
                sampleRateDropdown.setInputType(0);
                sampleRateDropdown.setAdapter(adapter_Hertz);
            } catch (Exception e) {
                e.printStackTrace();
            }

            /* HANDLING THE USER SELECTION LISTENER */
            sampleRateDropdown.setOnItemClickListener(new AudioOptionListener(this, 1));

            try {
                /*  ADAPTER TO SHOW THE BITRATES AS DROP DOWN*/
                final ArrayAdapter<?> adapter_Byte = new ArrayAdapter<>(VideoToAudioActivity.this, R.layout.simple_auto_complete_list_popup_item, bitrates);

                //SETTINGS THE ADAPTER TO THE DROP DOWN AUTOCOMPLETETEXTVIEW
                bitrateDropdown.setInputType(0);
                bitrateDropdown.setAdapter(adapter_Byte);
            } catch (Exception e) {
                e.printStackTrace();
            }

            /* HANDLING THE USER SELECTION LISTENER */
            bitrateDropdown.setOnItemClickListener(new AudioOptionListener(this, 2));

            try {
                /*  ADAPTER TO SHOW THE CHANNELS AS DROP DOWN*/
                final ArrayAdapter<?> channel_adapter_bit = new ArrayAdapter<>(VideoToAudioActivity.this, R.layout.simple_auto_complete_list_popup_item, channelOptions);

                //SETTINGS THE ADAPTER TO THE DROP DOWN AUTOCOMPLETETEXTVIEW
                channelDropdown.setInputType(0);
                channelDropdown.setAdapter(channel_adapter_bit);
            } catch (Exception e) {
                e.printStackTrace();
            }

            /* HANDLING THE USER SELECTION LISTENER */
            channelDropdown.setOnItemClickListener(new AudioOptionListener(this, 3));

            /* SETTING THE VOLUME SLIDER LISTENER */
            volumeSlider.addOnChangeListener(new SliderChangeListener(this, 6));

            /* SETTING THE AUDIO CODEC RADIO GROUP LISTENER */
            audioCodecGroup.setOnCheckedChangeListener(new RadioCheckedListener(this, 3));

            // Ad loading comes last, so a failure in it, already caught inside loadBannerAd,
            // cannot skip the listener setup above.
            loadBannerAd();

        } catch (Exception e) {
            e.printStackTrace();
            // Closes the screen if any unguarded setup step fails, for example a missing view
            // causing a NullPointerException.
            finish();
        }
    }

    /**
     * Writes the accent color into the private field D0 of each TextInputLayout by reflection,
     * reusing one Field for all four. If D0 is not found, no layout is tinted; if one set call
     * fails, the layouts after it are skipped.
     */
    public final void tintInputLayouts(){
        try {
            final Field f = TextInputLayout.class.getDeclaredField("D0");
            f.setAccessible(true);
            f.set(formatInputLayout, ContextCompat.getColor(this, R.color.colorAccent));
            f.set(sampleRateInputLayout, ContextCompat.getColor(this, R.color.colorAccent));
            f.set(bitrateInputLayout, ContextCompat.getColor(this, R.color.colorAccent));
            f.set(channelInputLayout, ContextCompat.getColor(this, R.color.colorAccent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the output format dropdown from row position of outputFormats. It is called with 0
     * from onCreate and with the new row from set_up_Formats. An out-of-range position throws
     * inside the try, the trace is printed and the previous adapter stays in place.
     */
    public final void update_Codec_Options(int position){
        try{
            //INITIALIZING THE ADAPTER AS PER SELECTED INPUT FORMAT
            final ArrayAdapter<?> adapter2 = new ArrayAdapter<>(VideoToAudioActivity.this, R.layout.simple_auto_complete_list_popup_item, outputFormats[position]);

            //SETTINGS THE ADAPTER TO THE DROP DOWN AUTOCOMPLETETEXTVIEW
            formatDropdown.setInputType(0);
            formatDropdown.setAdapter(adapter2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 202, from the direct request in checkStoragePermission, is handled. A grant
        // starts the conversion; a denial, or an empty result as when the prompt is cancelled,
        // shows a toast.
        if (requestCode == 202) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startConversion();
            } else {
                // Permission request was denied.
                try {
                    /* PERMISSION ERROR MESSAGE */
                    ToastHelper.showToast(VideoToAudioActivity.this, getResources().getString(R.string.permission_denied));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
