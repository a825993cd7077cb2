/*
 * The slideshow feature runs end to end under Robolectric, with real photos and music made by
 * ffmpeg through TestHost and the outputs checked with ffprobe. The slideshow helper chains the
 * screens by hand: it takes each intent a screen started from its shadow, builds the next activity
 * from it and feeds results back with receiveResult. Each photo slot goes through the picker and
 * then a real uCrop screen. Generation runs off the main thread, so the tests wait with
 * TestHost.nextStarted or waitFor, which idle the main looper between checks.
 */
package com.telsara.daltano.image.imagetovideo;

import static com.telsara.daltano.TestHost.duration;
import static com.telsara.daltano.TestHost.makeMedia;
import static com.telsara.daltano.TestHost.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.telsara.daltano.R;
import com.telsara.daltano.TestHost;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;

/** The image-to-video flow: Home → Photos (uCrop per slot) → Generate → Result. */
@RunWith(RobolectricTestRunner.class)
public class ImageToVideoTest {

    /** Walks the flow as a user would and returns the intent that opens the result screen. */
    private Intent slideshow(int count, int audioChoiceId) throws Exception {
        // Storage is reported as mounted for these runs; ownMusic leaves this out and checks where
        // the assets go then.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageToVideoHomeActivity home = Robolectric.buildActivity(ImageToVideoHomeActivity.class).setup().get();
        // The slider sets the photo count, and the label follows it: for example, 2 gives "2
        // Photos".
        home.slideshowPhotoSlider.setValue(count);
        home.audioChoiceGroup.check(audioChoiceId);
        assertEquals(count + " Photos", home.slideshowPhotoCount.getText().toString());
        home.findViewById(R.id.next_button).performClick();
        // Next opens the photos screen for a result, with the count passed as an extra.
        Intent photosIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(count, photosIntent.getIntExtra("ffmpeg_slideshow_image_count", 0));

        ImageToVideoPhotosActivity photos = Robolectric.buildActivity(ImageToVideoPhotosActivity.class, photosIntent).setup().get();
        RecyclerView slots = photos.findViewById(R.id.photos_recycler_view);
        for (int i = 0; i < count; i++) {
            // Each photo is a single 1600x1200 frame, so the check after Done shows that the
            // cropped file comes out at 1280x720 rather than at the input's size.
            File photo = makeMedia("photo" + i + ".png", "-f", "lavfi", "-i", "testsrc=s=1600x1200", "-frames:v", "1");
            ShadowLooper.idleMainLooper();
            slots.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent picker = shadowOf(photos).getNextStartedActivityForResult().intent;
            shadowOf(photos).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // Answering the picker makes the photos screen start a uCrop request; a real
            // UCropActivity is built from it, and its own result code and intent are handed back.
            Intent cropRequest = shadowOf(photos).getNextStartedActivityForResult().intent;
            UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropRequest).setup().get();
            shadowOf(photos).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        }
        // Done asks for confirmation, and its positive button finishes the photos screen with the
        // cropped paths as its result.
        photos.findViewById(R.id.photos_done_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String[] paths = shadowOf(photos).getResultIntent().getStringArrayExtra("ffmpeg_all_slide_show_pics_paths");
        // ffprobe reports a PNG as a video stream, so this checks that the last cropped photo is
        // 1280 by 720.
        assertEquals("video,1280,720\n", probe(new File(paths[count - 1]), "stream=codec_type,width,height"));
        // Clearing the home screen's started activities leaves only what the photos result starts,
        // so the next read gets the generate intent.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(photosIntent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());

        Intent generate = shadowOf(home).getNextStartedActivity();
        ImageToVideoGenerateActivity generator = Robolectric.buildActivity(ImageToVideoGenerateActivity.class, generate).setup().get();
        // nextStarted waits, for up to a minute, until the generator starts its next screen.
        Intent done = TestHost.nextStarted(generator);
        // By the time the result screen starts, progress has reached its last stage, at 90 or
        // above.
        assertEquals("Creating video", generator.statusView.getText().toString());
        assertTrue(generator.progressBar.getProgress() >= 90);
        return done;
    }

