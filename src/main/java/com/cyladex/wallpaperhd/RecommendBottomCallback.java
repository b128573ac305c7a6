package com.cyladex.wallpaperhd;

import android.view.View;

import com.cyladex.wallpaperhd.util.UiHandlerHub;

class RecommendBottomCallback implements Runnable {

	final RecommendActivity activity;

	RecommendBottomCallback(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The snapshot was dropped on the bottom area: download it, then hide the overlay and
		// show the tab bar again.
		activity.downloadCurrent();
		activity.overlayView.setVisibility(View.GONE);
		UiHandlerHub.sendMessage(TTWallpaperActivity.msgShowTabBar);
	}
}
