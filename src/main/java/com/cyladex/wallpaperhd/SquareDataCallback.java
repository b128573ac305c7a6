/*
 * Rebuilds the activity's item list from a JSON array result, then asks the handler to refresh the
 * screen with message 598.
 */
package com.cyladex.wallpaperhd;

import org.json.JSONArray;

import com.cyladex.wallpaperhd.model.SquareItem;
import com.cyladex.wallpaperhd.util.ResultCallback;

class SquareDataCallback implements ResultCallback {

	final SquareActivity activity;

	SquareDataCallback(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		// The list is cleared first, so a bad result leaves only the entries parsed before the
		// error.
		activity.items.clear();
		try {
			JSONArray itemsArray = new JSONArray(result);
			int size = itemsArray.length();
			for (int i = 0; i < size; i++) {
				SquareItem item = new SquareItem(
						itemsArray.getJSONObject(i));
				activity.items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		activity.loading = false;
		// Removing pending 598 messages first keeps at most one refresh queued.
		activity.handler.removeMessages(598);
		activity.handler.sendEmptyMessage(598);
	}
}
