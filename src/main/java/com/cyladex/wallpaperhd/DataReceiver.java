package com.cyladex.wallpaperhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyladex.wallpaperhd.view.MyImageView;

/**
 * The shared wallpaper list has grown: one page is added for each new entry.
 */
class DataReceiver extends BroadcastReceiver {

	final MidlleWallpaperActivity activity;

	DataReceiver(MidlleWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Local files are not part of the shared list.
		if (activity.localMode) {
			return;
		}
		activity.wallpaperCount = activity.wallpapers.size();
		for (int i = activity.pageViews.size(); i < activity.wallpaperCount; i++) {
			MyImageView iv = new MyImageView(activity);
			iv.setAdjustViewBounds(true);
			activity.pageViews.add(iv);
		}
		activity.pagerAdapter.notifyDataSetChanged();
		PageChangeListener.refresh(activity, activity.viewPager.getCurrentItem());
	}
}
