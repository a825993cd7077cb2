/*
 * Handles two activity results for the image-to-video home screen, with mode choosing which. Mode
 * 0 is the audio pick: it stores an FFmpegKit SAF path and shows the file's display name. Any
 * other mode is the photo pick: it forwards the picked paths, the image count and the stored audio
 * settings to the generate activity, then closes home. The photo result forwards whatever
 * allAudioPath and allAudioChoice the home activity holds at that moment.
 */
package app.video.tasks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.image.imagetovideo.ImageToVideoGenerateActivity;
import com.telsara.daltano.image.imagetovideo.ImageToVideoHomeActivity;

import helpers.ToastHelper;

public final class ImageToVideoHomeResultCallback implements ActivityResultCallback<ActivityResult> {
	public final int mode;
    public final ImageToVideoHomeActivity activity;

    public ImageToVideoHomeResultCallback(ImageToVideoHomeActivity activity, int pageMode) {
        this.mode = pageMode;
		this.activity = activity;
    }
	
	/**
	 * The result code is not checked here; any result that carries data starts the generator.
	 */
	private final void onPhotosPicked(ActivityResult result) {
		Intent data = result.getData();
		
		// Starts the generator with the paths of the picked photos
		if (data != null) {
            // The image paths are stored in slideshowImagePaths and forwarded under the pictures key,
            // together with the stored audio settings. With no data, nothing starts.
            String[] array = data.getStringArrayExtra("ffmpeg_all_slide_show_pics_paths");
            ImageToVideoHomeActivity homeActivity = this.activity;
            homeActivity.slideshowImagePaths = array;
            Intent intent = new Intent(homeActivity, ImageToVideoGenerateActivity.class);
            intent.putExtra("ffmpeg_slideshow_image_count", homeActivity.slideshowImageCount);
            intent.putExtra("ffmpeg_all_audio_path", homeActivity.allAudioPath);
            intent.putExtra("ffmpeg_all_audio_choice", homeActivity.allAudioChoice);
            intent.putExtra("ffmpeg_all_slide_show_pics_paths", homeActivity.slideshowImagePaths);
            // Home finishes right after launching the generator, so it is removed from the back
            // stack.
            homeActivity.startActivity(intent);
            homeActivity.finish();
        }
    }
	
	private final void onAudioPicked(ActivityResult result) {
		
		ImageToVideoHomeActivity activity2 = this.activity;
		try {
            // Only RESULT_OK is handled. Other codes leave allAudioIsUploaded as it was.
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    // The flag is set before the path is resolved, so if a later step throws, the
                    // catch below resets it to false.
                    activity2.allAudioIsUploaded = true;
                    Uri uri = data.getData();
                    // getSafParameter turns the picked content Uri into an FFmpegKit SAF path
                    // opened in read mode "r".
                    activity2.allAudioPath = FFmpegKitConfig.getSafParameter(activity2, uri, "r");
                    String fileName = ToastHelper.getDisplayName(activity2, uri);
                    if (fileName != null) {
                        activity2.audioFileName.setText(fileName);
                    }
                    else {
                        // A missing display name clears the label instead of keeping the
                        // previously picked file's name.
                        activity2.audioFileName.setText("");
                    }
                }
                else {
                    activity2.allAudioIsUploaded = false;
                }
            }
        }
		
		catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while handling the result also clears allAudioIsUploaded.
            activity2.allAudioIsUploaded = false;
        }
	}
	
	@Override
	public final void onActivityResult(ActivityResult resultObject) {
		
		// Mode 0 routes to the audio handler; every other mode is treated as a photo pick.
		switch (mode){
			case 0:
				onAudioPicked(resultObject);
				break;
				
			default:
				onPhotosPicked(resultObject);
			break;
			
		}
    }
	
}
