package com.telsara.daltano.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.android.material.slider.Slider;
import com.telsara.daltano.R;
import com.telsara.daltano.TestHost;
import com.telsara.daltano.process.MediaProcessActivity;
import com.telsara.daltano.result.MediaResultActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The five video tools, run from their screens on real input made by ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditToolsTest {

    private static File clip, square, black;

    @BeforeClass
    public static void makeInputs() throws Exception {
        clip = TestHost.makeMedia("clip.mp4", "-f", "lavfi", "-i", "testsrc=duration=4:size=320x240:rate=25",
                "-f", "lavfi", "-i", "sine=duration=4", "-shortest", "-pix_fmt", "yuv420p");
        // a white square in the top-left quarter of a black frame
        square = TestHost.makeMedia("square.mp4", "-f", "lavfi", "-i",
                "color=black:s=96x96:r=10:d=1,drawbox=x=0:y=0:w=48:h=48:color=white:t=fill", "-pix_fmt", "yuv420p");
        black = TestHost.makeMedia("black.mp4", "-f", "lavfi", "-i", "color=black:s=320x240:r=10:d=1", "-pix_fmt", "yuv420p");
    }

    @Before
    public void startProviders() {
        TestHost.startProviders();
    }

    /** Opens the tool's screen and answers its picker with the input (none: no pick). */
    private static <T extends Activity> T open(Class<T> tool, int pickId, File input) throws Exception {
        T activity = Robolectric.buildActivity(tool).setup().get();
        if (input != null) {
            activity.findViewById(pickId).performClick();
            TestHost.answerPicker(activity, input);
            shadowOf(activity).clearNextStartedActivities();
        }
        return activity;
    }

    private static String command;
    private static Intent process;

    /** Presses start, runs the process screen it opens and returns the output file. */
    private static File run(Activity tool, int startId) throws Exception {
        tool.findViewById(startId).performClick();
        process = TestHost.nextStarted(tool);
        command = process.getStringExtra("key_ffmpeg_command");
        MediaProcessActivity progress = Robolectric.buildActivity(MediaProcessActivity.class, process).setup().get();
        Intent result = TestHost.nextStarted(progress);
        assertEquals(command + "\n" + result.getStringExtra("failure_stack_trace"),
                MediaResultActivity.class.getName(), result.getComponent().getClassName());
        File output = TestHost.fileOf(progress, (Uri) process.getParcelableExtra("key_output_file_uri"));
        assertTrue(command, output.length() > 0);
        return output;
    }

    /** width,height,frame rate of the first (video) stream. */
    private static String video(File file) throws Exception {
        return TestHost.probe(file, "stream=width,height,r_frame_rate").split("\n")[0].trim();
    }

    private static void choose(Activity activity, int dropdownId, int position) {
        TestHost.choose(activity.findViewById(dropdownId), position);
    }

    private static void slide(Activity activity, int sliderId, float value) {
        ((Slider) activity.findViewById(sliderId)).setValue(value);
    }

    /** Mean brightness of the quarters of the first frame: top-left, top-right, bottom-left, bottom-right. */
    private static int[] quarters(File video) throws Exception {
        File raw = TestHost.makeMedia("q.gray", "-i", video.getPath(), "-frames:v", "1",
                "-vf", "scale=2:2:flags=area", "-f", "rawvideo", "-pix_fmt", "gray");
        byte[] b = Files.readAllBytes(raw.toPath());
        return new int[]{b[0] & 255, b[1] & 255, b[2] & 255, b[3] & 255};
    }

    private static int brightest(File video) throws Exception {
        int[] q = quarters(video);
        int best = 0;
        for (int i = 1; i < 4; i++) {
            best = q[i] > q[best] ? i : best;
        }
        return best;
    }

    @Test
    public void manipulationAppliesSizePresetCrfAndFrameRate() throws Exception {
        VideoManipulationActivity a = open(VideoManipulationActivity.class, R.id.select_button, clip);
        choose(a, R.id.menu_preview_sizes, 1);
        slide(a, R.id.slider_crf, 35);
        slide(a, R.id.slider_fps, 15);
        assertEquals("160,120,15/1", video(run(a, R.id.start_button)));
        assertTrue(command, command.contains(" -crf 35 -r 15 "));

        a = open(VideoManipulationActivity.class, R.id.select_button, clip);
        choose(a, R.id.menu_preview_sizes, 4);
        slide(a, R.id.slider_fps, 10);
        assertEquals("64,48,10/1", video(run(a, R.id.start_button)));

        a = open(VideoManipulationActivity.class, R.id.select_button, clip);
        assertEquals("320,240,30/1", video(run(a, R.id.start_button)));
    }

    /** Where the white top-left square of the input ends up: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
    private static int rotate(int angle, boolean flip, int flipRadio) throws Exception {
        VideoRotationActivity a = open(VideoRotationActivity.class, R.id.select_button, square);
        slide(a, R.id.slider_rotation_angle, angle);
        if (flip) {
            a.findViewById(R.id.checkbox_flip_content).performClick();
        }
        a.findViewById(flipRadio).performClick();
        File output = run(a, R.id.start_button);
        assertEquals("96,96,10/1", video(output));
        return brightest(output);
    }

    @Test
    public void rotationTurnsAndFlipsAsChosen() throws Exception {
        // without the flip box the flip radios are ignored
        assertEquals(1, rotate(90, false, R.id.radio_rotation_vertical));
        assertEquals(2, rotate(0, true, R.id.radio_rotation_vertical));
        assertEquals(3, rotate(0, true, R.id.radio_rotation_both));
        assertEquals(0, rotate(180, true, R.id.radio_rotation_both));
        assertEquals(1, rotate(0, true, R.id.radio_rotation_horizontal));
    }

    /** A setting from the x264 options that the encoder writes into the stream. */
    private static String x264(File file, String key) throws Exception {
        String data = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        int at = data.indexOf(" " + key + "=") + key.length() + 2;
        return data.substring(at, data.indexOf(' ', at));
    }

    @Test
    public void compressUsesTheChosenPreset() throws Exception {
        VideoCompressActivity a = open(VideoCompressActivity.class, R.id.button_open, clip);
        choose(a, R.id.preset_list_view, 0);
        File ultrafast = run(a, R.id.button_convert);
        assertTrue(command, command.contains(" -preset ultrafast "));
        assertEquals("0", x264(ultrafast, "subme"));

        a = open(VideoCompressActivity.class, R.id.button_open, clip);
        choose(a, R.id.preset_list_view, 8);
        assertEquals("10", x264(run(a, R.id.button_convert), "subme"));

        a = open(VideoCompressActivity.class, R.id.button_open, clip);
        assertEquals("7", x264(run(a, R.id.button_convert), "subme"));
    }

    private static File watermark(int position, String text, int opacityLevel) throws Exception {
        VideoWatermarkActivity a = open(VideoWatermarkActivity.class, R.id.btn_select_file, black);
        ((EditText) a.findViewById(R.id.et_watermark_text)).setText(text);
        if (position >= 0) {
            choose(a, R.id.dropdown_position, position);
        }
        slide(a, R.id.slider_size, 60);
        slide(a, R.id.slider_opacity, opacityLevel);
        return run(a, R.id.btn_convert);
    }

    @Test
    public void watermarkDrawsTheTextWhereChosen() throws Exception {
        int[] before = quarters(black);
        File output = watermark(-1, "HI", 10);
        assertTrue(command, command.contains(":alpha=1.0:fontsize=60:text=HI:"));
        assertEquals("320,240,10/1", video(output));
        int[] after = quarters(output);
        assertTrue(Arrays.toString(before) + Arrays.toString(after), after[3] > before[3] + 5);
        assertEquals(3, brightest(output));
        // positions in list order: bottom right, bottom left, top left, top right
        assertEquals(2, brightest(watermark(1, "HI", 10)));
        assertEquals(0, brightest(watermark(2, "HI", 10)));
        assertEquals(1, brightest(watermark(3, "HI", 10)));
    }

    /** German writes decimals with a comma; the opacity still takes the level chosen. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void watermarkTakesTheOpacityUnderACommaLocale() throws Exception {
        watermark(-1, "HI", 3);
        assertTrue(command, command.contains(":alpha=0.3:"));
    }

    private static File speed(int entry) throws Exception {
        VideoSpeedSlowActivity a = open(VideoSpeedSlowActivity.class, R.id.button_click_video_select, clip);
        if (entry >= 0) {
            choose(a, R.id.autocompletetextview_video_speed_slow, entry);
        }
        return run(a, R.id.button_video_download);
    }

    @Test
    public void speedSlowEntriesLengthenAndFastOnesShorten() throws Exception {
        // no choice is the first entry, "2x slow"
        File slow = speed(-1);
        assertEquals("video", TestHost.probe(slow, "stream=codec_type").trim());
        assertEquals(8.0, TestHost.duration(slow), 0.2);
        assertEquals(6.0, TestHost.duration(speed(2)), 0.2);
        assertTrue(process.getBooleanExtra("key_input_file_duration_available", false));
        assertEquals(1.0, TestHost.duration(speed(6)), 0.2);
        assertTrue(command, command.contains("setpts=0.25*PTS"));
        assertEquals(false, process.getBooleanExtra("key_input_file_duration_available", true));
    }

    @Test
    public void startWithoutInputOrTextShowsItsMessage() throws Exception {
        Object[][] tools = {
                {VideoManipulationActivity.class, R.id.start_button, R.string.alert_mesg_select_video},
                {VideoRotationActivity.class, R.id.start_button, R.string.alert_mesg_select_video},
                {VideoCompressActivity.class, R.id.button_convert, R.string.select_file_warning},
                {VideoWatermarkActivity.class, R.id.btn_convert, R.string.watermark_select_video},
                {VideoSpeedSlowActivity.class, R.id.button_video_download, R.string.error_inputmedia_video},
        };
        for (Object[] tool : tools) {
            @SuppressWarnings("unchecked")
            Activity a = open((Class<Activity>) tool[0], 0, null);
            a.findViewById((Integer) tool[1]).performClick();
            assertEquals(a.getString((Integer) tool[2]), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        // a later picker answer that carries no file drops the picked input
        Object[][] pickers = {
                {VideoCompressActivity.class, R.id.button_open, R.id.button_convert, R.string.select_file_warning},
                {VideoSpeedSlowActivity.class, R.id.button_click_video_select, R.id.button_video_download, R.string.error_inputmedia_video},
        };
        for (Object[] tool : pickers) {
            @SuppressWarnings("unchecked")
            Activity a = open((Class<Activity>) tool[0], (Integer) tool[1], clip);
            a.findViewById((Integer) tool[1]).performClick();
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            a.findViewById((Integer) tool[2]).performClick();
            assertEquals(a.getString((Integer) tool[3]), ShadowToast.getTextOfLatestToast());
        }
        VideoWatermarkActivity w = open(VideoWatermarkActivity.class, R.id.btn_select_file, black);
        ((EditText) w.findViewById(R.id.et_watermark_text)).setText("   ");
        w.findViewById(R.id.btn_convert).performClick();
        assertEquals(w.getString(R.string.watermark_text_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(w).getNextStartedActivity());
    }
}
