/*
 * Reads the saved theme choice when the app starts, sets AppCompat's default night mode from it,
 * and then keeps a reference to the latest started activity so that themeManager.applyTheme can be
 * given that activity each time the process-wide lifecycle reaches onStart. The activity callbacks
 * keep currentActivity up to date and clear it when that activity is destroyed. The observer
 * registration at the end of onCreate depends on themeManager already being built.
 */
package com.telsara.daltano.application;

import theme.ThemeManager;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.DefaultLifecycleObserver;

import androidx.appcompat.app.AppCompatDelegate;

import callbacks.ThemeApplyCallback;

public class DaltaNoApplication extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    public final String prefsName = "appThemePrefs";
    /**
     * Last started activity; it stays unchanged while themeManager is locked and is null once that
     * activity is destroyed.
     */
    public Activity currentActivity;

    /**
     * Saved choice read in onCreate; 0 when nothing is stored or the read throws.
     */
    public int themeMode;
    public ThemeManager themeManager;

    @Override
    public final void onStart(LifecycleOwner owner) {
        // Runs on the process lifecycle's start, not an activity's, and passes whatever
        // currentActivity holds at that moment.
        themeManager.applyTheme(currentActivity, new ThemeApplyCallback());
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // While locked, later activities do not replace the tracked one, so the theme keeps
        // targeting the activity already held.
        if (!themeManager.locked) {
            currentActivity = activity;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Compares by identity, so destroying some other activity leaves the tracked reference
        // alone, while a destroyed tracked activity is dropped instead of being kept.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        try {
            SharedPreferences sharedPreferences = getSharedPreferences(prefsName, MODE_PRIVATE);
            // A missing key yields 0, which the switch below treats as "follow system".
            themeMode = sharedPreferences.getInt("app_theme_mode_choice", 0);
        } catch (Exception e) {
            themeMode = 0;
        }

        // Stored choice 1 and 2 map to fixed modes, anything else follows the system
        try {
            switch (themeMode) {
                case 1:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                case 2:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                default:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Assigned first: adding the observer to a process lifecycle that has already started
        // calls onStart at once.
        themeManager = new ThemeManager(this);
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * The remaining process events need no handling.
     */
    @Override public final void onCreate(LifecycleOwner owner) { }
    @Override public final void onResume(LifecycleOwner owner) { }
    @Override public final void onPause(LifecycleOwner owner) { }
    @Override public final void onDestroy(LifecycleOwner owner) { }
    @Override public final void onStop(LifecycleOwner owner) { }
}
