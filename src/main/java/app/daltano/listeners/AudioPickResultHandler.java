/*
 * Handles the result of an audio pick and formats slider labels for AudioManipulationActivity,
 * writing what it learns straight into that activity's public fields. On a successful pick it
 * stores a parameter FFmpeg can read for the picked Uri, takes the display name's extension as
 * outputFormat, shows or hides adLayout from that extension, and refuses aac input. It then reads
 * the duration through MediaMetadataRetriever. Exceptions outside the duration step are caught and
 * clear inputSelected, while a failed duration read falls back to a placeholder instead.
 */
package app.daltano.listeners;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.audio.AudioManipulationActivity;

import com.google.android.material.slider.LabelFormatter;

import helpers.ToastHelper;

public final class AudioPickResultHandler implements LabelFormatter, ActivityResultCallback {
    /**
     * Both callbacks read and write this activity's fields directly, so the handler acts on
     * whichever activity it was built with.
     */
    public final AudioManipulationActivity activity;

    public AudioPickResultHandler(AudioManipulationActivity audioManipulationActivity) {
        this.activity = audioManipulationActivity;
    }

    @Override
    public String getFormattedValue(float f) {
        // Formatting is delegated to the activity's wholeNumberFormat, and any exception yields
        // the label "0" instead of reaching the slider.
        try {
            return this.activity.wholeNumberFormat.format(f);
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        // The callback is raw-typed, so the result arrives as Object; anything other than an
        // ActivityResult throws here, before the try.
        ActivityResult activityResult = (ActivityResult) obj;
        AudioManipulationActivity audioManipulationActivity = this.activity;
        try {
            // Only RESULT_OK is handled, so a cancelled pick leaves every field as it was,
            // including an earlier selection.
            if (activityResult.getResultCode() == Activity.RESULT_OK) {
                Intent intent = activityResult.getData();
                if (intent != null) {
                    // inputSelected is set before the checks below, which clear it again for aac
                    // input or when a later step throws.
                    audioManipulationActivity.inputSelected = true;
                    Uri data = intent.getData();
                    // The content Uri becomes a read-mode ("r") parameter that FFmpeg commands can
                    // open.
                    audioManipulationActivity.inputFilePath = FFmpegKitConfig.getSafParameter(audioManipulationActivity, data, "r");
                    String fileName = ToastHelper.getDisplayName(audioManipulationActivity, data);
                    audioManipulationActivity.lastFileName = fileName;
                    if (fileName != null) {
                        audioManipulationActivity.pickInputButton.setText(fileName);
                        String str = audioManipulationActivity.lastFileName;
                        // The extension becomes outputFormat: "song.mp3" gives "mp3", and a name
                        // with no dot gives the whole name because lastIndexOf returns -1. When
                        // the name is null, outputFormat keeps its previous value.
                        audioManipulationActivity.outputFormat = str.substring(str.lastIndexOf(".") + 1);
                    }
                    // contains is case-sensitive while equalsIgnoreCase is not, so "OGG" matches
                    // only by equality and "xogg" only by contains. A match hides adLayout (GONE);
                    // anything else shows it.
                    if (this.activity.outputFormat.equalsIgnoreCase("ogg") || this.activity.outputFormat.contains("ogg") || this.activity.outputFormat.equalsIgnoreCase("ac3") || this.activity.outputFormat.contains("ac3")) {
                        this.activity.adLayout.setVisibility(8);
                    } else {
                        this.activity.adLayout.setVisibility(0);
                    }
                    // The aac refusal undoes inputSelected, but inputFilePath and lastFileName
                    // still hold the picked file.
                    if (this.activity.outputFormat.equalsIgnoreCase("aac") || this.activity.outputFormat.contains("aac")) {
                        audioManipulationActivity.inputSelected = false;
                        ToastHelper.showToast(audioManipulationActivity, "This Audio Format is not supported");
                    }
                    // Duration failures are handled here, so they do not clear inputSelected
                    // through the outer catch.
                    try {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(this.activity, data);
                        // The duration is kept as the String the retriever returns. caf input then
                        // gets the same fallback as a failed read: "1.0" with durationAvailable
                        // false.
                        audioManipulationActivity.inputDuration = mediaMetadataRetriever.extractMetadata(9);
                        mediaMetadataRetriever.release();
                        if (this.activity.outputFormat.equalsIgnoreCase("caf") || this.activity.outputFormat.contains("caf")) {
                            audioManipulationActivity.durationAvailable = false;
                            audioManipulationActivity.inputDuration = "1.0";
                        }
                    } catch (Exception e) {
                        audioManipulationActivity.durationAvailable = false;
                        audioManipulationActivity.inputDuration = "1.0";
                        e.printStackTrace();
                    }
                } else {
                    audioManipulationActivity.inputSelected = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.inputSelected = false;
        }
    }
}
