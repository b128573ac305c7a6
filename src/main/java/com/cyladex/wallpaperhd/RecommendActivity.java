/*
 * Drives the recommended-wallpapers screen: a list with a banner pager as its header, paged
 * loading from the server, an image overlay, and downloads of the selected wallpaper. onCreate
 * builds the views, registers a broadcast receiver and three UiHandlerHub message ids (overlay,
 * bottom, touch), then calls requestData, whose results go to RecommendLoadCallback. Helper
 * classes reach into the package-visible fields such as banners, page, currentPosition, bitmap and
 * location. recommendWallpapers is static, so one list is shared with the detail screen; finish
 * clears it.
 */
package com.cyladex.wallpaperhd;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyladex.wallpaperhd.model.MyNotification;
import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.util.DownloadUtil;
import com.cyladex.wallpaperhd.util.HttpRequest;
import com.cyladex.wallpaperhd.util.MyActivity;
import com.cyladex.wallpaperhd.util.ResultCallback;
import com.cyladex.wallpaperhd.util.UiHandlerHub;
import com.cyladex.wallpaperhd.util.Utils;
import com.cyladex.wallpaperhd.util.loader.AppStateManager;
import com.cyladex.wallpaperhd.view.ColorDot;
import com.cyladex.wallpaperhd.view.ListenListView;
import com.cyladex.wallpaperhd.view.MyView;
import com.cyladex.wallpaperhd.view.MyViewPager;

import java.io.File;
import java.util.ArrayList;

