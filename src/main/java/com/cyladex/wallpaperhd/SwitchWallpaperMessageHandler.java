/*
 * Shows the switch-wallpaper worker's messages in the UI on the handler's thread. It shows or
 * hides the progress dialog, and it opens a confirmation dialog that offers to go and download
 * wallpapers. The confirm button goes to the main activity, and the cancel button finishes this
 * one.
 */
package com.cyladex.wallpaperhd;

import android.os.Handler;
import android.os.Message;

import com.cyladex.wallpaperhd.util.Utils;

class SwitchWallpaperMessageHandler implements Handler.Callback {

	final SwitchWallpaperActivity activity;

	SwitchWallpaperMessageHandler(SwitchWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msgShowProgress shows the progress dialog, msgHideProgress hides it and msgNoWallpaper
		// prompts the user to download wallpapers. The isShowing checks make repeated messages
		// no-ops.
		switch (msg.what) {
		case SwitchWallpaperActivity.msgShowProgress:
			// A null progress dialog makes both progress messages do nothing.
			if (activity.progressDialog != null) {
				if (!activity.progressDialog.isShowing()) {
					activity.progressDialog.show();
				}
			}
			break;

		case SwitchWallpaperActivity.msgHideProgress:
			if (activity.progressDialog != null) {
				if (activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
			}
			break;

		case SwitchWallpaperActivity.msgNoWallpaper:
			// New confirm and cancel listeners are created each time this message arrives.
			Utils.showConfirmDialog(activity, activity.getString(
					R.string.gentle_notify),
					activity.getString(R.string.no_wallpaper_msg),
					activity.getString(R.string.go_for_download),
					activity.getString(android.R.string.cancel),
					true, true, new SwitchWallpaperConfirmListener(this),
					new SwitchWallpaperCancelListener(this));
			break;
		}
		// Returning false still lets the Handler's own handleMessage run.
		return false;
	}
}
