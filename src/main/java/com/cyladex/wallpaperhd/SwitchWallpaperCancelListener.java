/*
 * Closes the switch-wallpaper activity when the cancel button of the no-wallpaper dialog is
 * clicked.
 */
package com.cyladex.wallpaperhd;

import android.view.View;

class SwitchWallpaperCancelListener implements View.OnClickListener {

	final SwitchWallpaperMessageHandler handler;

	SwitchWallpaperCancelListener(SwitchWallpaperMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.activity.finish();
	}
}
