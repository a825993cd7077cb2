/*
 * Screen that changes the playback speed of one picked video by building an FFmpeg setpts command
 * and handing it to MediaProcessActivity. onCreate inflates the layout, binds the views, fills the
 * speed labels, wires both buttons to onClick, registers the picker launcher and attaches the
 * dropdown adapter and its listener. The pick button opens the system document picker. The convert
 * button requires inputSelected, then goes straight to startConversion on Android 10 and later, or
 * through checkStoragePermission below that; the system prompt's answer comes back in
 * onRequestPermissionsResult. startConversion reads the shared fields inputFilePath, ptsFactor,
 * speedIndex and inputDuration, so they must be set before the convert button is pressed, and it
 * closes this screen whether it succeeds or throws.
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
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.activity.result.contract.ActivityResultContracts;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.R;
import com.telsara.daltano.process.MediaProcessActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.textfield.TextInputLayout;

import ads.BannerAdLoader;
import app.activity.callbacks.ItemClickListener;
import androidx.core.content.ContextCompat;
import app.dialog.InsetDialogBuilder;
import helpers.ToastHelper;
import app.daltano.listeners.PermissionRequestClickListener;
import media.MediaStoreHelper;
import androidx.core.app.ActivityCompat;
import alert.AlertDialogParams;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

public class VideoSpeedSlowActivity extends AppCompatActivity implements View.OnClickListener {

    public Button                    selectButton, convertButton;
    public Toolbar                   toolbar;
    public ImageView                 speedImage;
    public TextView                 fileNameText;
    public TextInputLayout speedInputLayout;
    public AutoCompleteTextView speedDropdown;
    /**
     * outputExtension becomes the generated file's extension, ffmpegCommand is rebuilt on every
     * startConversion call, and inputFilePath is placed directly after -i in that command.
     */
    public String                    outputExtension  = "mp4", outputFileName = "", ffmpegCommand, inputFileName, inputFilePath;
    public String[]                  speedOptions;
    public ActivityResultLauncher    filePickerLauncher;

    /**
     * Gate for the convert button: while false, onClick only shows the missing-input toast and
     * never starts a conversion.
     */
    public boolean inputSelected                   = false;
    /**
     * Passed to MediaProcessActivity; startConversion sets it to false for the speed-up choices,
     * and nothing in this class sets it back to true.
     */
    public boolean durationAvailable                   = true;
    /**
     * Duration handed to the process screen as a string; startConversion overwrites it with "1.0"
     * whenever a speed-up choice is active.
     */
    public String  inputDuration                   = "1.0";
    /**
     * Multiplier in the setpts filter: each frame timestamp becomes ptsFactor*PTS, so 2.0 doubles
     * the duration (half speed) and 0.5 would halve it. The default 2.0 matches index 0, the 2x
     * slow entry.
     */
    public float   ptsFactor                   = 2.0f;

    /**
     * Index into speedOptions. Indices 0 to 4 are slow-down entries and 5 to 8 are speed-up
     * entries, which is the split startConversion tests with speedIndex > 4.
     */
    public int                       speedIndex = 0;

    private final DecimalFormat decimalFormat = new DecimalFormat("0");

    /**
     * Must run after setContentView, because every lookup searches the inflated
     * activity_video_speed_slow layout.
     */
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbarid);
        selectButton = findViewById(R.id.button_click_video_select);
        convertButton = findViewById(R.id.button_video_download);
        fileNameText = findViewById(R.id.textview_speed_slow_filesize);

        /* OPTIONS */
        LinearLayout optionsLayout          = findViewById(R.id.options_video_to_video_speed_slow);
        speedInputLayout = findViewById(R.id.textinputlayout_video_speed_slow);
        speedDropdown = findViewById(R.id.autocompletetextview_video_speed_slow);
        speedImage     = findViewById(R.id.imageview_video_speed_slow);
    }

    /**
     * Builds the nine dropdown labels from a multiplier plus a localized slow or fast word. The
     * array order defines speedIndex, so inserting or reordering entries changes which indices
     * startConversion treats as speed-up.
     */
    public final void initSpeedOptions() {
        /* SLOW DOWN OPTIONS FOLLOWED BY SPEED UP OPTIONS */
        speedOptions = new String[] {
                /* SLOW_2 */    "2x " + getResources().getString(R.string.media_txt_slow),
                /* SLOW_1.25 */ "1.25x " + getResources().getString(R.string.media_txt_slow),
                /* SLOW_1.5 */  "1.5x " + getResources().getString(R.string.media_txt_slow),
                /* SLOW_4 */    "4x " + getResources().getString(R.string.media_txt_slow),
                /* SLOW_8 */    "8x " + getResources().getString(R.string.media_txt_slow),
                /* FAST_2 */    "2x " + getResources().getString(R.string.media_txt_fast),
                /* FAST_4 */    "4x " + getResources().getString(R.string.media_txt_fast),
                /* FAST_6 */    "6x " + getResources().getString(R.string.media_txt_fast),
                /* FAST_8 */    "8x " + getResources().getString(R.string.media_txt_fast),
        };
    }

    /* LOADS BANNER AD */
    public final void loadBannerAd() {
        // Any failure outside the size calculation, for example inside BannerAdLoader, hides the
        // ad container instead of leaving an empty slot.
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
                // Adaptive banners take the width in dp: 1080 px at density 3.0 gives 360.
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

    /**
     * Both buttons share this listener, so the method dispatches on the clicked view's id.
     */
    @Override
    public void onClick(View v) {

        /* INTENT TO PICK A VIDEO FILE */
        if (v.getId() == R.id.button_click_video_select) {
            try {
                // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE offers only files that can be opened
                // as streams, and both the type and EXTRA_MIME_TYPES limit the choice to any
                // video.
                Intent intent_video_picker = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent_video_picker.addCategory(Intent.CATEGORY_OPENABLE);
                intent_video_picker.setType("video/*");
                String Video = "video/*";
                String[] mimetypes = {Video};
                intent_video_picker.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                // The launcher is assigned in onCreate; if it were still null here, the exception
                // would be printed and no picker would open.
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
                    try {
                        /* INPUT MEDIA ERROR MESSAGE */
                        ToastHelper.showToast(VideoSpeedSlowActivity.this, getResources().getString(R.string.error_inputmedia_video));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* ASKS FOR THE STORAGE PERMISSION, SHOWING A RATIONALE DIALOG IF NEEDED */
    public final void checkStoragePermission(Context context) {
        // The context must be an Activity, because the missing-permission path casts it. If the
        // permission is already granted, conversion starts at once. If a rationale is due, a
        // dialog whose allow button uses PermissionRequestClickListener is shown. Otherwise the
        // system prompt appears.
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            Activity activity = (Activity) context;
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                InsetDialogBuilder builder = new InsetDialogBuilder(context, 0);
                String title = context.getResources().getString(R.string.permission_denied);
                AlertDialogParams params = (AlertDialogParams) builder.params;
                params.title = title;
                params.message = context.getResources().getString(R.string.permission_storage_message);
                builder.setPositiveButton(context.getResources().getText(R.string.allow), new PermissionRequestClickListener(context, permissions, 10));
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

    /* STARTS VIDEO SPEED CONVERSION PROCESS */
    public final void startConversion() {
        try {
            // A fresh file name with the mp4 extension is generated per conversion. It is then
            // turned into a content URI and into a parameter FFmpegKit can open for writing ("w").
            outputFileName = MediaStoreHelper.createOutputFileName(outputExtension);
            int mediatype = 0;
            final Uri outputFileUri = MediaStoreHelper.createOutputUri(VideoSpeedSlowActivity.this, mediatype, outputFileName, "video/*");
            final String ffmpeg_output_file_path = FFmpegKitConfig.getSafParameter(this, outputFileUri, "w");

            // With the default ptsFactor 2.0 this gives: -i <input> -filter:v "setpts=2.0*PTS" -an
            // <output>. The -an option drops the audio track, so the result is a silent video.
            ffmpegCommand = "-i " + inputFilePath + " -filter:v \"setpts=" + ptsFactor + "*PTS\" -an " + ffmpeg_output_file_path;

            /* THE SPEED UP OPTIONS RUN WITHOUT DURATION BASED PROGRESS */
            if (speedIndex > 4) {
                // The speed-up entries 5 to 8 report no duration, so the process screen receives
                // durationAvailable false and a placeholder duration of "1.0".
                durationAvailable = false;
                inputDuration = "1.0";
            }

            // These extra keys are the contract with MediaProcessActivity, which runs
            // ffmpegCommand; the output URI travels as a Parcelable extra.
            final Intent intent_media_process = new Intent(VideoSpeedSlowActivity.this, MediaProcessActivity.class);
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
        // Setup order matters. setContentView must precede bindViews, initSpeedOptions must
        // precede the adapter, and the picker launcher is registered here because AndroidX
        // requires registration before the activity is started.
        try {
            setContentView(R.layout.activity_video_speed_slow);

            //GETTING ALL ID
            bindViews();

            //INITIALIZING ALL VARIABLES
            initSpeedOptions();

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

            /* TO OPEN FILE PICKER */
            filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new app.tagged.TaggedDelegate(5, this));

            /* SETTING THE ACCENT COLOR ON THE INPUTLAYOUT VIA REFLECTION */
            try {
                // Writes the accent color into TextInputLayout's private field D0 by reflection.
                // If the field is missing, the exception is printed and the layout keeps its
                // default look.
                final Field f = TextInputLayout.class.getDeclaredField("D0");
                f.setAccessible(true);
                f.set(speedInputLayout, ContextCompat.getColor(this, R.color.colorAccent));
            } catch (Exception e) {
                e.printStackTrace();
            }

            /*  ADAPTER TO SHOW THE LABELS AS DROP DOWN*/
            try {
                //INITIALIZING THE ADAPTER WITH THE SPEED OPTIONS
                final ArrayAdapter<?> speed_slow_adapter = new ArrayAdapter<>(VideoSpeedSlowActivity.this, R.layout.simple_auto_complete_list_popup_item, speedOptions);

                //SETTINGS THE ADAPTER TO THE DROP DOWN AUTOCOMPLETETEXTVIEW
                speedDropdown.setInputType(0);
                // The input type 0 (TYPE_NULL) set just before keeps the keyboard closed, so the
                // field acts only as a selection list of speedOptions.
                speedDropdown.setAdapter(speed_slow_adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            /* HANDLING THE USER SELECTION LISTENER */
            speedDropdown.setOnItemClickListener(new ItemClickListener(4, this));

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
                    ToastHelper.showToast(VideoSpeedSlowActivity.this, getResources().getString(R.string.permission_denied));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
