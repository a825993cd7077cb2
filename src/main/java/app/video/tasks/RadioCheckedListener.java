/*
 * Reacts to radio-group changes on four screens, with mode telling which activity the stored
 * AppCompatActivity is cast to. Mode 0 is the image-to-video home audio choice, 1 the media trim
 * audio switch and 2 the video rotation flip mode; any other mode sets up the video-to-audio
 * format. Checked ids are compared with fixed resource id values. The activity must match the
 * mode, or the cast throws ClassCastException.
 */
package app.video.tasks;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.telsara.daltano.image.imagetovideo.ImageToVideoHomeActivity;
import com.telsara.daltano.video.MediaTrimActivity;
import com.telsara.daltano.video.VideoRotationActivity;
import com.telsara.daltano.video.VideoToAudioActivity;

public final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
	public final int mode;
	public final AppCompatActivity activity;

	public RadioCheckedListener(AppCompatActivity activity, int pageMode) {
		super();
		this.mode = pageMode;
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(mode) {
			case 0: {
			ImageToVideoHomeActivity activity_2 = (ImageToVideoHomeActivity)activity;
            int id = 2131362239;
			// An unmatched id keeps the previous allAudioChoice. Only choice 3 shows snackbarRoot;
			// the others hide it.
			if (checkedId == id) {
				// For example, checking id 2131362239 sets choice 1 and hides snackbarRoot.
				activity_2.allAudioChoice = 1;
				activity_2.snackbarRoot.setVisibility(View.GONE);
			}
            else {
                id = 2131362231;
                if (checkedId == id) {
                    activity_2.allAudioChoice = 2;
					activity_2.snackbarRoot.setVisibility(View.GONE);
                }
                else {
                    id = 2131362238;
                    if (checkedId == id) {
						activity_2.allAudioChoice = 3;
						activity_2.snackbarRoot.setVisibility(View.VISIBLE);
                    }
                }
            }
			break;
			}
			case 1: {
				MediaTrimActivity activity_3 = (MediaTrimActivity)activity;
				// This reads audioRadio's own state rather than checkedId, so isAudio follows that
				// button whichever button fired the change.
				activity_3.isAudio = activity_3.audioRadio.isChecked();
			break;
			}
			case 2: {
            VideoRotationActivity activity_4 = (VideoRotationActivity)activity;
            // An unmatched id leaves flipMode unchanged.
            if (checkedId == 2131362233) {
				activity_4.flipMode = 1;
            }
            else if (checkedId == 2131362240) {
				activity_4.flipMode = 2;
            }
            else if (checkedId == 2131362230){
				activity_4.flipMode = 3;
            }
			break;
			}
			default: {
			VideoToAudioActivity activity_5 = (VideoToAudioActivity)activity;
			// The options layout and volume text are shown, and inputSelected and the file name
			// are reset, on every change, even when checkedId matches no format.
			activity_5.customizeOptionsLayout.setVisibility(View.VISIBLE);
            activity_5.volumeExpText.setVisibility(View.VISIBLE);
            activity_5.inputSelected = false;
            activity_5.fileNameText.setText("");
            if (checkedId == 2131362236) {
                // Each recognised id maps to a format group from 0 to 4 for set_up_Formats; for
                // example, id 2131362234 gives group 2.
                VideoToAudioActivity.set_up_Formats(activity_5, 0);
            }
            else if (checkedId == 2131362229) {
                VideoToAudioActivity.set_up_Formats(activity_5, 1);
            }
			else if (checkedId == 2131362234) {
                VideoToAudioActivity.set_up_Formats(activity_5, 2);
            }
			else if (checkedId == 2131362232) {
                VideoToAudioActivity.set_up_Formats(activity_5, 3);
            }
			else if (checkedId == 2131362235) {
                VideoToAudioActivity.set_up_Formats(activity_5, 4);
            }
			break;
			}
		}		
	}
}
