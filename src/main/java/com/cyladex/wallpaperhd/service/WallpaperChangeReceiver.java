/*
 * Receives the wallpaper-changed broadcast, saves any new "file" path where reloadWallpaper reads
 * it, and posts the reload to the engine's handler thread.
 */
package com.cyladex.wallpaperhd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * @describe 动态壁纸切换广播
 *
 */
class WallpaperChangeReceiver extends BroadcastReceiver {
	final WallpaperEngine engine;

	WallpaperChangeReceiver(WallpaperEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String tempFilePath = intent.getStringExtra("file");
		if (tempFilePath != null) {
			SharedPreferences sp = engine.service.getSharedPreferences(
					"wallpaper", Context.MODE_PRIVATE);
			// commit writes synchronously, so the reload posted next sees the new path.
			sp.edit().putString("file", tempFilePath).commit();
		}
		engine.handler.post(new ReloadRunnable(this));
	}

}
