package com.cyladex.wallpaperhd;

import android.view.View;

import com.cyladex.wallpaperhd.util.UiHandlerHub;

class ViewMessageCallback implements Runnable {

	final ListWallpaperActivity activity;

	ViewMessageCallback(ListWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The snapshot was dropped on the bottom area: download it, then hide the overlay and
		// show the tab bar again.
		activity.downloadWallpaper();
		activity.overlayView.setVisibility(View.GONE);
		UiHandlerHub.sendMessage(TTWallpaperActivity.msgShowTabBar);
	}
}
