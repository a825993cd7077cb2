/*
 * The tests drive the trim tool under Robolectric. setUp sets up the providers with fresh startup
 * state before building the activity, and pick answers the picker with a file made by ffmpeg. Runs
 * go through ToolRun with the trim button's id, and the output is then checked with ffprobe.
 * Slider values are in milliseconds.
 */
package com.telsara.daltano.video;

import static org.junit.Assert.assertEquals;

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
public class MediaTrimTest {

    private MediaTrimActivity tool;

    @Before
    public void setUp() {
        TestHost.startProviders();
        tool = Robolectric.buildActivity(MediaTrimActivity.class).setup().get();
    }

    private void pick(File file) throws Exception {
        tool.openButton.performClick();
        TestHost.answerPicker(tool, file);
        assertEquals(file.getName(), tool.infoText.getText().toString());
    }

    @Test
    public void audioKeepsThePickedSpan() throws Exception {
        pick(TestHost.makeMedia("song.wav", "-f", "lavfi", "-i", "sine=duration=6"));
        // The 6-second file sets the end label to "6.0 s".
        assertEquals("6.0 s", tool.trimEndText.getText().toString());
        // Keeping 1000 to 4000 ms leaves 3 s of audio, kept in WAV like the picked file, with
        // mediaType 1 for audio.
        tool.trimSlider.setValues(1000f, 4000f);
        MediaResultActivity result = ToolRun.convert(tool, R.id.button_trim);
        File out = ToolRun.output(result);
        assertEquals("wav\n", TestHost.probe(out, "format=format_name"));
        assertEquals(3.0, TestHost.duration(out), 0.05);
        assertEquals(1, result.mediaType);
        assertEquals(out.getName(), result.fileNameView.getText().toString());
    }

    @Test
    public void videoRunsFromStartToEnd() throws Exception {
        tool.findViewById(R.id.video_rb).performClick();
        // At 10 frames per second, -g 10 puts a key frame every second.
        pick(TestHost.makeMedia("clip.mp4", "-f", "lavfi", "-i", "testsrc=duration=10:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=10", "-g", "10", "-c:v", "libx264", "-c:a", "aac"));
        tool.trimSlider.setValues(2000f, 5000f);
        assertEquals("2.0 s", tool.trimStartText.getText().toString());
        MediaResultActivity result = ToolRun.convert(tool, R.id.button_trim);
        File out = ToolRun.output(result);
        assertEquals("video\naudio\n", TestHost.probe(out, "stream=codec_type"));
        // Stream copy starts at a key frame (one a second here), so the cut is close, not exact.
        assertEquals(3.0, TestHost.duration(out), 0.6);
        // mediaType 0 marks the video run.
        assertEquals(0, result.mediaType);
    }

    @Test
    public void refusesNoFileAndASpanUnderOneSecond() throws Exception {
        // Pressing convert before any pick is refused with a toast.
        tool.convertButton.performClick();
        assertEquals("Please select a file first", ShadowToast.getTextOfLatestToast());
        pick(TestHost.makeMedia("song.wav", "-f", "lavfi", "-i", "sine=duration=3"));
        // Keeping 1000 to 1500 ms is 0.5 s, which is under the one-second minimum.
        tool.trimSlider.setValues(1000f, 1500f);
        tool.convertButton.performClick();
        assertEquals("The selected part is too short (at least 1 second).", ShadowToast.getTextOfLatestToast());
    }
}