    @Test
    public void slideshowWithMusicThenWithoutAndItsResultActions() throws Exception {
        // FileProvider's static folder cache is cleared first, since each test gets new folders.
        TestHost.resetFileProvider();
        Intent done = slideshow(2, R.id.audio_choice_2);
        File video = new File(done.getStringExtra("ffmpeg_output_slideshow_file_path"));
        assertEquals("video,1280,720\naudio\n", probe(video, "stream=codec_type,width,height"));
        // Both runs give five seconds per photo: 2 photos make 10 s here and 3 make 15 s below,
        // each within 0.2 s.
        assertEquals(10, duration(video), 0.2);
        resultActions(done, video);

        // Audio choice 1 gives a video stream with no audio, unlike choice 2 above.
        File silent = new File(slideshow(3, R.id.audio_choice_1).getStringExtra("ffmpeg_output_slideshow_file_path"));
        assertEquals("video,1280,720\n", probe(silent, "stream=codec_type,width,height"));
        assertEquals(15, duration(silent), 0.2);
    }

    private void resultActions(Intent done, File video) throws Exception {
        String path = video.getPath();
        // The metadata retriever is a shadow, so the video's width and height are registered for
        // the info panel, which shows them as "1280*720".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ImageToVideoResultActivity result = Robolectric.buildActivity(ImageToVideoResultActivity.class, done).setup().get();
        assertEquals(video.getName(), ((TextView) result.findViewById(R.id.file_name_text)).getText().toString());
        File crops = result.getExternalFilesDir("image_to_video_photos");
        // By the time the result screen is set up, the folder of cropped photos is empty.
        assertEquals(0, crops.list().length);

        // Tapping the preview starts the player with the same path, and the player stays open on
        // it.
        result.findViewById(R.id.preview_frame).performClick();
        Intent play = shadowOf(result).getNextStartedActivity();
        assertEquals(path, play.getStringExtra("ffmpeg_output_slideshow_file_path"));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        assertFalse(player.isFinishing());

        result.findViewById(R.id.shareCard).performClick();
        // Share starts a chooser, so the share intent itself is read from EXTRA_INTENT, and it
        // must grant read permission on its Uri.
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertSameFile(video, result, share.getParcelableExtra(Intent.EXTRA_STREAM));

        result.findViewById(R.id.open_button).performClick();
        Intent open = shadowOf(result).getNextStartedActivity();
        assertEquals("video/*", open.getType());
        assertSameFile(video, result, open.getData());

        result.findViewById(R.id.info_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(video.getName(), result.nameText.getText().toString());
        assertEquals(path, result.pathText.getText().toString());
        assertEquals("1280*720", result.resolutionText.getText().toString());
        // Size is the byte count divided by 1048576, shown with two decimals: for example,
        // 5,242,880 bytes gives "5.00 MB".
        assertEquals(new java.text.DecimalFormat("0.00").format(video.length() / 1048576.0) + " MB", result.sizeText.getText().toString());
        assertFalse(result.dateText.getText().toString().isEmpty());

        result.findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(video.exists());
        assertTrue(result.isFinishing());
    }

    /**
     * Only the length is compared, and it is read through the resolver, so the Uri has to be
     * openable.
     */
    private static void assertSameFile(File expected, Activity activity, Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(expected.length(), in.readAllBytes().length);
        }
    }

