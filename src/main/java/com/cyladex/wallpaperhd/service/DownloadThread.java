/*
 * Runs Utils.downloadFile on its own thread so the start command returns at once; results come
 * back through the service's DownloadController.
 */
package com.cyladex.wallpaperhd.service;

import com.cyladex.wallpaperhd.util.Utils;

/**
 * 文件下载
 * 
 */
class DownloadThread extends Thread {
	final MyService service;
	private final String url;
	private final String fileName;

	DownloadThread(MyService service, String url, String fileName) {
		this.service = service;
		this.url = url;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		Utils.downloadFile(url, fileName, service.actionHandler);
	}
}
