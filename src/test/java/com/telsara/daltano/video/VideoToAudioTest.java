package com.telsara.daltano.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telsara.daltano.R;
import com.telsara.daltano.TestHost;
import com.telsara.daltano.result.MediaResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoToAudioTest {

    private VideoToAudioActivity tool;

    @Before
    public void setUp() {
        TestHost.startProviders();
        tool = Robolectric.buildActivity(VideoToAudioActivity.class).setup().get();
    }

    private Intent pick(int formatRadio, String name) throws Exception {
        File video = TestHost.makeMedia(name, "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=2:sample_rate=44100", "-ac", "2");
        tool.findViewById(formatRadio).performClick();
        tool.selectButton.performClick();
        return TestHost.answerPicker(tool, video);
    }

    @Test
    public void aviToMonoWavAtChosenRateAndVolume() throws Exception {
        Intent picker = pick(R.id.radiobutton_audio_codec_aac, "clip.avi");
        assertEquals("video/avi", picker.getType());
        TestHost.choose(tool.formatDropdown, 2);
        TestHost.choose(tool.sampleRateDropdown, 2);
        TestHost.choose(tool.channelDropdown, 1);
        tool.volumeSlider.setValue(0.5f);
        assertEquals("0.5", tool.volumeText.getText().toString());
        MediaResultActivity result = ToolRun.convert(tool, R.id.button_video_download);
        assertTrue(tool.ffmpegCommand.contains("-af volume=0.5 "));
        File out = ToolRun.output(result);
        assertEquals("pcm_s16le,audio,22050,1\n", TestHost.probe(out, "stream=codec_name,codec_type,sample_rate,channels"));
        assertEquals("wav\n", TestHost.probe(out, "format=format_name"));
        assertEquals(2.0, TestHost.duration(out), 0.2);
        assertEquals(1, result.mediaType);
        assertEquals(out.getName(), result.fileNameView.getText().toString());
    }

    @Test
    public void mp4ToOggKeepsDefaultsAndHidesOptions() throws Exception {
        Intent picker = pick(R.id.radiobutton_audio_codec_always_mp3, "clip.mp4");
        assertEquals("video/mp4", picker.getType());
        TestHost.choose(tool.formatDropdown, 1);
        assertFalse(tool.customizeOptionsLayout.isShown());
        File out = ToolRun.output(ToolRun.convert(tool, R.id.button_video_download));
        assertEquals("vorbis,audio,48000,2\n", TestHost.probe(out, "stream=codec_name,codec_type,sample_rate,channels"));
        assertEquals("ogg\n", TestHost.probe(out, "format=format_name"));
    }

    @Test
    public void convertWithoutFileOrAfterFormatChangeAsksForVideo() throws Exception {
        tool.convertButton.performClick();
        assertEquals("Please select a video file", ShadowToast.getTextOfLatestToast());
        pick(R.id.radiobutton_audio_codec_always_mp3, "clip.mp4");
        TestHost.choose(tool.formatDropdown, 3);
        // Another input format drops the picked file and starts the outputs again from mp3.
        tool.findViewById(R.id.radiobutton_audio_codec_ac3).performClick();
        assertEquals("mp3", tool.formatDropdown.getText().toString());
        assertEquals("", tool.fileNameText.getText().toString());
        ShadowToast.reset();
        tool.convertButton.performClick();
        assertEquals("Please select a video file", ShadowToast.getTextOfLatestToast());
    }
}
