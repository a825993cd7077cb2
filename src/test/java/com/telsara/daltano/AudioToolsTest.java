/*
 * Exercises AudioToAudioActivity and AudioManipulationActivity end to end under Robolectric: a
 * tool picks a file, builds an ffmpeg command on convert and starts MediaProcessActivity, whose
 * run leads to MediaResultActivity, and the output file is then probed for codec, rate, channels
 * and loudness. Each test starts from the fresh tone made in setUp; started and run serve both
 * tools.
 */
package com.telsara.daltano;

import static com.telsara.daltano.TestHost.choose;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telsara.daltano.audio.AudioManipulationActivity;
import com.telsara.daltano.audio.AudioToAudioActivity;
import com.telsara.daltano.process.MediaProcessActivity;
import com.telsara.daltano.result.MediaResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The two audio tools, from their screens through the progress screen to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class AudioToolsTest {

    private File wav;

    @Before
    public void setUp() throws Exception {
        TestHost.startProviders();
        // The ffmpeg arguments make a 2-second sine at 48000 Hz in two channels, so outputs with
        // other rates or channel counts show the options took effect.
        wav = TestHost.makeMedia("tone.wav", "-f", "lavfi", "-i", "sine=duration=2:sample_rate=48000", "-ac", "2");
    }

    /** The last screen the tool started (not a picker); empties the queue of started intents. */
    static Intent started(Activity tool) {
        Intent intent;
        do {
            // Implicit intents such as the file picker have no component and are skipped; null
            // means the queue ran out.
            intent = shadowOf(tool).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        // Clearing stops a later call from returning screens started before it.
        shadowOf(tool).clearNextStartedActivities();
        return intent;
    }

    /** Runs the command the tool handed over, checks the result screen shows an audio file, and returns the file. */
    static File run(Activity tool, String expectedInCommand) throws Exception {
        // Handing over the command also finishes the tool.
        assertTrue(tool.isFinishing());
        Intent process = started(tool);
        // The command itself is the failure message, so a mismatch shows what was built.
        assertTrue(process.getStringExtra("key_ffmpeg_command"), process.getStringExtra("key_ffmpeg_command").contains(expectedInCommand));
        Intent next = TestHost.nextStarted(Robolectric.buildActivity(MediaProcessActivity.class, process).setup().get());
        assertEquals(MediaResultActivity.class.getName(), next.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(MediaResultActivity.class, next).setup().get();
        String name = process.getStringExtra("key_output_file_name");
        assertTrue(((TextView) result.findViewById(R.id.file_info)).getText().toString().endsWith(name));
        result.findViewById(R.id.share_button).performClick();
        // The share button starts a chooser; the send intent it wraps sits in EXTRA_INTENT.
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        // The output Uri is turned into a file so it can be probed.
        return TestHost.fileOf(tool, (Uri) process.getParcelableExtra("key_output_file_uri"));
    }

    /**
     * input, output, rate and channels are item positions in the tool's dropdowns; expected must
     * appear in the command.
     */
    private File audioToAudio(int input, File file, int output, int rate, int channels, float volume, String expected) throws Exception {
        AudioToAudioActivity tool = Robolectric.buildActivity(AudioToAudioActivity.class).setup().get();
        choose(tool.inputFormatView, input);
        choose(tool.outputFormatView, output);
        choose(tool.sampleRateView, rate);
        choose(tool.channelsView, channels);
        tool.volumeSlider.setValue(volume);
        tool.browseButton.performClick();
        Intent picker = TestHost.answerPicker(tool, file);
        // The picker is narrowed to the chosen input format's MIME type.
        assertEquals("audio/" + tool.inputFormats[input], picker.getType());
        assertEquals(file.getName(), tool.browseButton.getText().toString());
        tool.convertButton.performClick();
        return run(tool, expected);
    }

    /** German writes decimals with a comma; the volume in the command keeps a point. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void audioToAudioWritesTheChosenFormatRateChannelsAndVolume() throws Exception {
        // Positions trace to flac output, 22050 Hz and one channel; volume 0.5 appears as
        // volume=0.5.
        File flac = audioToAudio(2, wav, 3, 2, 1, 0.5f, " -vn -ar 22050 -ac 1 -ab 320k -af volume=0.5 -f flac ");
        assertEquals("flac,22050,1\n", TestHost.probe(flac, "stream=codec_name,sample_rate,channels"));
        // A gain of 0.5 is 20·log10(0.5) ≈ −6.02 dB, checked within 0.5 dB of the source's mean
        // volume.
        assertEquals(TestHost.meanVolume(wav) - 6.0, TestHost.meanVolume(flac), 0.5);
        File mp3 = TestHost.makeMedia("tone.mp3", "-i", wav.getPath());
        // Here rate position 1 gives 44100 and channel position 0 gives two channels, written as
        // big-endian 16-bit PCM AIFF.
        File aiff = audioToAudio(0, mp3, 5, 1, 0, 1.5f, " -ar 44100 -ac 2 -ab 320k -af volume=1.5 -f aiff ");
        assertEquals("pcm_s16be,44100,2\n", TestHost.probe(aiff, "stream=codec_name,sample_rate,channels"));
        // The conversion keeps the 2-second length.
        assertEquals(2.0, TestHost.duration(aiff), 0.1);
    }

    @Test
    public void audioToAudioWantsAFileAndAnotherInputFormatDropsIt() throws Exception {
        AudioToAudioActivity tool = Robolectric.buildActivity(AudioToAudioActivity.class).setup().get();
        tool.convertButton.performClick();
        assertEquals("Please select an input audio file", ShadowToast.getTextOfLatestToast());
        choose(tool.inputFormatView, 2);
        tool.browseButton.performClick();
        TestHost.answerPicker(tool, wav);
        choose(tool.outputFormatView, 1);
        // This output format hides the options layout.
        assertEquals(View.GONE, tool.optionsLayout.getVisibility());
        // Switching input format drops the picked file: the button label resets, outputFormat
        // reads mp3 and the options show again.
        choose(tool.inputFormatView, 3);
        assertEquals("Select audio file", tool.browseButton.getText().toString());
        assertEquals("mp3", tool.outputFormat);
        assertEquals(View.VISIBLE, tool.optionsLayout.getVisibility());
        // Resetting makes the next assertion see a new toast, not the one from the first click.
        ShadowToast.reset();
        tool.convertButton.performClick();
        assertEquals("Please select an input audio file", ShadowToast.getTextOfLatestToast());
        assertNull(started(tool));
    }

    @Test
    public void belowAndroid10AudioToAudioAsksForStorageFirst() throws Exception {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        AudioToAudioActivity tool = Robolectric.buildActivity(AudioToAudioActivity.class).setup().get();
        tool.browseButton.performClick();
        TestHost.answerPicker(tool, TestHost.makeMedia("tone.mp3", "-i", wav.getPath()));
        // With a rationale due, the tool explains the permission in a dialog before asking.
        shadowOf(tool.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        // SDK_INT is forced to 28, below Android 10, only around the click, and the finally
        // restores 35 whether or not the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            tool.convertButton.performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission required", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Pressing the dialog's negative button goes on to the permission request, as the
        // assertions below show; idling the main looper runs what the click posted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(tool).getLastRequestedPermission();
        assertArrayEquals(storage, request.requestedPermissions);
        // A denial shows a toast and starts nothing.
        tool.onRequestPermissionsResult(request.requestCode, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage permission is required to save the converted file.", ShadowToast.getTextOfLatestToast());
        assertNull(started(tool));
        // A grant alone goes on to the process screen, without another convert tap.
        tool.onRequestPermissionsResult(request.requestCode, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaProcessActivity.class.getName(), started(tool).getComponent().getClassName());
    }

    private AudioManipulationActivity manipulation(File file) throws Exception {
        AudioManipulationActivity tool = Robolectric.buildActivity(AudioManipulationActivity.class).setup().get();
        tool.pickInputButton.performClick();
        TestHost.answerPicker(tool, file);
        return tool;
    }

    @Test
    public void audioManipulationKeepsTheFormatWithTheChosenOptions() throws Exception {
        File mp3 = TestHost.makeMedia("song.mp3", "-i", wav.getPath());
        AudioManipulationActivity tool = manipulation(mp3);
        assertEquals("song.mp3", tool.pickInputButton.getText().toString());
        // Positions give 22050 Hz, 96k bitrate and one channel, matching the expected command.
        choose(tool.sampleRateInput, 2);
        choose(tool.bitrateInput, 6);
        choose(tool.channelsInput, 1);
        tool.volumeSlider.setValue(2f);
        // A whole volume shows without decimals.
        assertEquals("2", tool.volumeLabel.getText().toString());
        tool.convertButton.performClick();
        File out = run(tool, " -vn -ar 22050 -ac 1 -ab 96k -af volume=2.0 -f mp3 ");
        // The probe reports the bitrate in bits per second, so 96k reads as 96000.
        assertEquals("mp3,22050,1,96000\n", TestHost.probe(out, "stream=codec_name,sample_rate,channels,bit_rate"));

        // ogg hides the options; their defaults still apply.
        tool = manipulation(TestHost.makeMedia("song.ogg", "-i", wav.getPath(), "-ar", "22050", "-ac", "1"));
        assertEquals(View.GONE, tool.adLayout.getVisibility());
        tool.convertButton.performClick();
        // The source is 22050 Hz mono, yet the defaults 48000 Hz, two channels, 320k and volume
        // 1.0 are written.
        out = run(tool, " -ar 48000 -ac 2 -ab 320k -af volume=1.0 -f ogg ");
        assertEquals("vorbis,48000,2\n", TestHost.probe(out, "stream=codec_name,sample_rate,channels"));
    }

    @Test
    public void audioManipulationRefusesNoFileAndAac() throws Exception {
        AudioManipulationActivity tool = Robolectric.buildActivity(AudioManipulationActivity.class).setup().get();
        tool.convertButton.performClick();
        assertEquals("Please select an audio file first", ShadowToast.getTextOfLatestToast());
        tool = manipulation(TestHost.makeMedia("voice.aac", "-i", wav.getPath()));
        // Picking an aac file is refused with a toast.
        assertEquals("This Audio Format is not supported", ShadowToast.getTextOfLatestToast());
        tool.convertButton.performClick();
        // The refused file is not kept, so convert still asks for one.
        assertEquals("Please select an audio file first", ShadowToast.getTextOfLatestToast());
        assertNull(started(tool));
    }
}
