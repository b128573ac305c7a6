/*
 * Cancels delete mode on the list screen by running ExitDeleteModeTask on the UI thread.
 */
package com.cyladex.wallpaperhd;

import android.view.View;

class DeleteCancelListener implements View.OnClickListener {

	final ListWallpaperActivity activity;

	DeleteCancelListener(ListWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.runOnUiThread(new ExitDeleteModeTask(activity));
	}
}
