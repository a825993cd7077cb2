package com.telsara.daltano.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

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
public class VideoToVideoTest {

    private VideoToVideoActivity tool;

    @Before
    public void setUp() {
        TestHost.startProviders();
        tool = Robolectric.buildActivity(VideoToVideoActivity.class).setup().get();
    }

    private Intent pick(String name) throws Exception {
        File video = TestHost.makeMedia(name, "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=2", "-c:v", "mpeg4", "-c:a", "aac");
        tool.selectFileButton.performClick();
        Intent picker = TestHost.answerPicker(tool, video);
        assertEquals(name, tool.statusText.getText().toString());
        return picker;
    }

    @Test
    public void mp4ToChosenMkv() throws Exception {
        assertEquals("video/mp4", pick("clip.mp4").getType());
        TestHost.choose(tool.formatDropdown, 2);
        MediaResultActivity result = ToolRun.convert(tool, R.id.btn_convert);
        File out = ToolRun.output(result);
        assertEquals("\"matroska,webm\"\n", TestHost.probe(out, "format=format_name"));
        assertEquals("video\naudio\n", TestHost.probe(out, "stream=codec_type"));
        assertEquals(2.0, TestHost.duration(out), 0.2);
        assertEquals(0, result.mediaType);
        assertEquals(out.getName(), result.fileNameView.getText().toString());
    }

    @Test
    public void movSourceOffersTheOthersAndDefaultsToMp4() throws Exception {
        tool.findViewById(R.id.radio_button_audio_codec_six_canal).performClick();
        assertEquals("mp4", tool.formatDropdown.getText().toString());
        Intent picker = pick("clip.mov");
        assertEquals("video/mov", picker.getType());
        assertArrayEquals(new String[]{"video/quicktime"}, picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        File out = ToolRun.output(ToolRun.convert(tool, R.id.btn_convert));
        assertEquals("isom\n", TestHost.probe(out, "format_tags=major_brand"));
        assertEquals(2.0, TestHost.duration(out), 0.2);
    }

    @Test
    public void convertWithoutFileOrAfterSourceChangeAsksForVideo() throws Exception {
        tool.convertButton.performClick();
        assertEquals("Please select a video first", ShadowToast.getTextOfLatestToast());
        pick("clip.mp4");
        // Another source format drops the picked file.
        tool.findViewById(R.id.option3).performClick();
        assertEquals("", tool.statusText.getText().toString());
        ShadowToast.reset();
        tool.convertButton.performClick();
        assertEquals("Please select a video first", ShadowToast.getTextOfLatestToast());
    }
}
