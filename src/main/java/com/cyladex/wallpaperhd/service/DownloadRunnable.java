/*
 * Carries one progress report (args[0] percent, args[1] percent text, args[2] status text) to
 * MyService.updateProgress on an executor thread.
 */
package com.cyladex.wallpaperhd.service;

/**
 * 下载进度通知更新代理
 * 
 * 
 */
class DownloadRunnable implements Runnable {
	final DownloadController controller;
	private final Object[] args;

	DownloadRunnable(DownloadController controller, Object[] args) {
		this.controller = controller;
		this.args = args;
	}

	@Override
	public void run() {
		controller.service.updateProgress((Integer) args[0], (String) args[1],
				(String) args[2]);
	}
}
