/*
 * On a background thread, sets the next wallpaper from the files in the TTWallpaper folder on
 * external storage. It cycles through them, keeping the last index used in the "switch_pos"
 * preferences. It reports progress and the no-wallpaper case through handler messages, and it
 * finishes the activity once a wallpaper is set.
 */
package com.cyladex.wallpaperhd;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import com.cyladex.wallpaperhd.util.Utils;

import java.io.File;

class SwitchWallpaperThread extends Thread {

	final SwitchWallpaperActivity activity;

	SwitchWallpaperThread(SwitchWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler
				.sendEmptyMessage(SwitchWallpaperActivity.msgShowProgress);
		File rootDir = new File(Environment
				.getExternalStorageDirectory().getAbsolutePath() + "/TTWallpaper");
		SharedPreferences prefs = activity.getSharedPreferences("switch_pos",
				Context.MODE_PRIVATE);
		// The saved value is -1 when nothing was saved, so the first run starts at index 0.
		int oldPos = prefs.getInt("switch_pos", -1);
		int newPos = oldPos + 1;
		// listFiles gives no guaranteed order, so the cycle follows whatever order the file system
		// returns.
		File files[] = rootDir.listFiles();
		// Fewer than two files counts as nothing to switch to.
		if (null == files || files.length < 2) {
			activity.handler.sendEmptyMessage(SwitchWallpaperActivity.msgHideProgress);
			activity.handler
					.sendEmptyMessage(SwitchWallpaperActivity.msgNoWallpaper);
		} else {
			// Wraps past the end. For example, a saved 4 with 5 files gives 5, which becomes 0.
			newPos = newPos >= files.length ? 0 : newPos;
			Bitmap bitmap = activity.decodeFile(files[newPos]);
			// tried counts decode attempts, so each file is tried at most once. For example, with
			// 3 files starting at index 2, the order is 2, 0, 1.
			int tried = 1;
			// skip files that cannot be decoded, wrapping around once
			while (null == bitmap && tried < files.length) {
				newPos += 1;
				newPos = newPos >= files.length ? 0 : newPos;
				bitmap = activity.decodeFile(files[newPos]);
				tried++;
			}
			if (null == bitmap) {
				activity.handler.sendEmptyMessage(SwitchWallpaperActivity.msgHideProgress);
				activity.handler.sendEmptyMessage(SwitchWallpaperActivity.msgNoWallpaper);
				return;
			}
			Utils.setWallpaperFromBitmap(activity,
					bitmap);
			// Only the index of the file actually set is saved, so the next run starts after it.
			prefs.edit().putInt("switch_pos", newPos).commit();
			activity.handler
					.sendEmptyMessage(SwitchWallpaperActivity.msgHideProgress);
			activity.finish();
		}
	}
}