public class RecommendActivity extends MyActivity
		implements
			View.OnClickListener
{
	private final static String requestUrl = Utils.buildRequestUrl("");
	/**
	 * Static and raw-typed; its items are cast to MyWallpaper in downloadCurrent and the list is
	 * sent to the detail screen as a parcelable list. onCreate replaces it with a new list and
	 * finish clears it.
	 */
	public static ArrayList recommendWallpapers;
	public static boolean autoRefresh = false;
	/**
	 * Set true in onCreate and false in onStop, onDestroy and finish; SplashActivity reads it to
	 * jump straight to the tab screen.
	 */
	public static boolean isForeground = false;

	LayoutInflater inflater;
	ListenListView listView;
	MyWallpaper wallpaper;
	RecommendAdapter adapter;
	MyViewPager pager;
	MyView overlayView;
	MyNotification notification;
	private int bottomId;
	int overlayId;
	private int touchId;
	AppStateManager loader;
	/**
	 * Index into recommendWallpapers used by downloadCurrent; it must be within the list's range
	 * before that call.
	 */
	int currentPosition;
	View headerView;
	private NotificationManager notificationManager;
	Vibrator vibrator;
	/**
	 * Final, so the reference handed to the pager in getHeaderView never changes; when it is
	 * empty, onNetworkChanged restarts from page 1.
	 */
	final ArrayList banners = new ArrayList(); // 分页滚动的数据
	private PositionRefreshReceiver refreshReceiver;
	/**
	 * One-based page of the list request; page 1 uses the HttpRequest constructor that also takes
	 * this activity, later pages use the one without it.
	 */
	int page = 1;
	boolean hasLoaded;
	/**
	 * Image and on-screen top-left corner (x then y) that showOverlay draws; both must be set
	 * before it runs.
	 */
	Bitmap bitmap;
	int[] location = new int[2];

	boolean isRefreshing = false;

	/**
	 * Opens the detail screen at the given index with the whole shared list and a flag marking the
	 * launch as coming from here; request code 8 identifies the result.
	 */
	void startWallpaperDetail(int position)
	{
		Intent detailIntent = new Intent(this, MidlleWallpaperActivity.class);
		detailIntent.putExtra("fromRecommend", true);
		detailIntent.putParcelableArrayListExtra("wallpapers",
				recommendWallpapers);
		detailIntent.putExtra("position", position);
		startActivityForResult(detailIntent, 8);
	}

	/**
	 * Cancels the shared MyNotification first, then posts it again under the same id with text
	 * built from the file path.
	 */
	void showNotification(String path)
	{
		notificationManager.cancel(notification.getNotificationId());
		notification.updateText(this, path);
		notificationManager.notify(notification.getNotificationId(), notification);
	}

	/**
	 * Draws the bitmap at full size with its top-left at location, e.g. location (40, 300) and a
	 * 200x120 bitmap give the rect (40, 300, 240, 420).
	 */
	final void showOverlay()
	{
		int left = location[0];
		int top = location[1];
		int right = left + bitmap.getWidth();
		int bottom = top + bitmap.getHeight();
		overlayView.showImage(bitmap, new Rect(left, top, right, bottom));
		overlayView.setVisibility(View.VISIBLE);
	}

	/**
	 * Downloads the wallpaper at currentPosition to the local path derived from its URL; if a file
	 * already exists at that path, only a toast is shown.
	 */
	final void downloadCurrent()
	{
		final MyWallpaper currentWallpaper = (MyWallpaper) recommendWallpapers
				.get(currentPosition);
		String url = currentWallpaper.getUrl();
		final String path = Utils.getFilePath(url);
		final File sourceFile = new File(path);
		if (!sourceFile.exists())
		{

			DownloadUtil.download(url, path,
					new RecommendDownloadCallback(this, path, currentWallpaper), false);
		} else
		{
			Toast.makeText(this, R.string.had_downloaded, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the activity; RecommendHandlerCallback
	 * processes its messages.
	 */
	Handler handler = new Handler(new RecommendHandlerCallback(this));

	/**
	 * Inflates the banner header once and caches it. The pager gets the banners list, the title
	 * view and four dots, so the layout must define dot1 to dot4.
	 */
	private View getHeaderView()
	{
		if (this.headerView == null)
		{
			headerView = inflater.inflate(R.layout.recommend_top_item2, null);
			pager = (MyViewPager) headerView.findViewById(R.id.my_gallery_pager);
			pager.setItems(banners);
			ColorDot[] dots = new ColorDot[4];
			dots[0] = (ColorDot) headerView.findViewById(R.id.dot1);
			dots[1] = (ColorDot) headerView.findViewById(R.id.dot2);
			dots[2] = (ColorDot) headerView.findViewById(R.id.dot3);
			dots[3] = (ColorDot) headerView.findViewById(R.id.dot4);
			TextView titleView = (TextView) headerView.findViewById(R.id.tv_name);
			pager.setTitleView(titleView);
			pager.setDots(dots);
		}

		return this.headerView;
	}

	/**
	 * Marks a request as started, then asks for the given page of the "tuijian" list; the result
	 * goes to loadListener.
	 */
	final void requestData()
	{
		requestStarted = true;
		if (page == 1)
		{
			new HttpRequest(Utils.buildListParams("tuijian", 0, page),
					requestUrl, 6, this).execute(loadListener);
		} else
		{
			new HttpRequest(Utils.buildListParams("tuijian", 0, page),
					requestUrl, 6).execute(loadListener);
		}
	}

	/**
	 * Set true by requestData; while it is true, onNetworkChanged starts no new request.
	 */
	boolean requestStarted = false;
	private final ResultCallback loadListener = new RecommendLoadCallback(
			this);

	/**
	 * Posting to the pager's queue makes PagerUpdateRunnable run on the UI thread, whichever
	 * thread calls this.
	 */
	final synchronized void updatePager()
	{
		pager.post(new PagerUpdateRunnable(this));
	}

	@Override
	protected void onNetworkChanged()
	{
		// Reloads only when no request has started and a list is empty. An empty banner list also
		// resets the page to 1; an empty wallpaper list with banners present keeps the current
		// page.
		if (!requestStarted)
		{
			boolean bannersEmpty = banners == null || banners.size() == 0;
			if (bannersEmpty)
			{
				page = 1;
			}
			if (bannersEmpty
					|| (recommendWallpapers == null || recommendWallpapers.size() == 0))
			{
				requestData();
			}
		}
	}

	@Override
	public void finish()
	{
		// Wrapped because onDestroy unregisters too, and unregistering a receiver that is no
		// longer registered throws.
		try
		{
			unregisterReceiver(refreshReceiver);
		} catch (Exception e)
		{
		}
		isForeground = false;
		pager.stopAutoScroll();
		recommendWallpapers.clear();
		super.finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_search :
			{
				startActivity(new Intent(this, SearchActivity.class));
			}
				break;
			// Retry repeats the request for the current page.
			case R.id.btn_retry :
			{
				requestData();
			}
				break;
		}
	}
	
	boolean pendingRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		recommendWallpapers = new ArrayList();
		page = 1;
		autoRefresh = false;
		doubleBackEnabled = true;
		refreshReceiver = new PositionRefreshReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Both actions are delivered to the same PositionRefreshReceiver.
		filter.addAction("exampledev_action_refresh_position");
		filter.addAction("exampledev_action_wallpaper_send_get_data");
		registerReceiver(refreshReceiver, filter);
		setContentView(R.layout.recommend);
		isForeground = true;
		loader = AppStateManager.getInstance(this);
		inflater = getLayoutInflater();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = MyNotification.getInstance(this);
		// Auto-cancel removes the notification when the user taps it.
		notification.flags = notification.flags
				| Notification.FLAG_AUTO_CANCEL;
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_retry).setOnClickListener(this);
		overlayView = (MyView) findViewById(R.id.myview);
		listView = (ListenListView) findViewById(R.id.listView);
		hasLoaded = false;
		listView.loadMoreEnabled = true;
		getHeaderView();
		adapter = new RecommendAdapter(this, null);
		
		listView.setLoadMoreListener(new RecommendLoadMoreListener(this));
		listView.setScrollListener(new RecommendScrollListener(this));
		
		// Each callback gets a fresh id from UiHandlerHub. The bottom and touch ids are also given
		// to the overlay view; the overlay id stays in a package-visible field.
		overlayId = UiHandlerHub.nextFreeId();
		UiHandlerHub.registerCallback(overlayId, new RecommendBannerCallback(this));

		bottomId = UiHandlerHub.nextFreeId();
		overlayView.setBottomMessageId(bottomId);
		UiHandlerHub.registerCallback(bottomId, new RecommendBottomCallback(this));

		touchId = UiHandlerHub.nextFreeId();
		overlayView.setTouchMessageId(touchId);
		UiHandlerHub.registerCallback(touchId, new RecommendTouchCallback(this));
		// Runs last, so every view and callback above exists before any result arrives.
		requestData();
	}
	

	@Override
	public void onDestroy()
	{
		// finish may not have run (a configuration change, or the tab host's own end)
		try
		{
			unregisterReceiver(refreshReceiver);
		} catch (Exception e)
		{
		}
		isForeground = false;
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		loader.setPaused(true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		pager.startAutoScroll();
		loader.setPaused(false);
	}

	@Override
	protected void onStop()
	{
		isForeground = false;
		super.onStop();
	}

	/**
	 * When the finger lifts, sends the touch message unless the overlay has already consumed this
	 * gesture; in that case the flag is cleared so the next lift is handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP)
		{
			if (!overlayView.isConsumed())
				UiHandlerHub.sendMessageNow(touchId);
			else
			{
				overlayView.setConsumed(false);
			}
		}
		return super.onTouchEvent(event);
	}
}
