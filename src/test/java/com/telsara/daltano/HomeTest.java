/*
 * Drives the splash and home screens under Robolectric and checks what they show and what they
 * start. homeFromSplash builds a StartActivity, takes the intent it hands on, and builds the
 * CategoryHomeActivity from that intent, keeping the splash so a test can read its ad flag. The
 * tests read the launch counter and the theme choice straight from the app's shared preferences.
 * Counting from -1 relies on each Robolectric test starting with empty preferences.
 */
package com.telsara.daltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.telsara.daltano.about.AboutActivity;
import com.telsara.daltano.application.DaltaNoApplication;
import com.telsara.daltano.home.CategoryHomeActivity;
import com.telsara.daltano.language.AppLanguageActivity;
import com.telsara.daltano.start.StartActivity;
import com.telsara.daltano.video.VideoToAudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3000dp height gives the list room to bind every row, so texts() and
 * findViewHolderForAdapterPosition can reach all of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The -1 default means the key was never written, so no launch has been counted yet.
     */
    private int entryCount() {
        return app.getSharedPreferences("appEntryCountPrefsFile", 0).getInt("app_entry_count", -1);
    }

    /**
     * Overwritten by every homeFromSplash call, so it holds the splash from the latest call, not
     * the first.
     */
    private StartActivity firstSplash;

    /**
     * Fails the test if the splash hands on to anything but the home screen; the home screen is
     * made visible so its list lays out.
     */
    private CategoryHomeActivity homeFromSplash() throws InterruptedException {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        firstSplash = splash;
        Intent next = TestHost.nextStarted(splash);
        assertEquals(CategoryHomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CategoryHomeActivity.class, next).setup().visible().get();
    }

    /**
     * Walks the tree depth first and collects every TextView's text, hidden ones included, into
     * the list it was given, which it also returns.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void splashOpensHomeWithAllToolsAndACardOpensItsTool() throws Exception {
        CategoryHomeActivity home = homeFromSplash();
        List<String> shown = texts(home.findViewById(R.id.expand_rv), new ArrayList<>());
        // Every feature title in every group, and then every group title, must appear somewhere in
        // the list's texts.
        for (int[] group : home.featureTitles) {
            for (int title : group) {
                assertTrue(home.getString(title), shown.contains(home.getString(title)));
            }
        }
        for (int title : home.groupTitles) {
            assertTrue(shown.contains(home.getString(title)));
        }
        // With all groups expanded the adapter holds 19 items, read here as 4 headers and 15
        // cards.
        assertEquals(4 + 15, ((RecyclerView) home.findViewById(R.id.expand_rv)).getAdapter().getItemCount());

        // The ad stand-in loads no interstitial, so the first card opens its tool at once.
        RecyclerView list = home.findViewById(R.id.expand_rv);
        // Position 0 is the first group header, so position 1 is that group's first card, which
        // opens VideoToAudioActivity.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_parent).performClick();
        Intent tool = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoToAudioActivity.class.getName(), tool.getComponent().getClassName());
        // Building the tool checks that it can start from the intent the card sent.
        Robolectric.buildActivity(VideoToAudioActivity.class, tool).setup();

        shadowOf(home).clickMenuItem(R.id.about_us);
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.language);
        assertEquals(AppLanguageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupHeaderCollapsesAndExpands() throws Exception {
        CategoryHomeActivity home = homeFromSplash();
        RecyclerView list = home.findViewById(R.id.expand_rv);
        // Clicking the header at position 0 collapses its group; idling the looper lets the
        // adapter change settle before it is counted.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The count drops from 19 to 10, so the first group holds 15 - 6 = 9 cards; a second click
        // restores all 19.
        assertEquals(4 + 6, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(4 + 15, list.getAdapter().getItemCount());
    }

    @Test
    public void everyHomeLaunchIsCountedAndTheThirdLaunchWaitsForAds() throws Exception {
        // Each launch through the splash adds one to the counter: -1, then 1, then 2.
        assertEquals(-1, entryCount());
        homeFromSplash();
        assertEquals(1, entryCount());
        // After the first launch the splash has not initialised mobile ads.
        assertFalse(firstSplash.isInitMobileAdsCalled.get());
        homeFromSplash();
        assertEquals(2, entryCount());

        // From the third launch on the splash sets up ads and hands on after a pause.
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The third splash sets the flag; at that moment it has not yet started anything, and only
        // the later nextStarted call returns the home intent.
        TestHost.waitFor(splash.isInitMobileAdsCalled::get);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Intent next = TestHost.nextStarted(splash);
        assertEquals(CategoryHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void comingToTheForegroundAppliesTheStoredNightChoiceToTheScreenInFront() throws Exception {
        // The night choice is committed before the Application's onCreate runs, and the providers
        // are started first, so onCreate can read the choice.
        app.getSharedPreferences("appThemePrefs", 0).edit().putInt("app_theme_mode_choice", 2).commit();
        TestHost.startProviders();
        ((DaltaNoApplication) app).onCreate();
        Lifecycle process = ProcessLifecycleOwner.get().getLifecycle();
        // Before any activity starts, the process lifecycle is only CREATED; starting the splash
        // moves it to at least STARTED.
        assertEquals(Lifecycle.State.CREATED, process.getCurrentState());
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(process.getCurrentState().isAtLeast(Lifecycle.State.STARTED));
        // The first ThemeManager log line must name the splash, and its configuration must be in
        // night mode.
        assertEquals("theme applied to StartActivity", ShadowLog.getLogsForTag("ThemeManager").get(0).msg);
        assertEquals(Configuration.UI_MODE_NIGHT_YES, splash.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void storedThemeChoiceSetsTheNightMode() {
        // Each pair maps a stored choice to the AppCompat mode it should give: 1 to no, 2 to yes,
        // 0 to follow system.
        int[][] choiceToMode = {{1, AppCompatDelegate.MODE_NIGHT_NO}, {2, AppCompatDelegate.MODE_NIGHT_YES},
                {0, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM}};
        for (int[] c : choiceToMode) {
            // commit writes synchronously, so the value is stored before onCreate runs again and
            // reads it.
            app.getSharedPreferences("appThemePrefs", 0).edit().putInt("app_theme_mode_choice", c[0]).commit();
            ((DaltaNoApplication) app).onCreate();
            assertEquals(c[1], AppCompatDelegate.getDefaultNightMode());
        }
    }
}
