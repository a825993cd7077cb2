/*
 * Shows the progress screen for turning a set of images, with optional audio, into an mp4
 * slideshow, and holds the values that build its ffmpeg command. onCreate binds the views, links
 * the two stepper items, and reads image paths, audio path, audio choice and image count from the
 * intent. It then sets durationMillis and starts SlideshowPrepareTask with this activity. The
 * static helpers take the activity and read or write its public fields. buildFfmpegCommand needs
 * slideshowImageFile, imagePaths and outputPath set first, and customAudioFile as well when
 * audioChoice is 2.
 */
package com.telsara.daltano.image.imagetovideo;

import androidx.core.content.ContextCompat;

import app.video.tasks.SlideshowPrepareTask;

import ads.BannerAdLoader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsara.daltano.R;
import com.google.android.gms.ads.AdSize;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import moe.feng.common.stepperview.VerticalStepperItemView;

public class ImageToVideoGenerateActivity extends AppCompatActivity {

    // Views
    public TextView statusView;
    public TextView subtitleView;
    public String ffmpegCommand;
    public ProgressBar progressBar;
    public ImageView previewImage;

    // Stepper items
    public final VerticalStepperItemView[] stepperItems;

    // State
    public boolean finishedFlag = false;
    public String[] imagePaths;
    public String audioPath;
    public File slideshowImageFile;
    public int audioChoice;
    public File customAudioFile;
    public Intent launchIntent;
    public String audioPathChoice;
    public int imageCount;
    public String fileNamePrefix = "";
    /**
     * Used as the folder name both under external app storage and under the internal files folder.
     */
    public final String subDirectory = "slideshow";
    public String outputPath;
    public String slideshowFileName;
    /**
     * Each image lasts 5 seconds; the overlay windows in buildFfmpegCommand and the 5000 in
     * onCreate repeat this value as literals.
     */
    public final int loopSeconds = 5;
    public int durationMillis;

    public ImageToVideoGenerateActivity() {
        // Sized to two here; bindViews fills both slots.
        stepperItems = new VerticalStepperItemView[2];
    }

    // bind views by id
    public final void bindViews() {
        statusView = findViewById(R.id.status);
        subtitleView = findViewById(R.id.subtitle);
        progressBar = findViewById(R.id.progress_bar);
        previewImage = findViewById(R.id.imageView);
        VerticalStepperItemView stepperFirst = findViewById(R.id.stepper_1);
        stepperItems[0] = stepperFirst;
        VerticalStepperItemView stepperSecond = findViewById(R.id.stepper_2);
        stepperItems[1] = stepperSecond;
    }

    // link the stepper items and read image and audio extras from intent
    public final void readIntentExtras() {
        int stepperIndex;
        // Links each item to the next, and from the second item on also to the previous one. With
        // two items the loop runs once, calling a(null, stepperItems[1]) on the first.
        for (stepperIndex = 0; stepperIndex < stepperItems.length - 1; ++stepperIndex) {
            if (stepperIndex != 0) {
                stepperItems[stepperIndex].a(stepperItems[stepperIndex - 1], null);
            }
            stepperItems[stepperIndex].a(null, stepperItems[stepperIndex + 1]);
        }
        imagePaths = getIntent().getStringArrayExtra("ffmpeg_all_slide_show_pics_paths");
        audioPath = getIntent().getStringExtra("ffmpeg_all_audio_path");
        // Absent extras default to an audio choice of 2 and an image count of 1.
        audioChoice = getIntent().getIntExtra("ffmpeg_all_audio_choice", 2);
        imageCount = getIntent().getIntExtra("ffmpeg_slideshow_image_count", 1);
    }

