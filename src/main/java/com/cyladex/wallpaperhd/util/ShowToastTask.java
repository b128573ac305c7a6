/*
 * Shows a short toast with the text parsed by ResultParseCallback; posted to the hub's main-thread
 * handler because the callback runs on a worker.
 */
package com.cyladex.wallpaperhd.util;

import android.app.Activity;
import android.widget.Toast;

class ShowToastTask implements Runnable {
	private final Activity activity;
	private final String message;

	@Override
	public void run() {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	ShowToastTask(ResultParseCallback resultParseCallback, Activity activity,
			String message) {
		this.activity = activity;
		this.message = message;
	}
}
