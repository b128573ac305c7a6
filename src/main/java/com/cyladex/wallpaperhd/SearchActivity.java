/*
 * Search screen: a keyword box, a search button and tappable tag texts. Each search saves its
 * keyword to FavoriteDatabase and opens ListWallpaperActivity. onCreate binds the views and
 * requests hot words, whose result SearchResultCallback handles. When the result screen returns
 * result code 68, this screen closes too.
 */
package com.cyladex.wallpaperhd;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyladex.wallpaperhd.util.FavoriteDatabase;
import com.cyladex.wallpaperhd.util.HttpRequest;
import com.cyladex.wallpaperhd.util.MyActivity;
import com.cyladex.wallpaperhd.util.Utils;

public class SearchActivity extends MyActivity
		implements
			View.OnClickListener
{
	private final String requestUrl = Utils.buildRequestUrl("");
	private EditText keywordInput;
	String[][] hotWords;
	TextView[] tagViews;

	private void startSearch(String keyword)
	{
		Intent searchResultIntent = new Intent(this,
				ListWallpaperActivity.class);
		searchResultIntent.putExtra("keyWord", keyword);
		startActivityForResult(searchResultIntent, 88);
	}

	/**
	 * Binds one TextView per id in mIds into the 24-slot array and routes its clicks to onClick;
	 * more than 24 ids would overflow the array.
	 */
	private void bindTagViews()
	{
		int[] mIds = {};
		tagViews = new TextView[24];
		for (int i = 0; i < mIds.length; i++)
		{
			tagViews[i] = (TextView) findViewById(mIds[i]);
			tagViews[i].setOnClickListener(this);
		}
	}

	private void loadHotWords()
	{
		new HttpRequest(null, requestUrl, 6,
				this).execute(new SearchResultCallback(
				this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 68)
		{
			finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back :
				finish();
				break;
			case R.id.btn_search :
			{
				String keyword = keywordInput.getText().toString();
				// Blank or whitespace-only input is ignored. Typed keywords are saved untrimmed
				// with false; tag taps below save with true.
				if (keyword.trim().length() > 0)
				{
					FavoriteDatabase.getInstance(this).saveKeyword(keyword, false);
					startSearch(keyword);
				}
				break;
			}
			// Any other clicked TextView is taken as a hot-word tag and its text is searched.
			default :
			{
				if (v instanceof TextView)
				{
					String keyword = ((TextView) v).getText().toString();
					FavoriteDatabase.getInstance(this).saveKeyword(keyword, true);
					startSearch(keyword);
				}
			}
				break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		keywordInput = (EditText) findViewById(R.id.et_keyword);
		bindTagViews();
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		loadHotWords();
	}
}
