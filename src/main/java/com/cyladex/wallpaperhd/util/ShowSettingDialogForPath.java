/*
 * Builds the setting-wallpaper loading dialog and stores it on the thread object; runs on the
 * handler's thread, posted from the path constructor.
 */
package com.cyladex.wallpaperhd.util;

import com.cyladex.wallpaperhd.R;

class ShowSettingDialogForPath implements Runnable {
	final SetWallpaperThread owner;

	ShowSettingDialogForPath(SetWallpaperThread setWallpaperThread) {
		owner = setWallpaperThread;
	}

	public void run() {
		owner.progressDialog = Utils.createLoadingDialog(
				owner.context,
				owner.context.getString(R.string.setting_wallpaper));
	}
}
