package com.cyladex.wallpaperhd.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cyladex.wallpaperhd.R;

/**
 * A spinner with a line of text, shown while something is being done.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String text) {
		super(context, R.style.corner_dialog);
		setContentView(R.layout.loading_dialog);
		setText(text);
	}

	public void setText(String text) {
		((TextView) findViewById(R.id.tv_content)).setText(text);
	}
}
