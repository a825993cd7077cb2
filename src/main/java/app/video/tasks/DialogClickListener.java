package app.video.tasks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.telsara.daltano.image.imagetovideo.ImageToVideoPhotosActivity;

/**
 * Positive buttons of the photos step: kind 0 hands the cropped photo paths, one a slot, back to
 * the home screen; kind 2 leaves the step without photos.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
	public final ImageToVideoPhotosActivity activity;
	public final int kind;

	public DialogClickListener(ImageToVideoPhotosActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0:
				for (int i = 0; i < activity.imageCount; i++) {
					activity.imagePaths[i] = activity.preferences.getString("" + i, "");
				}
				Intent data = new Intent();
				data.putExtra("ffmpeg_all_slide_show_pics_paths", activity.imagePaths);
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
				break;
			default:
				activity.finish();
				break;
		}
	}
}
