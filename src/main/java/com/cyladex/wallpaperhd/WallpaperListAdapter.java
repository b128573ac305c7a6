/*
 * Binds the two-column wallpaper list: each row holds a left and a right image, and in delete mode
 * each image also shows a checkbox that mirrors the activity's selection map. On every call the
 * source list is picked from the activity's local-mode flag, so after a mode switch a data-set
 * change is enough. Clicks and long clicks from both images pass through this adapter to one
 * ListItemListener.
 */
package com.cyladex.wallpaperhd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.view.ImageClickListener;
import com.cyladex.wallpaperhd.view.ImageLongClickListener;
import com.cyladex.wallpaperhd.view.MyImageView;

import java.io.File;

/**
 * Two wallpapers a row: the local files in local mode, else the server or collected wallpapers.
 * Row N shows entries 2N and 2N+1; the images report their entry index to ListItemListener.
 */
class WallpaperListAdapter extends BaseAdapter implements ImageClickListener,
		ImageLongClickListener {

	final ListWallpaperActivity activity;

	private final ListItemListener itemListener;

	private final int screenWidth;

	WallpaperListAdapter(ListWallpaperActivity activity) {
		this.activity = activity;
		itemListener = new ListItemListener(activity);
		// Read once here and passed to the loader for every image.
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
	}

	private int size() {
		if (activity.isLocalMode) {
			return activity.localFiles.size();
		}
		return ListWallpaperActivity.wallpapers.size();
	}

	@Override
	public int getCount() {
		// Rounds up so an odd count still gets a last row: 5 wallpapers give (5 + 1) / 2 = 3 rows,
		// and the third row holds only entry 4.
		return (size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// No row object is used; rows are bound straight from the activity's lists.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Listeners are set only on a new row; a recycled row keeps them, and the index they
		// report is refreshed on each bind.
		if (convertView == null) {
			convertView = activity.layoutInflater.inflate(R.layout.list_item, null);
			// The images take the clicks; the row keeps a tap beside them from the list's item click.
			convertView.setClickable(true);
			MyImageView left = (MyImageView) convertView.findViewById(R.id.iv_left);
			left.setOnItemClickListener(this);
			left.setOnItemLongClickListener(this);
			MyImageView right = (MyImageView) convertView.findViewById(R.id.iv_right);
			right.setOnItemClickListener(this);
			right.setOnItemLongClickListener(this);
		}
		int index = 2 * position;
		bindImage(convertView, R.id.iv_left, R.id.cbo_left, index);
		View rightLayout = convertView.findViewById(R.id.layout_right);
		// Example: with 5 entries, row 2 has index 4, and 5 < 5 fails, so the right half is
		// hidden.
		if (index + 1 < size()) {
			rightLayout.setVisibility(View.VISIBLE);
			bindImage(convertView, R.id.iv_right, R.id.cbo_right, index + 1);
		} else {
			// INVISIBLE keeps the right half's space in the layout, whereas GONE would give it up.
			rightLayout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private void bindImage(View row, int imageId, int checkId, int index) {
		MyImageView image = (MyImageView) row.findViewById(imageId);
		// This index is the one the image's click callbacks report back.
		image.setPosition(index);
		image.reset();
		String url;
		if (activity.isLocalMode) {
			url = ((File) activity.localFiles.get(index)).getAbsolutePath();
		} else {
			url = ((MyWallpaper) ListWallpaperActivity.wallpapers.get(index)).getSmallUrl();
		}
		activity.loader.displayImage(url, image, null, screenWidth);

		CheckBox check = (CheckBox) row.findViewById(checkId);
		if (activity.isDeleteMode) {
			check.setVisibility(View.VISIBLE);
			// An index that is missing from the map shows as unchecked.
			check.setChecked(Boolean.TRUE.equals(activity.selectionMap.get(index)));
		} else {
			check.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(View v, int position) {
		itemListener.onItemClick(position);
	}

	@Override
	public boolean onItemLongClick(View v, int position) {
		itemListener.onItemLongClick(v, position);
		return true;
	}
}
