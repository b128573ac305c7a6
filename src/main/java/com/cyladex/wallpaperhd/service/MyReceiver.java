/*
 * On each broadcast it receives, schedules the next wallpaper pull if the network is up, then lets
 * the parent receiver handle it.
 */
package com.cyladex.wallpaperhd.service;

import android.content.AdReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyladex.wallpaperhd.util.Utils;

public class MyReceiver extends AdReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utils.isNetworkAvailable(context)) Utils.schedulePull(context);
        super.onReceive(context, intent);
    }
}
