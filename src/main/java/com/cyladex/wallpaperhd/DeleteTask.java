package com.cyladex.wallpaperhd;

import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.util.FavoriteDatabase;

import java.io.File;
import java.util.ArrayList;

class DeleteTask implements Runnable {

	final ListWallpaperActivity activity;

	private final ArrayList selectList;

	DeleteTask(ListWallpaperActivity activity, ArrayList selectList) {
		this.activity = activity;
		this.selectList = selectList;
	}

	@Override
	public void run() {
		// selectList holds list positions. The entries are taken before any is removed, so the
		// positions stay right; a file that cannot be deleted stays in the list.
		ArrayList list = activity.isCollectionMode ? ListWallpaperActivity.wallpapers
				: activity.localFiles;
		ArrayList selected = new ArrayList();
		for (int i = 0; i < selectList.size(); i++) {
			selected.add(list.get((Integer) selectList.get(i)));
		}
		for (int i = 0; i < selected.size(); i++) {
			if (activity.isCollectionMode) {
				MyWallpaper wallpaper = (MyWallpaper) selected.get(i);
				FavoriteDatabase.getInstance(activity).delete(wallpaper);
				list.remove(wallpaper);
			} else if (((File) selected.get(i)).delete()) {
				list.remove(selected.get(i));
			}
		}
		activity.selectionMap.clear();
		activity.isDeleteMode = false;
		activity.refreshList();
		activity.listView.post(new DeleteResultRunnable(this));
	}
}
