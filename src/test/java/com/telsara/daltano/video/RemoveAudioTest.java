package com.telsara.daltano.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class RemoveAudioTest {

    private RemoveAudioActivity tool;

    @Before
    public void setUp() {
        TestHost.startProviders();
        tool = Robolectric.buildActivity(RemoveAudioActivity.class).setup().get();
    }

    private File convert(String name) throws Exception {
        File video = TestHost.makeMedia(name, "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=2", "-c:v", "mpeg4", "-c:a", "aac");
        tool.openButton.performClick();
        TestHost.answerPicker(tool, video);
        assertEquals(name, tool.titleText.getText().toString());
        assertTrue(tool.titleText.isShown());
        MediaResultActivity result = ToolRun.convert(tool, R.id.button_convert);
        assertEquals(0, result.mediaType);
        File out = ToolRun.output(result);
        assertEquals(out.getName(), result.fileNameView.getText().toString());
        assertEquals("video\n", TestHost.probe(out, "stream=codec_type"));
        assertEquals(2.0, TestHost.duration(out), 0.2);
        return out;
    }

    @Test
    public void mp4LosesItsAudio() throws Exception {
        File out = convert("clip.mp4");
        assertTrue(out.getName().endsWith(".mp4"));
        assertEquals("isom\n", TestHost.probe(out, "format_tags=major_brand"));
    }

    @Test
    public void mkvStaysMkvWithoutAudio() throws Exception {
        File out = convert("clip.mkv");
        assertEquals("\"matroska,webm\"\n", TestHost.probe(out, "format=format_name"));
    }

    @Test
    public void convertWithoutFileAsksForOne() {
        tool.convertButton.performClick();
        assertEquals("Please select a file first", ShadowToast.getTextOfLatestToast());
    }
}
