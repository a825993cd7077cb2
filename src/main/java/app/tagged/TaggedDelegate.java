package app.tagged;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Takes the picker answers of several screens; the tag says whose, and owner must be that screen.
 */
public final class TaggedDelegate implements ActivityResultCallback<ActivityResult> {

    public final int tag;
    public final Object owner;

    public TaggedDelegate(int tag, Object owner) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        switch (tag) {
            case 3: // RemoveAudioActivity
                return;


            case 4: { // VideoCompressActivity
                com.telsara.daltano.video.VideoCompressActivity compress = (com.telsara.daltano.video.VideoCompressActivity) owner;
                try {
                    // Only an OK result changes the input; an OK result with no intent clears it.
                    if (result.getResultCode() == android.app.Activity.RESULT_OK) {
                        compress.inputSelected = true;
                        android.content.Intent intent = result.getData();
                        if (intent == null) {
                            compress.inputSelected = false;
                            return;
                        }
                        android.net.Uri uri = intent.getData();
                        compress.inputPath = com.arthenica.ffmpegkit.FFmpegKitConfig.getSafParameter(compress, uri, "r");
                        compress.pendingPath = helpers.ToastHelper.getDisplayName(compress, uri);
                        if (compress.pendingPath != null) {
                            compress.titleText.setVisibility(android.view.View.VISIBLE);
                            compress.previewImage.setVisibility(android.view.View.VISIBLE);
                            compress.titleText.setText(compress.pendingPath);
                        }
                        try {
                            android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
                            retriever.setDataSource(compress, uri);
                            compress.inputDuration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                        } catch (Exception e) {
                            // The input stays selected; progress then runs without a duration.
                            compress.durationAvailable = false;
                            compress.inputDuration = "1.0";
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    compress.inputSelected = false;
                }
                return;
            }


            case 5: { // VideoSpeedSlowActivity
                com.telsara.daltano.video.VideoSpeedSlowActivity speed = (com.telsara.daltano.video.VideoSpeedSlowActivity) owner;
                try {
                    // Only an OK result changes the input; an OK result with no intent clears it.
                    if (result.getResultCode() == android.app.Activity.RESULT_OK) {
                        speed.inputSelected = true;
                        android.content.Intent intent = result.getData();
                        if (intent == null) {
                            speed.inputSelected = false;
                            return;
                        }
                        android.net.Uri uri = intent.getData();
                        speed.inputFilePath = com.arthenica.ffmpegkit.FFmpegKitConfig.getSafParameter(speed, uri, "r");
                        speed.inputFileName = helpers.ToastHelper.getDisplayName(speed, uri);
                        if (speed.inputFileName != null) {
                            speed.fileSizeText.setVisibility(android.view.View.VISIBLE);
                            speed.speedImage.setVisibility(android.view.View.VISIBLE);
                            speed.fileSizeText.setText(speed.inputFileName);
                        }
                        try {
                            android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
                            retriever.setDataSource(speed, uri);
                            speed.inputDuration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                        } catch (Exception e) {
                            // The input stays selected; progress then runs without a duration.
                            speed.durationAvailable = false;
                            speed.inputDuration = "1.0";
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    speed.inputSelected = false;
                }
                return;
            }


            case 6: // VideoToAudioActivity
                return;


            case 17: // AudioToAudioActivity
                return;


            case 22: // ImageCompressActivity
                return;


            case 23: // ImageConverterActivity
                return;


            case 29: // AppLanguageActivity
                return;


            default:
                return;
        }
    }
}
