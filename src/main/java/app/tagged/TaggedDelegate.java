/*
 * Takes the answers of the file pickers and the language list of several screens and writes the
 * chosen input into the screen, picked by tag. Each media case turns the returned content Uri into
 * an FFmpeg-readable SAF parameter, marks the input as selected, shows the display name where the
 * screen has a view for it, and reads the duration with MediaMetadataRetriever. The image cases
 * store only the path, and the language case rebuilds its screen. owner is cast to the class the
 * tag names, so a delegate whose owner does not match its tag throws ClassCastException on its
 * first result. An unknown tag does nothing.
 */
package app.tagged;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.audio.AudioToAudioActivity;
import com.telsara.daltano.image.ImageCompressActivity;
import com.telsara.daltano.image.ImageConverterActivity;
import com.telsara.daltano.language.AppLanguageActivity;
import com.telsara.daltano.video.RemoveAudioActivity;
import com.telsara.daltano.video.VideoCompressActivity;
import com.telsara.daltano.video.VideoSpeedSlowActivity;
import com.telsara.daltano.video.VideoToAudioActivity;

import helpers.ToastHelper;

/**
 * Takes the picker answers of several screens; the tag says whose, and owner must be that screen.
 */
public final class TaggedDelegate implements ActivityResultCallback<ActivityResult> {

    /**
     * Chooses the case in onActivityResult; only 3, 4, 5, 6, 17, 22, 23 and 29 are handled.
     */
    public final int tag;
    /**
     * The screen whose public fields are written; its class must match the tag, as each case casts
     * it.
     */
    public final Object owner;

