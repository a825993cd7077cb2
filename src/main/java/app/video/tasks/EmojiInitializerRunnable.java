/*
 * Action 0 does nothing. Any other action loads EmojiCompat inside a named trace section, and the
 * finally block closes that section even if load throws.
 */
package app.video.tasks;

import android.os.Trace;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiInitializerRunnable implements Runnable {
	public final int action;

	public EmojiInitializerRunnable(int action) {
		this.action = action;
	}

	@Override
	public final void run() {
		
		switch (action){
			case 0:
				return;

			default:

			try {
				Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
				// Skipped until EmojiCompat is configured.
				if (EmojiCompat.isConfigured()) {
					EmojiCompat.get().load();
				}
				} finally {
				Trace.endSection();
			}
		}
		
	}
	
	private final void noop() {
        return;
    }
}
