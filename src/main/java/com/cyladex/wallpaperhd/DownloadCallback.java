package com.cyladex.wallpaperhd;

import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.model.StatisticsReporter;
import com.cyladex.wallpaperhd.util.FavoriteDatabase;
import com.cyladex.wallpaperhd.util.TimedTask;

import java.io.File;

class DownloadCallback extends TimedTask {

	final ListWallpaperActivity activity;

	private final String path;

	private final MyWallpaper wallpaper;

	DownloadCallback(ListWallpaperActivity activity, String path, MyWallpaper wallpaper) {
		this.activity = activity;
		this.path = path;
		this.wallpaper = wallpaper;
	}

	@Override
	public void stop() {
		// The download has ended; a failed one leaves no file. A saved file is notified and
		// recorded as a download (action 1).
		super.stop();
		if (new File(path).exists()) {
			activity.updateNotification(path);
			StatisticsReporter.report(activity, 1, wallpaper);
			FavoriteDatabase.getInstance(activity).addRecord(1, wallpaper);
		}
	}
}
