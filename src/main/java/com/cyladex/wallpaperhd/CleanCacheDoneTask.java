/*
 * Runs on the UI thread after the cache is emptied: it closes the thread's dialog and shows a
 * success toast.
 */
package com.cyladex.wallpaperhd;

import android.widget.Toast;

class CleanCacheDoneTask implements Runnable {

	final CleanCacheThread thread;

	CleanCacheDoneTask(CleanCacheThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.dialog.dismiss();
		Toast.makeText(thread.activity, R.string.clean_cache_success,
				Toast.LENGTH_SHORT).show();
	}
}
