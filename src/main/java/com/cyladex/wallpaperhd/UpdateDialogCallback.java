/*
 * When a download action starts, asks the user to confirm an update. The confirm button receives
 * the start parameters and starts the service download, and the other button gets a null listener.
 */
package com.cyladex.wallpaperhd;

import com.cyladex.wallpaperhd.service.DownloadActions;
import com.cyladex.wallpaperhd.util.Utils;

class UpdateDialogCallback extends DownloadActions {

	final TTWallpaperActivity activity;

	UpdateDialogCallback(TTWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Object... params) {
		Utils.showConfirmDialog(activity,
				activity.getString(R.string.default_text_dialog_title),
				activity.getString(R.string.update_confirm),
				activity.getString(R.string.update_right_away),
				activity.getString(R.string.update_not_right_away), true, true,
				new UpdateConfirmListener(this, params), null);
	}
}
