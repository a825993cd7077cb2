/*
 * Applies a choice from one of the audio-extraction dropdowns to shared fields of a
 * VideoToAudioActivity, which later conversion code reads. One class serves four dropdowns: the
 * kind fixed at construction decides whether the clicked position sets the output format, the
 * sample rate, the bitrate or the channel count.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.telsara.daltano.video.VideoToAudioActivity;

public final class AudioOptionListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final VideoToAudioActivity activity;

    public AudioOptionListener(VideoToAudioActivity videoToAudioActivity, int kind) {
        this.kind = kind;
        this.activity = videoToAudioActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // kind 0 is format, 1 is sample rate, 2 is bitrate, and any other value falls to channels.
        // In each case position indexes the activity's arrays directly, so each dropdown's items
        // must line up with its array or an out-of-range index throws.
        switch (this.kind) {
            case 0:
                VideoToAudioActivity videoToAudioActivity = this.activity;
                // The format, MIME type and icon tables are two-dimensional: the row is the
                // activity's current formatIndex and the column is the clicked item, so all three
                // must share one shape.
                videoToAudioActivity.outputFormat = videoToAudioActivity.outputFormats[videoToAudioActivity.formatIndex][position];
                videoToAudioActivity.outputMimeType = videoToAudioActivity.outputMimeTypes[videoToAudioActivity.formatIndex][position];
                videoToAudioActivity.formatInputLayout.setStartIconDrawable(videoToAudioActivity.outputFormatIcons[videoToAudioActivity.formatIndex][position]);
                // The item at position 1 hides the customize options and the volume note, and
                // every other item shows them again, so switching back restores them.
                if (position == 1) {
                    videoToAudioActivity.customizeOptionsLayout.setVisibility(View.GONE);
                    videoToAudioActivity.volumeExpText.setVisibility(View.GONE);
                } else {
                    videoToAudioActivity.customizeOptionsLayout.setVisibility(View.VISIBLE);
                    videoToAudioActivity.volumeExpText.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                VideoToAudioActivity videoToAudioActivity2 = this.activity;
                videoToAudioActivity2.sampleRate = videoToAudioActivity2.sampleRates[position];
                break;
            case 2:
                VideoToAudioActivity videoToAudioActivity3 = this.activity;
                videoToAudioActivity3.bitrate = videoToAudioActivity3.bitrates[position];
                break;
            default:
                VideoToAudioActivity videoToAudioActivity4 = this.activity;
                videoToAudioActivity4.channels = videoToAudioActivity4.channelOptions[position];
                break;
        }
    }
}
