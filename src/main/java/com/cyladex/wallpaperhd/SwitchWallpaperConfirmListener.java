/*
 * When the no-wallpaper dialog is confirmed, opens the main wallpaper activity and closes this
 * one.
 */
package com.cyladex.wallpaperhd;

import android.content.Intent;
import android.view.View;

class SwitchWallpaperConfirmListener implements View.OnClickListener {

	final SwitchWallpaperMessageHandler handler;

	SwitchWallpaperConfirmListener(SwitchWallpaperMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(handler.activity,
				TTWallpaperActivity.class);
		// CLEAR_TOP makes an existing main activity come to the top by finishing the activities
		// above it, instead of stacking a new copy on them.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		handler.activity.startActivity(intent);
		handler.activity.finish();
	}
}
