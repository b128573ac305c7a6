/*
 * Opens the wallpaper detail screen for the clicked image's position, which RecommendAdapter sets
 * to the wallpaper index.
 */
package com.cyladex.wallpaperhd;

import android.view.View;

import com.cyladex.wallpaperhd.view.ImageClickListener;

class RecommendItemClickListener implements ImageClickListener {

	final RecommendAdapter adapter;

	RecommendItemClickListener(RecommendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(View v, int position) {
		adapter.activity.startWallpaperDetail(position);
	}
}
