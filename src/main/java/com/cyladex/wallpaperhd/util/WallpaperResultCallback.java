package com.cyladex.wallpaperhd.util;

import android.content.Context;

import com.cyladex.wallpaperhd.service.DownloadActions;

/**
 * Passes the raw reply to Utils.handleResponse along with the download task, including the literal
 * "error" used for failures.
 */
class WallpaperResultCallback implements ResultCallback {
	private final DownloadActions serviceTask;
	private final Context context;

	@Override
	public void onResult(String result) {
		Utils.handleResponse(context, result, serviceTask);
	}

	WallpaperResultCallback(Context context, DownloadActions serviceTask) {
		this.context = context;
		this.serviceTask = serviceTask;
	}

}
