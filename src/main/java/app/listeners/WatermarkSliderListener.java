/*
 * Maps the watermark sliders onto the VideoWatermarkActivity. Kind 0 sets the font size in pixels,
 * and any other kind sets the opacity level and its derived fraction; each is mirrored in a text
 * view.
 */
package app.listeners;

import com.telsara.daltano.video.VideoWatermarkActivity;
import com.google.android.material.slider.Slider;


public final class WatermarkSliderListener implements Slider.OnChangeListener {
    public final int kind;
    public final VideoWatermarkActivity activity;

    public WatermarkSliderListener(VideoWatermarkActivity videoWatermarkActivity, int kind) {
        this.kind = kind;
        this.activity = videoWatermarkActivity;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        switch (this.kind) {
            case 0:
                VideoWatermarkActivity videoWatermarkActivity = this.activity;
                videoWatermarkActivity.fontSize = (int) value;
                videoWatermarkActivity.sizeValueText.setText(videoWatermarkActivity.fontSize + " px");
                break;
            default:
                VideoWatermarkActivity videoWatermarkActivity2 = this.activity;
                videoWatermarkActivity2.opacityLevel = (int) value;
                // The opacity level runs in tenths. Value 7 shows "70 %", and value / 10,
                // formatted with ONE_DECIMAL_FORMAT and parsed back, gives an opacity of 0.7.
                // parseDouble needs that format to use '.' as its decimal separator.
                videoWatermarkActivity2.opacityValueText.setText((videoWatermarkActivity2.opacityLevel * 10) + " %");
                videoWatermarkActivity2.opacity = Double.parseDouble(videoWatermarkActivity2.ONE_DECIMAL_FORMAT.format(value / 10.0f));
                break;
        }
    }
}
