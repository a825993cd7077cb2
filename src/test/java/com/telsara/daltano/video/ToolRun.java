package com.telsara.daltano.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telsara.daltano.TestHost;
import com.telsara.daltano.process.MediaProcessActivity;
import com.telsara.daltano.result.MediaResultActivity;

import org.robolectric.Robolectric;

import java.io.File;

/** A user's step shared by the video tool tests: a run to the result screen. */
final class ToolRun {

    private ToolRun() {
    }

    /** Taps convert, lets the progress screen run ffmpeg, and opens the result screen it starts. */
    static MediaResultActivity convert(Activity tool, int convertButton) throws Exception {
        shadowOf(tool).clearNextStartedActivities();
        tool.findViewById(convertButton).performClick();
        Intent process = TestHost.nextStarted(tool);
        Activity progress = Robolectric.buildActivity(MediaProcessActivity.class, process).setup().get();
        Intent result = TestHost.nextStarted(progress);
        assertEquals(MediaResultActivity.class.getName(), result.getComponent().getClassName());
        return Robolectric.buildActivity(MediaResultActivity.class, result).setup().get();
    }

    /** The file the result screen shows. */
    static File output(MediaResultActivity result) {
        return TestHost.fileOf(result, result.outputUri);
    }
}
