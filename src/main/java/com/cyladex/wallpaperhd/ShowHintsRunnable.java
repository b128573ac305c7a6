/*
 * Makes the activity's tab group and tab container visible again, which reverses
 * HideHintsRunnable.
 */
package com.cyladex.wallpaperhd;

import android.view.View;

class ShowHintsRunnable implements Runnable {

	final TTWallpaperActivity activity;

	ShowHintsRunnable(TTWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.tabGroup.setVisibility(View.VISIBLE);
		activity.tabContainer.setVisibility(View.VISIBLE);
	}
}
