package app.activity.callbacks;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.gif.VideoToGifActivity;

import helpers.ToastHelper;
import com.google.android.material.slider.LabelFormatter;

/**
 * klass picks the label style: 0 formats milliseconds with an " s" suffix, and any other value
 * formats the plain number.
 */
public final class VideoPickCallback implements LabelFormatter, ActivityResultCallback {

    public final VideoToGifActivity constants;
    public final int klass;

    public VideoPickCallback(VideoToGifActivity constants, int klass) {
        this.constants = constants;
        this.klass = klass;
    }

    @Override
    public String getFormattedValue(float unsorted) {
        String str1 ="0";
        String str2="0 s";
        switch(klass) {
            case 0:
                // milliseconds shown as seconds
                double seconds = unsorted / 1000.0F;
                try {
                    Object reverse = constants.labelFormat.format(seconds);
                    return reverse + " s";
                } catch (Exception e) {
                    return str2;
                }
            default:
                try {
                    return constants.labelFormat.format(unsorted);
                } catch (Exception e) {
                    return str1;
                }
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        VideoToGifActivity t = constants;
        try {
            // -1 is Activity.RESULT_OK. A cancelled pick returns early and leaves the previous
            // selection untouched.
            boolean isOk = result.getResultCode() == -1;
            Intent intent = result.getData();
            if (!isOk) {
                return;
            }
            if (intent == null) {
                t.inputReady = false;
                return;
            }
            Uri data = intent.getData();
            // The "r" mode asks for read access only.
            t.inputPath = FFmpegKitConfig.getSafParameter(t, data, "r");
            String str = ToastHelper.getDisplayName(t, data);
            if (str != null) {
                t.summaryLabel.setText(str);
            }
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(t, data);
                try {
                    // Key 9 is METADATA_KEY_DURATION, a millisecond string that may be null or
                    // fail to parse.
                    String extractMetadata = retriever.extractMetadata(9);
                    t.inputDuration = extractMetadata;
                    t.videoDuration = Float.parseFloat(extractMetadata);
                    t.startLabel.setText(t.labelFormat.format(t.startOffset) + " s");
                    t.inputReady = true;
                    t.contentLayout.setVisibility(0);
                } catch (Exception e) {
                    // On failure, videoDuration keeps its previous value and the options panel is
                    // hidden (8 is GONE).
                    t.inputDuration = "100.0";
                    t.inputReady = false;
                    t.contentLayout.setVisibility(8);
                }
                // Runs after both branches, so the slider range is reset even when parsing the
                // duration failed.
                t.seekSlider.setValueFrom(0.0F);
                t.seekSlider.setValueTo(t.videoDuration);
                // A new video's clip starts at 0, inside its range, however short it is.
                t.seekSlider.setValue(0.0F);
                retriever.release();
            } catch (Exception e) {
                // Reached only if the retriever cannot open the Uri. The slider range is left as
                // it was.
                t.durationAvailable = false;
                t.inputDuration = "1.0";
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            t.inputReady = false;
        }
    }
}
