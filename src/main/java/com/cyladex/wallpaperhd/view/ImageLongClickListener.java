package com.cyladex.wallpaperhd.view;

import android.view.View;

/**
 * Long click on a MyImageView, with the position the image was given. Returns true when consumed.
 */
public interface ImageLongClickListener {
	boolean onItemLongClick(View v, int position);
}
