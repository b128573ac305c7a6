package com.cyladex.wallpaperhd;

import org.json.JSONArray;
import org.json.JSONException;

import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.util.ResultCallback;

import java.util.ArrayList;

class WallpaperRequestCallback implements ResultCallback {

	final ListWallpaperActivity activity;

	WallpaperRequestCallback(ListWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		// The page goes to the list on the UI thread (message 1); "error" and unreadable replies
		// send message 2 and leave the list as it is.
		ArrayList list = new ArrayList();
		try {
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				list.add(new MyWallpaper(array.getJSONObject(i)));
			}
			activity.handler.obtainMessage(1, list).sendToTarget();
		} catch (JSONException e) {
			activity.handler.sendEmptyMessage(2);
		}
	}
}
