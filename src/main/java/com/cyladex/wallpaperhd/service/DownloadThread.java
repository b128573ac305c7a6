package com.cyladex.wallpaperhd.service;

import com.cyladex.wallpaperhd.util.Utils;

/**
 * 文件下载
 * 
 */
class DownloadThread extends Thread {
	final MyService service;
	private final String url;
	private final String size;

	DownloadThread(MyService service, String url, String size) {
		this.service = service;
		this.url = url;
		this.size = size;
	}

	@Override
	public void run() {
		Utils.downloadFile(url, size, service.actionHandler);
	}
}
