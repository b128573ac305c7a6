/*
 * Finds the image in the first visible row and posts the long-click hint task to it.
 * Pull-to-refresh is switched off while the hint is pending.
 */
package com.cyladex.wallpaperhd;

import com.cyladex.wallpaperhd.view.MyImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HintPostRunnable implements Runnable {

	final RecommendAdapter adapter;

	HintPostRunnable(RecommendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		int firstVisible = adapter.activity.listView
				.getFirstVisiblePosition();
		// RecommendAdapter tags each left image with its row index as an Integer, so this finds
		// the left image of the first visible row, or null if that view is not attached.
		MyImageView first = (MyImageView) adapter.activity.listView
				.findViewWithTag(Integer.valueOf(firstVisible));
		if (null != first) {
			first.removeCallbacks(adapter.longClickHintTask);
			adapter.longClickHintTask.target = first;
			// The mode is disabled only if the post was accepted. FirstLongClickHintTask sets
			// PULL_FROM_END again when it runs.
			if (first.post(adapter.longClickHintTask)) {
				adapter.activity.listView
						.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}
}
