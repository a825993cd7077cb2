/*
 * Starts the process activities with hand-built intents and follows their handoff to the result or
 * failure screen. progress and imageProgress build those intents, with ffmpeg commands that reach
 * files through FFmpegKit SAF parameters. The tests cover a successful video and image run,
 * failing input, and a cancel confirmed from the back or up action. They also check the open and
 * share intents from Android 10 up and below it. setUp resets TestHost's file provider before
 * starting the providers.
 */
package com.telsara.daltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.telsara.daltano.image.process.ImageMediaProcessActivity;
import com.telsara.daltano.image.result.ImageMediaResultActivity;
import com.telsara.daltano.image.result.ImageMediaResultFailedActivity;
import com.telsara.daltano.process.MediaProcessActivity;
import com.telsara.daltano.result.MediaResultActivity;
import com.telsara.daltano.result.MediaResultFailedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import media.MediaStoreHelper;

/**
 * The progress, result and failure screens, started with the extras a tool sends, running the
 * machine's ffmpeg on media made by ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessScreensTest {

    private Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestHost.resetFileProvider();
        app = RuntimeEnvironment.getApplication();
        TestHost.startProviders();
    }

    /**
     * FFmpegKit's SAF parameter for the URI, opened for reading ("r") or writing ("w"). It can
     * take the place of a path inside an ffmpeg command.
     */
    private String saf(Uri uri, String mode) {
        return FFmpegKitConfig.getSafParameter(app, uri, mode);
    }

    private Intent progress(String command, Uri out, String name, int mediaType) {
        return new Intent(app, MediaProcessActivity.class).putExtra("key_ffmpeg_command", command)
                .putExtra("key_input_file_duration", "2000").putExtra("key_input_file_duration_available", true)
                .putExtra("key_output_file_name", name).putExtra("key_output_file_uri", out)
                .putExtra("key_output_file_media_type", mediaType);
    }

    /**
     * Media type 2 with from_compress set; the result screen then reports "Compressed
     * successfully", and the flag is carried on to it.
     */
    private Intent imageProgress(String command, Uri out, String name) {
        return new Intent(app, ImageMediaProcessActivity.class).putExtra("key_ffmpeg_command", command)
                .putExtra("key_output_file_name", name).putExtra("key_content_uri", out)
                .putExtra("key_output_file_media_type", 2).putExtra("from_compress", true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * True while any descendant process of the test JVM has a command ending in "ffmpeg". A
     * process whose command cannot be read counts as not ffmpeg.
     */
    private static boolean ffmpegRunning() {
        return ProcessHandle.current().descendants().anyMatch(p -> p.info().command().orElse("").endsWith("ffmpeg"));
    }

    /**
     * Clicks the given button of the latest AlertDialog and idles the looper so its click handler
     * runs.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void convertsVideoShowsProgressThenOpensAndShares() throws Exception {
        // A 2 s, 25 fps, 320x240 test-pattern video encoded with mpeg4.
        File input = TestHost.makeMedia("in.mp4", "-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=25", "-c:v", "mpeg4");
        String name = MediaStoreHelper.createOutputFileName("mp4");
        Uri out = MediaStoreHelper.createOutputUri(app, 0, name, "video/mp4");
        // The command scales the video to 160x120 and writes it through the SAF parameter of the
        // MediaStore URI.
        String command = "-i " + saf(Uri.fromFile(input), "r") + " -vf scale=160:120 -c:v mpeg4 " + saf(out, "w");

        MediaProcessActivity process = Robolectric.buildActivity(MediaProcessActivity.class, progress(command, out, name, 0)).setup().get();
        Intent next = TestHost.nextStarted(process);
        assertEquals(MediaResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(process.isFinishing());
        // The regex [1-9]\d* requires a whole percentage of at least 1, so "Progress : 0 %" fails.
        assertTrue(process.progressText.getText().toString(), process.progressText.getText().toString().matches("Progress : [1-9]\\d* %"));
        File file = TestHost.fileOf(app, out);
        assertEquals("video,160,120\n", TestHost.probe(file, "stream=codec_type,width,height"));
        // Scaling must not change the length: 2 s, give or take 0.1 s.
        assertEquals(2.0, TestHost.duration(file), 0.1);

        MediaResultActivity result = Robolectric.buildActivity(MediaResultActivity.class, next).setup().get();
        // Idling lets work the result screen posts during setup finish before its texts are read.
        ShadowLooper.idleMainLooper();
        assertEquals(name, text(result, R.id.file_name));
        assertEquals("Movies/Daltano/" + name, text(result, R.id.file_info));
        Intent open = click(result, R.id.open_button);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(out, open.getData());
        // From Android 10 the MediaStore item names its own type.
        assertEquals("video/mp4", open.resolveType(app));
        // The share button starts an intent that carries the ACTION_SEND intent in EXTRA_INTENT,
        // as a chooser intent does.
        Intent share = click(result, R.id.share_button).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(out, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void belowAndroid10OpenAndShareGoThroughTheFileProvider() throws Exception {
        // Where a device keeps Music/Daltano (Robolectric's public folders lie elsewhere).
        File folder = new File(Environment.getExternalStorageDirectory(), "Music/Daltano");
        folder.mkdirs();
        File file = new File(folder, "tone.wav");
        // A 1 s sine tone made by ffmpeg and copied into that folder.
        Files.copy(TestHost.makeMedia("tone.wav", "-f", "lavfi", "-i", "sine=duration=1").toPath(), file.toPath());
        // Media type 1 with a plain file URI, which is what this screen gets below Android 10.
        Intent start = new Intent(app, MediaResultActivity.class).putExtra("key_output_file_uri", Uri.fromFile(file))
                .putExtra("key_output_file_name", file.getName()).putExtra("key_output_file_media_type", 1);
        MediaResultActivity result = Robolectric.buildActivity(MediaResultActivity.class, start).setup().get();
        Intent open;
        Intent share;
        // The level is forced to 28 only while the two buttons are clicked, and the finally block
        // sets it back to 35.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            open = click(result, R.id.open_button);
            share = click(result, R.id.share_button).getParcelableExtra(Intent.EXTRA_INTENT);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        Uri served = open.getData();
        assertEquals("content", served.getScheme());
        assertEquals("com.telsara.daltano.com.telsara.daltano.provider", served.getAuthority());
        assertEquals("audio/*", open.getType());
        assertEquals(served, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("audio/*", share.getType());
        // Reading the served URI through the content resolver must give every byte of the file.
        try (InputStream in = app.getContentResolver().openInputStream(served)) {
            assertEquals(file.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void failingRunsShowTheLogAndClose() throws Exception {
        Uri out = MediaStoreHelper.createOutputUri(app, 0, "bad.mp4", "video/mp4");
        // The input path does not exist, so ffmpeg fails and the screen hands on to the failure
        // screen. That screen shows ffmpeg's log, including the missing-file line.
        String command = "-i /nonexistent/in.mp4 " + saf(out, "w");
        MediaProcessActivity process = Robolectric.buildActivity(MediaProcessActivity.class, progress(command, out, "bad.mp4", 0)).setup().get();
        Intent next = TestHost.nextStarted(process);
        assertEquals(MediaResultFailedActivity.class.getName(), next.getComponent().getClassName());
        MediaResultFailedActivity failed = Robolectric.buildActivity(MediaResultFailedActivity.class, next).setup().get();
        assertTrue(text(failed, R.id.stack_trace).contains("/nonexistent/in.mp4: No such file or directory"));
        // Dismissing the failure screen finishes it; the image failure screen below closes the
        // same way.
        failed.findViewById(R.id.dismiss_button).performClick();
        assertTrue(failed.isFinishing());

        Uri image = MediaStoreHelper.createOutputUri(app, 2, "bad.jpg", "image/jpeg");
        ImageMediaProcessActivity imageProcess = Robolectric.buildActivity(ImageMediaProcessActivity.class,
                imageProgress("-i /nonexistent/in.png " + saf(image, "w"), image, "bad.jpg")).setup().get();
        next = TestHost.nextStarted(imageProcess);
        assertEquals(ImageMediaResultFailedActivity.class.getName(), next.getComponent().getClassName());
        ImageMediaResultFailedActivity imageFailed = Robolectric.buildActivity(ImageMediaResultFailedActivity.class, next).setup().get();
        assertTrue(text(imageFailed, R.id.text_stack_trace).contains("/nonexistent/in.png: No such file or directory"));
        imageFailed.findViewById(R.id.btn_close).performClick();
        assertTrue(imageFailed.isFinishing());
    }

    @Test
    public void confirmedCancelStopsFfmpegAndLeaves() throws Exception {
        // -re reads the 60 s test pattern at its native rate and "-f null -" discards the output.
        // The run therefore lasts about a minute, long enough to still be running when cancelled.
        String longRun = "-re -f lavfi -i testsrc=duration=60 -f null -";
        MediaProcessActivity process = Robolectric.buildActivity(MediaProcessActivity.class, progress(longRun, null, null, 0)).setup().get();
        // The cancel is only tried once an ffmpeg child process exists.
        TestHost.waitFor(ProcessScreensTest::ffmpegRunning);
        process.onBackPressed();
        // Declining the dialog keeps the screen open and leaves ffmpeg running.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(process.isFinishing());
        assertTrue(ffmpegRunning());
        // The up action asks the same question; confirming finishes the screen and ffmpeg then
        // exits.
        process.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(process.isFinishing());
        TestHost.waitFor(() -> !ffmpegRunning());
        ShadowLooper.idleMainLooper();
        // A cancelled run starts neither a result screen nor a failure screen.
        assertNull(shadowOf(process).getNextStartedActivity());

        // The image process screen is checked through the back action and a confirmed cancel only.
        ImageMediaProcessActivity imageProcess = Robolectric.buildActivity(ImageMediaProcessActivity.class,
                imageProgress(longRun, null, null)).setup().get();
        TestHost.waitFor(ProcessScreensTest::ffmpegRunning);
        imageProcess.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(imageProcess.isFinishing());
        TestHost.waitFor(() -> !ffmpegRunning());
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(imageProcess).getNextStartedActivity());
    }

    @Test
    public void convertsImageThenOpensAndSharesIt() throws Exception {
        File input = TestHost.makeMedia("in.png", "-f", "lavfi", "-i", "testsrc=size=320x240", "-frames:v", "1");
        String name = MediaStoreHelper.createOutputFileName("jpg");
        Uri out = MediaStoreHelper.createOutputUri(app, 2, name, "image/jpeg");
        // -q:v 5 sets the JPEG quality; the probe below expects mjpeg at the input's 320x240 size.
        String command = "-i " + saf(Uri.fromFile(input), "r") + " -q:v 5 " + saf(out, "w");

        ImageMediaProcessActivity process = Robolectric.buildActivity(ImageMediaProcessActivity.class, imageProgress(command, out, name)).setup().get();
        Intent next = TestHost.nextStarted(process);
        assertEquals(ImageMediaResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_compress", false));
        assertEquals("mjpeg,320,240\n", TestHost.probe(TestHost.fileOf(app, out), "stream=codec_name,width,height"));

        ImageMediaResultActivity result = Robolectric.buildActivity(ImageMediaResultActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Compressed successfully", text(result, R.id.text_status));
        assertEquals(name, text(result, R.id.text_file_name));
        assertEquals("Pictures/Daltano/" + name, text(result, R.id.text_file_path));
        Intent open = click(result, R.id.btn_primary);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(out, open.getData());
        assertEquals("image/*", open.getType());
        Intent share = click(result, R.id.btn_secondary).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(out, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
