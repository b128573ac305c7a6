/*
 * Shows the owning SetWallpaperThread's progress dialog, the same dialog that
 * SetWallpaperFinishTask dismisses.
 */
package com.cyladex.wallpaperhd.util;

class SetWallpaperStartTask implements Runnable {
	final SetWallpaperThread owner;

	SetWallpaperStartTask(SetWallpaperThread setWallpaperThread) {
		owner = setWallpaperThread;
	}

	public void run() {
		owner.progressDialog.show();
	}
}
