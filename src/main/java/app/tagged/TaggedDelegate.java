package app.tagged;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.video.RemoveAudioActivity;
import com.telsara.daltano.video.VideoToAudioActivity;

import helpers.ToastHelper;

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
            case 3: { // RemoveAudioActivity
                RemoveAudioActivity removeAudioActivity = (RemoveAudioActivity) owner;
                try {
                    // Results other than -1 leave the previous selection as it was.
                    if (result.getResultCode() != -1) {
                        return;
                    }
                    Intent intent = result.getData();
                    if (intent == null) {
                        removeAudioActivity.inputSelected = false;
                        return;
                    }
                    Uri uri = intent.getData();
                    removeAudioActivity.inputPath = FFmpegKitConfig.getSafParameter(removeAudioActivity, uri, "r");
                    removeAudioActivity.inputSelected = true;
                    removeAudioActivity.cachedPath = ToastHelper.getDisplayName(removeAudioActivity, uri);
                    String name = removeAudioActivity.cachedPath;
                    if (name != null) {
                        removeAudioActivity.titleText.setVisibility(0);
                        removeAudioActivity.previewImage.setVisibility(0);
                        removeAudioActivity.titleText.setText(name);
                        // The streams are copied, so the output keeps the input's container:
                        // "a.mkv" gives "mkv", a name without a usable dot gives "mp4".
                        int lastIndexOf = name.lastIndexOf('.');
                        removeAudioActivity.outputFormat = lastIndexOf > 0 ? name.substring(lastIndexOf + 1) : "mp4";
                    }
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(removeAudioActivity, uri);
                        removeAudioActivity.inputDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    } catch (Exception e) {
                        removeAudioActivity.durationAvailable = false;
                        removeAudioActivity.inputDuration = "1.0";
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    removeAudioActivity.inputSelected = false;
                }
                return;
            }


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


            case 6: { // VideoToAudioActivity
                VideoToAudioActivity videoToAudioActivity = (VideoToAudioActivity) owner;
                try {
                    // Results other than -1 leave the previous selection as it was.
                    if (result.getResultCode() != -1) {
                        return;
                    }
                    Intent intent = result.getData();
                    if (intent == null) {
                        videoToAudioActivity.inputSelected = false;
                        return;
                    }
                    Uri uri = intent.getData();
                    videoToAudioActivity.inputFilePath = FFmpegKitConfig.getSafParameter(videoToAudioActivity, uri, "r");
                    videoToAudioActivity.inputSelected = true;
                    String name = ToastHelper.getDisplayName(videoToAudioActivity, uri);
                    if (name != null) {
                        videoToAudioActivity.fileSizeText.setText(name);
                    }
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(videoToAudioActivity, uri);
                        videoToAudioActivity.inputDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    } catch (Exception e) {
                        videoToAudioActivity.durationAvailable = false;
                        videoToAudioActivity.inputDuration = "1.0";
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    videoToAudioActivity.inputSelected = false;
                }
                return;
            }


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
                // A language was chosen in the list: the screen is built again so its info text
                // reads the app's new locales.
                if (result.getResultCode() == android.app.Activity.RESULT_OK) {
                    ((com.telsara.daltano.language.AppLanguageActivity) owner).recreate();
                }
                return;


            default:
                return;
        }
    }
}
