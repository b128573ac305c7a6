package com.cyladex.wallpaperhd;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

class RecommendHandlerCallback implements Handler.Callback {

	final RecommendActivity activity;

	RecommendHandlerCallback(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 1 appends a loaded page, 2 is a failed request. An empty page ends the paging, so the
		// detail screen stops asking for more.
		if (msg.what == 1) {
			ArrayList list = (ArrayList) msg.obj;
			RecommendActivity.recommendWallpapers.addAll(list);
			RecommendActivity.autoRefresh = list.size() > 0;
			if (list.size() > 0) {
				activity.page++;
			}
			if (!activity.hasLoaded) {
				activity.listView.getRefreshableView().addHeaderView(activity.headerView);
				activity.listView.setListAdapter(activity.adapter);
				activity.hasLoaded = true;
			}
			activity.adapter.setWallpapers(RecommendActivity.recommendWallpapers);
			activity.adapter.notifyDataSetChanged();
			activity.findViewById(R.id.retry_layout).setVisibility(View.GONE);
		} else if (RecommendActivity.recommendWallpapers.size() == 0) {
			activity.findViewById(R.id.retry_layout).setVisibility(View.VISIBLE);
		}
		activity.listView.onLoadMoreComplete();
		activity.requestStarted = false;
		activity.isRefreshing = false;
		// The get-data broadcast of the detail screen waits for this answer.
		if (activity.pendingRefresh) {
			activity.pendingRefresh = false;
			activity.sendBroadcast(new Intent("exampledev_action_receive_data"));
		}
		return true;
	}
}
