/*
 * Handles two buttons of the video-to-video screen, chosen by the kind given at construction. Kind
 * 0 opens the system document picker, filtered to the activity's chosen input type. Any other kind
 * is the convert button. It needs isInputSelected, which VideoToVideoPickCallback sets after a
 * successful pick. Below API 29 it also needs write-storage permission before startConversion
 * runs.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import alert.AlertDialogParams;
import app.dialog.InsetDialogBuilder;
import app.daltano.listeners.PermissionRequestClickListener;

import com.telsara.daltano.R;
import com.telsara.daltano.video.VideoToVideoActivity;

import androidx.core.app.ActivityCompat;

import helpers.ToastHelper;

public final class ConvertButtonListener implements View.OnClickListener {
    public final int kind;
    public final VideoToVideoActivity activity;

    public ConvertButtonListener(VideoToVideoActivity videoToVideoActivity, int kind) {
        this.kind = kind;
        this.activity = videoToVideoActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                VideoToVideoActivity videoToVideoActivity = this.activity;
                try {
                    // OPEN_DOCUMENT with the OPENABLE category limits the picker to content that
                    // can be opened as a stream. The type and the MIME_TYPES extra are each built
                    // as "video/" plus an activity field, e.g. "video/mp4", so the picker offers
                    // that type only.
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("video/" + videoToVideoActivity.inputExtension);
                    intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"video/" + videoToVideoActivity.inputMimeSubtype});
                    videoToVideoActivity.filePickerLauncher.launch(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                VideoToVideoActivity videoToVideoActivity2 = this.activity;
                if (videoToVideoActivity2.isInputSelected) {
                    // Storage permission is only needed below Android 10.
                    if (Build.VERSION.SDK_INT >= 29) {
                        videoToVideoActivity2.startConversion();
                    } else {
                        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                        // There are three outcomes below API 29. If permission is granted, the
                        // conversion runs at once. If it was denied and a rationale is due, an
                        // explanatory dialog is shown. Otherwise the system prompt is requested
                        // with code 202, and the conversion does not start from this click.
                        if (ActivityCompat.checkSelfPermission(videoToVideoActivity2, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(videoToVideoActivity2, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // The dialog's message and title are written straight into its
                                // params object. Its only button, labelled allow but set as the
                                // negative action, hands the permission array and code 12 to
                                // PermissionRequestClickListener.
                                InsetDialogBuilder builder = new InsetDialogBuilder(videoToVideoActivity2, 0);
                                String message = videoToVideoActivity2.getResources().getString(R.string.permission_message);
                                AlertDialogParams params = (AlertDialogParams) builder.params;
                                params.message = message;
                                params.title = videoToVideoActivity2.getResources().getString(R.string.permission_title);
                                builder.setNegativeAction(videoToVideoActivity2.getResources().getText(R.string.dialog_allow), new PermissionRequestClickListener(videoToVideoActivity2, permissions, 12));
                                builder.show();
                            } else {
                                ActivityCompat.requestPermissions(videoToVideoActivity2, permissions, 202);
                            }
                        } else {
                            videoToVideoActivity2.startConversion();
                        }
                    }
                } else {
                    // With no video selected, the user only gets a toast asking to pick one, and
                    // no state changes.
                    try {
                        ToastHelper.showToast(videoToVideoActivity2, videoToVideoActivity2.getResources().getString(R.string.message_select_video));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
