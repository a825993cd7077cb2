/*
 * Routes slider changes to one of several activities, chosen by kind. It casts host to that
 * activity, stores the value in the activity's public fields and usually refreshes a label. Each
 * kind assumes a specific host class, so a mismatched pairing throws ClassCastException on the
 * first change. The Slider callback forwards to an Object-taking overload, so a RangeSlider can
 * reach the same switch for kind 4.
 */
package app.daltano.listeners;

import com.telsara.daltano.audio.AudioManipulationActivity;
import com.telsara.daltano.audio.AudioToAudioActivity;
import com.telsara.daltano.image.ImageCompressActivity;
import com.telsara.daltano.image.imagetovideo.ImageToVideoHomeActivity;
import com.telsara.daltano.video.MediaTrimActivity;
import com.telsara.daltano.video.VideoRotationActivity;
import com.telsara.daltano.video.VideoToAudioActivity;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public final class SliderChangeListener implements Slider.OnChangeListener {
    public final int kind;
    public final AppCompatActivity host;

    public SliderChangeListener(AppCompatActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        // fromUser is dropped, so programmatic value changes update the host just like drags.
        onValueChange(slider, value);
    }

    /** Also takes a RangeSlider's changes, for kind 4. */
    public final void onValueChange(Object obj, float f) {
        // Kind 0 is AudioManipulationActivity, 1 AudioToAudioActivity, 2 ImageCompressActivity, 3
        // ImageToVideoHomeActivity, 4 MediaTrimActivity and 5 VideoRotationActivity. Any higher
        // kind is VideoToAudioActivity.
        switch (this.kind) {
            case 0:
                AudioManipulationActivity audioManipulationActivity = (AudioManipulationActivity) host;
                double d = f;
                try {
                    audioManipulationActivity.volumeGain = d;
                    // The gain is shown through wholeNumberFormat; if formatting or setting the
                    // text fails, the label is blanked instead.
                    audioManipulationActivity.volumeLabel.setText("" + audioManipulationActivity.wholeNumberFormat.format(audioManipulationActivity.volumeGain));
                } catch (Exception e) {
                    audioManipulationActivity.volumeLabel.setText("");
                    e.printStackTrace();
                }
                return;
            case 1:
                ((AudioToAudioActivity) this.host).volume = f;
                return;
            case 2:
                ((Slider) obj).setValue(f);
                ImageCompressActivity imageCompressActivity = (ImageCompressActivity) this.host;
                int i = (int) f;
                imageCompressActivity.compressionLevel = i;
                imageCompressActivity.levelLabel.setText(imageCompressActivity.getResources().getString(2131951719) + " : " + i);
                return;
            case 3:
                ((Slider) obj).setValue(f);
                ImageToVideoHomeActivity imageToVideoHomeActivity = (ImageToVideoHomeActivity) this.host;
                int seconds = (int) f;
                imageToVideoHomeActivity.slideshowImageCount = seconds;
                // The count is shown first, followed by a space and a string resource, for example
                // "5 " plus that text.
                imageToVideoHomeActivity.slideshowPhotoCount.setText(seconds + " " + imageToVideoHomeActivity.getResources().getString(2131951933));
                return;
            case 4:
                // The range values are in thousandths, so [1500, 4250] becomes trimStart 1.5 and
                // trimEnd 4.25 seconds. obj must be a RangeSlider, so kind 4 is driven through
                // this overload directly.
                List values = ((RangeSlider) obj).getValues();
                float floatValue = ((Float) values.get(0)).floatValue() / 1000.0f;
                MediaTrimActivity mediaTrimActivity = (MediaTrimActivity) this.host;
                mediaTrimActivity.trimStart = floatValue;
                mediaTrimActivity.trimEnd = ((Float) values.get(1)).floatValue() / 1000.0f;
                mediaTrimActivity.trimStartText.setText(mediaTrimActivity.decimalFormat.format(mediaTrimActivity.trimStart) + " s");
                mediaTrimActivity.trimEndText.setText(mediaTrimActivity.decimalFormat.format(mediaTrimActivity.trimEnd) + " s");
                return;
            case 5:
                VideoRotationActivity videoRotationActivity = (VideoRotationActivity) this.host;
                // The angle is truncated toward zero, so 89.9 gives 89, and the label shows the
                // bare number.
                videoRotationActivity.angle = (int) f;
                videoRotationActivity.angleValueText.setText("" + videoRotationActivity.angle);
                return;
            default:
                // The gain is stored as a double and formatted with the activity's own
                // volumeFormat.
                double gain = f;
                VideoToAudioActivity videoToAudioActivity = (VideoToAudioActivity) this.host;
                videoToAudioActivity.volume = gain;
                videoToAudioActivity.volumeText.setText(videoToAudioActivity.volumeFormat.format(gain));
                return;
        }
    }
}
