package com.telsara.daltano.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.telsara.daltano.TestHost;
import com.telsara.daltano.process.MediaProcessActivity;
import com.telsara.daltano.result.MediaResultActivity;

import org.robolectric.Robolectric;

import java.io.File;

/** A user's steps shared by the video tool tests: a dropdown choice, and a run to the result screen. */
final class ToolRun {

    private ToolRun() {
    }

    /** Picks the dropdown entry at the position, as a tap on it does: its text, then the field's listener. */
    static void choose(AutoCompleteTextView field, int position) {
        field.setText(field.getAdapter().getItem(position).toString(), false);
        field.getOnItemClickListener().onItemClick(null, null, position, position);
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
