/*
 * Carries one request from AppStateManager.displayImage into its thread pool; run passes the saved
 * url, view, listener and width back to AppStateManager.load on a loader thread.
 */
package com.cyladex.wallpaperhd.util.loader;

import android.widget.ImageView;

import com.cyladex.wallpaperhd.util.image.ImageLoadListener;

class LoadTask implements Runnable {
	final AppStateManager owner;
	private final String url;
	private final ImageView view;
	private final ImageLoadListener listener;
	private final int width;

	@Override
	public void run() {
		owner.load(url, view, listener, width);
	}

	LoadTask(AppStateManager owner, String url, ImageView view, ImageLoadListener listener, int width) {
		this.owner = owner;
		this.url = url;
		this.view = view;
		this.listener = listener;
		this.width = width;
	}
}
