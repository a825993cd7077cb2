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


            case 4: // VideoCompressActivity
                return;


            case 5: // VideoSpeedSlowActivity
                return;


            case 6: // VideoToAudioActivity
                return;


            case 17: // AudioToAudioActivity
                com.telsara.daltano.audio.AudioToAudioActivity audioToAudio = (com.telsara.daltano.audio.AudioToAudioActivity) owner;
                try {
                    // Only an OK result changes the input; an OK result with no intent clears it.
                    if (result.getResultCode() == android.app.Activity.RESULT_OK) {
                        android.content.Intent intent = result.getData();
                        if (intent == null) {
                            audioToAudio.hasInputFile = false;
                            return;
                        }
                        audioToAudio.hasInputFile = true;
                        android.net.Uri uri = intent.getData();
                        audioToAudio.inputFilePath = com.arthenica.ffmpegkit.FFmpegKitConfig.getSafParameter(audioToAudio, uri, "r");
                        String fileName = helpers.ToastHelper.getDisplayName(audioToAudio, uri);
                        if (fileName != null) {
                            audioToAudio.browseButton.setText(fileName);
                        }
                        try {
                            android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
                            retriever.setDataSource(audioToAudio, uri);
                            audioToAudio.inputDuration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                        } catch (Exception e) {
                            // The input stays picked; progress then runs without a duration.
                            audioToAudio.durationAvailable = false;
                            audioToAudio.inputDuration = "1.0";
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    audioToAudio.hasInputFile = false;
                }
                return;


            case 22: // ImageCompressActivity
                com.telsara.daltano.image.ImageCompressActivity imageCompress = (com.telsara.daltano.image.ImageCompressActivity) owner;
                try {
                    if (result.getResultCode() == android.app.Activity.RESULT_OK) {
                        android.content.Intent intent = result.getData();
                        if (intent == null) {
                            imageCompress.inputReady = false;
                            return;
                        }
                        imageCompress.inputPath = com.arthenica.ffmpegkit.FFmpegKitConfig.getSafParameter(imageCompress, intent.getData(), "r");
                        imageCompress.inputReady = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    imageCompress.inputReady = false;
                }
                return;


            case 23: // ImageConverterActivity
                com.telsara.daltano.image.ImageConverterActivity imageConverter = (com.telsara.daltano.image.ImageConverterActivity) owner;
                try {
                    if (result.getResultCode() == android.app.Activity.RESULT_OK) {
                        android.content.Intent intent = result.getData();
                        if (intent == null) {
                            imageConverter.isReady = false;
                            return;
                        }
                        imageConverter.inputFilePath = com.arthenica.ffmpegkit.FFmpegKitConfig.getSafParameter(imageConverter, intent.getData(), "r");
                        imageConverter.isReady = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    imageConverter.isReady = false;
                }
                return;


            case 29: // AppLanguageActivity
                return;


            default:
                return;
        }
    }
}
