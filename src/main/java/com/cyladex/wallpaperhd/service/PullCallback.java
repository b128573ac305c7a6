/*
 * Handles the pull response. It reads the "now" object into a Topic, records today's day of year
 * and reschedules the next pull. When the update has wallpapers, it saves the topic and posts a
 * notification that opens it in ListWallpaperActivity. It then stops the service.
 */
package com.cyladex.wallpaperhd.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.cyladex.wallpaperhd.ListWallpaperActivity;
import com.cyladex.wallpaperhd.R;
import com.cyladex.wallpaperhd.model.Topic;
import com.cyladex.wallpaperhd.util.FavoriteDatabase;
import com.cyladex.wallpaperhd.util.ResultCallback;
import com.cyladex.wallpaperhd.util.Utils;

import java.util.Calendar;

import org.json.JSONObject;

class PullCallback implements ResultCallback {
	final MyService service;

	PullCallback(MyService service) {
		this.service = service;
	}

	@Override
	public void onResult(String str) {

		// If parsing fails before both are set, no notification is posted; for example, Topic
		// throwing after count is read leaves count positive but topic null.
		int count = -1;
		Topic topic = null;
		try {
			JSONObject object = new JSONObject(str);
			JSONObject obj = object.getJSONObject("now");
			obj.put("", -1);
			// The topic's name is replaced with the daily-update string before the Topic is built
			// from this object.
			obj.put("name", service.getString(R.string.daily_update));
			count = obj.getInt("count");
			topic = new Topic(obj);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			SharedPreferences sp = service.getSharedPreferences("user_pull", Context.MODE_PRIVATE);
			// Stored as the day of year, e.g. 32 for 1 February.
			sp.edit().putInt("set", calendar.get(Calendar.DAY_OF_YEAR))
					.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Rescheduling happens even when the response could not be parsed.
		if (Utils.isNetworkAvailable(service)) {
			Utils.schedulePull(service);
		}

		// 显示通知
		if (count > 0 && topic != null) {
			// Uses id 0x170b, separate from the download notification's 0x3a, so the two don't
			// replace each other.
			Notification notification = new Notification();
			notification.tickerText = service
					.getString(R.string.notification_notify);
			notification.icon = R.drawable.icon;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
			FavoriteDatabase.getInstance(service).addTopic(topic,
					true);
			Intent intent = new Intent(service, ListWallpaperActivity.class);
			intent.putExtra("wallpaperSet", topic);
			intent.putExtra("returnhome", true);
			PendingIntent pendingIntent = PendingIntent.getActivity(service, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViews contentView = new RemoteViews(service.getPackageName(),
					R.layout.notification_layout);
			contentView.setTextViewText(R.id.tv_title,
					service.getString(R.string.app_name));
			contentView.setTextViewText(
					R.id.tv_content,
					service.getString(R.string.new_wallpaper_content, count));
			notification.contentView = contentView;
			notification.contentIntent = pendingIntent;
			notification.when = System.currentTimeMillis();
			((NotificationManager) service
					.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
					0x170b, notification);
		}
		service.stopSelf();
	}
}
