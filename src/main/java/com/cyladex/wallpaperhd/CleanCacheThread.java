package com.cyladex.wallpaperhd;

import android.app.Dialog;

import com.cyladex.wallpaperhd.util.loader.AppStateManager;

import java.io.File;

/**
 * Empties the cache folder, where the loader keeps the fetched images, and forgets the views
 * waiting for images.
 */
class CleanCacheThread extends Thread {

	final MoreActivity activity;
	final Dialog dialog;

	CleanCacheThread(MoreActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	private void delete(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				delete(file);
				file.delete();
			}
		}
	}

	@Override
	public void run() {
		delete(activity.getCacheDir());
		AppStateManager.getInstance(activity).release();
		activity.runOnUiThread(new CleanCacheDoneTask(this));
	}
}
