/*
 * Wraps requestWallpapers in a Runnable so the request can be posted or scheduled for later.
 */
package com.cyladex.wallpaperhd;

class DelayedRequestRunnable implements Runnable {

	final ListWallpaperActivity activity;

	DelayedRequestRunnable(ListWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestWallpapers();
	}
}
