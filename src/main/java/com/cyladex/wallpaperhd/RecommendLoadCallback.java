/*
 * Parses a recommend-page reply and hands the result to the activity's handler, so the list is
 * only changed where that handler runs. On page 1 the banner list is rebuilt and the pager redrawn
 * before any wallpapers are posted. The page number read here is advanced by the handler, not by
 * this callback.
 */
package com.cyladex.wallpaperhd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.model.Topic;
import com.cyladex.wallpaperhd.util.ResultCallback;

import java.util.ArrayList;

class RecommendLoadCallback implements ResultCallback {

	final RecommendActivity activity;

	RecommendLoadCallback(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		// Page 1 also carries the banners. The page's wallpapers go to the list on the UI thread
		// (message 1); "error" and unreadable replies send message 2.
		ArrayList list = new ArrayList();
		try {
			JSONObject obj = new JSONObject(result);
			if (activity.page == 1) {
				JSONArray bannerArray = obj.getJSONArray("banners");
				// Cleared before refilling, so reloading page 1 replaces the banners instead of
				// appending duplicates.
				activity.banners.clear();
				for (int i = 0; i < bannerArray.length(); i++) {
					activity.banners.add(new Topic(bannerArray.getJSONObject(i)));
				}
				activity.updatePager();
			}
			JSONArray listArray = obj.getJSONArray("list");
			for (int i = 0; i < listArray.length(); i++) {
				list.add(new MyWallpaper(listArray.getJSONObject(i)));
			}
			activity.handler.obtainMessage(1, list).sendToTarget();
		} catch (JSONException e) {
			// A reply without "banners" or "list", or with a bad entry, also ends here, and no
			// wallpapers are posted.
			activity.handler.sendEmptyMessage(2);
		}
	}
}
