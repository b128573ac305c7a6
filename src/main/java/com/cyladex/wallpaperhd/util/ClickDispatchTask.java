/*
 * Carries an OK-button click to another thread: OkClickListener starts it on a new Thread, and run
 * hands the saved view to the caller's listener there.
 */
package com.cyladex.wallpaperhd.util;

import android.view.View;
import android.view.View.OnClickListener;

class ClickDispatchTask implements Runnable {
	final OkClickListener owner;
	private final OnClickListener listener;
	private final View view;

	@Override
	public void run() {
		listener.onClick(view);
	}

	ClickDispatchTask(OkClickListener okClickListener, OnClickListener okListener,
			View view) {
		this.owner = okClickListener;
		listener = okListener;
		this.view = view;
	}
}
