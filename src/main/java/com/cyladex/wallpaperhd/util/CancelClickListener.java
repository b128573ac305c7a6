/*
 * Handles a click on the dialog's cancel button: it runs the caller's listener, if one was given,
 * on the clicking thread, then cancels the dialog.
 */
package com.cyladex.wallpaperhd.util;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class CancelClickListener implements OnClickListener {
	final ShowTextDialogTask owner;
	private final OnClickListener listener;
	private final Dialog dialog;

	@Override
	public void onClick(View view) {
		if (listener != null) {
			listener.onClick(view);
		}

		// Runs after the listener, so the listener still sees the dialog open.
		dialog.cancel();
	}

	CancelClickListener(ShowTextDialogTask showTextDialogTask,
			OnClickListener cancelListener, Dialog dialog) {
		owner = showTextDialogTask;
		listener = cancelListener;
		this.dialog = dialog;
	}
}
