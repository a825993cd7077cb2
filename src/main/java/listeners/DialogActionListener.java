package listeners;

import android.content.DialogInterface;

import com.telsara.daltano.image.imagetovideo.ImageToVideoResultActivity;

import java.io.File;

/**
 * Positive buttons of the slideshow result screen: kind 0 deletes the video and closes the
 * screen; kind 1 closes the file-info dialog.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final ImageToVideoResultActivity activity;
    public final int kind;

    public DialogActionListener(ImageToVideoResultActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                new File(activity.outputFilePath).delete();
                activity.finish();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
