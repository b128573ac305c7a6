/*
 * Posted by AppStateManager.load to the main looper after the image is decoded and cached, so the
 * view and the listener are used only on the UI thread.
 */
package com.cyladex.wallpaperhd.util.loader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cyladex.wallpaperhd.util.image.ImageLoadListener;

/**
 * Puts the loaded image on its view, unless the view has been given another image since.
 */
class ShowImageTask implements Runnable {
	final AppStateManager owner;
	private final String url;
	private final ImageView view;
	private final Drawable drawable;
	private final ImageLoadListener listener;

	@Override
	public void run() {
		// targetOf reads the shared map under its lock; after release clears that map it returns
		// null, and the image is dropped here.
		if (url.equals(owner.targetOf(view))) {
			view.setImageDrawable(drawable);
			if (listener != null) {
				listener.onImageLoaded(drawable);
			}
		}
	}

	ShowImageTask(AppStateManager owner, String url, ImageView view, Drawable drawable,
			ImageLoadListener listener) {
		this.owner = owner;
		this.url = url;
		this.view = view;
		this.drawable = drawable;
		this.listener = listener;
	}
}
