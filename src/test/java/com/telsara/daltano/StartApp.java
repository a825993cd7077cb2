/*
 * Follows a single handoff. It builds the launcher activity from the launch intent the package
 * manager resolves and prints it. It then builds the activity named by the intent that activity
 * starts, made visible so its views are laid out, and prints that one too.
 */
package com.telsara.daltano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app on its host here, Robolectric: launches the manifest's launcher activity under the
 * app's Application, lets the splash hand on, and prints the screen reached and the texts it shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.startProviders();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        show(splash);
        Intent next = TestHost.nextStarted(splash);
        show(Robolectric.buildActivity(activityClass(next), next).setup().visible().get());
    }

    /**
     * Throws ClassNotFoundException if the named class is not on the classpath, and
     * ClassCastException if it is not an Activity.
     */
    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    static void show(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName());
        // Shows how far the process lifecycle has moved once this screen is set up.
        System.out.println("  (process lifecycle: " + ProcessLifecycleOwner.get().getLifecycle().getCurrentState() + ")");
        printTexts(activity.getWindow().getDecorView());
    }

    static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children; empty texts are
        // not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
