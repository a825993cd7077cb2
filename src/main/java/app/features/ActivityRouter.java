/*
 * Maps a flat feature index from 0 to 14 to an explicit Intent for the matching tool screen.
 * Subclasses supply readiness and per-index item views through the two abstract methods. The case
 * labels cover exactly the numbers listed in FeatureConstants.featureIds, so a [group][child]
 * entry from that table can be passed straight in.
 */
package app.features;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telsara.daltano.audio.AudioManipulationActivity;
import com.telsara.daltano.audio.AudioToAudioActivity;
import com.telsara.daltano.gif.VideoToGifActivity;
import com.telsara.daltano.image.ImageCompressActivity;
import com.telsara.daltano.image.ImageConverterActivity;
import com.telsara.daltano.image.imagetovideo.ImageToVideoHomeActivity;
import com.telsara.daltano.video.MediaTrimActivity;
import com.telsara.daltano.video.RemoveAudioActivity;
import com.telsara.daltano.video.VideoCompressActivity;
import com.telsara.daltano.video.VideoManipulationActivity;
import com.telsara.daltano.video.VideoRotationActivity;
import com.telsara.daltano.video.VideoSpeedSlowActivity;
import com.telsara.daltano.video.VideoToAudioActivity;
import com.telsara.daltano.video.VideoToVideoActivity;
import com.telsara.daltano.video.VideoWatermarkActivity;

/**
 * Activity router for feature actions
 */
public abstract class ActivityRouter implements FeatureConstants {

    /**
     * Any index outside 0..14 returns null, so a caller must check the result before starting it.
     * For example, featureIds[2][1] is 12, which yields an Intent for ImageCompressActivity. The
     * context only serves as the package context for the explicit component, and no flags or
     * extras are added.
     */
    public static Intent createIntent(Context context, int index) {
        switch (index) {
            case 0:
                return new Intent(context, VideoToAudioActivity.class);
            case 1:
                return new Intent(context, VideoToVideoActivity.class);
            case 2:
                return new Intent(context, MediaTrimActivity.class);
            case 3:
                return new Intent(context, VideoManipulationActivity.class);
            case 4:
                return new Intent(context, VideoRotationActivity.class);
            case 5:
                return new Intent(context, RemoveAudioActivity.class);
            case 6:
                return new Intent(context, VideoCompressActivity.class);
            case 7:
                return new Intent(context, VideoWatermarkActivity.class);
            case 8:
                return new Intent(context, VideoSpeedSlowActivity.class);
            case 9:
                return new Intent(context, AudioToAudioActivity.class);
            case 10:
                return new Intent(context, AudioManipulationActivity.class);
            case 11:
                return new Intent(context, ImageConverterActivity.class);
            case 12:
                return new Intent(context, ImageCompressActivity.class);
            case 13:
                return new Intent(context, ImageToVideoHomeActivity.class);
            case 14:
                return new Intent(context, VideoToGifActivity.class);
            default:
                return null;
        }
    }

    public abstract boolean isReady();
    public abstract View getItemView(int index);
}
