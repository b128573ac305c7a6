/*
 * Opens the main wallpaper activity and finishes the splash screen, so pressing back does not
 * return to the splash.
 */
package com.cyladex.wallpaperhd;

import android.content.Intent;

class SplashJumpTask implements Runnable {

	final SplashActivity activity;

	SplashJumpTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, TTWallpaperActivity.class));
		activity.finish();
	}
}
