/*
 * Each test builds the home activity, presses back, takes the latest dialog and checks that it is
 * showing. The first back gives the rating dialog, which is recognised by its never-show checkbox.
 * Proceed opens the store page, and Cancel lets the dialog come back; ticking the checkbox stores
 * a flag, so the next back gives the exit dialog instead. The helpers idle the main looper after
 * each step, so posted work has run before anything is asserted.
 */
package com.telsara.daltano.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.telsara.daltano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Back on the other home screen, launched directly, gives the rating or the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class LanguageHomeBackTest {

    @Test
    public void proceedOpensTheStorePageAndStopsTheRatingDialog() {
        CatergoryHomeActivity home = start();
        AlertDialog rating = back(home);
        assertNotNull(rating.findViewById(R.id.cb_rating_never_show));
        assertEquals("Proceed", rating.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.telsara.daltano", store.getDataString());
        // After Proceed, the next back gives a dialog without the checkbox, so the rating dialog
        // is not offered again.
        assertNull(back(home).findViewById(R.id.cb_rating_never_show));
    }

    @Test
    public void cancelAsksAgainAndNeverAgainLeadsToTheExitDialog() {
        CatergoryHomeActivity home = start();
        AlertDialog rating = back(home);
        rating.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(rating.isShowing());

        // Cancel only dismissed the dialog: the next back brings the rating dialog back, checkbox
        // included.
        rating = back(home);
        CheckBox never = rating.findViewById(R.id.cb_rating_never_show);
        never.performClick();
        // The flag is written as soon as the box is ticked, before either button is pressed.
        assertTrue(home.getSharedPreferences("mediaConvRating1003", 0).getBoolean("rate_never", false));
        rating.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // With the flag set, back gives the exit dialog instead.
        AlertDialog exit = back(home);
        assertNull(exit.findViewById(R.id.cb_rating_never_show));
        assertEquals("Proceed", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Proceed ends the process (System.exit), so only Cancel is pressed here.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }

    private static CatergoryHomeActivity start() {
        CatergoryHomeActivity home = Robolectric.buildActivity(CatergoryHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static AlertDialog back(CatergoryHomeActivity home) {
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The latest dialog is the one this back press just made, and the cast expects the
        // appcompat AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
