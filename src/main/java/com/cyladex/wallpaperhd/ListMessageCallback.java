package com.cyladex.wallpaperhd;

class ListMessageCallback implements Runnable {

	final ListWallpaperActivity activity;

	ListMessageCallback(ListWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The long-pressed wallpaper's snapshot goes over the list at the item's place.
		activity.showSnapshot();
	}
}
