package com.cyladex.wallpaperhd.service;

/**
 * 下载需要执行的操作
 *
 */
public abstract class DownloadActions {

	/**
	 * 显示下载通知的操作
	 *
	 * @param args <br>
	 *            args[0] : 通知标题
	 */
	public void onData(Object... args) {
	}

	/**
	 * 下载是否激活
	 */
	public boolean isActive() {
		return false;
	}

	/**
	 * 下载进度更新操作
	 *
	 * @param args <br>
	 *            args[0] : 进度<br>
	 *            args[1] : 百分比文字<br>
	 *            args[2] : 当前状态文字
	 */
	public void onStart(Object... args) {

	}

	/**
	 * 下载结束后的操作
	 */
	public void onFinish(Object... obj) {
	}

	/**
	 * 下载失败的操作
	 */
	public void onError(Object... args) {

	}

	public void onCancel(Object... args) {
	}

}
