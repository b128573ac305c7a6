package com.cyladex.wallpaperhd;

import android.view.View;

class RefreshListRunnable implements Runnable {

	final ListWallpaperActivity activity;

	RefreshListRunnable(ListWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Redraws the rows, and shows the delete bar, the delete button and the select-all box
		// only in delete mode.
		activity.listAdapter.notifyDataSetChanged();
		int visibility = activity.isDeleteMode ? View.VISIBLE : View.GONE;
		activity.deleteLayout.setVisibility(visibility);
		activity.findViewById(R.id.btn_delete).setVisibility(visibility);
		activity.findViewById(R.id.cbo_all).setVisibility(visibility);
	}
}
