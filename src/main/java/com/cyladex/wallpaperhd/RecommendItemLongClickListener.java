/*
 * On a long press, records the wallpaper index on the activity, captures the pressed view as a
 * bitmap and passes both to the adapter's long-press handling. Returning true consumes the event.
 */
package com.cyladex.wallpaperhd;

import android.graphics.Bitmap;
import android.view.View;

import com.cyladex.wallpaperhd.util.Utils;
import com.cyladex.wallpaperhd.view.ImageLongClickListener;

class RecommendItemLongClickListener implements ImageLongClickListener {

	final RecommendAdapter adapter;

	RecommendItemLongClickListener(RecommendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onItemLongClick(View v, int position) {
		adapter.activity.currentPosition = position;
		Bitmap shot = Utils.captureView(v);
		adapter.onItemLongPress(v, shot);
		return true;
	}

}
