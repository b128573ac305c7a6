/*
 * Handles broadcasts for the recommend list. The refresh-position action scrolls to the row that
 * holds the given wallpaper, and any other action marks a pending refresh and requests the data
 * again.
 */
package com.cyladex.wallpaperhd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PositionRefreshReceiver extends BroadcastReceiver {

	final RecommendActivity activity;

	PositionRefreshReceiver(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("exampledev_action_refresh_position".equals(intent.getAction())) {
			int position = intent.getIntExtra("position", 0);
			// two wallpapers per list row
			position /= 2;
			// Row 0 is never scrolled to. For example, wallpaper index 1 gives row 0 and no
			// scroll, while index 5 gives row 2.
			if (position > 0) {
				activity.listView.post(new ScrollToPositionTask(this, position));
			}
		} else {
			activity.pendingRefresh = true;
			activity.requestData();
		}
	}
}
