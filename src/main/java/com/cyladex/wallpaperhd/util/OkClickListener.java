/*
 * Handles the OK button: the caller's listener, if any, runs on a new background thread through
 * ClickDispatchTask, and the dialog is cancelled at once on the click thread without waiting for
 * it.
 */
package com.cyladex.wallpaperhd.util;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class OkClickListener implements View.OnClickListener {
	final ShowTextDialogTask owner;
	private final OnClickListener listener;
	private final Dialog dialog;

	@Override
	public void onClick(View view) {
		if (listener != null) {
			new Thread(new ClickDispatchTask(this, listener, view)).start();
		}
		dialog.cancel();
	}

	OkClickListener(ShowTextDialogTask showTextDialogTask, OnClickListener okListener,
			Dialog dialog) {
		owner = showTextDialogTask;
		listener = okListener;
		this.dialog = dialog;
	}
}
