/*
 * Handles the confirm button of the update dialog by starting the service with command 58, the apk
 * url and its file name.
 */
package com.cyladex.wallpaperhd;

import android.content.Intent;
import android.view.View;

import com.cyladex.wallpaperhd.service.MyService;

class UpdateCheckConfirmListener implements View.OnClickListener {

	final UpdateCheckCallback callback;

	private final Object[] params;

	UpdateCheckConfirmListener(UpdateCheckCallback callback, Object[] params) {
		this.callback = callback;
		this.params = params;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(callback.activity, MyService.class);
		intent.putExtra("cmd", 58);
		intent.putExtra("url", (String) params[0]);
		// The file name from params[1] is sent under the "size" key.
		intent.putExtra("size", (String) params[1]);
		callback.activity.startService(intent);
	}
}
