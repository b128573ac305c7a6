/*
 * Builds and shows a two-button text dialog in the corner_dialog style; it must run on the UI
 * thread, so it is a Runnable for posting. Title and content go into the text_dialog layout, and
 * each button is either labelled and wired to its click listener or has its whole layout hidden.
 * The dialog is not cancelable with the back key, so only a shown button closes it; with both
 * flags false no button can close it.
 */
package com.cyladex.wallpaperhd.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyladex.wallpaperhd.R;

class ShowTextDialogTask implements Runnable {
	private final View.OnClickListener cancelListener;
	private final String cancelText;
	private final View.OnClickListener okListener;
	private final Context context;
	private final String okText;
	private final String title;
	private final String content;
	private final boolean showOk;
	private final boolean showCancel;

	@Override
	public void run() {
		final Dialog dialog = new Dialog(context, R.style.corner_dialog);
		dialog.setCancelable(false);

		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.text_dialog, null);
		((TextView) dialogView.findViewById(R.id.tv_title)).setText(title);
		((TextView) dialogView.findViewById(R.id.tv_content)).setText(content);

		Button okButton = (Button) dialogView.findViewById(R.id.btn_ok);
		if (showOk) {
			okButton.setText(okText);
			// The OK listener runs on a background thread, while the cancel listener runs on the
			// click thread.
			okButton.setOnClickListener(new OkClickListener(this, okListener,
					dialog));
		} else {
			dialogView.findViewById(R.id.ok_layout).setVisibility(View.GONE);
		}

		Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
		if (showCancel) {
			cancelButton.setText(cancelText);
			cancelButton.setOnClickListener(new CancelClickListener(this,
					cancelListener, dialog));
		} else {
			dialogView.findViewById(R.id.cancel_layout)
					.setVisibility(View.GONE);
		}

		dialog.setContentView(dialogView);
		dialog.show();
	}

	ShowTextDialogTask(Context context, String title, String content,
			boolean showOk, String okText, boolean showCancel,
			String cancelText, View.OnClickListener okListener,
			View.OnClickListener cancelListener) {
		this.context = context;
		this.title = title;
		this.content = content;
		this.showOk = showOk;
		this.okText = okText;
		this.showCancel = showCancel;
		this.cancelText = cancelText;
		this.okListener = okListener;
		this.cancelListener = cancelListener;

	}
}
