package app.video.tasks;

import android.content.Intent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.telsara.daltano.image.imagetovideo.ImageToVideoGenerateActivity;
import com.telsara.daltano.image.imagetovideo.ImageToVideoResultActivity;

import helpers.ToastHelper;

/**
 * action follows ConversionProgressListener.apply: 0 success, 1 return code 255, anything else
 * failure.
 */
public final class GenerateActivityRunnable implements Runnable {
	public final int action;
	public final ConversionProgressListener owner;
	
    public GenerateActivityRunnable(ConversionProgressListener owner, int kind) {
		this.action = kind;
        this.owner = owner;
    }
	
    @Override
    public final void run() {
		
		switch(action)
		{
			case 0:
			
			ImageToVideoGenerateActivity activity = owner.activity;
			// The result screen gets the command and output path from the generate activity,
			// which then finishes.
			activity.launchIntent = new Intent(activity, ImageToVideoResultActivity.class);
			activity.launchIntent.putExtra("from_generator", true);
			activity.launchIntent.putExtra("result", activity.ffmpegCommand);
			activity.launchIntent.putExtra("ffmpeg_output_slideshow_file_path", activity.outputPath);
			activity.startActivity(activity.launchIntent);
			activity.finish();
			break;
			
			case 1:
			
			// Only the 255 path clears the keep-screen-on flag; the failure path leaves it set.
			owner.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
			AppCompatActivity activity_1 = owner.activity;
            ToastHelper.showToast(activity_1, activity_1.getResources().getString(2131951941));
        }
        catch (Exception exception) {
            // A failure to show the message is only logged.
            exception.printStackTrace();
        }
			
			break;
			
			default:
			
			try {
				AppCompatActivity activity_2 = owner.activity;
				ToastHelper.showToast(activity_2, activity_2.getResources().getString(2131951942));
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}
			
			break;
		}
    }
}
