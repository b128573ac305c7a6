/*
 * Asks the activity for another round of data whenever the list wants to load more.
 */
package com.cyladex.wallpaperhd;

import com.cyladex.wallpaperhd.view.LoadMoreListener;

class SquareLoadMoreListener implements LoadMoreListener {

	final SquareActivity activity;

	SquareLoadMoreListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.requestData();
	}
}
