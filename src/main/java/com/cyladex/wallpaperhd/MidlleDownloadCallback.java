package com.cyladex.wallpaperhd;

import android.widget.Toast;

import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.model.StatisticsReporter;
import com.cyladex.wallpaperhd.util.FavoriteDatabase;
import com.cyladex.wallpaperhd.util.SetWallpaperThread;
import com.cyladex.wallpaperhd.util.TimedTask;
import com.cyladex.wallpaperhd.util.Utils;

import java.io.File;

/**
 * Download of the detail screen's current wallpaper. Progress and the end arrive on the loading
 * thread and are posted to the screen's handler; run() is the end on the UI thread.
 */
class MidlleDownloadCallback extends TimedTask implements Runnable {

	final MidlleWallpaperActivity activity;
	private final boolean onlySetWallpaper;
	private final String path;
	private final String url;

	MidlleDownloadCallback(MidlleWallpaperActivity activity, boolean onlySetWallpaper,
			String path, String url) {
		this.activity = activity;
		this.onlySetWallpaper = onlySetWallpaper;
		this.path = path;
		this.url = url;
	}

	@Override
	public void forwardEvent(Object... events) {
		super.forwardEvent(events);
		if (events.length > 0 && events[0] instanceof Integer) {
			activity.handler.post(new DownloadProgressTask(activity, (Integer) events[0]));
		}
	}

	@Override
	public void stop() {
		super.stop();
		activity.handler.post(this);
	}

	@Override
	public void run() {
		activity.waitDialog.dismiss();
		if (!new File(path).exists()) {
			Toast.makeText(activity, R.string.download_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// The wait dialog kept the pager still, so the current page is the downloaded one.
		MyWallpaper wallpaper = activity.wallpapers.get(activity.viewPager.getCurrentItem());
		if (onlySetWallpaper) {
			if (Utils.isAutoCut(activity)) {
				new SetWallpaperThread(activity, path, activity.handler).start();
			} else {
				Utils.setWallpaperFromPath(activity, path);
			}
			StatisticsReporter.report(activity, 2, wallpaper);
			FavoriteDatabase.getInstance(activity).addRecord(2, wallpaper);
		} else {
			StatisticsReporter.report(activity, 1, wallpaper);
			FavoriteDatabase.getInstance(activity).addRecord(1, wallpaper);
			activity.openFullScreen();
		}
	}
}
