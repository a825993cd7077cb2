/*
 * Runs a two-stage AsyncTask chain for slideshow generation, with mode choosing the stage. A
 * non-zero mode prepares: it marks the first stepper item and copies the default audio and input
 * video from raw resources into the output directory when absent. It then builds the output path
 * and FFmpeg command and, once done, starts a new mode 0 task. Mode 0 marks the second stepper
 * item, resets progress and, when finishedFlag is set, starts FFmpegKit with a
 * ConversionProgressListener for completion, logs and statistics. Both stages add the
 * keep-screen-on flag in pre-execute and clear it in post-execute.
 */
package app.video.tasks;

import android.os.AsyncTask;
import android.view.WindowManager;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.telsara.daltano.image.imagetovideo.ImageToVideoGenerateActivity;

import java.io.File;

import moe.feng.common.stepperview.VerticalStepperItemView;

import storage.ResourceFileHelper;

public final class SlideshowPrepareTask extends AsyncTask {
	public final int mode;
	public final ImageToVideoGenerateActivity activity;

	public SlideshowPrepareTask(ImageToVideoGenerateActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	/* ----- Steps of each mode ----- */

	final void prepareInBackground(Void[] params) {
		try {
			File outputDir = ImageToVideoGenerateActivity.getOutputDir(activity);

			File audioFile = new File(outputDir, "slideshow_default_bgm.mp3");
			activity.customAudioFile = audioFile;
			// Existing files are reused, so each resource is copied only when its file is absent
			// from the output directory.
			if (!activity.customAudioFile.exists()) {
				ResourceFileHelper.copyRawResource(2131886118, activity.getResources(), activity.customAudioFile);
			}

			activity.slideshowImageFile = new File(outputDir, "slideshow_input.mp4");

			if (!activity.slideshowImageFile.exists()) 
			{ 
			ResourceFileHelper.copyRawResource(2131886119, activity.getResources(), activity.slideshowImageFile); } 	

			String outPath = ImageToVideoGenerateActivity.createOutputFile(activity);
			activity.outputPath = outPath;
			activity.ffmpegCommand = ImageToVideoGenerateActivity.buildFfmpegCommand(activity);
			// finishedFlag gates the mode 0 run. Any exception leaves it false, so nothing is
			// executed and the failure message shows.
			activity.finishedFlag = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			activity.finishedFlag = false;
			// This runs on a background thread, so the failure message is posted to the UI thread
			// through a fresh listener with action 2.
			activity.runOnUiThread(new GenerateActivityRunnable(new ConversionProgressListener(activity), 2));
		}
	}

	final void afterPrepare(Void result) {
		super.onPostExecute(result);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The keep-screen-on flag is cleared here and added again by the mode 0 task's pre-execute.
		new SlideshowPrepareTask(activity, 0).execute(new Void[0]);
	}

	final void beforePrepare() {

		super.onPreExecute();
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Marks the first step active and shows its texts
		VerticalStepperItemView current = activity.stepperItems[0];
		// Only when current.c0 is set does current get state 2 and c0 get state 1; otherwise the
		// stepper is left as it was.
		if (current.c0 != null) {
			current.setState(2);

			VerticalStepperItemView next = current.c0;
			if (next != null) {
				next.setState(1);
			}
		}
		activity.statusView.setText(activity.getResources().getString(2131951760));
		activity.subtitleView.setText(activity.getResources().getString(2131951761));
		activity.previewImage.setImageResource(2131230940);
	}
	final void runInBackground(Void[] params) {
		try {
			
			try {
              
			
			if (activity.finishedFlag) {

				// executeAsync returns at once. Completion, logs and statistics reach the three
				// listeners later, possibly after afterRun has already cleared the screen flag.
				FFmpegKit.executeAsync(
					activity.ffmpegCommand,
					new ConversionProgressListener(activity),
					new ConversionProgressListener(activity),
					new ConversionProgressListener(activity)
				);
            } 

        } catch (Exception ex) {
            // Only this inner catch posts the failure message; the outer catch just prints the
            // stack trace.
            ex.printStackTrace();
            activity.runOnUiThread(new GenerateActivityRunnable(new ConversionProgressListener(activity), 2));
        }
		
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
	}

	final void afterRun(Void result) {
		
		super.onPostExecute(result);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
	}

	final void beforeRun() {
		
		super.onPreExecute();

        // Progress restarts at 0 for each run, before statistics updates begin to arrive.
        activity.progressBar.setProgress(0);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        VerticalStepperItemView current2 = activity.stepperItems[1];
        if (current2.c0 != null) {
			current2.setState(2);

            VerticalStepperItemView next2 = current2.c0;
			if (next2 != null) {
				next2.setState(1);
            }
        }

		activity.statusView.setText(activity.getResources().getString(2131951764));
		activity.subtitleView.setText(activity.getResources().getString(2131951763));
		activity.previewImage.setImageResource(2131230905);
	}

	/* ----- Dispatch by mode ----- */

	@Override
	public final Object doInBackground(Object[] params) {
		// Mode 0 runs FFmpeg and any other mode prepares; onPreExecute and onPostExecute split on
		// mode the same way.
		if (mode == 0) {
			runInBackground((Void[]) params);
		} else {
			prepareInBackground((Void[]) params);
		}
		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		if (mode == 0) {
			afterRun((Void) result);
		} else {
			afterPrepare((Void) result);
		}
	}

	@Override
	public final void onPreExecute() {
		if (mode == 0) {
			beforeRun();
		} else {
			beforePrepare();
		}
	}
}
