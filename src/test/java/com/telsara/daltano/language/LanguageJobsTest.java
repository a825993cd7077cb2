/*
 * The tests open the language and about screens from the home screen's options menu with the
 * shadow's clickMenuItem, then build each started activity from the captured intent. The pick
 * helper does the list round trip: it opens the list for a result, lays out its RecyclerView so
 * that the wanted row has a view holder, taps the row and hands the list's result back to the info
 * screen. The app locale is read back from LocaleManager's application locales.
 */
package com.telsara.daltano.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocaleManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsara.daltano.R;
import com.telsara.daltano.about.AboutActivity;
import com.telsara.daltano.home.CategoryHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The home menu's language and about screens. */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobsTest {

    @Test
    public void pickingTwoLanguagesChangesTheAppLocaleEachTimeAndTheInfoShowsIt() {
        CategoryHomeActivity home = Robolectric.buildActivity(CategoryHomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.language);
        Intent toInfo = shadowOf(home).getNextStartedActivity();
        ActivityController<AppLanguageActivity> info = Robolectric.buildActivity(AppLanguageActivity.class, toInfo).setup();
        // Before any pick, the info screen has no language to show.
        assertEquals("Current Language Info Not Found", infoText(info));

        // Row 9 is German, and the info text then holds the English name, the native name and the
        // tag.
        pick(info, 9); // German
        assertEquals("de", appLocales());
        assertEquals("Current language : German \n German ( Deutsch ) \nde", infoText(info));

        // A second pick replaces the first, so the locales hold only "zh-TW".
        pick(info, 54); // Chinese (Traditional), after Filipino in the list
        assertEquals("zh-TW", appLocales());
        assertEquals("Current language : Chinese \n Chinese (Traditional) ( 中國人 ) \nzh-TW", infoText(info));

        // The second button hands over to the system's per-app language page of this app.
        info.get().findViewById(R.id.btn_settings_language).performClick();
        Intent settings = shadowOf(info.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_LOCALE_SETTINGS, settings.getAction());
        assertEquals("package:com.telsara.daltano", settings.getDataString());
    }

    @Test
    public void aboutShowsNameAndVersionAndUpCloses() {
        CategoryHomeActivity home = Robolectric.buildActivity(CategoryHomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.about_us);
        Intent toAbout = shadowOf(home).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, toAbout).setup().get();
        assertEquals("Daltano", ((TextView) about.findViewById(R.id.text_app_name)).getText().toString());
        assertEquals("Version 1.0.0", ((TextView) about.findViewById(R.id.text_app_version)).getText().toString());
        // Up, the android.R.id.home item, finishes the about screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    /** Opens the list from the info screen, taps the row and hands the list's answer back. */
    private static void pick(ActivityController<AppLanguageActivity> info, int row) {
        info.get().findViewById(R.id.btn_app_language).performClick();
        Intent toList = shadowOf(info.get()).getNextStartedActivityForResult().intent;
        assertEquals(AppLanguageListActivity.class.getName(), toList.getComponent().getClassName());
        AppLanguageListActivity list = Robolectric.buildActivity(AppLanguageListActivity.class, toList).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_language_list);
        // scrollToPosition only asks for a layout; the explicit measure and layout at 1080x1920
        // bind the rows around the target, so findViewHolderForAdapterPosition can return its
        // holder.
        rows.scrollToPosition(row);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Tapping a row finishes the list with RESULT_OK.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The list's result goes back to the info screen, and idling lets the screen apply the
        // locale and refresh its text.
        shadowOf(info.get()).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static String appLocales() {
        // toLanguageTags joins the tags with commas, so a single locale gives just its tag, such
        // as "de".
        return RuntimeEnvironment.getApplication().getSystemService(LocaleManager.class).getApplicationLocales().toLanguageTags();
    }

    private static String infoText(ActivityController<AppLanguageActivity> info) {
        return ((TextView) info.get().findViewById(R.id.text_info)).getText().toString();
    }
}
