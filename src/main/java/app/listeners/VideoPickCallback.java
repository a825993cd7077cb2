/*
 * Serves the video manipulation screen in two roles, keyed by the kind given at construction: it
 * formats slider labels with the activity's formatter, and it handles the file picker result. A
 * successful pick fills the VideoManipulationActivity's SAF input path, display name, output
 * extension and duration, and shows the title and thumbnail.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.video.VideoManipulationActivity;

import com.google.android.material.slider.LabelFormatter;
import helpers.ToastHelper;

public final class VideoPickCallback implements LabelFormatter, ActivityResultCallback {
    public final int kind;
    public final VideoManipulationActivity activity;

    public VideoPickCallback(VideoManipulationActivity videoManipulationActivity, int kind) {
        this.kind = kind;
        this.activity = videoManipulationActivity;
    }

    @Override
    public String getFormattedValue(float value) {
        // Both kinds format the same way through the activity's formatter and return "0" if
        // formatting throws.
        switch (this.kind) {
            case 0:
                try {
                    return this.activity.formatter.format(value);
                } catch (Exception e) {
                    return "0";
                }
            default:
                try {
                    return this.activity.formatter.format(value);
                } catch (Exception e) {
                    return "0";
                }
        }
    }

    @Override
    public void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        VideoManipulationActivity videoManipulationActivity = this.activity;
        try {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // hasInput is raised first, then lowered again for a null intent or an exception
                // outside the metadata read. A failed metadata read leaves it true, with the
                // fallback duration.
                videoManipulationActivity.hasInput = true;
                Intent intent = result.getData();
                if (intent != null) {
                    Uri data = intent.getData();
                    // "r" asks FFmpegKit for a read-only path to the picked content URI, which is
                    // stored as inputPath for later commands.
                    videoManipulationActivity.inputPath = FFmpegKitConfig.getSafParameter(videoManipulationActivity, data, "r");
                    videoManipulationActivity.inputFileName = ToastHelper.getDisplayName(videoManipulationActivity, data);
                    String str = videoManipulationActivity.inputFileName;
                    if (str != null) {
                        videoManipulationActivity.titleText.setVisibility(0);
                        videoManipulationActivity.thumbnail.setVisibility(0);
                        videoManipulationActivity.titleText.setText(str);
                        // The extension is what follows the last dot: "movie.mkv" gives "mkv", and
                        // a name with no dot or only a leading dot gives "mp4". A null display
                        // name leaves the title, thumbnail and extension unchanged.
                        int lastIndexOf = str.lastIndexOf(46);
                        if (lastIndexOf > 0) {
                            videoManipulationActivity.outputExtension = str.substring(lastIndexOf + 1);
                        } else {
                            videoManipulationActivity.outputExtension = "mp4";
                        }
                    }
                    try {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(videoManipulationActivity, data);
                        // 9 is the duration key, in milliseconds
                        videoManipulationActivity.inputDuration = mediaMetadataRetriever.extractMetadata(9);
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        // On failure the duration becomes "1.0" and durationAvailable is set to
                        // false. A null returned by extractMetadata without an exception is kept
                        // as inputDuration.
                        videoManipulationActivity.durationAvailable = false;
                        videoManipulationActivity.inputDuration = "1.0";
                        e.printStackTrace();
                    }
                } else {
                    videoManipulationActivity.hasInput = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            videoManipulationActivity.hasInput = false;
        }
    }
}
