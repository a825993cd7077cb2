package app.video.tasks;

/**
 * Runs a conversion's progress on the UI thread; kind 2 shows the percent on the slideshow
 * generator's progress bar.
 */
public final class ConversionProgressRunnable implements Runnable {
	public final int percent;
	public final int kind;
	public final ConversionProgressListener owner;

	public ConversionProgressRunnable(int percent, int kind, ConversionProgressListener owner) {
		this.percent = percent;
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 2:
				owner.activity.progressBar.setProgress(percent);
				break;
		}
	}
}