    public TaggedDelegate(int tag, Object owner) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        switch (tag) {
            case 3: { // RemoveAudioActivity
                // The cast sits outside the try, so an owner of the wrong type is not caught by
                // the handler below.
                RemoveAudioActivity removeAudioActivity = (RemoveAudioActivity) owner;
                try {
                    // Results other than RESULT_OK leave the previous selection as it was.
                    if (result.getResultCode() != Activity.RESULT_OK) {
                        return;
                    }
                    Intent intent = result.getData();
                    if (intent == null) {
                        // An OK result with no data clears the flag but keeps the old path, name
                        // and duration fields.
                        removeAudioActivity.inputSelected = false;
                        return;
                    }
                    Uri uri = intent.getData();
                    // getSafParameter turns the content Uri into a protocol string FFmpeg can
                    // open, with "r" asking for read access; if it throws, the outer catch leaves
                    // inputSelected false.
                    removeAudioActivity.inputPath = FFmpegKitConfig.getSafParameter(removeAudioActivity, uri, "r");
                    removeAudioActivity.inputSelected = true;
                    // The display name may be null; then the title, preview and outputFormat keep
                    // their previous state.
                    removeAudioActivity.inputFileName = ToastHelper.getDisplayName(removeAudioActivity, uri);
                    String name = removeAudioActivity.inputFileName;
                    if (name != null) {
                        removeAudioActivity.titleText.setVisibility(View.VISIBLE);
                        removeAudioActivity.previewImage.setVisibility(View.VISIBLE);
                        removeAudioActivity.titleText.setText(name);
                        // The streams are copied, so the output keeps the input's container:
                        // "a.mkv" gives "mkv", a name without a usable dot gives "mp4".
                        int lastIndexOf = name.lastIndexOf('.');
                        // lastIndexOf > 0 also rejects a leading dot, so ".mkv" gives "mp4";
                        // "clip.old.mov" gives "mov", and "clip." gives an empty format.
                        removeAudioActivity.outputFormat = lastIndexOf > 0 ? name.substring(lastIndexOf + 1) : "mp4";
                    }
                    // Duration reading has its own handler, so a file the retriever cannot parse
                    // still counts as selected.
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(removeAudioActivity, uri);
                        // extractMetadata returns the length in milliseconds as a string, or null
                        // when the file has no duration key; durationAvailable is only cleared in
                        // the catch, so a successful read leaves it as it was.
                        removeAudioActivity.inputDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    } catch (Exception e) {
                        removeAudioActivity.durationAvailable = false;
                        // "1.0" keeps inputDuration a parseable number string after a failed read.
                        removeAudioActivity.inputDuration = "1.0";
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure before the duration step, such as the SAF lookup, leaves the
                    // screen with no selected input.
                    removeAudioActivity.inputSelected = false;
                }
                return;
            }


            case 4: { // VideoCompressActivity
                VideoCompressActivity compress = (VideoCompressActivity) owner;
                try {
                    // Only an OK result changes the input; an OK result with no intent clears it.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // The flag is raised before the data check; the null-data branch and the
                        // outer catch are what set it back to false.
                        compress.inputSelected = true;
                        Intent intent = result.getData();
                        if (intent == null) {
                            compress.inputSelected = false;
                            return;
                        }
                        Uri uri = intent.getData();
                        // A failure here comes after inputSelected became true, and the outer
                        // catch turns it off again.
                        compress.inputPath = FFmpegKitConfig.getSafParameter(compress, uri, "r");
                        compress.inputFileName = ToastHelper.getDisplayName(compress, uri);
                        // With no display name the title and preview views stay as they were.
                        if (compress.inputFileName != null) {
                            compress.titleText.setVisibility(View.VISIBLE);
                            compress.previewImage.setVisibility(View.VISIBLE);
                            compress.titleText.setText(compress.inputFileName);
                        }
                        try {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(compress, uri);
                            compress.inputDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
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
                // Same flow as case 4; this screen names its fields inputFilePath, fileNameText
                // and speedImage.
                VideoSpeedSlowActivity speed = (VideoSpeedSlowActivity) owner;
                try {
                    // Only an OK result changes the input; an OK result with no intent clears it.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        speed.inputSelected = true;
                        Intent intent = result.getData();
                        if (intent == null) {
                            speed.inputSelected = false;
                            return;
                        }
                        Uri uri = intent.getData();
                        // If this lookup throws, the outer catch undoes the selection raised
                        // above.
                        speed.inputFilePath = FFmpegKitConfig.getSafParameter(speed, uri, "r");
                        speed.inputFileName = ToastHelper.getDisplayName(speed, uri);
                        if (speed.inputFileName != null) {
                            speed.fileNameText.setVisibility(View.VISIBLE);
                            speed.speedImage.setVisibility(View.VISIBLE);
                            speed.fileNameText.setText(speed.inputFileName);
                        }
                        try {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(speed, uri);
                            speed.inputDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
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
                // Follows the order of case 3 but has no preview image or output format to set.
                VideoToAudioActivity videoToAudioActivity = (VideoToAudioActivity) owner;
                try {
                    // Results other than RESULT_OK leave the previous selection as it was.
                    if (result.getResultCode() != Activity.RESULT_OK) {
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
                    // The name is only shown in fileNameText; it is not stored on the screen.
                    String name = ToastHelper.getDisplayName(videoToAudioActivity, uri);
                    if (name != null) {
                        videoToAudioActivity.fileNameText.setText(name);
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
                // The audio screen tracks its input in hasInputFile and shows the name on its
                // browse button.
                AudioToAudioActivity audioToAudio = (AudioToAudioActivity) owner;
                try {
                    // Only an OK result changes the input; an OK result with no intent clears it.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        if (intent == null) {
                            audioToAudio.hasInputFile = false;
                            return;
                        }
                        // Unlike cases 4 and 5, the flag is raised only after data is known to be
                        // present.
                        audioToAudio.hasInputFile = true;
                        Uri uri = intent.getData();
                        audioToAudio.inputFilePath = FFmpegKitConfig.getSafParameter(audioToAudio, uri, "r");
                        String fileName = ToastHelper.getDisplayName(audioToAudio, uri);
                        if (fileName != null) {
                            // With no display name the button keeps its previous label.
                            audioToAudio.browseButton.setText(fileName);
                        }
                        try {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(audioToAudio, uri);
                            audioToAudio.inputDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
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
                // The image screens need only a path: no name, preview or duration is read.
                ImageCompressActivity imageCompress = (ImageCompressActivity) owner;
                try {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        if (intent == null) {
                            imageCompress.inputReady = false;
                            return;
                        }
                        imageCompress.inputPath = FFmpegKitConfig.getSafParameter(imageCompress, intent.getData(), "r");
                        // inputReady is raised only after getSafParameter returns, so a lookup
                        // failure reaches the catch with the flag false.
                        imageCompress.inputReady = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    imageCompress.inputReady = false;
                }
                return;


            case 23: // ImageConverterActivity
                // Same flow as case 22, with the flag named isReady.
                ImageConverterActivity imageConverter = (ImageConverterActivity) owner;
                try {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        if (intent == null) {
                            imageConverter.isReady = false;
                            return;
                        }
                        imageConverter.inputFilePath = FFmpegKitConfig.getSafParameter(imageConverter, intent.getData(), "r");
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
                if (result.getResultCode() == Activity.RESULT_OK) {
                    ((AppLanguageActivity) owner).recreate();
                }
                return;


            // Unknown tags ignore the result and leave owner untouched.
            default:
                return;
        }
    }
}
