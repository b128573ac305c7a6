/*
 * Ends the double-back window: hides the toast and clears the pending flag, so the next back press
 * starts over.
 */
package com.cyladex.wallpaperhd.util;

class ResetBackPressTask implements Runnable {
	final MyActivity activity;

	@Override
	public void run() {
		activity.toast.cancel();
		activity.backPressPending = false;
	}

	ResetBackPressTask(MyActivity myActivity) {
		activity = myActivity;
	}
}
