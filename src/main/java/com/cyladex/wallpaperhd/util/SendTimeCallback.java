/*
 * On a result of exactly "1", stores the current time under "time" in the send_private preferences
 * and calls markSent on the FavoriteDatabase instance; any other result changes nothing.
 */
package com.cyladex.wallpaperhd.util;

import android.content.Context;

class SendTimeCallback implements ResultCallback {
	private final Context context;

	@Override
	public void onResult(String result) {
		if ("1".equals(result)) {
			context.getSharedPreferences("send_private", Context.MODE_PRIVATE)
					.edit().putLong("time", System.currentTimeMillis()).commit();
			FavoriteDatabase.getInstance(context).markSent();
		}
	}

	SendTimeCallback(SendController sendController, Context context) {
		this.context = context;
	}
}
