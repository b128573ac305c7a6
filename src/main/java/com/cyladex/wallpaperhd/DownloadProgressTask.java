/*
 * Shows download progress in the wait dialog; for example, 42 becomes the wait text followed by
 * "42%".
 */
package com.cyladex.wallpaperhd;

class DownloadProgressTask implements Runnable {

	final MidlleWallpaperActivity activity;
	private final int percent;

	DownloadProgressTask(MidlleWallpaperActivity activity, int percent) {
		this.activity = activity;
		this.percent = percent;
	}

	@Override
	public void run() {
		activity.waitDialog.setText(activity.progressWaitText + percent + "%");
	}
}
