package com.cyladex.wallpaperhd;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class ListHandlerCallback implements Handler.Callback {

	final ListWallpaperActivity activity;

	ListHandlerCallback(ListWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 1 brings a loaded page: page 1 replaces the list, later pages are appended. An empty
		// page keeps the page number, so the next request asks for the same page again.
		if (msg.what == 1) {
			ArrayList list = (ArrayList) msg.obj;
			if (activity.pageNumber == 1) {
				ListWallpaperActivity.wallpapers.clear();
			}
			ListWallpaperActivity.wallpapers.addAll(list);
			if (list.size() > 0) {
				activity.pageNumber++;
			}
		}
		activity.isRequesting = false;
		activity.listView.onLoadMoreComplete();
		activity.refreshList();
		return true;
	}
}
