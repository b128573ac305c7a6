/*
 * Backs the local folder list with two structures built by the folder load: folderPaths gives the
 * row order, and folderImages maps each path to its image paths. Each row's thumbnail is requested
 * from the activity's loader at a quarter of the screen width.
 */
package com.cyladex.wallpaperhd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyladex.wallpaperhd.view.MyImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row a folder: its first image, its name and the number of its images.
 */
class FolderAdapter extends BaseAdapter {

	final LocalFoldersActivity activity;

	private final ArrayList folderPaths;

	private final HashMap folderImages;

	private final int imageSize;

	FolderAdapter(LocalFoldersActivity activity, ArrayList folderPaths, HashMap folderImages) {
		this.activity = activity;
		this.folderPaths = folderPaths;
		this.folderImages = folderImages;
		// For example, a width of 1080 pixels gives 270 for each thumbnail request.
		imageSize = activity.getResources().getDisplayMetrics().widthPixels / 4;
	}

	@Override
	public int getCount() {
		return folderPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return folderPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.layoutInflater.inflate(R.layout.folder_item, null);
		}
		String path = (String) folderPaths.get(position);
		ArrayList images = (ArrayList) folderImages.get(path);
		MyImageView image = (MyImageView) convertView.findViewById(R.id.iv_folder);
		// The view is given its row and reset before the new load starts, since rows are recycled.
		image.setPosition(position);
		image.reset();
		// Each folder's list must hold at least one path; its first image is the thumbnail.
		activity.loader.displayImage((String) images.get(0), image, null, imageSize);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(new File(path).getName());
		((TextView) convertView.findViewById(R.id.tv_count)).setText("" + images.size());
		return convertView;
	}
}
