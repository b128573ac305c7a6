/*
 * Closes the owning SetWallpaperThread's progress dialog, then runs the success toast task
 * directly on the calling thread.
 */
package com.cyladex.wallpaperhd.util;

class SetWallpaperFinishTask implements Runnable {
	final SetWallpaperThread owner;

	SetWallpaperFinishTask(SetWallpaperThread setWallpaperThread) {
		owner = setWallpaperThread;
	}

	public void run() {
		owner.progressDialog.dismiss();
		new ShowSuccessToastTask(owner.context).run();
	}
}
