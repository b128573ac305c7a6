package com.cyladex.wallpaperhd.model;

import android.content.Context;
import android.os.Bundle;

import com.cyladex.wallpaperhd.util.HttpRequest;
import com.cyladex.wallpaperhd.util.Utils;

/**
 * Tells the server what the user did with a wallpaper (1 download, 2 set, 5 share, 6 collect); the square
 * shows these actions.
 */
public class StatisticsReporter {

	public static void report(Context context, int action, MyWallpaper wallpaper) {
		Bundle bundle = new Bundle();
		bundle.putString("type", "report");
		bundle.putString("action", action + "");
		bundle.putString("id", wallpaper.getId() + "");
		bundle.putString("name", wallpaper.getName());
		bundle.putString("url", wallpaper.getUrl());
		bundle.putString("small", wallpaper.getSmallUrl());
		new HttpRequest(bundle, Utils.buildRequestUrl(""), 8).execute(null);
	}
}
