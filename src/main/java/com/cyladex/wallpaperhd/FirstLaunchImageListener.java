/*
 * Reacts to the right-hand thumbnail finishing loading. While the "first" preference is still
 * true, it reschedules the adapter's tag check task to run one second later on the list view.
 */
package com.cyladex.wallpaperhd;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyladex.wallpaperhd.util.image.ImageLoadListener;

class FirstLaunchImageListener implements ImageLoadListener {

	final RecommendAdapter adapter;

	FirstLaunchImageListener(RecommendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(Drawable drawable) {
		if (adapter.activity.getSharedPreferences("first",
				Context.MODE_PRIVATE).getBoolean("first", true)) {
			// Removing the pending task first keeps only one check queued, so rows that finish
			// loading quickly one after another push the check back.
			adapter.activity.listView.removeCallbacks(adapter.tagCheckTask);
			adapter.activity.listView.postDelayed(adapter.tagCheckTask, 1000);
		}
	}

}
