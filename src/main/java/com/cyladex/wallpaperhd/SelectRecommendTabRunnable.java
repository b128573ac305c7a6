/*
 * Selects the recommend tab by checking its button in the activity's tab group.
 */
package com.cyladex.wallpaperhd;

class SelectRecommendTabRunnable implements Runnable {

	final TTWallpaperActivity activity;

	SelectRecommendTabRunnable(TTWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.tabGroup.check(R.id.recommend);
	}
}
