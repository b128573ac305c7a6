/*
 * Turns one update-check result into a single DownloadActions call: a null url means the check
 * failed; otherwise the newer flag chooses between onStart and onFinish.
 */
package com.cyladex.wallpaperhd.util;

import com.cyladex.wallpaperhd.service.DownloadActions;

/**
 * Tells the update check's actions its answer on the UI thread.
 */
class UpdateResultTask implements Runnable {
	private final DownloadActions actions;
	private final boolean newer;
	private final String url;
	private final String fileName;

	@Override
	public void run() {
		// handleResponse passes a null url only from its catch block, because optString returns ""
		// and never null.
		if (url == null) {
			actions.onError();
		} else if (newer) {
			actions.onStart(url, fileName);
		} else {
			actions.onFinish();
		}
	}

	UpdateResultTask(DownloadActions actions, boolean newer, String url, String fileName) {
		this.actions = actions;
		this.newer = newer;
		this.url = url;
		this.fileName = fileName;
	}
}
