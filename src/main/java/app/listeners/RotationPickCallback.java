/*
 * Serves the video rotation screen in two roles: it formats slider labels through the activity's
 * formatter, and it receives the file picker result. On a successful pick it records the SAF read
 * path, display name, output extension and duration on the VideoRotationActivity, and shows the
 * title and thumbnail views.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.video.VideoRotationActivity;

import com.google.android.material.slider.LabelFormatter;
import helpers.ToastHelper;

public final class RotationPickCallback implements LabelFormatter, ActivityResultCallback {
    public final VideoRotationActivity activity;

    public RotationPickCallback(VideoRotationActivity videoRotationActivity) {
        this.activity = videoRotationActivity;
    }

    @Override
    public String getFormattedValue(float value) {
        // Any formatting exception yields "0", so the slider label never throws.
        try {
            return this.activity.formatter.format(value);
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        try {
            if (result.getResultCode() == Activity.RESULT_OK) {
                VideoRotationActivity videoRotationActivity = this.activity;
                // hasInput is set before the intent is checked. A null intent or any exception
                // outside the metadata block resets it to false, while a failed metadata read
                // leaves it true.
                videoRotationActivity.hasInput = true;
                Intent intent = result.getData();
                if (intent == null) {
                    videoRotationActivity.hasInput = false;
                    return;
                }
                Uri data = intent.getData();
                // getSafParameter turns the content URI into a path string that FFmpegKit can open
                // for reading ("r").
                videoRotationActivity.inputPath = FFmpegKitConfig.getSafParameter(videoRotationActivity, data, "r");
                videoRotationActivity.inputFileName = ToastHelper.getDisplayName(videoRotationActivity, data);
                String str = videoRotationActivity.inputFileName;
                if (str != null) {
                    videoRotationActivity.titleText.setVisibility(0);
                    videoRotationActivity.thumbnail.setVisibility(0);
                    videoRotationActivity.titleText.setText(str);
                    // The extension is what follows the last dot of the display name: "clip.mov"
                    // gives "mov", while "clip" or ".mov" (dot at index 0) fall back to "mp4". A
                    // null name leaves the extension and the views as they were.
                    int lastIndexOf = str.lastIndexOf(46);
                    if (lastIndexOf > 0) {
                        videoRotationActivity.outputExtension = str.substring(lastIndexOf + 1);
                    } else {
                        videoRotationActivity.outputExtension = "mp4";
                    }
                }
                try {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(videoRotationActivity, data);
                    // 9 is the duration key, in milliseconds
                    videoRotationActivity.inputDuration = mediaMetadataRetriever.extractMetadata(9);
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    videoRotationActivity.durationAvailable = false;
                    // On failure the duration falls back to the string "1.0" and durationAvailable
                    // is cleared. extractMetadata can also return null without throwing, and that
                    // null is stored as is.
                    videoRotationActivity.inputDuration = "1.0";
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.hasInput = false;
        }
    }
}
