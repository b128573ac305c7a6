/*
 * Opens the wallpaper viewer with a one-element list that holds the wallpaper from the clicked
 * view's tag. It calls the cache cleaner with argument 5 before starting the activity.
 */
package com.cyladex.wallpaperhd;

import android.content.Intent;
import android.view.View;

import com.cyladex.wallpaperhd.model.CacheCleaner;
import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.view.ImageClickListener;

import java.util.ArrayList;

class SquareItemClickListener implements ImageClickListener {

	final SquareActivity activity;

	SquareItemClickListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View v, int position) {
		Intent intent = new Intent(activity, MidlleWallpaperActivity.class);
		// The wallpaper comes from the tag that SquareAdapter.getView sets, not from position.
		MyWallpaper wall = (MyWallpaper) v.getTag();
		ArrayList<MyWallpaper> myWalls = new ArrayList<MyWallpaper>();
		myWalls.add(wall);
		intent.putParcelableArrayListExtra("wallpapers", myWalls);
		CacheCleaner.clean(activity, 5);
		activity.startActivity(intent);
	}
}