    /** Own music: none picked → the red snackbar; picked → it is the slideshow's audio. */
    @Test
    public void ownMusic() throws Exception {
        ImageToVideoHomeActivity home = Robolectric.buildActivity(ImageToVideoHomeActivity.class).setup().get();
        home.slideshowPhotoSlider.setValue(2);
        // Choice 3 is own music; with no file picked, Next shows the snackbar and starts nothing.
        home.audioChoiceGroup.check(R.id.audio_choice_3);
        home.findViewById(R.id.next_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please select an audio file",
                ((TextView) home.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // The 12-second tone is longer than the slideshow, and the duration check below relies on
        // that.
        File music = makeMedia("song.mp3", "-f", "lavfi", "-i", "sine=duration=12");
        home.findViewById(R.id.audio_file_upload_button).performClick();
        TestHost.answerPicker(home, music);
        assertEquals("song.mp3", home.audioFileName.getText().toString());
        home.findViewById(R.id.next_button).performClick();
        Intent photos = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).clearNextStartedActivities();

        // The photos screen is skipped: the generate intent copies the photos intent's extras,
        // including the music choice, and adds two 1280x720 photos as if they had been cropped.
        Intent generate = new Intent().putExtras(photos).putExtra("ffmpeg_all_slide_show_pics_paths", new String[]{
                makeMedia("a.png", "-f", "lavfi", "-i", "testsrc=s=1280x720", "-frames:v", "1").getPath(),
                makeMedia("b.png", "-f", "lavfi", "-i", "testsrc2=s=1280x720", "-frames:v", "1").getPath()});
        ImageToVideoGenerateActivity generator = Robolectric.buildActivity(ImageToVideoGenerateActivity.class, generate).setup().get();
        File video = new File(TestHost.nextStarted(generator).getStringExtra("ffmpeg_output_slideshow_file_path"));
        assertEquals("video,1280,720\naudio\n", probe(video, "stream=codec_type,width,height"));
        // Two photos give 10 s even with 12 s of music, so the length follows the photos, not the
        // track.
        assertEquals(10, duration(video), 0.2);
        // Storage not mounted: the bundled assets sit beside the output, under files/slideshow.
        assertTrue(new File(generator.getFilesDir(), "slideshow/slideshow_default_bgm.mp3").exists());
    }

    @Test
    public void doneNamesTheFirstEmptySlotAndBackLeaves() {
        // Two slots with none filled: Done's dialog names the first empty one, counted from 1.
        Intent intent = new Intent().putExtra("ffmpeg_slideshow_image_count", 2);
        ImageToVideoPhotosActivity photos = Robolectric.buildActivity(ImageToVideoPhotosActivity.class, intent).setup().get();
        photos.findViewById(R.id.photos_done_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Image 1 - not selected", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Back asks before leaving; confirming finishes the screen with no result intent.
        photos.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(photos.isFinishing());
        assertNull(shadowOf(photos).getResultIntent());
    }

    @Test
    public void cancelledFailedAndUnpreparedRunsShowTheirToasts() throws Exception {
        String photo = makeMedia("a.png", "-f", "lavfi", "-i", "testsrc=s=1280x720", "-frames:v", "1").getPath();
        // A count of 20 with a single path asks for a long run, so it can be cancelled once
        // progress shows.
        Intent longRun = new Intent().putExtra("ffmpeg_slideshow_image_count", 20)
                .putExtra("ffmpeg_all_slide_show_pics_paths", new String[]{photo});
        ImageToVideoGenerateActivity running = Robolectric.buildActivity(ImageToVideoGenerateActivity.class, longRun).setup().get();
        TestHost.waitFor(() -> running.progressBar.getProgress() > 0);
        // FFmpegKit.cancel cancels the running sessions, and waitFor then returns the first toast
        // text that is not null.
        FFmpegKit.cancel();
        assertEquals("Video creation cancelled", TestHost.waitFor(ShadowToast::getTextOfLatestToast));

        // A photo path that does not exist makes the run fail with a toast and start no result
        // screen.
        Intent intent = new Intent().putExtra("ffmpeg_slideshow_image_count", 1).putExtra("ffmpeg_all_audio_choice", 1)
                .putExtra("ffmpeg_all_slide_show_pics_paths", new String[]{"/nonexistent/photo.PNG"});
        ImageToVideoGenerateActivity generator = Robolectric.buildActivity(ImageToVideoGenerateActivity.class, intent).setup().get();
        TestHost.waitFor(() -> "Video creation failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(generator).getNextStartedActivity());

        // A folder that can't take the prepared files: the preparation fails and says so.
        ShadowToast.reset();
        // With storage unmounted, the prepared files go under files/slideshow, which is swapped
        // below for a plain file of the same name.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        File folder = new File(generator.getFilesDir(), "slideshow");
        // The folder exists from the earlier runs in this test, and it must be empty before delete
        // can remove it.
        for (File file : folder.listFiles()) {
            assertTrue(file.delete());
        }
        assertTrue(folder.delete() && folder.createNewFile());
        ImageToVideoGenerateActivity unprepared = Robolectric.buildActivity(ImageToVideoGenerateActivity.class, intent).setup().get();
        assertEquals("Video creation failed", TestHost.waitFor(ShadowToast::getTextOfLatestToast));
        assertNull(shadowOf(unprepared).getNextStartedActivity());
    }
}
