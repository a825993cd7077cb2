package app.video.tasks;

import android.content.Intent;
import android.net.Uri;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.image.imagetovideo.ImageToVideoGenerateActivity;
import com.telsara.daltano.image.imagetovideo.ImageToVideoHomeActivity;

/**
 * Mode 0 receives the picked audio file; any other mode receives the picked images.
 */
public final class ImageToVideoHomeResultCallback implements androidx.activity.result.b_2 {
	public final int mode;
    public final ImageToVideoHomeActivity activity;

    public ImageToVideoHomeResultCallback(ImageToVideoHomeActivity activity, int pageMode) {
        this.mode = pageMode;
		this.activity = activity;
    }
	
	private final void tmpVerzio(Object resultObject) {
		Intent data = ((androidx.activity.result.a_2)resultObject).u;
		
		// A kiválasztott képek útvonalaival indítja a generálást
		if (data != null) {
            // The image paths are stored in audioPaths and forwarded under the pictures key,
            // together with the stored audio settings. With no data, nothing starts.
            String[] array = data.getStringArrayExtra("ffmpeg_all_slide_show_pics_paths");
            ImageToVideoHomeActivity homeActivity = this.activity;
            homeActivity.audioPaths = array;
            Intent intent = new Intent(homeActivity, ImageToVideoGenerateActivity.class);
            intent.putExtra("ffmpeg_slideshow_image_count", homeActivity.imageCount);
            intent.putExtra("ffmpeg_all_audio_path", homeActivity.audioPath);
            intent.putExtra("ffmpeg_all_audio_choice", homeActivity.audioChoice);
            intent.putExtra("ffmpeg_all_slide_show_pics_paths", homeActivity.audioPaths);
            homeActivity.startActivity(intent);
            homeActivity.finish();
        }
    }
	
	private final void PhysicalVerzio(Object resultObject) {
		
		androidx.activity.result.a_2 result = (androidx.activity.result.a_2) resultObject;
		ImageToVideoHomeActivity activity2 = this.activity;
		try {
            // Only result code -1 is handled. Other codes leave hasAudioFile as it was.
            if (result.t == -1) {
                Intent data = result.u;
                if (data != null) {
                    activity2.hasAudioFile = true;
                    Uri uri = data.getData();
                    // The picked URI is turned, with mode "r", into the string later forwarded as
                    // the audio path.
                    activity2.audioPath = FFmpegKitConfig.c(activity2, uri, "r");
                    String fileName = D1.b_2.y(activity2, uri);
                    if (fileName != null) {
                        activity2.audioNameView.setText(fileName);
                    }
                    else {
                        // A missing name clears the label rather than keeping the previous one.
                        activity2.audioNameView.setText("");
                    }
                }
                else {
                    // No returned data counts as no audio file.
                    activity2.hasAudioFile = false;
                }
            }
        }
		
		catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while handling the result also clears hasAudioFile.
            activity2.hasAudioFile = false;
        }
	}
	
	@Override
	public final void e(Object resultObject) {
		
		switch (mode){
			case 0:
				PhysicalVerzio(resultObject);
				break;
				
			default:
				tmpVerzio(resultObject);
			break;
			
		}
    }
	
}
