/*
 * Puts a ready folder adapter into the list of the activity that owns the folder-loading thread.
 */
package com.cyladex.wallpaperhd;

class ShowFoldersRunnable implements Runnable {

	final LoadFoldersThread thread;

	private final FolderAdapter adapter;

	ShowFoldersRunnable(LoadFoldersThread thread, FolderAdapter adapter) {
		this.thread = thread;
		this.adapter = adapter;
	}

	@Override
	public void run() {
		thread.activity.listView.setListAdapter(adapter);
	}
}
