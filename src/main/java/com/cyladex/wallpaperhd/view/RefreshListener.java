package com.cyladex.wallpaperhd.view;

/**
 * Told when a MyImageView gets its image.
 */
public interface RefreshListener {
	void onRefresh();
}
