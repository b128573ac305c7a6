/*
 * Holds the pages of the full-size viewer. Each page is a prebuilt image view from the activity's
 * pageViews, filled when the pager creates it from the local files or from the server wallpapers,
 * as the activity's localMode flag says. The count comes from pageViews, so the chosen list must
 * be at least as long and in the same order.
 */
package com.cyladex.wallpaperhd;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyladex.wallpaperhd.view.MyImageView;

class WallpaperPagerAdapter extends PagerAdapter {

	final MidlleWallpaperActivity activity;

	WallpaperPagerAdapter(MidlleWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key that instantiateItem returns is the page view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MyImageView view = (MyImageView) activity.pageViews.get(position);
		// A view from pageViews must have no parent here; destroyItem removes it from the
		// container first.
		container.addView(view);
		String pathOrUrl;
		if (activity.localMode) {
			pathOrUrl = activity.localWallpapers.get(position).getAbsolutePath();
		} else {
			// The full image url, not the thumbnail used by the list.
			pathOrUrl = activity.wallpapers.get(position).getUrl();
		}
		activity.loader.displayImage(pathOrUrl, view, null,
				activity.getResources().getDisplayMetrics().widthPixels);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is rebuilt after a change, so a deleted page does not stay.
		return POSITION_NONE;
	}
}
