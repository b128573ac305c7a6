/*
 * Receives broadcasts for the activity that registered it: the finish action closes that activity,
 * and a connectivity change calls its onNetworkChanged hook, but only while a network is
 * available.
 */
package com.cyladex.wallpaperhd.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

class ExitReceiver extends BroadcastReceiver {
	final MyActivity activity;

	ExitReceiver(MyActivity myActivity) {
		activity = myActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (MyActivity.finishAction
				.equals(action)) {
			activity.finish();
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
				&& Utils.isNetworkAvailable(context)) {
			activity.onNetworkChanged();
		}
	}
}
