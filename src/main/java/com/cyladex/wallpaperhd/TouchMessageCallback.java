/*
 * Ends the drag state of the wallpaper list screen: the snapshot overlay is hidden and a hub
 * message asks for the tab bar.
 */
package com.cyladex.wallpaperhd;

import android.view.View;

import com.cyladex.wallpaperhd.util.UiHandlerHub;

class TouchMessageCallback implements Runnable {

	final ListWallpaperActivity activity;

	TouchMessageCallback(ListWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Released away from the bottom area: nothing is downloaded.
		activity.overlayView.setVisibility(View.GONE);
		UiHandlerHub.sendMessage(TTWallpaperActivity.msgShowTabBar);
	}
}
