/*
 * Shows the short set-wallpaper-success toast; it must run on a thread with a looper, such as the
 * main thread, since Toast needs one.
 */
package com.cyladex.wallpaperhd.util;

import android.content.Context;
import android.widget.Toast;

import com.cyladex.wallpaperhd.R;

class ShowSuccessToastTask implements Runnable {
	private final Context context;

	@Override
	public void run() {
		Toast.makeText(context,
				context.getString(R.string.set_wallpaper_success),
				Toast.LENGTH_SHORT).show();
	}

	ShowSuccessToastTask(Context context) {
		this.context = context;
	}
}
