/*
 * Plays the video whose path arrives under the same extra key the result screen sends, in a
 * VideoView with standard media controls. onCreate binds the view and then calls playVideo, which
 * closes the activity when the path is missing or a playback setup step throws.
 */
package com.telsara.daltano.image.imagetovideo;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.telsara.daltano.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class VideoPlayActivity extends AppCompatActivity {

    public VideoView videoView;
    public String outputFilePath;

    public final void playVideo(){
        try{
            outputFilePath = getIntent().getStringExtra("ffmpeg_output_slideshow_file_path");
            // A null path closes the screen rather than showing an empty player.
            if(outputFilePath!=null){
                MediaController mediaControls = new MediaController(this);
                videoView.setMediaController(mediaControls);
                // Built from a plain file URI, with no content provider involved.
                videoView.setVideoURI(Uri.fromFile(new File(outputFilePath)));
                videoView.requestFocus();
                videoView.start();
            }else{
                finish();
            }
        }catch(Exception e){
            // Any setup failure closes the screen instead of leaving a blank player.
            finish();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_simple_video_play);
            videoView = findViewById(R.id.videoView);
            playVideo();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
