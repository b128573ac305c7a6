/*
 * Opens the tapped folder by its row position through the activity; a long press on a folder does
 * nothing.
 */
package com.cyladex.wallpaperhd;

import android.view.View;

import com.cyladex.wallpaperhd.view.ListenListView;

class FolderItemListener implements ListenListView.OnItemListener {

	final LocalFoldersActivity activity;

	FolderItemListener(LocalFoldersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position) {
		activity.openFolder(position);
	}

	@Override
	public void onItemLongClick(View v, int position) {
	}
}
