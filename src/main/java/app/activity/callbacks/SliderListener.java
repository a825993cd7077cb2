package app.activity.callbacks;

import com.telsara.daltano.gif.VideoToGifActivity;
import com.google.android.material.slider.Slider;

/**
 * kind selects the slider: 0 is the start slider, any other value the clip-length slider.
 */
public final class SliderListener implements Slider.OnChangeListener {

    public final int kind;
    public final VideoToGifActivity activity;

    public SliderListener(VideoToGifActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onValueChange(Slider target, float value, boolean fromUser) {
        switch (kind) {
            case 0: {
                // the start slider works in milliseconds
                // Reads the slider itself rather than the passed value. For example, 2500 ms
                // becomes 2.5 s.
                activity.startOffset = target.getValue() / 1000.0f;

                activity.startLabel.setText(activity.labelFormat.format(activity.startOffset) + " s");
                return;
            }
            default: {
                // Truncates toward zero, so a slider value of 3.9 gives a clip length of 3.
                activity.clipSeconds = (int) value;
                activity.endLabel.setText(activity.labelFormat.format(activity.clipSeconds) + " s");
                return;
            }
        }
    }
}
