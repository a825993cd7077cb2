package callbacks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.LogCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.telsara.daltano.R;
import com.telsara.daltano.image.process.ImageMediaProcessActivity;
import com.telsara.daltano.image.result.ImageMediaResultFailedActivity;
import com.telsara.daltano.process.MediaProcessActivity;
import com.telsara.daltano.result.MediaResultActivity;
import com.telsara.daltano.result.MediaResultFailedActivity;

/**
 * The complete, log and statistics callbacks of the FFmpeg run a progress screen started.
 * Kind 0: MediaProcessActivity, kind 1: ImageMediaProcessActivity. Return code 0 opens the result
 * screen, 255 (cancelled) only leaves, any other code opens the failure screen with the log.
 */
public final class ProcessCallback implements FFmpegSessionCompleteCallback, LogCallback, StatisticsCallback {

    public final int kind;
    public final Activity owner;

    public ProcessCallback(int kind, Activity owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void apply(FFmpegSession session) {
        ReturnCode returnCode = session.getReturnCode();
        int code = returnCode == null ? 1 : returnCode.getValue();
        switch (kind) {
            case 0: {
                MediaProcessActivity activity = (MediaProcessActivity) owner;
                activity.runOnUiThread(() -> {
                    if (code == 0) {
                        // The output keys the tool sent are passed on as they are.
                        Intent intent = new Intent(activity, MediaResultActivity.class);
                        intent.putExtra("key_output_file_uri", (Uri) activity.getIntent().getParcelableExtra("key_output_file_uri"));
                        intent.putExtra("key_output_file_name", activity.getIntent().getStringExtra("key_output_file_name"));
                        intent.putExtra("key_output_file_media_type", activity.getIntent().getIntExtra("key_output_file_media_type", 0));
                        activity.startActivity(intent);
                    } else if (code != 255) {
                        Intent intent = new Intent(activity, MediaResultFailedActivity.class);
                        intent.putExtra("failure_stack_trace", session.getOutput());
                        activity.startActivity(intent);
                    }
                    activity.finish();
                });
                break;
            }
            default: {
                ImageMediaProcessActivity activity = (ImageMediaProcessActivity) owner;
                activity.runOnUiThread(() -> {
                    if (code == 0) {
                        // A loaded interstitial opens the result screen once it is dismissed.
                        if (activity.interstitialAd != null) {
                            activity.interstitialAd.show(activity);
                        } else {
                            ImageMediaProcessActivity.openResultActivity(activity);
                        }
                    } else if (code != 255) {
                        Intent intent = new Intent(activity, ImageMediaResultFailedActivity.class);
                        intent.putExtra("failure_stack_trace", session.getOutput());
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        activity.finish();
                    }
                });
                break;
            }
        }
    }

    @Override
    public void apply(Log log) {
        // The log is read whole from the session when the run fails.
    }

    @Override
    public void apply(Statistics statistics) {
        switch (kind) {
            case 0: {
                MediaProcessActivity activity = (MediaProcessActivity) owner;
                if (!activity.isDurationAvailable) {
                    break;
                }
                // Both times are in milliseconds.
                int percent = (int) Math.min(100, statistics.getTime() / activity.inputDurationMs * 100.0);
                activity.runOnUiThread(() -> {
                    activity.progressPercent = percent;
                    activity.progressIndicator.setProgress(percent);
                    activity.progressText.setText(activity.getResources().getString(R.string.progress) + " : " + percent + " %");
                });
                break;
            }
            default: {
                // The image screen has no duration: its indicator runs without a percentage.
                break;
            }
        }
    }
}
