package com.cyladex.wallpaperhd;

import com.cyladex.wallpaperhd.view.LoadMoreListener;

class RecommendLoadMoreListener implements LoadMoreListener {

	final RecommendActivity activity;

	RecommendLoadMoreListener(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		// A running request ends the load-more state itself when it returns.
		if (!activity.requestStarted) {
			activity.requestData();
		}
	}
}
