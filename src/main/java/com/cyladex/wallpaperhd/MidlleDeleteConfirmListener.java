package com.cyladex.wallpaperhd;

import android.view.View;

import java.io.File;

/**
 * Confirms the delete of the current local file. Runs off the UI thread, so the pager refresh is
 * posted.
 */
class MidlleDeleteConfirmListener implements View.OnClickListener {

	final MidlleWallpaperActivity activity;

	MidlleDeleteConfirmListener(MidlleWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int position = activity.viewPager.getCurrentItem();
		File file = activity.localWallpapers.get(position);
		if (file.delete()) {
			activity.localWallpapers.remove(position);
			activity.wallpaperCount = activity.localWallpapers.size();
			activity.runOnUiThread(new DeleteRefreshTask(activity));
		}
	}
}
