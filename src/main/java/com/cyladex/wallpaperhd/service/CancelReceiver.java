/*
 * Handles the "removed" broadcast sent when the download notification is dismissed: it cancels
 * notification 0x3a, clears the downloading flag so later progress posts nothing, and stops the
 * service.
 */
package com.cyladex.wallpaperhd.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 关闭下载通知
 * 
 */
class CancelReceiver extends BroadcastReceiver {
	final MyService service;

	CancelReceiver(MyService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(0x3a);
		service.downloading = false;
		service.stopSelf();
	}
}
