/*
 * Serves the trim screen: it labels the range slider in seconds and handles the file picker result
 * for a MediaTrimActivity. After a pick it stores the SAF read path, display name and output
 * format, reads the duration in milliseconds, and sizes the slider to it. The slider works in
 * milliseconds, while the start and end texts and trim fields hold seconds. Failures fall through
 * a labelled block to defaults.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.video.MediaTrimActivity;

import java.text.NumberFormat;

import com.google.android.material.slider.LabelFormatter;

import helpers.ToastHelper;

public final class TrimCallbacks implements LabelFormatter, ActivityResultCallback {
    public final MediaTrimActivity activity;

    public TrimCallbacks(MediaTrimActivity mediaTrimActivity) {
        this.activity = mediaTrimActivity;
    }

    @Override
    public String getFormattedValue(float value) {
        // Slider values are milliseconds, so 2500 becomes 2.5 seconds before it is formatted with
        // the activity's decimalFormat and " s" is appended.
        double seconds = value / 1000.0f;
        try {
            return this.activity.decimalFormat.format(seconds) + " s";
        } catch (Exception e) {
            return "0 s";
        }
    }

    @Override
    public void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        MediaTrimActivity mediaTrimActivity = this.activity;
        Uri uri;
        String safPath;
        try {
            // A cancelled pick returns without touching any state, so a previous selection is
            // kept.
            if (result.getResultCode() != Activity.RESULT_OK) {
                return;
            }
            Intent intent = result.getData();
            if (intent == null) {
                mediaTrimActivity.inputSelected = false;
                return;
            }
            uri = intent.getData();
            safPath = FFmpegKitConfig.getSafParameter(mediaTrimActivity, uri, "r");
        } catch (Exception e) {
            e.printStackTrace();
            mediaTrimActivity.inputSelected = false;
            return;
        }
        NumberFormat numberFormat = mediaTrimActivity.decimalFormat;
        Exception metadataError;
        // The labelled block lets several failure points share the fallback after it. Retriever
        // setup, a failing defaults path and slider setup all break out to set durationAvailable
        // to false and inputDuration to "1.0".
        metadata:
        {
            MediaMetadataRetriever mediaMetadataRetriever;
            try {
                mediaTrimActivity.inputPath = safPath;
                String fileName = ToastHelper.getDisplayName(mediaTrimActivity, uri);
                mediaTrimActivity.inputFileName = fileName;
                if (fileName != null) {
                    mediaTrimActivity.infoText.setText(fileName);
                    // The output format is the name's extension, e.g. "song.wav" gives "wav". A
                    // name with no dot, or with only a leading dot, gives "mp3".
                    int lastIndexOf = mediaTrimActivity.inputFileName.lastIndexOf(46);
                    if (lastIndexOf > 0) {
                        mediaTrimActivity.outputFormat = mediaTrimActivity.inputFileName.substring(lastIndexOf + 1);
                    } else {
                        mediaTrimActivity.outputFormat = "mp3";
                    }
                }
                try {
                    mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(mediaTrimActivity, uri);
                } catch (Exception e) {
                    metadataError = e;
                    break metadata;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mediaTrimActivity.inputSelected = false;
                return;
            }
            try {
                // 9 is the duration key, in milliseconds
                String extractMetadata = mediaMetadataRetriever.extractMetadata(9);
                mediaMetadataRetriever.release();
                mediaTrimActivity.inputDuration = extractMetadata;
                // The duration string stays in milliseconds for defaultSpan but is divided by 1000
                // for trimEnd: "12500" gives a span of 12500 and an end of 12.5 s. A null or
                // non-numeric duration throws here and takes the defaults path.
                float parseFloat = Float.parseFloat(extractMetadata);
                mediaTrimActivity.defaultSpan = parseFloat;
                mediaTrimActivity.trimEnd = parseFloat / 1000.0f;
                // The start text shows whatever trimStart already holds, since this path does not
                // set it.
                mediaTrimActivity.trimStartText.setText(numberFormat.format(mediaTrimActivity.trimStart) + " s");
                mediaTrimActivity.trimEndText.setText(numberFormat.format(mediaTrimActivity.trimEnd) + " s");
                // inputSelected becomes true only here, after a readable duration, and only then
                // is the content layout shown.
                mediaTrimActivity.inputSelected = true;
                mediaTrimActivity.contentLayout.setVisibility(0);
            } catch (Exception e) {
                try {
                    // The defaults give a 100 ms slider span with start 0 and end 1 s. They also
                    // mark the input unselected and hide the content, so trimming controls are not
                    // offered for a file whose duration could not be read.
                    mediaTrimActivity.inputDuration = "100.0";
                    mediaTrimActivity.defaultSpan = 100.0f;
                    mediaTrimActivity.trimStart = 0.0f;
                    mediaTrimActivity.trimEnd = 1.0f;
                    mediaTrimActivity.outputFormat = "mp3";
                    mediaTrimActivity.inputSelected = false;
                    mediaTrimActivity.contentLayout.setVisibility(8);
                } catch (Exception e2) {
                    metadataError = e2;
                    break metadata;
                }
            }
            try {
                // The range is set from 0 to defaultSpan before setValues, so both thumbs fall
                // inside the new range. The thumbs start at its two ends.
                mediaTrimActivity.trimSlider.setValueFrom(0.0f);
                mediaTrimActivity.trimSlider.setValueTo(mediaTrimActivity.defaultSpan);
                mediaTrimActivity.trimSlider.setValues(Float.valueOf(0.0f), Float.valueOf(mediaTrimActivity.defaultSpan));
                return;
            } catch (Exception e) {
                metadataError = e;
            }
        }
        try {
            mediaTrimActivity.durationAvailable = false;
            mediaTrimActivity.inputDuration = "1.0";
            metadataError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            mediaTrimActivity.inputSelected = false;
        }
    }
}
