package com.cyladex.wallpaperhd;

import android.graphics.Rect;

class ReadWindowTopRunnable implements Runnable {

	final TTWallpaperActivity activity;

	ReadWindowTopRunnable(TTWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Rect rect = new Rect();
		// rect.top is the top of the visible area below the status bar, stored in windowTop.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		TTWallpaperActivity.windowTop = rect.top;
	}
}
