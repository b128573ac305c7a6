package com.cyladex.wallpaperhd;

import android.content.Intent;
import android.view.View;

import com.cyladex.wallpaperhd.service.MyService;

class UpdateConfirmListener implements View.OnClickListener {

	final UpdateDialogCallback callback;

	private final Object[] params;

	UpdateConfirmListener(UpdateDialogCallback callback, Object[] params) {
		this.callback = callback;
		this.params = params;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(callback.activity, MyService.class);
		intent.putExtra("cmd", 58);
		// params must hold two Strings, url at 0 and the file name (sent as "size") at 1, or these casts fail.
		intent.putExtra("url", (String) params[0]);
		intent.putExtra("size", (String) params[1]);
		callback.activity.startService(intent);
	}
}
