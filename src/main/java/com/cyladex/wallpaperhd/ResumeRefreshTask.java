package com.cyladex.wallpaperhd;

class ResumeRefreshTask implements Runnable {

	final MidlleWallpaperActivity activity;

	ResumeRefreshTask(MidlleWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The collection may have changed on another screen.
		PageChangeListener.refresh(activity, activity.viewPager.getCurrentItem());
	}
}
