package com.cyladex.wallpaperhd;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for the setting rows: a darker background while the finger is down.
 */
class PullTouchListener implements View.OnTouchListener {

	final MoreActivity activity;

	PullTouchListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.color.picture_ground);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundResource(R.color.text_light);
			break;
		}
		// false lets the row's own click handling run.
		return false;
	}
}
