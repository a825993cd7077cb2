/*
 * Builds an FFmpeg command that cuts a chosen span out of an audio or video file, then passes it
 * with the output details to MediaProcessActivity. onCreate wires the toolbar, the range slider,
 * the audio/video radio group, the two buttons, a document-picker launcher and a banner ad. The
 * Open button launches a system picker filtered by isAudio. The Trim button needs inputSelected to
 * be true; it then calls startTrim directly on Android 10 and later, and goes through the
 * storage-permission path first on older releases. inputPath, inputSelected, isAudio, trimStart
 * and trimEnd are public and this class never reassigns them after their defaults, so any change
 * to them comes from outside the class.
 */
package com.telsara.daltano.video;

import app.listeners.TrimCallbacks;

import app.daltano.listeners.PermissionRequestClickListener;
import app.daltano.listeners.SliderChangeListener;

import app.video.tasks.RadioCheckedListener;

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
import com.google.android.material.slider.RangeSlider;

import alert.AlertDialogParams;

import app.dialog.InsetDialogBuilder;

import helpers.ToastHelper;
import media.MediaStoreHelper;

import java.text.DecimalFormat;
import java.util.List;

public class MediaTrimActivity extends AppCompatActivity  implements View.OnClickListener{
    public Toolbar toolbar;
    public Button convertButton,openButton;
    public RangeSlider trimSlider;
    public TextView infoText, trimStartText,trimEndText;
    public LinearLayout contentLayout;
    public RadioGroup mediaTypeGroup;
    public RadioButton audioRadio;
    public String inputPath;
    /**
     * Extension handed to createOutputFileName in startTrim; no code in this class reassigns it.
     */
    public String outputFormat = "mp3";
    public String outputFileName = "";
    public boolean inputSelected = false;
    /**
     * Forwarded as a string extra together with durationAvailable; this class never parses it.
     */
    public String inputDuration = "1.0";
    /**
     * startTrim rejects the job when trimEnd minus trimStart is under 1.0. With the defaults 0.0
     * and 1.0 the difference is exactly 1.0, so the check passes.
     */
    public float defaultSpan = 1.0f,trimStart = 0.0f, trimEnd = 1.0f;
    public String ffmpegCommand;
    public boolean durationAvailable = true;
    public boolean isAudio = true;
    public final DecimalFormat decimalFormat = new DecimalFormat("0.0");
    public String inputFileName;
    /**
     * Raw launcher registered in onCreate with TrimCallbacks as its result callback; onClick
     * launches it with an ACTION_OPEN_DOCUMENT intent.
     */
    public ActivityResultLauncher pickerLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_trim);
        toolbar = findViewById(R.id.tool_bar);
        convertButton = findViewById(R.id.button_trim);
        openButton = findViewById(R.id.button_open);
        trimSlider = findViewById(R.id.range_slider);
        infoText = findViewById(R.id.title);
        trimStartText = findViewById(R.id.end_time_text);
        trimEndText = findViewById(R.id.total_duration_text);
        contentLayout = findViewById(R.id.content_layout);
        mediaTypeGroup = findViewById(R.id.media_type_rg);
        audioRadio = findViewById(R.id.audio_rb);
        RadioButton videoRadio = findViewById(R.id.video_rb);

        // Toolbar setup
        try {
            // Any failure in this block, including getSupportActionBar returning null, is printed
            // and skipped so the rest of onCreate still runs.
            setSupportActionBar(toolbar);
            setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.md_grey_950));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Slider changes are forwarded to the listener without the fromUser flag. The label
        // formatter and the picker result callback are both TrimCallbacks instances bound to this
        // activity.
        SliderChangeListener trimListener = new SliderChangeListener(this,4);
        trimSlider.addOnChangeListener((s, v, u) -> trimListener.onValueChange(s, v));
        trimSlider.setLabelFormatter( new TrimCallbacks(this));
        mediaTypeGroup.setOnCheckedChangeListener(new RadioCheckedListener(this,1));
        openButton.setOnClickListener(this);
        convertButton.setOnClickListener(this);
        // registerForActivityResult has to run while the activity is being created, before it
        // starts, so the launcher is built here rather than on the Open click.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),new TrimCallbacks(this));
        try {
            LinearLayout adContainer = findViewById(R.id.ad_container);
            AdSize adSize;
            try {
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                float density = outMetrics.density;
                float adWidthPixels = outMetrics.widthPixels;
                // Converts the screen width from pixels to density-independent units for the
                // adaptive banner; for example 1080 px at density 2.75 gives 392.7, truncated to
                // 392.
                int adWidth = (int) (adWidthPixels / density);
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            } catch (Exception e) {
                // Uses a fixed banner size if reading the display metrics or looking up the
                // adaptive size throws.
                adSize = AdSize.SMART_BANNER;
            }
            ads.BannerAdLoader.loadBannerAd(this, adContainer, adSize);
        } catch (Exception e) {
            e.printStackTrace();
            // If loading the ad throws, the container is hidden so no empty slot stays in the
            // layout.
            LinearLayout adContainer = findViewById(R.id.ad_container);
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // 202 is the request code that requestStoragePermission uses. A grant resumes the trim; an
        // empty or denied result only shows a warning.
        if (requestCode == 202) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                startTrim();
            } else {
                try {
                    ToastHelper.showToast(this,getResources().getString(R.string.permission_required_warning_storage));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reached only on releases below Android 10. If the permission is held, the trim starts at
     * once. If a rationale is due, a dialog is shown whose Allow button carries the permission
     * array, and this method does not start the trim itself. Otherwise the system prompt opens and
     * its answer returns through onRequestPermissionsResult with code 202.
     */
    public void requestStoragePermission(final Context context) {
        final String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The cast requires an Activity context; onClick passes this.
            Activity activity = (Activity) context;
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                InsetDialogBuilder permissionDialog = new InsetDialogBuilder(context, 0);
                AlertDialogParams dialogParams = (AlertDialogParams) permissionDialog.params;
                dialogParams.title = context.getResources().getString(R.string.permission_required_warning_storage);
                dialogParams.message = context.getResources().getString(R.string.required_permission_storage_warning);
                permissionDialog.setPositiveButton(context.getResources().getText(R.string.allow), new PermissionRequestClickListener(context, perms,5));
                permissionDialog.show();
            } else {

                ActivityCompat.requestPermissions(activity, perms, 202);
            }
        } else {

            startTrim();
        }
    }

    public void startTrim(){
        try {
            // Spans shorter than 1.0 get a toast and the screen stays open; for example trimStart
            // 2.0 and trimEnd 2.5 give 0.5 and stop here.
            if ((trimEnd-trimStart) < 1.0f){
                ToastHelper.showToast(this,getResources().getString(R.string.small_output_file_warning));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An unexpected failure in the check closes the screen instead of building a command.
            finish();
            return;
        }
        try {

            outputFileName = MediaStoreHelper.createOutputFileName(outputFormat);
            Uri outputFileUri;
            if (isAudio){
                outputFileUri = MediaStoreHelper.createOutputUri(this,1, outputFileName,"audio/*");
            } else{
                outputFileUri = MediaStoreHelper.createOutputUri(this,0, outputFileName,"video/*");
            }
            // FFmpegKit turns the content Uri into an argument that FFmpeg can open for writing
            // ("w").
            String outputFilePath = FFmpegKitConfig.getSafParameter(this, outputFileUri,"w");
            List<Float> values = trimSlider.getValues();
            // Slider values are treated as milliseconds, with index 0 the start thumb and index 1
            // the end thumb. For seconds the int cast binds before % 60, while minutes and hours
            // take the float remainder before casting. Example: 3,725,000 ms is 3725 s, giving
            // second 5, minute 62.08 % 60 truncated to 2 and hour 1, written as 1:2:5 with no zero
            // padding.
            int startSecond = (int) (values.get(0) / 1000.0f) % 60;
            int startMinute = (int) ((values.get(0) / (1000.0f * 60)) % 60);
            int startHour = (int) ((values.get(0) / (1000.0f * 60 * 60)) % 24);
            int endSecond = (int) (values.get(1) / 1000.0f) % 60;
            int endMinute = (int) ((values.get(1) / (1000.0f * 60)) % 60);
            int endHour = (int) ((values.get(1) / (1000.0f * 60 * 60)) % 24);
            if (isAudio){
                // Audio form: -ss and -to come after -i, so they apply to the output; -c copy
                // keeps the streams without re-encoding.
                ffmpegCommand = "-i " + inputPath + " -ss " + startHour + ":" + startMinute + ":" + startSecond + " -to " + endHour + ":" + endMinute + ":" + endSecond + " -c copy " + outputFilePath;
            } else{
                // Video form: -ss and -to before -i seek and stop in the input's times; -y overwrites.
                ffmpegCommand = "-ss " + startHour + ":" + startMinute + ":" + startSecond + " -to " + endHour + ":" + endMinute + ":" + endSecond + " -y -i " + inputPath + " -c copy " + outputFilePath;
            }

            // MediaProcessActivity reads these extras under these keys; the media type extra
            // repeats the 1/0 choice made for the output Uri.
            Intent i = new Intent(this, MediaProcessActivity.class);
            i.putExtra("key_ffmpeg_command",ffmpegCommand);
            i.putExtra("key_input_file_duration",inputDuration);
            i.putExtra("key_input_file_duration_available",durationAvailable);
            i.putExtra("key_output_file_name",outputFileName);
            i.putExtra("key_output_file_uri",outputFileUri);
            if (isAudio){
                i.putExtra("key_output_file_media_type",1);
            }else {
                i.putExtra("key_output_file_media_type",0);
            }
            startActivity(i);
            // Finishing after the launch takes this screen off the back stack. Any exception in
            // this block also finishes the screen without starting processing.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_open){
            try {
                // CATEGORY_OPENABLE limits the picker to documents that can be opened as streams.
                // The type and EXTRA_MIME_TYPES follow isAudio at click time, and the result
                // reaches the TrimCallbacks registered in onCreate.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (isAudio){
                    intent.setType("audio/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"audio/*"});
                } else {
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*"});
                }
                pickerLauncher.launch(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.button_trim) {
            try {
                // Without a selected input only a toast is shown. Android 10 and later write
                // through MediaStore without the legacy storage permission, so only older releases
                // go through requestStoragePermission.
                if (inputSelected){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        startTrim();
                    } else {

                        requestStoragePermission(this);
                    }
                } else {
                    try {
                        ToastHelper.showToast(this,getResources().getString(R.string.select_file_warning));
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
