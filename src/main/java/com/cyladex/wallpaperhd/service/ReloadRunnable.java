/*
 * Handler task that makes the receiver's engine reload its picture on the engine's handler thread.
 */
package com.cyladex.wallpaperhd.service;

/**
 * 重新加载背景图片
 * 
 */
class ReloadRunnable implements Runnable {
	final WallpaperChangeReceiver receiver;

	ReloadRunnable(WallpaperChangeReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.engine.reloadWallpaper();
	}
}
