package com.cyladex.wallpaperhd;

import android.graphics.Bitmap;
import android.view.View;

import com.cyladex.wallpaperhd.util.UiHandlerHub;
import com.cyladex.wallpaperhd.util.Utils;
import com.cyladex.wallpaperhd.view.ListenListView;

class ListItemListener implements ListenListView.OnItemListener {

	final ListWallpaperActivity activity;

	ListItemListener(ListWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position) {
		activity.openWallpaper(position);
	}

	@Override
	public void onItemLongClick(View v, int position) {
		// Local files and collections enter delete mode. A server wallpaper's snapshot goes over
		// the list, to be dragged to the bottom for download.
		if (activity.isLocalMode || activity.isCollectionMode) {
			activity.enterDeleteMode(position);
			return;
		}
		activity.selectedIndex = position;
		Bitmap shot = Utils.captureView(v);
		if (shot != null) {
			activity.listView.setOverlay(activity.overlayView);
			activity.vibrator.vibrate(58);
			activity.snapshot = shot;
			v.getLocationOnScreen(activity.location);
			UiHandlerHub.sendMessage(TTWallpaperActivity.msgHideTabBar);
			UiHandlerHub.sendMessage(activity.overlayId);
		}
	}
}
