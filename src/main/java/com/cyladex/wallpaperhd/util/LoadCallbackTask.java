package com.cyladex.wallpaperhd.util;

class LoadCallbackTask implements Runnable {
	final DownloadUtil owner;
	private String key;
	private boolean notify;
	private String url;

	@Override
	public void run() {
		try {
			// Download errors are only logged, and the task entry is removed regardless.
			Utils.download(key, url, ((TimedTask) owner.tasks.get(key)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TimedTask timedTask = (TimedTask) owner.tasks
				.remove(key);
		// When notify is set, the loaded image goes up the removed task's parent chain.
		if (notify)
			timedTask.forwardEvent(new Object[] { Utils.loadImage(url, 8888f, 8888f) });
	}

	LoadCallbackTask(DownloadUtil cache, String key, String url, TimedTask timedTask, boolean notify) {
		owner = cache;
		this.key = key;
		this.url = url;
		this.notify = notify;
	}
}
