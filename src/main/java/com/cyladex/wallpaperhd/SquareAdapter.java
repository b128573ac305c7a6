/*
 * Backs the square feed with one row per SquareItem. Each row layout has a left and a right
 * variant, and getView shows one of them according to the item type. The row takes an icon and an
 * action text from the activity, shows the item's time and wallpaper name, stores the wallpaper in
 * the image's tag for the click listener, and loads the small thumbnail through the activity's
 * loader.
 */
package com.cyladex.wallpaperhd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.model.SquareItem;

import java.util.ArrayList;

class SquareAdapter extends BaseAdapter {

	final SquareActivity activity;

	/**
	 * Holds a copy. setItems replaces only its contents, so a null list keeps the old data.
	 */
	private ArrayList items = new ArrayList();

	private int itemWidth;

	SquareAdapter(SquareActivity activity) {
		this.activity = activity;
		// One third of the screen width, rounded. For example, 1080 px gives 360.
		itemWidth = Math.round(activity.getResources().getDisplayMetrics().widthPixels / 3f);
	}

	void setItems(ArrayList list) {
		if (null != list) {
			items.clear();
			items.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return null != items ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Null for any position at or beyond the item count.
		return getCount() > position ? items
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SquareViewHolder holder = null;
		if (null == convertView) {
			convertView = activity.inflater.inflate(R.layout.square_item, null);
			holder = new SquareViewHolder(this);
			holder.bindViews(convertView);
		} else {
			holder = (SquareViewHolder) convertView.getTag();
		}

		Object oItem = getItem(position);
		// A null item leaves the recycled view showing whatever it held before.
		if (oItem != null) {
			SquareItem item = (SquareItem) oItem;
			MyWallpaper mw = item.getWallpaper();
			String smallUrl = mw.getSmallUrl();

			int type = item.getType();
			// types 1 and 6 use the left layout, all others the right one
			if (type == 1 || type == 6) {
				convertView.findViewById(R.id.left).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.right).setVisibility(View.GONE);

				// Type 1 is shown as downloaded with the square icon, and type 6 as collected with
				// the collect icon.
				if (type == 1) {
					holder.label1.setImageDrawable(activity.squareIcon);
					holder.operation1.setText(activity.downloadedText);
				} else {
					holder.label1.setImageDrawable(activity.collectIcon);
					holder.operation1.setText(activity.collectedText);
				}

				holder.time1.setText(item.getTime());
				holder.name1.setText(mw.getName());
				// SquareItemClickListener reads this tag to know which wallpaper to open.
				holder.small1.setTag(mw);
				activity.loader.displayImage(smallUrl, holder.small1, null,
						itemWidth);
			} else {
				convertView.findViewById(R.id.left).setVisibility(View.GONE);
				convertView.findViewById(R.id.right).setVisibility(View.VISIBLE);

				// Type 2 is shown as set. Every other type in the right layout is shown as shared.
				if (type == 2) {
					holder.label2.setImageDrawable(activity.settingsIcon);
					holder.operation2.setText(activity.settedText);
				} else {
					holder.label2.setImageDrawable(activity.shareIcon);
					holder.operation2.setText(activity.sharedText);
				}

				holder.time2.setText(item.getTime());
				holder.name2.setText(mw.getName());
				holder.small2.setTag(mw);
				activity.loader.displayImage(smallUrl, holder.small2, null,
						itemWidth);
			}
		}

		return convertView;
	}
}
