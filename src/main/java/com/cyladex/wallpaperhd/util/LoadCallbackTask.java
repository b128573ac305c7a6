/*
 * Downloads a url to a local path on a worker, then removes the url's TimedTask from the owner's
 * task map and, if notify is set, forwards the decoded image through that task.
 */
package com.cyladex.wallpaperhd.util;

class LoadCallbackTask implements Runnable {
	final DownloadUtil owner;
	private String url;
	private boolean notify;
	private String path;

	@Override
	public void run() {
		try {
			Utils.download(url, path, ((TimedTask) owner.tasks.get(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Removed after the download whether it succeeded or threw.
		TimedTask timedTask = (TimedTask) owner.tasks
				.remove(url);
		if (notify)
			timedTask.forwardEvent(new Object[] { Utils.loadImage(path, 8888f, 8888f) });
	}

	LoadCallbackTask(DownloadUtil downloadUtil, String url, String path, TimedTask timedTask, boolean notify) {
		owner = downloadUtil;
		this.url = url;
		this.path = path;
		this.notify = notify;
	}
}
