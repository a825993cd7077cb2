package app.video.tasks;

import A0.o_2;

import android.app.Activity;

import com.telsara.daltano.image.imagetovideo.ImageToVideoGenerateActivity;

public final class ConversionProgressListener implements O0.d_2, O0.f, O0.j_2 {
	
 public final ImageToVideoGenerateActivity activity;
    
public ConversionProgressListener(ImageToVideoGenerateActivity activity) {
	super();
	this.activity = activity;
}

@Override
public void a(O0.c session) {
	// A null j is treated like any failing return code.
	o_2 k = session.j;
	Activity target = this.activity;

	// 0: siker, 255: megszakítva, minden más: hiba
	if (k != null && k.u == 0) {
		target.runOnUiThread(new GenerateActivityRunnable(this, 0));
	} else if (k != null && k.u == 255) {
		target.runOnUiThread(new GenerateActivityRunnable(this, 1));
	} else {
		target.runOnUiThread(new GenerateActivityRunnable(this, 2));
	}
}

@Override
public void b(O0.e_2 logMessage) {
	// Mode 0 returns at once, so log messages change nothing on screen.
	EmojiInitializerRunnable runnable = new EmojiInitializerRunnable(0);
	this.activity.runOnUiThread(runnable);
}

@Override
public void c(O0.i_2 statistics) {
	double p1 = statistics.f;
	double duration = (double) this.activity.durationMillis;

	double ratio = p1 / duration;
	// For example, f 1500 with durationMillis 6000 gives 25. A durationMillis of 0 gives infinity
	// or NaN, which the cast turns into Integer.MAX_VALUE or 0.
	int percentRaw = (int) (ratio * 100.0);

	this.activity.runOnUiThread(new I0.e_2(percentRaw, 2, this));
}
}
