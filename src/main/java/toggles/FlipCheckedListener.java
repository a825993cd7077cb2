package toggles;

import android.view.View;
import android.widget.CompoundButton;

import com.telsara.daltano.video.VideoRotationActivity;

/**
 * Check-box listener; kind 1 turns the flip of the rotation screen on or off and shows its flip
 * modes only while it is on.
 */
public final class FlipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final VideoRotationActivity activity;

    public FlipCheckedListener(VideoRotationActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.kind) {
            case 1:
                activity.flipEnabled = isChecked;
                activity.optionsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                return;
            default:
                return;
        }
    }
}
