package com.cyladex.wallpaperhd;

class LoadFoldersThread extends Thread {

	final LocalFoldersActivity activity;

	LoadFoldersThread(LocalFoldersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The media query runs here; the adapter, made from this load's lists, is set on the UI
		// thread.
		activity.loadFolders();
		activity.runOnUiThread(new ShowFoldersRunnable(this,
				new FolderAdapter(activity, activity.folderPaths, activity.folderImages)));
	}
}
