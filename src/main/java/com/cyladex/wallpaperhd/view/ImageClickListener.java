package com.cyladex.wallpaperhd.view;

import android.view.View;

/**
 * Click on a MyImageView, with the position the image was given.
 */
public interface ImageClickListener {
	void onItemClick(View v, int position);
}
