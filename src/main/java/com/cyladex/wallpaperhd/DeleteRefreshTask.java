/*
 * Runs on the UI thread after the current local file is deleted: it drops that page, then
 * refreshes the title and buttons.
 */
package com.cyladex.wallpaperhd;

class DeleteRefreshTask implements Runnable {

	final MidlleWallpaperActivity activity;

	DeleteRefreshTask(MidlleWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.deleteCurrent();
		// With nothing left the screen has finished.
		if (activity.wallpaperCount > 0) {
			activity.currentPosition = activity.viewPager.getCurrentItem();
			PageChangeListener.refresh(activity, activity.currentPosition);
		}
	}
}
