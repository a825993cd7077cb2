/*
 * Serves the video-to-GIF activity in two roles: it formats slider labels and it handles the
 * result of picking a video. A successful pick turns the content Uri into an FFmpeg-readable
 * input, shows the file's display name, and reads the video's duration with
 * MediaMetadataRetriever. That duration sets the seek slider's range, and the outcome is recorded
 * in the activity's inputReady, inputDuration and durationAvailable fields. It also shows or hides
 * the content layout.
 */
package app.activity.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.gif.VideoToGifActivity;

import helpers.ToastHelper;
import com.google.android.material.slider.LabelFormatter;

/**
 * kind picks the label style: 0 formats milliseconds with an " s" suffix, and any other value
 * formats the plain number.
 */
public final class VideoPickCallback implements LabelFormatter, ActivityResultCallback {

    public final VideoToGifActivity activity;
    public final int kind;

    public VideoPickCallback(VideoToGifActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public String getFormattedValue(float value) {
        // These fallbacks are returned when labelFormat throws, so a label never fails to draw.
        String str1 ="0";
        String str2="0 s";
        switch(kind) {
            case 0:
                // milliseconds shown as seconds
                double seconds = value / 1000.0F;
                // For example, 1500 becomes 1.5, formatted by labelFormat and followed by " s".
                try {
                    return activity.labelFormat.format(seconds) + " s";
                } catch (Exception e) {
                    return str2;
                }
            default:
                try {
                    return activity.labelFormat.format(value);
                } catch (Exception e) {
                    return str1;
                }
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        // This cast sits outside the try, so a result of another type throws ClassCastException to
        // the caller.
        ActivityResult result = (ActivityResult) obj;
        try {
            boolean isOk = result.getResultCode() == Activity.RESULT_OK;
            Intent intent = result.getData();
            // A cancelled or failed pick returns at once and leaves every activity field as it
            // was.
            if (!isOk) {
                return;
            }
            // A successful result with no data marks the input as not ready.
            if (intent == null) {
                activity.inputReady = false;
                return;
            }
            Uri data = intent.getData();
            // FFmpegKit turns the content Uri into a parameter string that FFmpeg can open, in
            // read mode ("r").
            activity.inputPath = FFmpegKitConfig.getSafParameter(activity, data, "r");
            String str = ToastHelper.getDisplayName(activity, data);
            // When no display name is found, the previous label text stays.
            if (str != null) {
                activity.summaryLabel.setText(str);
            }
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(activity, data);
                try {
                    String extractMetadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    activity.inputDuration = extractMetadata;
                    // The duration comes back in milliseconds as text. A missing value gives null,
                    // which makes parseFloat throw and sends control to the fallback below.
                    activity.videoDuration = Float.parseFloat(extractMetadata);
                    activity.startLabel.setText(activity.labelFormat.format(activity.startOffset) + " s");
                    activity.inputReady = true;
                    activity.contentLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // videoDuration is not changed on this path, so the slider range set below
                    // keeps its earlier value.
                    activity.inputDuration = "100.0";
                    activity.inputReady = false;
                    activity.contentLayout.setVisibility(View.GONE);
                }
                activity.seekSlider.setValueFrom(0.0F);
                // The range is in milliseconds, which matches the label formatter's kind 0.
                activity.seekSlider.setValueTo(activity.videoDuration);
                // A new video's clip starts at 0, inside its range, however short it is.
                activity.seekSlider.setValue(0.0F);
                // Release only runs when the slider setup succeeds. Otherwise control jumps to the
                // outer catch.
                retriever.release();
            } catch (Exception e) {
                // Reached when setDataSource or the slider setup throws.
                activity.durationAvailable = false;
                activity.inputDuration = "1.0";
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure, for example while resolving the SAF parameter, leaves the input
            // marked not ready.
            activity.inputReady = false;
        }
    }
}
