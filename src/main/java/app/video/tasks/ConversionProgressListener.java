/*
 * Receives all three FFmpegKit callbacks for one slideshow run and forwards each to the generate
 * activity's UI thread. On completion it posts GenerateActivityRunnable with action 0 for SUCCESS,
 * 1 for CANCEL and 2 otherwise. Each log line posts an EmojiInitializerRunnable with action 0, and
 * each statistics update posts a progress percent.
 */
package app.video.tasks;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.LogCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;

import android.app.Activity;

import com.telsara.daltano.image.imagetovideo.ImageToVideoGenerateActivity;

public final class ConversionProgressListener implements FFmpegSessionCompleteCallback, LogCallback, StatisticsCallback {
	
 public final ImageToVideoGenerateActivity activity;
    
public ConversionProgressListener(ImageToVideoGenerateActivity activity) {
	super();
	this.activity = activity;
}

@Override
public void apply(FFmpegSession session) {
	// A null return code is treated like any failing return code.
	ReturnCode returnCode = session.getReturnCode();
	Activity target = this.activity;

	if (returnCode != null && returnCode.getValue() == ReturnCode.SUCCESS) {
		target.runOnUiThread(new GenerateActivityRunnable(this, 0));
	} else if (returnCode != null && returnCode.getValue() == ReturnCode.CANCEL) {
		target.runOnUiThread(new GenerateActivityRunnable(this, 1));
	} else {
		target.runOnUiThread(new GenerateActivityRunnable(this, 2));
	}
}

@Override
public void apply(Log logMessage) {
	// Action 0 returns at once in run, so each log message only queues an empty task.
	EmojiInitializerRunnable runnable = new EmojiInitializerRunnable(0);
	this.activity.runOnUiThread(runnable);
}

@Override
public void apply(Statistics statistics) {
	double time = statistics.getTime();
	double duration = this.activity.durationMillis;

	double ratio = time / duration;
	// For example, time 1500 with durationMillis 6000 gives 25. A durationMillis of 0 gives infinity
	// or NaN, which the cast turns into Integer.MAX_VALUE or 0.
	int percentRaw = (int) (ratio * 100.0);

	// The percent goes to ConversionProgressRunnable with action 2 and is not clamped, so a time
	// past durationMillis gives more than 100.
	this.activity.runOnUiThread(new ConversionProgressRunnable(percentRaw, 2, this));
}
}
