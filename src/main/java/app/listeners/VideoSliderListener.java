/*
 * Copies a slider's value into an integer setting of the VideoManipulationActivity and mirrors it
 * in a text view. Kind 0 drives the CRF value, and any other kind drives the frame rate.
 */
package app.listeners;

import com.telsara.daltano.video.VideoManipulationActivity;
import com.google.android.material.slider.Slider;


public final class VideoSliderListener implements Slider.OnChangeListener {
    public final int kind;
    public final VideoManipulationActivity activity;

    public VideoSliderListener(VideoManipulationActivity videoManipulationActivity, int kind) {
        this.kind = kind;
        this.activity = videoManipulationActivity;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        switch (this.kind) {
            case 0:
                VideoManipulationActivity videoManipulationActivity = this.activity;
                // The cast truncates toward zero, so a value of 23.7 becomes 23 both in the field
                // and in the displayed text.
                videoManipulationActivity.crf = (int) value;
                videoManipulationActivity.crfValueText.setText("" + videoManipulationActivity.crf);
                break;
            default:
                VideoManipulationActivity videoManipulationActivity2 = this.activity;
                videoManipulationActivity2.fps = (int) value;
                videoManipulationActivity2.fpsValueText.setText("" + videoManipulationActivity2.fps);
                break;
        }
    }
}
