/*
 * Hides the activity's tab group and tab container. ShowHintsRunnable makes both visible again.
 */
package com.cyladex.wallpaperhd;

import android.view.View;

class HideHintsRunnable implements Runnable {

	final TTWallpaperActivity activity;

	HideHintsRunnable(TTWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.tabGroup.setVisibility(View.GONE);
		activity.tabContainer.setVisibility(View.GONE);
	}
}
