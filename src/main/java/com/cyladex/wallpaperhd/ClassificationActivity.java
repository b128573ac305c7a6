/*
 * Lists the wallpaper categories fetched from the server and opens a wallpaper list for the tapped
 * one. requestData marks a load in flight and sends the request. ClassificationLoadCallback fills
 * topics, refreshes the adapter, shows the retry layout when nothing came back and clears loading.
 * Together, that flag and an empty topics list decide whether a network change starts a new load.
 */
package com.cyladex.wallpaperhd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyladex.wallpaperhd.model.Topic;
import com.cyladex.wallpaperhd.util.HttpRequest;
import com.cyladex.wallpaperhd.util.MyActivity;
import com.cyladex.wallpaperhd.util.Utils;

import java.util.ArrayList;

public class ClassificationActivity extends MyActivity
		implements
			View.OnClickListener,
			AdapterView.OnItemClickListener
{
	final ArrayList topics = new ArrayList();
	ClassificationAdapter adapter;
	View retryLayout;
	boolean loading = false;

	final void requestData()
	{
		// Set before sending so onNetworkChanged cannot start a second load; the callback clears
		// it on the UI thread.
		loading = true;
		new HttpRequest(Utils.buildListParams("fenlei", 0, 1), Utils.buildRequestUrl(""), 6, this)
				.execute(new ClassificationLoadCallback(this));
	}

	@Override
	protected void onNetworkChanged()
	{
		// Reloads only when no load is running and the last one gave nothing.
		if (!loading && topics.size() == 0)
		{
			requestData();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_retry)
		{
			retryLayout.setVisibility(View.GONE);
			requestData();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Intent intent = new Intent(this, ListWallpaperActivity.class);
		intent.putExtra("wallpaperSet", (Topic) topics.get(position));
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		doubleBackEnabled = true;
		setContentView(R.layout.classification);
		retryLayout = findViewById(R.id.retry_layout);
		findViewById(R.id.btn_retry).setOnClickListener(this);
		adapter = new ClassificationAdapter(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		requestData();
	}
}
