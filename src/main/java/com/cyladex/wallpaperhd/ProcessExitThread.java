package com.cyladex.wallpaperhd;

class ProcessExitThread extends Thread {

	final ListWallpaperActivity activity;

	private final int pid;

	ProcessExitThread(ListWallpaperActivity activity, int pid) {
		this.activity = activity;
		this.pid = pid;
	}

	@Override
	public void run() {
		// The settings screen of the live wallpaper ends its process once it has closed.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		android.os.Process.killProcess(pid);
	}
}
