/*
 * Spinner item listener for AudioToAudioActivity whose kind chooses the field it updates: input
 * format, output format, sample rate, bitrate or channels. Choosing an input format resets the
 * picked file and selects the first output format in that input's row of the per-format tables.
 * Later output choices are looked up in that same row through inputFormatIndex, so kind 1 depends
 * on the index kind 0 last stored.
 */
package app.daltano.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.telsara.daltano.audio.AudioToAudioActivity;

public final class AudioToAudioSpinnerListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final AudioToAudioActivity activity;

    public AudioToAudioSpinnerListener(AudioToAudioActivity audioToAudioActivity, int i) {
        this.kind = i;
        this.activity = audioToAudioActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (this.kind) {
            case 0: {
                AudioToAudioActivity audioToAudioActivity = this.activity;
                // Any exception here, such as an index outside the format arrays, is printed, and
                // the fields already set stay in place.
                try {
                    audioToAudioActivity.optionsLayout.setVisibility(0);
                    audioToAudioActivity.volumeValueView.setVisibility(0);
                    // A new input format makes the earlier file obsolete, so hasInputFile is
                    // cleared and the browse button text is reset from a string resource.
                    audioToAudioActivity.hasInputFile = false;
                    audioToAudioActivity.browseButton.setText(audioToAudioActivity.getResources().getString(2131951965));
                    audioToAudioActivity.inputFormat = audioToAudioActivity.inputFormats[i];
                    audioToAudioActivity.inputMimeSubtype = audioToAudioActivity.mimeSubtypes[i];
                    audioToAudioActivity.inputFormatIndex = i;
                    // The output defaults to column 0 of the per-format tables, so choosing input
                    // index 3 sets outputFormat to extensionsByFormat[3][0].
                    audioToAudioActivity.outputFormat = audioToAudioActivity.extensionsByFormat[i][0];
                    audioToAudioActivity.outputMimeSubtype = audioToAudioActivity.mimeSubtypesByFormat[i][0];
                    audioToAudioActivity.outputFormatView.setText(audioToAudioActivity.outputFormat);
                    audioToAudioActivity.inputFormatLayout.setStartIconDrawable(audioToAudioActivity.formatIconIds[i]);
                    audioToAudioActivity.outputFormatLayout.setStartIconDrawable(audioToAudioActivity.formatIconIdsByFormat[i][0]);
                    // updateOutputFormats runs after the defaults are set and is given the newly
                    // stored index.
                    audioToAudioActivity.updateOutputFormats(audioToAudioActivity.inputFormatIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 1: {
                AudioToAudioActivity audioToAudioActivity = this.activity;
                // Position i is a column within the current input's row, so the same position can
                // mean a different format for each input.
                audioToAudioActivity.outputFormat = audioToAudioActivity.extensionsByFormat[audioToAudioActivity.inputFormatIndex][i];
                audioToAudioActivity.outputMimeSubtype = audioToAudioActivity.mimeSubtypesByFormat[audioToAudioActivity.inputFormatIndex][i];
                audioToAudioActivity.outputFormatLayout.setStartIconDrawable(audioToAudioActivity.formatIconIdsByFormat[audioToAudioActivity.inputFormatIndex][i]);
                // Output positions 1 and 4 hide the options and volume views. Every other position
                // shows them again, which undoes an earlier hide.
                if (i == 1 || i == 4) {
                    audioToAudioActivity.optionsLayout.setVisibility(8);
                    audioToAudioActivity.volumeValueView.setVisibility(8);
                    return;
                }
                audioToAudioActivity.optionsLayout.setVisibility(0);
                audioToAudioActivity.volumeValueView.setVisibility(0);
                return;
            }
            case 2: {
                AudioToAudioActivity audioToAudioActivity = this.activity;
                audioToAudioActivity.sampleRate = audioToAudioActivity.sampleRates[i];
                return;
            }
            case 3: {
                AudioToAudioActivity audioToAudioActivity = this.activity;
                audioToAudioActivity.bitrate = audioToAudioActivity.bitrates[i];
                return;
            }
            // Kinds 2 and 3 index sampleRates and bitrates; any kind above 3 lands here and sets
            // channels.
            default: {
                AudioToAudioActivity audioToAudioActivity = this.activity;
                audioToAudioActivity.channels = audioToAudioActivity.channelCounts[i];
                return;
            }
        }
    }
}
