/*
 * Serves the watermark screen: it formats slider labels with the activity's WHOLE_NUMBER_FORMAT,
 * and it handles the file picker result. A successful pick records the SAF read path, display
 * name, output extension and duration on the VideoWatermarkActivity, and shows the title and
 * preview image.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.video.VideoWatermarkActivity;

import com.google.android.material.slider.LabelFormatter;
import helpers.ToastHelper;

public final class WatermarkPickCallback implements LabelFormatter, ActivityResultCallback {
    public final int kind;
    public final VideoWatermarkActivity activity;

    public WatermarkPickCallback(VideoWatermarkActivity videoWatermarkActivity, int kind) {
        this.kind = kind;
        this.activity = videoWatermarkActivity;
    }

    @Override
    public String getFormattedValue(float value) {
        // Both kinds format identically, and any exception gives "0" rather than failing the
        // label.
        switch (this.kind) {
            case 0:
                try {
                    return this.activity.WHOLE_NUMBER_FORMAT.format(value);
                } catch (Exception e) {
                    return "0";
                }
            default:
                try {
                    return this.activity.WHOLE_NUMBER_FORMAT.format(value);
                } catch (Exception e) {
                    return "0";
                }
        }
    }

    @Override
    public void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        VideoWatermarkActivity videoWatermarkActivity = this.activity;
        try {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // hasInputFile goes true first and back to false for a null intent or an exception
                // outside the metadata read. Cancelled picks leave it untouched.
                videoWatermarkActivity.hasInputFile = true;
                Intent intent = result.getData();
                if (intent == null) {
                    videoWatermarkActivity.hasInputFile = false;
                } else {
                    Uri data = intent.getData();
                    // The read-mode ("r") SAF path lets FFmpegKit open the content URI later
                    // through inputFilePath.
                    videoWatermarkActivity.inputFilePath = FFmpegKitConfig.getSafParameter(videoWatermarkActivity, data, "r");
                    videoWatermarkActivity.inputFileName = ToastHelper.getDisplayName(videoWatermarkActivity, data);
                    String str = videoWatermarkActivity.inputFileName;
                    if (str != null) {
                        videoWatermarkActivity.titleText.setVisibility(0);
                        videoWatermarkActivity.previewImage.setVisibility(0);
                        videoWatermarkActivity.titleText.setText(str);
                        // The extension is what follows the last dot: "holiday.webm" gives "webm",
                        // and a missing dot or a leading-only dot falls back to "mp4". A null name
                        // changes neither the views nor the extension.
                        int lastIndexOf = str.lastIndexOf(46);
                        if (lastIndexOf > 0) {
                            videoWatermarkActivity.outputExtension = str.substring(lastIndexOf + 1);
                        } else {
                            videoWatermarkActivity.outputExtension = "mp4";
                        }
                    }
                    try {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(videoWatermarkActivity, data);
                        // 9 is the duration key, in milliseconds
                        videoWatermarkActivity.inputDuration = mediaMetadataRetriever.extractMetadata(9);
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        // A failed read sets durationAvailable to false and the duration string to
                        // "1.0", while the file stays selected. A null extractMetadata result is
                        // stored without this fallback.
                        videoWatermarkActivity.durationAvailable = false;
                        videoWatermarkActivity.inputDuration = "1.0";
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            videoWatermarkActivity.hasInputFile = false;
        }
    }
}
