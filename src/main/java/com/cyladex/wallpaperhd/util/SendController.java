package com.cyladex.wallpaperhd.util;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;

/**
 * Sends the user's recorded actions that the server has not got yet, when the user joined the
 * experience plan.
 */
public class SendController {

	public static void send(Context context) {
		if (context.getSharedPreferences("user_join", Context.MODE_PRIVATE)
				.getInt("user_join", 1) != 1) {
			return;
		}
		JSONArray records = FavoriteDatabase.getInstance(context).unsentRecords();
		if (records.length() == 0) {
			return;
		}
		Bundle params = new Bundle();
		params.putString("type", "stat");
		params.putString("records", records.toString());
		new HttpRequest(params, Utils.buildRequestUrl(""), 8)
				.execute(new SendTimeCallback(new SendController(), context));
	}
}
