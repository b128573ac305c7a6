package com.cyladex.wallpaperhd;

import android.content.Context;

class TabTagCheckTask implements Runnable {

	final RecommendAdapter adapter;

	TabTagCheckTask(RecommendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		// Schedules the hint only while the list's scrolling flag is false and the saved tab is the
		// recommend tab.
		if (!adapter.activity.listView.scrolling) {
			String tab = adapter.activity.getSharedPreferences("TAB_TAG",
					Context.MODE_PRIVATE).getString("tag", "");
			if (TTWallpaperActivity.recommendTag.equals(tab)) {
				adapter.scheduleHint();
			}
		}
	}
}
