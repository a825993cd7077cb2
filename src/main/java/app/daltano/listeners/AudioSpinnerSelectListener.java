/*
 * Spinner item listener for AudioManipulationActivity that copies the chosen entry of one of three
 * option arrays into the matching activity field, with kind choosing the array.
 */
package app.daltano.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.telsara.daltano.audio.AudioManipulationActivity;

public final class AudioSpinnerSelectListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final AudioManipulationActivity activity;

    public AudioSpinnerSelectListener(AudioManipulationActivity audioManipulationActivity, int i) {
        this.kind = i;
        this.activity = audioManipulationActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Kind 0 reads sampleRates, kind 1 reads bitrates, and any other kind reads channelCounts.
        // The clicked position indexes the array directly, so position 2 stores sampleRates[2],
        // and the spinner items must line up with the array.
        switch (this.kind) {
            case 0: {
                AudioManipulationActivity audioManipulationActivity = this.activity;
                audioManipulationActivity.sampleRate = audioManipulationActivity.sampleRates[i];
                return;
            }
            case 1: {
                AudioManipulationActivity audioManipulationActivity = this.activity;
                audioManipulationActivity.bitrate = audioManipulationActivity.bitrates[i];
                return;
            }
            default: {
                AudioManipulationActivity audioManipulationActivity = this.activity;
                audioManipulationActivity.channelCount = audioManipulationActivity.channelCounts[i];
                return;
            }
        }
    }
}
