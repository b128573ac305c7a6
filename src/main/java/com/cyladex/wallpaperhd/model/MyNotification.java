/*
 * Keeps one shared notification for finished downloads. getInstance builds it once with the app
 * icon and a tap intent that opens ListWallpaperActivity in local mode. updateText then rewrites
 * its ticker, time and custom view for each new file. Callers post it under getNotificationId.
 */
package com.cyladex.wallpaperhd.model;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cyladex.wallpaperhd.ListWallpaperActivity;
import com.cyladex.wallpaperhd.R;

import java.io.File;

/**
 * The one "wallpaper downloaded" notification; a tap opens the local wallpapers.
 */
public class MyNotification extends Notification {
	/**
	 * Static, so the intent built with the first context stays until clearInstance.
	 */
	private static MyNotification instance;

	public static MyNotification getInstance(Context context) {
		if (instance == null) {
			instance = new MyNotification();
			instance.icon = R.drawable.icon;
			Intent intent = new Intent(context, ListWallpaperActivity.class);
			intent.putExtra("local", true);
			// FLAG_UPDATE_CURRENT makes an existing pending intent with request code 0 take these
			// extras.
			instance.contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	public int getNotificationId() {
		return 0x1c8;
	}

	/**
	 * Shows the name of the file just downloaded.
	 */
	public void updateText(Context context, String path) {
		String text = context.getString(R.string.download_complete, new File(path).getName());
		tickerText = text;
		when = System.currentTimeMillis();
		// A new RemoteViews each time, so no text from an earlier file is carried over.
		contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
		contentView.setTextViewText(R.id.tv_title, context.getString(R.string.app_name));
		contentView.setTextViewText(R.id.tv_content, text);
	}
}
