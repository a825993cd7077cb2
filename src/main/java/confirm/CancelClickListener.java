package confirm;

import android.app.Activity;
import android.content.DialogInterface;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.telsara.daltano.process.MediaProcessActivity;

/**
 * The confirming button of a "cancel the running process?" dialog: stops ffmpeg and leaves the
 * progress screen. Kind 0: ImageMediaProcessActivity, kind 1: MediaProcessActivity.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Activity owner;

    public CancelClickListener(int kind, Activity owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0: {
                FFmpegKit.cancel();
                owner.finish();
                break;
            }
            default: {
                ((MediaProcessActivity) owner).isCancelled = true;
                FFmpegKit.cancel();
                owner.finish();
                break;
            }
        }
    }
}
