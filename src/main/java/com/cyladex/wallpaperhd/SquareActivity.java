/*
 * Square tab: a pull-to-refresh list backed by SquareAdapter and filled by one server request per
 * refresh. requestData sets loading and hands the result to SquareDataCallback. Handler message
 * 568, processed by SquareMessageHandler, is the trigger both at start-up and on a network change.
 * The labels, icons and strings loaded in onCreate are kept in package-visible fields.
 */
package com.cyladex.wallpaperhd;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.cyladex.wallpaperhd.util.HttpRequest;
import com.cyladex.wallpaperhd.util.MyActivity;
import com.cyladex.wallpaperhd.util.ResultCallback;
import com.cyladex.wallpaperhd.util.Utils;
import com.cyladex.wallpaperhd.util.loader.AppStateManager;
import com.cyladex.wallpaperhd.view.PullToRefreshView;
import com.cyladex.wallpaperhd.view.RefreshListener;

import java.util.ArrayList;

public class SquareActivity extends MyActivity implements View.OnClickListener
{
	private final String requestUrl = Utils.buildRequestUrl("");
	ListView listView;
	String downloadedText;
	String collectedText;
	String sharedText;
	PullToRefreshView pullView;
	private String pullToRefreshText;
	private String releaseToRefreshText;
	private String refreshingText;
	String lastUpdateText;
	String settedText;
	View retryLayout;

	SquareAdapter adapter;
	/**
	 * True once a request is sent; while it is set, onNetworkChanged does nothing.
	 */
	boolean loading = false;

	/**
	 * Cleared in onCreate; while it is empty, a network change schedules a reload.
	 */
	final ArrayList items = new ArrayList();
	Drawable shareIcon;
	Drawable collectIcon;
	Drawable settingsIcon;
	Drawable squareIcon;
	AppStateManager loader;
	LayoutInflater inflater;
	/**
	 * Bound to the constructing thread's looper; SquareMessageHandler handles message 568 and any
	 * others.
	 */
	Handler handler = new Handler(new SquareMessageHandler(this));

	private ResultCallback loadListener = new SquareDataCallback(this);

	final void requestData()
	{
		HttpRequest request = new HttpRequest(null, requestUrl, 6);
		loading = true;
		request.execute(loadListener);
	}
	
	@Override
	protected void onNetworkChanged()
	{
		// Removing before sending keeps at most one pending 568, so a burst of network changes
		// queues a single reload.
		if(!loading)
		{
			boolean needRequest = (items==null || items.size()==0);
			if(needRequest)
			{
				handler.removeMessages(568);
				handler.sendEmptyMessage(568);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			// The retry panel is hidden and the refreshing state shown before the request, so the
			// list shows progress while it loads.
			case R.id.btn_retry:
			{
				retryLayout.setVisibility(View.GONE);
				pullView.startRefreshing();
				requestData();
				break;
			}
			// The refresh button takes the same path as retry but leaves the retry panel as it is.
			case R.id.btn_refresh:
			{
				pullView.startRefreshing();
				requestData();
				break;
			}
		}
	}

	final RefreshListener refreshListener = new SquareRefreshListener(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		doubleBackEnabled = true;
		setContentView(R.layout.square);
		retryLayout = findViewById(R.id.retry_layout);
		findViewById(R.id.btn_retry).setOnClickListener(this);
		inflater = getLayoutInflater();
		loader = AppStateManager.getInstance(this);
		items.clear();

		adapter = new SquareAdapter(this);
		pullToRefreshText = getString(R.string.pull_to_refresh);
		releaseToRefreshText = getString(R.string.release_to_refresh);
		refreshingText = getString(R.string.refreshing);
		lastUpdateText = getString(R.string.last_update);

		pullView = (PullToRefreshView) findViewById(R.id.pullView);
		pullView.setRefreshingLabel(refreshingText);
		pullView.setPullLabel(pullToRefreshText);
		pullView.setReleaseLabel(releaseToRefreshText);

		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);

		pullView.setOnPullListener(new SquareLoadMoreListener(this));

		listView.setOnScrollListener(new SquareScrollListener(this));

		findViewById(R.id.btn_refresh).setOnClickListener(this);

		Resources res = getResources();
		squareIcon = res.getDrawable(R.drawable.square_download_button);
		collectIcon = res.getDrawable(R.drawable.collect_download_button);
		shareIcon = res.getDrawable(R.drawable.share_download_button);
		settingsIcon =  res
				.getDrawable(R.drawable.settings_download_button);
		
		downloadedText = res.getString(R.string.downloaded);
		collectedText = res.getString(R.string.collected);
		sharedText = res.getString(R.string.shared);
		settedText = res.getString(R.string.setted);

		// The first load goes through the handler, delayed by 100 ms, after any queued copy is
		// dropped.
		handler.removeMessages(568);
		handler.sendEmptyMessageDelayed(568, 100);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Pauses the shared AppStateManager while this tab is not in front.
		loader.setPaused(true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		loader.setPaused(false);
		// Also clears the loader's lock, which RecommendActivity's onResume does not do.
		loader.setLocked(false);
	}
}
