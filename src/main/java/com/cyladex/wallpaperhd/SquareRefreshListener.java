package com.cyladex.wallpaperhd;

import com.cyladex.wallpaperhd.view.RefreshListener;

class SquareRefreshListener implements RefreshListener {

	final SquareActivity activity;

	SquareRefreshListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// A thumbnail of the new feed has loaded, so the pull view leaves its refreshing state.
		activity.pullView.onRefreshComplete();
	}
}
