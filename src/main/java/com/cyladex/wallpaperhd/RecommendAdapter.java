/*
 * Backs the recommend list with rows of two wallpapers. getView fills a left and a right image
 * from consecutive entries and loads their small thumbnails through the activity's loader. The
 * adapter owns the click and long-click listeners that every row's holder reuses, and it starts
 * the first-launch chain: the right image's load listener schedules TabTagCheckTask, which calls
 * scheduleHint, whose HintPostRunnable posts FirstLongClickHintTask. A long press stores a
 * snapshot and the screen location on the activity, then sends messages that hide the tab bar and
 * show the overlay.
 */
package com.cyladex.wallpaperhd;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.util.UiHandlerHub;
import com.cyladex.wallpaperhd.util.image.ImageLoadListener;
import com.cyladex.wallpaperhd.view.ImageClickListener;
import com.cyladex.wallpaperhd.view.ImageLongClickListener;

import java.util.ArrayList;

class RecommendAdapter extends BaseAdapter {

	final RecommendActivity activity;

	ImageLongClickListener itemLongClickListener;

	ImageClickListener itemClickListener;

	Runnable tagCheckTask = new TabTagCheckTask(this);

	/**
	 * Holds a copy of the list it is given. The constructor and setWallpapers replace only its
	 * contents and never the reference.
	 */
	private ArrayList wallpapers = new ArrayList();

	private int screenWidth;

	private ImageLoadListener imageLoadListener = new FirstLaunchImageListener(
			this);

	FirstLongClickHintTask longClickHintTask = new FirstLongClickHintTask(this);

	public RecommendAdapter(RecommendActivity activity,
			ArrayList wallpapers) {
		this.activity = activity;
		// A null list leaves the adapter empty instead of failing.
		if (null != wallpapers) {
			this.wallpapers.clear();
			this.wallpapers.addAll(wallpapers);
		}

		// The screen width in pixels, passed as the last argument of every displayImage call.
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

		itemClickListener = new RecommendItemClickListener(this);
		itemLongClickListener = new RecommendItemLongClickListener(this);
	}

	/**
	 * Does nothing when the capture gave no bitmap. Otherwise it installs the overlay on the list,
	 * vibrates for 58 ms and fills the activity's bitmap and location fields, and only then sends
	 * the two messages.
	 */
	final void onItemLongPress(View itemView, Bitmap bitmap) {
		if (null != bitmap) {
			activity.listView.setOverlay(activity.overlayView);
			activity.vibrator.vibrate(58);
			activity.bitmap = bitmap;
			itemView.getLocationOnScreen(activity.location);

			UiHandlerHub.sendMessage(TTWallpaperActivity.msgHideTabBar);
			UiHandlerHub.sendMessage(activity.overlayId);
		}
	}

	void scheduleHint() {
		activity.listView.post(new HintPostRunnable(this));
	}

	public void setWallpapers(ArrayList wallpapers) {
		// A null list keeps the current contents. The list view sees a change only after
		// notifyDataSetChanged.
		if (null != wallpapers) {
			this.wallpapers.clear();
			this.wallpapers.addAll(wallpapers);
		}
	}

	// each row shows two wallpapers
	@Override
	public int getCount() {
		if (null == wallpapers) {
			return 0;
		} else {
			// Rounds up. For example, 5 wallpapers give 2 + 1 = 3 rows, and the last row has only
			// a left image. 0 wallpapers give 0 rows.
			int num = wallpapers.size() / 2;
			if (wallpapers.size() % 2 != 0) {
				num++;
			}
			return num;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's left wallpaper, or null past the end. For example, row 2 maps to index
		// 4.
		return wallpapers.size() > 2 * position ? wallpapers.get(2 * position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int twoPosition = 2 * position;
		int totalSize = wallpapers.size();
		// The second slot stays null when 2 * position + 1 runs past the list, as in the last row
		// of an odd-sized list.
		MyWallpaper myWalls[] = new MyWallpaper[2];
		myWalls[0] = (MyWallpaper) wallpapers.get(twoPosition);
		if (twoPosition + 1 < totalSize) {
			myWalls[1] = (MyWallpaper) wallpapers.get(twoPosition + 1);
		}

		String smallUrl = myWalls[0].getSmallUrl();
		RecommendViewHolder holder = null;

		// A new row inflates the layout and binds a holder that is stored as the view's tag. A
		// recycled row reuses that holder, so every field an earlier row changed must be set again
		// below.
		if (null == convertView) {
			convertView = activity.inflater.inflate(R.layout.listview_item,
					null);
			holder = new RecommendViewHolder(this);
			holder.bindViews(convertView);
		} else {
			holder = (RecommendViewHolder) convertView.getTag();
		}

		// Image positions are wallpaper indices (2 * row and 2 * row + 1), which the click
		// listeners receive.
		holder.leftImage.setPosition(twoPosition);
		// HintPostRunnable uses this row-index tag to find the left image of the first visible
		// row.
		holder.leftImage.setTag(position);
		holder.leftImage.reset();
		holder.leftCount.setText("" + myWalls[0].getCount());
		// The left image gets no load listener, so only a right image's load can start the
		// first-launch hint.
		activity.loader.displayImage(smallUrl, holder.leftImage, null,
				screenWidth);
		if (null != myWalls[1]) {
			// Visibility and background are restored here because a recycled view may come from a
			// last row where they were hidden.
			holder.rightImage.setVisibility(View.VISIBLE);
			holder.rightCount.setVisibility(View.VISIBLE);
			holder.rightCount.setText("" + myWalls[1].getCount());
			convertView.findViewById(R.id.layout_right).setBackgroundResource(
					R.drawable.sola_picture_ground);
			holder.rightImage.setPosition(twoPosition + 1);
			smallUrl = myWalls[1].getSmallUrl();
			activity.loader.displayImage(smallUrl, holder.rightImage,
					imageLoadListener, screenWidth);
		} else {
			// An odd final entry leaves the right half hidden and its background transparent.
			holder.rightImage.setVisibility(View.GONE);
			holder.rightCount.setVisibility(View.GONE);
			convertView.findViewById(R.id.layout_right).setBackgroundColor(
					0x00000000);
		}

		return convertView;
	}
}
