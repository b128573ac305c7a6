package com.cyladex.wallpaperhd;

import android.widget.CompoundButton;

class SelectAllCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final ListWallpaperActivity activity;

	SelectAllCheckedListener(ListWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking clears every selection. invertSelection would not do: entering delete mode
		// clears the selections first and then unchecks the box, which would select them all.
		if (isChecked) {
			activity.selectAll();
		} else {
			activity.selectionMap.clear();
			activity.refreshList();
		}
	}
}
