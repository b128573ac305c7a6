/*
 * Live wallpaper service that measures the screen once and creates WallpaperEngine instances,
 * which read those sizes to scale and place the picture.
 */
package com.cyladex.wallpaperhd.service;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cyladex.wallpaperhd.util.loader.AppStateManager;
import com.cyladex.wallpaperhd.util.Utils;

/**
 * @describe 自定义的动态壁纸服务类
 *
 */
public class MyLiveWallpaperService extends WallpaperService {
	/** 引擎 */
	private WallpaperEngine engine;
	/** 屏幕宽 */
	protected int screenWidth;
	/** 状态栏高度 */
	protected int statusBarHeight;
	/** 显示区域高度 */
	protected int wallpaperHeight;

	public void onCreate() {
		super.onCreate();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		statusBarHeight = Utils.getStatusBarHeight(getResources());
		// The picture is scaled to this height and drawn below the status bar; for example 1920 -
		// 72 gives 1848 pixels.
		wallpaperHeight = dm.heightPixels - statusBarHeight;
	}

	public Engine onCreateEngine() {
		// A new engine replaces any earlier one; releaseBitmap only asks for garbage collection.
		if (this.engine != null) {
			engine.releaseBitmap();
			engine = null;
		}
		AppStateManager.getInstance(this).refresh();
		engine = new WallpaperEngine(this);
		return engine;
	}
}
