package com.cyladex.wallpaperhd;

import android.view.View;

import java.util.ArrayList;

class DeleteConfirmListener implements View.OnClickListener {

	final ListWallpaperActivity activity;

	private final ArrayList selectList;

	DeleteConfirmListener(ListWallpaperActivity activity, ArrayList selectList) {
		this.activity = activity;
		this.selectList = selectList;
	}

	@Override
	public void onClick(View v) {
		// The dialog calls this off the UI thread; the deletion changes the list, so it runs there.
		activity.runOnUiThread(new DeleteTask(activity, selectList));
	}
}
