/*
 * Closes the request's wait dialog; RequestRunnable posts it to the main thread when the request
 * ends.
 */
package com.cyladex.wallpaperhd.util;

class HideProgressTask implements Runnable {
	final RequestRunnable owner;

	@Override
	public void run() {
		owner.owner.waitDialog.cancel();
	}

	HideProgressTask(RequestRunnable requestRunnable) {
		owner = requestRunnable;
	}
}
