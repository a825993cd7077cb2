package app.video.tasks;

import I.n_2;

import android.os.Trace;

public final class EmojiInitializerRunnable implements Runnable {
	public final int action;

	public EmojiInitializerRunnable(int i) {
		this.action = i;
	}

	@Override
	public final void run() {
		
		// Mode 0 does nothing. Other modes run the guarded call inside a trace section.
		switch (action){
			case 0:
				return; // nincs teendő

			default:

			try {
				int i = n_2.a;
				Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
				// Skipped while k is null.
				if (androidx.emoji2.text.k_2.k != null) {
					androidx.emoji2.text.k_2.a().c();
				}
				} finally {
				int i2 = n_2.a;
				Trace.endSection();
			}
		}
		
	}
	
	private final void noop() {
        return;
    }
}
