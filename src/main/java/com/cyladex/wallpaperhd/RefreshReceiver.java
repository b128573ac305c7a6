package com.cyladex.wallpaperhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {

	final ListWallpaperActivity activity;

	RefreshReceiver(ListWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The detail screen reports the wallpaper it shows (two a row here), or asks for the next
		// page.
		if ("exampledev_action_refresh_position_2".equals(intent.getAction())) {
			activity.listView.setSelection(intent.getIntExtra("position", 0) / 2);
		} else {
			activity.requestWallpapers();
		}
	}
}
