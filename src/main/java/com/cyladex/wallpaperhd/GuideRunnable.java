package com.cyladex.wallpaperhd;

import android.view.View;

class GuideRunnable implements Runnable {

	final ListWallpaperActivity activity;

	private boolean shown;

	GuideRunnable(ListWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The first run leaves the edit guide up for a few seconds; the second takes it down and
		// the highlight around the edit button with it.
		if (!shown) {
			shown = true;
			activity.listView.postDelayed(this, 4000L);
			return;
		}
		activity.guideLayout.setVisibility(View.GONE);
		activity.editLayout.setBackgroundResource(0);
		activity.editLayout.setPadding(0, 0, 0, 0);
	}
}
