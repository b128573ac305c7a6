package com.cyladex.wallpaperhd.util;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files in the background, one task per url; a url is downloading while its task is kept.
 */
public class DownloadUtil {
	static final HashMap tasks = new HashMap();
	private static final DownloadUtil instance = new DownloadUtil();
	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * With notify set, the task is finally sent the downloaded image as a Bitmap.
	 */
	public static void download(String url, String path, TimedTask task, boolean notify) {
		synchronized (tasks) {
			tasks.put(url, task);
		}
		instance.executor.execute(new LoadCallbackTask(instance, url, path, task, notify));
	}

	public static boolean isDownloading(String url) {
		synchronized (tasks) {
			return tasks.containsKey(url);
		}
	}
}
