/*
 * Plays the first-launch long-press demonstration on the image that HintPostRunnable chose. It
 * shows the overlay, long-clicks the image, restores the pull-from-end mode and clears the "first"
 * preference so that later loads do not schedule it again.
 */
package com.cyladex.wallpaperhd;

import android.content.Context;

import com.cyladex.wallpaperhd.view.MyImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FirstLongClickHintTask implements Runnable {

	/**
	 * HintPostRunnable sets this just before posting the task. While it is null, run() does
	 * nothing.
	 */
	MyImageView target;

	final RecommendAdapter adapter;

	FirstLongClickHintTask(RecommendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		if (null != target) {
			adapter.activity.overlayView.setVisible(true);
			target.performLongClick();
			adapter.activity.listView
					.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			adapter.activity
					.getSharedPreferences("first", Context.MODE_PRIVATE).edit()
					.putBoolean("first", false).commit();
		}
	}
}
