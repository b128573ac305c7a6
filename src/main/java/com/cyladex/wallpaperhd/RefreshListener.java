package com.cyladex.wallpaperhd;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final ListWallpaperActivity activity;

	RefreshListener(ListWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull from the end loads the next page. A running request ends the refresh state
		// itself when it returns.
		if (activity.isRequesting) {
			return;
		}
		activity.requestWallpapers();
	}
}
