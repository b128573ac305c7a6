/*
 * Keeps the detail screen's header in step with the pager. On each selection it stores the
 * position and redraws the title, the collect button and the arrows; for server wallpapers it also
 * adds a database record with action 3. refresh is static, so the delete and data-change handlers
 * call it too.
 */
package com.cyladex.wallpaperhd;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.util.FavoriteDatabase;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	final MidlleWallpaperActivity activity;

	PageChangeListener(MidlleWallpaperActivity activity) {
		this.activity = activity;
	}

	/**
	 * Title, collect button and previous/next buttons for the page at position.
	 */
	static void refresh(MidlleWallpaperActivity activity, int position) {
		// Local files show only their name; the collect state applies to server wallpapers alone.
		if (activity.localMode) {
			activity.titleView.setText(activity.localWallpapers.get(position).getName());
		} else {
			MyWallpaper wallpaper = activity.wallpapers.get(position);
			activity.titleView.setText(wallpaper.getName());
			if (FavoriteDatabase.getInstance(activity).isCollected(wallpaper)) {
				activity.collectButton.setBackgroundResource(R.drawable.collect_download_button);
			} else {
				activity.collectButton.setBackgroundResource(R.drawable.collect_button_bg);
			}
		}
		activity.findViewById(R.id.btn_previous).setVisibility(
				position > 0 ? View.VISIBLE : View.GONE);
		// The arrows hide at the ends: with 5 pages, position 0 hides previous and position 4
		// hides next.
		activity.findViewById(R.id.btn_next).setVisibility(
				position < activity.wallpaperCount - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPosition = position;
		refresh(activity, position);
		if (!activity.localMode) {
			FavoriteDatabase.getInstance(activity).addRecord(3,
					activity.wallpapers.get(position));
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
