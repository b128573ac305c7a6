/*
 * Shows a list of topics as swipeable image pages, keeps a separate title view and a row of dots
 * in step with the selected page, and can advance the pages on a timer. The adapter builds one
 * ImageView per page and asks AppStateManager to load that topic's URL into it at screen width.
 * The page-change listener and every setter go through showCurrent, so the title and dots are
 * redrawn whenever the page, the list, the title view or the dots change. Auto-scroll is a
 * Runnable that reposts itself on the view's message queue, so it keeps running until
 * stopAutoScroll removes it.
 */
package com.cyladex.wallpaperhd.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyladex.wallpaperhd.model.Topic;
import com.cyladex.wallpaperhd.util.loader.AppStateManager;

import java.util.ArrayList;

/**
 * Pager of banner topics: each page shows a topic's image, the title view shows the current
 * topic's title and the dot of the current page is selected. While started it moves on to the
 * next page every few seconds.
 */
public class MyViewPager extends ViewPager {

	/**
	 * Milliseconds between automatic page moves, used both for the first post in startAutoScroll
	 * and for every repost.
	 */
	private static final long SCROLL_DELAY = 4000;

	/**
	 * Raw list; the adapter and showCurrent cast each element to Topic, so it may hold only Topic
	 * objects.
	 */
	private ArrayList items = new ArrayList();

	private TextView titleView;

	/**
	 * Starts empty so showCurrent can loop over it before setDots is ever called.
	 */
	private ColorDot[] dots = new ColorDot[0];

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// With zero or one topic there is nowhere to move, but the task still reposts itself
			// and starts moving once more topics arrive. The modulo wraps around: with 3 topics,
			// page 2 goes to (2 + 1) % 3 = 0.
			if (items.size() > 1) {
				setCurrentItem((getCurrentItem() + 1) % items.size());
			}
			postDelayed(this, SCROLL_DELAY);
		}
	};

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh ImageView is made for every instantiated page; destroyItem removes it from
			// the container again.
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.addView(image);
			AppStateManager.getInstance(getContext()).displayImage(
					((Topic) items.get(position)).getUrl(), image, null,
					getResources().getDisplayMetrics().widthPixels);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so a changed
			// list never keeps old images on screen.
			return POSITION_NONE;
		}
	};

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCurrent();
			}
		});
	}

	/**
	 * The list is kept, not copied: call refresh() after changing it.
	 */
	public void setItems(ArrayList topics) {
		items = topics;
		refresh();
	}

	public void setTitleView(TextView view) {
		titleView = view;
		showCurrent();
	}

	public void setDots(ColorDot[] dots) {
		this.dots = dots;
		showCurrent();
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
		showCurrent();
	}

	public void startAutoScroll() {
		// Removing first means a second start call does not queue a second task, which would halve
		// the interval.
		removeCallbacks(scrollTask);
		postDelayed(scrollTask, SCROLL_DELAY);
	}

	public void stopAutoScroll() {
		removeCallbacks(scrollTask);
	}

	private void showCurrent() {
		int current = getCurrentItem();
		// The bounds check skips the title when the list is empty or has shrunk below the current
		// page.
		if (titleView != null && current < items.size()) {
			titleView.setText(((Topic) items.get(current)).getTitle());
		}
		for (int i = 0; i < dots.length; i++) {
			// Dots past the item count are hidden; with 5 dots and 3 topics, dots 3 and 4 are GONE
			// and only the dot of the current page is selected.
			dots[i].setVisibility(i < items.size() ? VISIBLE : GONE);
			dots[i].setSelected(i == current);
		}
	}
}
