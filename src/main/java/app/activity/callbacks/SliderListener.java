package app.activity.callbacks;

import android.widget.TextView;

import com.telsara.daltano.gif.VideoToGifActivity;
import com.google.android.material.slider.Slider;

/**
 * klass selects the slider: 0 is the start slider, any other value the clip-length slider.
 */
public final class SliderListener implements Slider.OnChangeListener {

    public final int klass;
    public final VideoToGifActivity mainClass;

    public SliderListener(VideoToGifActivity constants, int klass) {
        this.klass = klass;
        this.mainClass = constants;
    }

    @Override
    public final void onValueChange(Slider target, float unsorted, boolean fromUser) {
        VideoToGifActivity t = mainClass;
        switch (klass) {
            case 0: {
                // the start slider works in milliseconds
                Slider slider = (Slider) target;
                // Reads the slider itself rather than the passed value. For example, 2500 ms
                // becomes 2.5 s.
                float f = slider.getValue() / 1000.0f;
                t.startOffset = f;

                TextView tv = t.startLabel;
                Object reverse = t.labelFormat.format(t.startOffset);
                tv.setText(reverse + " s");
                return;
            }
            default: {
                // Truncates toward zero, so a slider value of 3.9 gives a clip length of 3.
                t.clipSeconds = (int) unsorted;
                t.endLabel.setText(t.labelFormat.format(t.clipSeconds) + " s");
                return;
            }
        }
    }
}
