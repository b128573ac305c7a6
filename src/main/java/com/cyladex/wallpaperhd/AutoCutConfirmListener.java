package com.cyladex.wallpaperhd;

import android.view.View;

import com.cyladex.wallpaperhd.util.SetWallpaperThread;
import com.cyladex.wallpaperhd.util.Utils;

/**
 * Auto-cut chosen at the first set. Runs off the UI thread; the thread posts its dialog work to
 * the screen's handler.
 */
class AutoCutConfirmListener implements View.OnClickListener {

	final MidlleWallpaperActivity activity;

	AutoCutConfirmListener(MidlleWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Utils.setAutoCut(activity, true);
		new SetWallpaperThread(activity, activity.localWallpapers.get(
				activity.viewPager.getCurrentItem()).getAbsolutePath(), activity.handler).start();
	}
}
