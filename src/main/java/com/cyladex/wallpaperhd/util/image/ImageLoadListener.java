package com.cyladex.wallpaperhd.util.image;

import android.graphics.drawable.Drawable;

/**
 * Told when the loader has put an image on its view.
 */
public interface ImageLoadListener {
	public void onImageLoaded(Drawable drawable);
}
