/*
 * Takes the image converter, the image compressor and the video-to-GIF tool through picking,
 * choosing options and converting, then follows the handed-over intents through the process
 * screen. Outputs are checked by probing their codec, size or duration, and by their size on disk.
 * setUp makes one 320x240 PNG frame before each test. pick and TestHost.answerPicker answer the
 * file pickers. runImage follows the image tools to their result screen, and gif does the same for
 * the GIF tool.
 */
package com.telsara.daltano;

import static com.telsara.daltano.TestHost.choose;
import static com.telsara.daltano.AudioToolsTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.telsara.daltano.gif.VideoToGifActivity;
import com.telsara.daltano.image.ImageCompressActivity;
import com.telsara.daltano.image.ImageConverterActivity;
import com.telsara.daltano.image.process.ImageMediaProcessActivity;
import com.telsara.daltano.image.result.ImageMediaResultActivity;
import com.telsara.daltano.process.MediaProcessActivity;
import com.telsara.daltano.result.MediaResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Image converter, image compressor and video to GIF, from their screens to the result screens. */
@RunWith(RobolectricTestRunner.class)
public class ImageGifToolsTest {

    /**
     * Made afresh by setUp before every test.
     */
    private File png;

    @Before
    public void setUp() throws Exception {
        TestHost.startProviders();
        // A single 320x240 frame of ffmpeg's lavfi test pattern, saved under a .png name.
        png = TestHost.makeMedia("photo.png", "-f", "lavfi", "-i", "testsrc=size=320x240", "-frames:v", "1");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers the image picker with the file (TestHost.answerPicker wants a duration, which images lack). */
    private static Intent pick(Activity tool, File file) {
        // Takes the latest startActivityForResult intent, replies RESULT_OK with a file URI, and
        // idles the looper so the tool's result handler runs. It returns the picker intent so
        // callers can check its type.
        Intent picker = shadowOf(tool).getNextStartedActivityForResult().intent;
        shadowOf(tool).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
        return picker;
    }

    /** Runs the image command handed over; checks the result screen's status; returns the output. */
    private static File runImage(Activity tool, String status) throws Exception {
        // A tool finishes itself when it hands over. The process screen's next intent starts the
        // result screen, whose path line is "Pictures/Daltano/" plus the output name. The returned
        // file is the one behind key_content_uri.
        assertTrue(tool.isFinishing());
        Intent process = started(tool);
        assertEquals(ImageMediaProcessActivity.class.getName(), process.getComponent().getClassName());
        Intent next = TestHost.nextStarted(Robolectric.buildActivity(ImageMediaProcessActivity.class, process).setup().get());
        Activity result = Robolectric.buildActivity(ImageMediaResultActivity.class, next).setup().get();
        assertEquals(status, text(result, R.id.text_status));
        assertEquals("Pictures/Daltano/" + process.getStringExtra("key_output_file_name"), text(result, R.id.text_file_path));
        return TestHost.fileOf(tool, (Uri) process.getParcelableExtra("key_content_uri"));
    }

    /**
     * source and target are dropdown indices. The picker's type is "image/" followed by the name
     * the tool lists for the source index.
     */
    private File convertImage(int source, int target, File file) throws Exception {
        ImageConverterActivity tool = Robolectric.buildActivity(ImageConverterActivity.class).setup().get();
        choose(tool.sourceFormatView, source);
        choose(tool.targetFormatView, target);
        tool.pickFileButton.performClick();
        assertEquals("image/" + tool.formatNames[source], pick(tool, file).getType());
        tool.convertButton.performClick();
        return runImage(tool, "Image converted successfully");
    }

    @Test
    public void imageConverterWritesTheTargetFormat() throws Exception {
        // Each probe line reads codec,width,height. Target 1 writes webp and target 0 writes png,
        // and both keep the 320x240 size.
        assertEquals("webp,320,240\n", TestHost.probe(convertImage(1, 1, png), "stream=codec_name,width,height"));
        // ffmpeg chooses the output format from the .jpeg name, giving a JPEG copy of the PNG.
        File jpeg = TestHost.makeMedia("photo.jpeg", "-i", png.getPath());
        assertEquals("png,320,240\n", TestHost.probe(convertImage(0, 0, jpeg), "stream=codec_name,width,height"));

        ImageConverterActivity tool = Robolectric.buildActivity(ImageConverterActivity.class).setup().get();
        // Converting before picking a file only shows a toast.
        tool.convertButton.performClick();
        assertEquals("Please pick an image first", ShadowToast.getTextOfLatestToast());
        // Below Android 10 the picker asks for any image and filters with a MIME list.
        choose(tool.sourceFormatView, 2);
        // The level is forced to 28 only around the click. The finally block puts it back to 35
        // even if the click throws, so later steps run at that level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            tool.pickFileButton.performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        Intent picker = shadowOf(tool).getNextStartedActivityForResult().intent;
        assertEquals("image/*", picker.getType());
        // Source index 2 narrows the picker to image/webp through EXTRA_MIME_TYPES.
        assertArrayEquals(new String[]{"image/webp"}, picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
    }

    /**
     * format is a dropdown index. The label shows the slider level cut to an int, so level 9f
     * reads "Compression level : 9".
     */
    private File compress(int format, float level) throws Exception {
        ImageCompressActivity tool = Robolectric.buildActivity(ImageCompressActivity.class).setup().get();
        choose(tool.formatDropdown, format);
        tool.compressionSlider.setValue(level);
        assertEquals("Compression level : " + (int) level, tool.levelLabel.getText().toString());
        tool.pickButton.performClick();
        pick(tool, png);
        tool.convertButton.performClick();
        return runImage(tool, "Compressed successfully");
    }

    @Test
    public void imageCompressWritesTheChosenFormatAtTheChosenLevel() throws Exception {
        // Both runs use format 1, which writes png. Level 9 must give a smaller file than level 0,
        // and the failure message shows both sizes.
        File fast = compress(1, 0);
        File small = compress(1, 9);
        assertEquals("png\n", TestHost.probe(small, "stream=codec_name"));
        assertTrue(small.length() + " < " + fast.length(), small.length() < fast.length());
        // Format 2 writes webp.
        assertEquals("webp\n", TestHost.probe(compress(2, 6), "stream=codec_name"));

        ImageCompressActivity tool = Robolectric.buildActivity(ImageCompressActivity.class).setup().get();
        tool.convertButton.performClick();
        assertEquals("Please select an input file", ShadowToast.getTextOfLatestToast());
    }

    /** Whether the GIF has the looping (NETSCAPE2.0) extension. */
    private static boolean loops(File gif) throws Exception {
        // ISO-8859-1 turns every byte into exactly one char, so a plain substring search finds the
        // ASCII marker anywhere in the binary file.
        return new String(Files.readAllBytes(gif.toPath()), StandardCharsets.ISO_8859_1).contains("NETSCAPE2.0");
    }

    /**
     * startMs is in milliseconds and seconds is the clip length. expected is a regex for the
     * ffmpeg command the tool hands over.
     */
    private File gif(File video, float startMs, float seconds, int preset, String expected) throws Exception {
        VideoToGifActivity tool = Robolectric.buildActivity(VideoToGifActivity.class).setup().get();
        tool.pickButton.performClick();
        TestHost.answerPicker(tool, video);
        assertEquals(View.VISIBLE, tool.contentLayout.getVisibility());
        assertEquals("clip.mp4", tool.summaryLabel.getText().toString());
        // For the 6 s test video the seek slider runs to about 6000 ms.
        assertEquals(6000f, tool.seekSlider.getValueTo(), 1f);
        tool.seekSlider.setValue(startMs);
        tool.clipLengthSlider.setValue(seconds);
        // The end label shows the clip length in whole seconds, for example "3 s" for 3f.
        assertEquals((int) seconds + " s", tool.endLabel.getText().toString());
        choose(tool.optionDropdown, preset);
        tool.convertButton.performClick();
        assertTrue(tool.isFinishing());
        Intent process = started(tool);
        // In the patterns below, \S+ stands for the input and output paths, which vary from run to
        // run.
        assertTrue(process.getStringExtra("key_ffmpeg_command"), process.getStringExtra("key_ffmpeg_command").matches(expected));
        Intent next = TestHost.nextStarted(Robolectric.buildActivity(MediaProcessActivity.class, process).setup().get());
        assertEquals(MediaResultActivity.class.getName(), next.getComponent().getClassName());
        return TestHost.fileOf(tool, (Uri) process.getParcelableExtra("key_output_file_uri"));
    }

    @Test
    public void videoToGifCutsTheChosenClipAtTheChosenSize() throws Exception {
        File video = TestHost.makeMedia("clip.mp4", "-f", "lavfi", "-i", "testsrc=duration=6:size=160x120:rate=10", "-c:v", "mpeg4");
        // A start of 1000 ms becomes "-ss 0:0:1". Preset 2 gives scale=-1:-1, which keeps the
        // 160x120 size, and "-loop 0" adds the NETSCAPE2.0 looping extension.
        File out = gif(video, 1000, 3, 2, "-ss 0:0:1 -i \\S+ -t 3 -vf scale=-1:-1 -loop 0 \\S+");
        assertEquals("gif,160,120\n", TestHost.probe(out, "stream=codec_name,width,height"));
        // The 3 s clip must last 3 s, give or take 0.15 s.
        assertEquals(3.0, TestHost.duration(out), 0.15);
        assertTrue(loops(out));
        // From 4 s the clip ends with the video, after 2 s; the second preset makes it 450 px wide.
        out = gif(video, 4000, 5, 1, "-ss 0:0:4 -i \\S+ -t 5 -vf scale=450:-1 -loop 0 \\S+");
        assertEquals(2.0, TestHost.duration(out), 0.15);
        assertEquals("450\n", TestHost.probe(out, "stream=width"));

        // Converting before picking a video only shows a toast.
        VideoToGifActivity tool = Robolectric.buildActivity(VideoToGifActivity.class).setup().get();
        tool.convertButton.performClick();
        assertEquals("Please select an input file", ShadowToast.getTextOfLatestToast());
        // A shorter video picked after the start was moved: its clip starts at 0 and the slider draws.
        tool.pickButton.performClick();
        TestHost.answerPicker(tool, video);
        tool.seekSlider.setValue(5000);
        tool.pickButton.performClick();
        // short.mp4 is the first 2 s of clip.mp4, so the 5000 ms start set just before lies past
        // its end.
        TestHost.answerPicker(tool, TestHost.makeMedia("short.mp4", "-i", video.getPath(), "-t", "2"));
        tool.seekSlider.draw(new Canvas(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888)));
        assertEquals("0 s", tool.startLabel.getText().toString());
    }
}
