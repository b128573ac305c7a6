/*
 * Passes the response body, or "error", with the stored context and download actions to
 * Utils.handleResponse, on whichever thread delivers the result.
 */
package com.cyladex.wallpaperhd.util;

import android.content.Context;

import com.cyladex.wallpaperhd.service.DownloadActions;

class WallpaperResultCallback implements ResultCallback {
	private final DownloadActions actions;
	private final Context context;

	@Override
	public void onResult(String result) {
		Utils.handleResponse(context, result, actions);
	}

	WallpaperResultCallback(Context context, DownloadActions actions) {
		this.context = context;
		this.actions = actions;
	}

}
