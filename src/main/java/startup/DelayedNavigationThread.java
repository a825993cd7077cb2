package startup;

import android.content.Intent;

import com.telsara.daltano.home.CategoryHomeActivity;
import com.telsara.daltano.start.StartActivity;

/**
 * Leaves the splash screen for home after a short pause, which gives the ads set-up time to start.
 */
public final class DelayedNavigationThread extends Thread {
    public static final long DELAY_MILLIS = 1500;
    public final StartActivity activity;

    public DelayedNavigationThread(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(DELAY_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        activity.runOnUiThread(() -> activity.startActivity(new Intent(activity, CategoryHomeActivity.class)));
    }
}
