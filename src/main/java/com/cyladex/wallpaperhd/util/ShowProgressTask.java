/*
 * Shows the request's wait dialog; posted to the main thread before the request is sent.
 */
package com.cyladex.wallpaperhd.util;

class ShowProgressTask implements Runnable {
	final RequestRunnable owner;

	@Override
	public void run() {
		owner.owner.waitDialog.show();
	}

	ShowProgressTask(RequestRunnable requestRunnable) {
		owner = requestRunnable;
	}
}
