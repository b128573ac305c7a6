package com.cyladex.wallpaperhd.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the square feed: what was done (type), when, and to which wallpaper.
 */
public class SquareItem {
	private int type;
	private String time;
	private MyWallpaper wallpaper;

	public SquareItem(JSONObject obj) throws JSONException {
		type = obj.getInt("type");
		time = obj.getString("time");
		wallpaper = new MyWallpaper(obj.getJSONObject("wallpaper"));
	}

	public int getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public MyWallpaper getWallpaper() {
		return wallpaper;
	}
}
