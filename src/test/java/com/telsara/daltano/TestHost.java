package com.telsara.daltano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import mediastore.MediaStoreProvider;

/**
 * The host's part in the tests: media made by ffmpeg, the MediaStore, picker answers, waiting for
 * ffmpeg, and reading an output with ffprobe.
 */
public final class TestHost {

    private TestHost() {
    }

    /** Taps entry `position` of a dropdown: its text, then the field's listener. */
    public static void choose(android.widget.AutoCompleteTextView field, int position) {
        field.setText(field.getAdapter().getItem(position).toString(), false);
        field.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    /**
     * Creates the providers Android creates when the process starts and Robolectric does not: the
     * MediaStore stand-in for "media", and androidx.startup's, which starts the process lifecycle.
     * The startup singletons outlive a test here, so they first get back the state a new process
     * has: nothing initialized, no screen open or counted, no observer but this test's application.
     */
    public static void startProviders() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.<Collection<?>>getStaticField(AppCompatDelegate.class, "sActivityDelegates").clear();
        LifecycleOwner process = ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(process, "mStartedCounter", 0);
        ReflectionHelpers.setField(process, "mResumedCounter", 0);
        ReflectionHelpers.setField(process, "mPauseSent", true);
        ReflectionHelpers.setField(process, "mStopSent", true);
        Iterable<Map.Entry<LifecycleObserver, ?>> observers = ReflectionHelpers.getField(process.getLifecycle(), "mObserverMap");
        for (Map.Entry<LifecycleObserver, ?> observer : observers) {
            if (observer.getKey() != RuntimeEnvironment.getApplication()) {
                process.getLifecycle().removeObserver(observer.getKey());
            }
        }
        Robolectric.setupContentProvider(InitializationProvider.class, "com.telsara.daltano.androidx-startup");
    }

    /**
     * Forgets the folders FileProvider has cached in a static field: Robolectric gives each test
     * new ones.
     */
    public static void resetFileProvider() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
    }

    /** Runs ffmpeg with the given arguments (inputs such as "-f lavfi -i testsrc=duration=2") into a new file. */
    public static File makeMedia(String name, String... arguments) throws IOException, InterruptedException {
        File file = new File(Files.createTempDirectory("media").toFile(), name);
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(arguments));
        command.add(file.getPath());
        run(command);
        return file;
    }

    /** ffprobe's answer for one file, e.g. probe(f, "stream=codec_type,width") → "video,320\n". */
    public static String probe(File file, String entries) throws IOException, InterruptedException {
        return run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath()));
    }

    /** Duration in seconds, read by ffprobe. */
    public static double duration(File file) throws IOException, InterruptedException {
        return Double.parseDouble(probe(file, "format=duration").trim());
    }

    /** Mean volume in dB, read by ffmpeg's volumedetect. */
    public static double meanVolume(File file) throws IOException, InterruptedException {
        String out = run(Arrays.asList("ffmpeg", "-nostdin", "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-"));
        int at = out.indexOf("mean_volume: ") + 13;
        return Double.parseDouble(out.substring(at, out.indexOf(" dB", at)));
    }

    private static String run(List<String> command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(command + " failed: " + out);
        }
        return out;
    }

    /**
     * Answers the picker the activity opened last with the file, as the system's document picker
     * would, and tells MediaMetadataRetriever the file's real duration.
     */
    public static Intent answerPicker(Activity activity, File file) throws IOException, InterruptedException {
        Uri uri = Uri.fromFile(file);
        String millis = String.valueOf(Math.round(duration(file) * 1000));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, millis);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, millis);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
        return picker;
    }

    /** The file behind a MediaStore or file Uri. */
    public static File fileOf(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        try (android.database.Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            c.moveToFirst();
            return new File(c.getString(0));
        }
    }

    /** Lets the main looper run until the condition holds (ffmpeg runs in the background), at most a minute. */
    public static <T> T waitFor(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /** The next activity the given one started, once it has started one. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }
}
