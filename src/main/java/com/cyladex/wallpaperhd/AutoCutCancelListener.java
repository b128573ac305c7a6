/*
 * Stores auto-cut as off, then sets the image file at the pager's current page as the wallpaper
 * directly, with no cutting thread.
 */
package com.cyladex.wallpaperhd;

import android.view.View;

import com.cyladex.wallpaperhd.util.Utils;

class AutoCutCancelListener implements View.OnClickListener {

	final MidlleWallpaperActivity activity;

	AutoCutCancelListener(MidlleWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Utils.setAutoCut(activity, false);
		Utils.setWallpaperFromPath(activity, activity.localWallpapers.get(
				activity.viewPager.getCurrentItem()).getAbsolutePath());
	}
}
