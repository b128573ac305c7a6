/*
 * Handler task that draws one wallpaper frame and, while visible, schedules the next.
 */
package com.cyladex.wallpaperhd.service;

/**
 * 壁纸绘制代理
 *
 */
class DrawRunnable implements Runnable {
	final WallpaperEngine engine;

	DrawRunnable(WallpaperEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		engine.drawAndSchedule();
	}
}
