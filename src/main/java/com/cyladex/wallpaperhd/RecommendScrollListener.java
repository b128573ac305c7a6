/*
 * Reports to the recommend screen's image loader whether the list is flinging; the scroll
 * positions themselves are ignored.
 */
package com.cyladex.wallpaperhd;

import android.widget.AbsListView;

class RecommendScrollListener implements AbsListView.OnScrollListener {

	final RecommendActivity activity;

	RecommendScrollListener(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a fling counts as scrolling for the loader.
		activity.loader.setScrolling(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
	}

	/**
	 * Nothing is done per scroll position.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
