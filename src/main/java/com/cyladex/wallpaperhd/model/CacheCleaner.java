package com.cyladex.wallpaperhd.model;

import android.content.Context;

import java.io.File;

/**
 * Keeps the image cache on disk small: files not used for some days before the last start are deleted.
 */
public class CacheCleaner {

	public static void recordTime(Context context, long time) {
		context.getSharedPreferences("cache", Context.MODE_PRIVATE).edit()
				.putLong("time", time).commit();
	}

	/**
	 * Deletes the cached images last used more than the given number of days before the recorded start.
	 */
	public static void clean(Context context, int days) {
		long start = context.getSharedPreferences("cache", Context.MODE_PRIVATE)
				.getLong("time", System.currentTimeMillis());
		File[] files = new File(context.getCacheDir(), "images").listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.lastModified() < start - days * 24L * 60 * 60 * 1000) {
					file.delete();
				}
			}
		}
	}
}
