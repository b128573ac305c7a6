/*
 * Tells the image loader whether the list is flinging. Any other scroll state clears the scrolling
 * flag and also turns loading off.
 */
package com.cyladex.wallpaperhd;

import android.widget.AbsListView;

class SquareScrollListener implements AbsListView.OnScrollListener {

	final SquareActivity activity;

	SquareScrollListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			activity.loader.setScrolling(true);
		} else {
			activity.loader.setScrolling(false);
			activity.loader.setLoadEnabled(false);
		}
	}

	/**
	 * Scroll positions are ignored; only changes of scroll state reach the loader.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
