/*
 * Handles the file picker result for the video-to-video screen. A successful pick sets
 * isInputSelected, which the convert button checks. It also stores FFmpegKit's read path for the
 * content URI, shows the display name in the status text, and reads the duration in milliseconds.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import callbacks.ConversionCallback;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.video.VideoToVideoActivity;

import helpers.ToastHelper;

public final class VideoToVideoPickCallback implements ConversionCallback, ActivityResultCallback {
    public final VideoToVideoActivity activity;

    public VideoToVideoPickCallback(VideoToVideoActivity videoToVideoActivity) {
        this.activity = videoToVideoActivity;
    }

    @Override
    public void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        try {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = result.getData();
                if (intent != null) {
                    VideoToVideoActivity videoToVideoActivity = this.activity;
                    // isInputSelected is set only when result data is present. A missing intent or
                    // any exception outside the metadata read clears it, while a cancelled pick
                    // leaves the earlier value.
                    videoToVideoActivity.isInputSelected = true;
                    Uri data = intent.getData();
                    videoToVideoActivity.inputFilePath = FFmpegKitConfig.getSafParameter(videoToVideoActivity, data, "r");
                    String fileName = ToastHelper.getDisplayName(videoToVideoActivity, data);
                    // No output extension is derived here, and a null name just leaves the status
                    // text as it was.
                    if (fileName != null) {
                        this.activity.statusText.setText(fileName);
                    }
                    try {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(this.activity, data);
                        // 9 is the duration key, in milliseconds
                        this.activity.inputDuration = mediaMetadataRetriever.extractMetadata(9);
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        // A failed metadata read keeps the input selected but records "1.0" as the
                        // duration and sets durationAvailable to false.
                        this.activity.durationAvailable = false;
                        this.activity.inputDuration = "1.0";
                        e.printStackTrace();
                    }
                } else {
                    this.activity.isInputSelected = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.isInputSelected = false;
        }
    }
}
