/*
 * Handles the square screen's messages. 568 clicks the refresh button. 598, sent by
 * SquareDataCallback, stamps the last-update label and posts SquareRefreshTask to push the items
 * into the list. It shows the retry layout only when there are no items and no network.
 */
package com.cyladex.wallpaperhd;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;

import com.cyladex.wallpaperhd.util.Utils;

class SquareMessageHandler implements Handler.Callback {

	final SquareActivity activity;

	SquareMessageHandler(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 568:
			activity.findViewById(R.id.btn_refresh).performClick();
			break;

		case 598:
			String label = DateUtils.formatDateTime(activity
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			activity.pullView.setLastUpdate(activity.lastUpdateText + label);
			activity.listView.post(new SquareRefreshTask(this));
			if (activity.items.size() == 0 && !Utils.isNetworkAvailable(activity)) {
				activity.retryLayout.setVisibility(View.VISIBLE);
			} else {
				activity.retryLayout.setVisibility(View.GONE);
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