    // load banner ad
    public final void loadBannerAd() {
        try {
            LinearLayout adContainerView = findViewById(R.id.adContainerView);
            AdSize adSize;
            try {
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                float screenWidthPixels = displayMetrics.widthPixels;
                float density = displayMetrics.density;
                // Width in dp for the adaptive banner: 720 pixels at density 2.0 give 360.
                int widthInDp = (int) (screenWidthPixels / density);
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, widthInDp);
            } catch (Exception e) {
                adSize = AdSize.SMART_BANNER;
            }

            BannerAdLoader.loadBannerAd(this, adContainerView, adSize);
        } catch (Exception e) {
            e.printStackTrace();
            findViewById(R.id.adContainerView).setVisibility(View.GONE);
        }
    }

    // build ffmpeg command
    public static String buildFfmpegCommand(ImageToVideoGenerateActivity activity) {
        // Input 0 is slideshowImageFile looped totalSeconds times, an audio file if any is input
        // 1, and the images follow. For three images with audioChoice 3, the filter chains [bg][2]
        // for 0 to 5 s into [v2], [v2][3] for 5 to 10 into [v3] and [v3][4] for 10 to 15 into
        // [v4]. It then maps [v4] and [a] with -t 15.
        StringBuilder mediaFilesStr = new StringBuilder();
        // number of audio inputs placed between the looped background and the images
        int defaultInputsCount = 0,
                totalSeconds = activity.imageCount * activity.loopSeconds;

        // These bound the second image's window. The first image uses a fixed 0 to 5 window, and
        // each later image shifts both bounds by 5.
        int fromSecond = 5;
        int toSecond = 10;
        mediaFilesStr.append("-y -stream_loop "
                + totalSeconds
                + " -i "
                + quoteArgument(activity.slideshowImageFile.getPath()));
        boolean audioPresent = false;

        //check audio input file
        if (activity.audioChoice == 2) {
            // Choices 2 and 3 each add exactly one audio input; any other value leaves the video
            // without audio.
            defaultInputsCount = 1;
            audioPresent = true;
            mediaFilesStr.append(" -i " + quoteArgument(activity.customAudioFile.getPath()));
        }

        //audio path from local storage in input
        if (activity.audioChoice == 3) {
            defaultInputsCount = 1;
            audioPresent = true;
            mediaFilesStr.append(" -i " + quoteArgument(activity.audioPath));
        }

        //add all slideshow images to input
        for (int i = 0; i < activity.imagePaths.length; i++) {
            mediaFilesStr.append(" -i " + quoteArgument(activity.imagePaths[i]));
        }
        mediaFilesStr.append(" -filter_complex \"");

        //scale the looped input as background
        mediaFilesStr.append("[0]scale=1280:720[bg];");

        //overlay each slideshow image on the previous output for its own time slot
        int overlayInputIndex = defaultInputsCount;
        // overlayInputIndex starts at the count of audio inputs, so the first image, the next
        // input, gets index 1 without audio and 2 with it.
        for (int i = 0; i < activity.imagePaths.length; i++) {
            overlayInputIndex = overlayInputIndex + 1;
            if (i == 0) {
                mediaFilesStr.append("[bg][" + overlayInputIndex
                        + "]overlay=0:0:enable='between(t,0.000,5.000)'[v" + overlayInputIndex + "];");
            } else {
                mediaFilesStr.append("[v" + (overlayInputIndex - 1) + "][" + overlayInputIndex
                        + "]overlay=0:0:enable='between(t, " + fromSecond + ", " + toSecond
                        + ")'[v" + overlayInputIndex + "];");
                fromSecond = toSecond;
                toSecond += 5;
            }
        }

        //output of the last overlay is the mapped video stream
        int concatAudioVideoInput = overlayInputIndex;

        //raise the volume of the audio input
        if (audioPresent) {
            // The audio is always input 1, the only input between the background and the images.
            // This adds the 3 dB gain and the closing quote of the filter.
            mediaFilesStr.append("[1:a]volume=+").append(3 + "dB[a]\"");
        } else {
            // Without audio the filter ends at the last overlay: its ";" becomes the closing quote.
            mediaFilesStr.setCharAt(mediaFilesStr.length() - 1, '"');
        }
        // concatAudioVideoInput holds the last image's input index, which is also the label of the
        // final overlay output.
        mediaFilesStr.append(" -map \"[v").append(concatAudioVideoInput).append("]\"");

        //add map for audio
        if (audioPresent) {
            mediaFilesStr.append(" -map \"[a]\"");
        }

        // -t equals totalSeconds, cutting the looped background to 5 seconds per image.
        mediaFilesStr.append(" -c:v mpeg4 -qscale:v 1 -t " +
                (activity.loopSeconds * activity.imageCount) +
                " " + quoteArgument(activity.outputPath));
        return mediaFilesStr.toString();
    }

    // wrap a single ffmpeg argument in quotes so it stays one argument
    private static String quoteArgument(String value) {
        if (value != null && value.indexOf('"') >= 0) {
            return "'" + value + "'";
        }
        return "\"" + value + "\"";
    }

    // create output file and return path
    public static String createOutputFile(ImageToVideoGenerateActivity activity) {
        long currentTime = System.currentTimeMillis();
        // Locale.ENGLISH keeps the digits ASCII. The name has the form
        // Slideshow_yyyy_MM_dd_HH_mm_ss.mp4 at one-second precision, so two runs in the same
        // second get the same name.
        DateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",
                Locale.ENGLISH);
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(currentTime);
        activity.slideshowFileName = "Slideshow_"
                + df.format(Long.valueOf(calendar.getTime().getTime()))
                + ".mp4";
        File file;
        // App-specific external storage is used when mounted, otherwise the internal files folder,
        // both under subDirectory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = new File(activity.getExternalFilesDir(activity.subDirectory), activity.slideshowFileName);
        } else {
            file = new File(activity.getFilesDir() + "/" + activity.subDirectory, activity.slideshowFileName);
        }
        File dir = file.getParentFile();
        // Creates the parent folder when it is missing; getExternalFilesDir can return null, hence
        // the check.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Uri.fromFile(file).getPath() gives back the file's path as a string.
        return Uri.fromFile(file).getPath();
    }

    // get output directory used for generated video
    public static File getOutputDir(ImageToVideoGenerateActivity activity) {
        boolean isExternalStorageMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File outputDir;
        if (isExternalStorageMounted) {
            outputDir = activity.getExternalFilesDir(activity.subDirectory);
        } else {
            outputDir = new File(activity.getFilesDir() + "/" + activity.subDirectory);
        }
        // Same location rule as createOutputFile, returning the folder itself; the result is null
        // when getExternalFilesDir returns null.
        if (outputDir != null && !outputDir.exists()) {
            outputDir.mkdirs();
        }
        return outputDir;
    }

    @Override
    public final void onBackPressed() {
        // Back closes the screen directly, without calling super.
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_image_to_video_generate);
            bindViews();

            // status bar color
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

            readIntentExtras();
            // Same length as loopSeconds times imageCount, in milliseconds: 4 images give 20000.
            durationMillis = imageCount * 5000;
            // Runs after readIntentExtras so the task sees the intent values; it receives this
            // activity and the number 1.
            new SlideshowPrepareTask(this, 1).execute(new Void[0]);

            // banner ad
            loadBannerAd();

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
