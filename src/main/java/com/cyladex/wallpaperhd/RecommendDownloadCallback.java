package com.cyladex.wallpaperhd;

import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.model.StatisticsReporter;
import com.cyladex.wallpaperhd.util.FavoriteDatabase;
import com.cyladex.wallpaperhd.util.TimedTask;

import java.io.File;

class RecommendDownloadCallback extends TimedTask {

	final RecommendActivity activity;

	private final String path;

	private final MyWallpaper wallpaper;

	RecommendDownloadCallback(RecommendActivity activity, String path, MyWallpaper wallpaper) {
		this.activity = activity;
		this.path = path;
		this.wallpaper = wallpaper;
	}

	@Override
	public void stop() {
		// Called when the download ends, also after a failure, which leaves no file. A finished
		// file is notified and recorded as a download (action 1).
		super.stop();
		if (new File(path).exists()) {
			activity.showNotification(path);
			StatisticsReporter.report(activity, 1, wallpaper);
			FavoriteDatabase.getInstance(activity).addRecord(1, wallpaper);
		}
	}
}
