/*
 * Leaves delete mode: it clears the flag, redraws the list, then posts HideDeleteRunnable to the
 * list view's queue.
 */
package com.cyladex.wallpaperhd;

class ExitDeleteModeTask implements Runnable {

	final ListWallpaperActivity activity;

	ExitDeleteModeTask(ListWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.isDeleteMode = false;
		activity.refreshList();
		activity.listView.post(new HideDeleteRunnable(this));
	}
}
