/*
 * Main tab host. A CheckButtonGroup of four buttons selects recommend, classification, square or
 * more, and each tab runs as an activity inside a TabHost through a LocalActivityManager.
 * onCheckedChange adds a tab only the first time it is chosen, tracked by a per-tab flag, then
 * switches to it and stores its tag in preferences. Lifecycle calls are forwarded to the
 * LocalActivityManager, and UiHandlerHub callbacks registered here let other screens hide or show
 * the tab bar or select the recommend tab. finish records run time, broadcasts
 * MyActivity.finishAction and shuts down AppStateManager.
 */
package com.cyladex.wallpaperhd;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import com.cyladex.wallpaperhd.model.CacheCleaner;
import com.cyladex.wallpaperhd.service.DownloadActions;
import com.cyladex.wallpaperhd.service.WDService;
import com.cyladex.wallpaperhd.util.MyActivity;
import com.cyladex.wallpaperhd.util.UiHandlerHub;
import com.cyladex.wallpaperhd.util.Utils;
import com.cyladex.wallpaperhd.util.loader.AppStateManager;
import com.cyladex.wallpaperhd.view.CheckButton;
import com.cyladex.wallpaperhd.view.CheckButtonGroup;
import com.cyladex.wallpaperhd.view.OnCheckedChangeListener;

public class TTWallpaperActivity extends Activity
		implements
			OnCheckedChangeListener
{
	/**
	 * Set in onCreate from the display's densityDpi.
	 */
	public static int screenDensity;
	public static String recommendTag = "tag_recommend";
	private String classificationTag = "tag_classification";
	private String squareTag = "tag_square";
	private String moreTag = "tag_more";
	long startTime;
	private boolean recommendAdded = false, classificationAdded = false,
			squareAdded = false, moreAdded = false;
	CheckButtonGroup tabGroup;
	View tabContainer;
	private String currentTag;
	public static int windowTop;
	/**
	 * Public, non-final ids used as UiHandlerHub keys; callbacks are registered under whatever
	 * values they hold when onCreate runs.
	 */
	public static int msgShowTabBar = 1;
	public static int msgHideTabBar = 2;
	public static int msgSelectRecommendTab = 59438538;

	private TabHost tabHost;
	private LocalActivityManager activityManager;

	/**
	 * When added is false, builds the tab with the class's intent as content; otherwise only
	 * switches to it. The chosen tag is committed synchronously to TAB_TAG preferences.
	 */
	private void switchTab(String tag, Class klass, boolean added)
	{
		if (!added)
		{
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
			tabSpec.setIndicator(tag);
			tabSpec.setContent(new Intent(this, klass));
			tabHost.addTab(tabSpec);
		}
		tabHost.setCurrentTabByTag(tag);
		currentTag = tag;
		getSharedPreferences("TAB_TAG", Context.MODE_PRIVATE).edit().putString("tag", tag)
				.commit();
	}

	@Override
	public void onCheckedChange(boolean isChecked, CheckButton checkButton)
	{
		if (isChecked)
		{
			switch (checkButton.getId())
			{
				case R.id.recommend :
					switchTab(recommendTag, RecommendActivity.class,
							recommendAdded);
					recommendAdded = true;
					break;
				case R.id.classification :
					switchTab(classificationTag, ClassificationActivity.class,
							classificationAdded);
					classificationAdded = true;
					break;
				case R.id.square :
					switchTab(squareTag, SquareActivity.class, squareAdded);
					CacheCleaner.clean(this, 3);
					squareAdded = true;
					break;
				case R.id.more :
					switchTab(moreTag, MoreActivity.class, moreAdded);
					moreAdded = true;
					break;
			}
		}
	}

	@Override
	public void finish()
	{
		// Whole seconds since onCreate, e.g. 125400 ms gives 125.
		long seconds = (System.currentTimeMillis() - startTime) / 1000;
		android.content.PointsManager.addRunTime(this, seconds);
		sendBroadcast(new Intent(MyActivity.finishAction));
		AppStateManager.getInstance(this).shutdown();
		super.finish();
	}

	private final DownloadActions updateCheckListener = new UpdateDialogCallback(
			this);

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Posted so ReadWindowTopRunnable runs on a later turn of the message queue, after the
		// attach has completed.
		tabContainer.post(new ReadWindowTopRunnable(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		android.content.PointsManager.start(this,
				JdadcwActivity.class.getName(), null,
				WDService.class.getName());
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// Reset comes before tabGroup.check below, which selects the first tab and so creates its
		// activity, which registers its own callbacks.
		UiHandlerHub.reset();
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// dispatchCreate gets the saved state before tabHost.setup, so the embedded activities can
		// restore from it.
		activityManager = new LocalActivityManager(this, false);
		activityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(activityManager);
		Utils.init(this);
		CacheCleaner.recordTime(this, System.currentTimeMillis());
		screenDensity = getResources().getDisplayMetrics().densityDpi;
		tabContainer = findViewById(R.id.group1);
		tabGroup = (CheckButtonGroup) findViewById(R.id.group);
		// The listener is set before check, so the first tab goes through the same onCheckedChange
		// path as a user tap.
		tabGroup.setOnCheckedChangeListener(this);
		tabGroup.check(R.id.recommend);
		UiHandlerHub.registerCallback(msgHideTabBar, new HideHintsRunnable(this));
		UiHandlerHub.registerCallback(msgShowTabBar, new ShowHintsRunnable(this));
		UiHandlerHub.registerCallback(msgSelectRecommendTab,
				new SelectRecommendTabRunnable(this));
		if (!Utils.isPrepared(TTWallpaperActivity.this))
		{
			Utils.prepare(TTWallpaperActivity.this);
		}
		// Pull defaults to on: a missing user_pull value reads as 1.
		boolean pullOn = getSharedPreferences("user_pull", Context.MODE_PRIVATE).getInt(
				"user_pull", 1) == 1;
		if (pullOn)
		{
			Utils.enablePull(TTWallpaperActivity.this);
		} else
		{
			Utils.disablePull(TTWallpaperActivity.this);
		}
		// Checks for updates only when no check has been done yet, one is allowed, and the "first"
		// flag is false; a missing flag reads as true, so a fresh install skips the check.
		if (!Utils.isUpdateChecked(TTWallpaperActivity.this)
				&& Utils.canCheckUpdate(TTWallpaperActivity.this)
				&& !getSharedPreferences("first", Context.MODE_PRIVATE)
						.getBoolean("first", true))
			Utils.checkUpdate(TTWallpaperActivity.this, updateCheckListener);
		startTime = System.currentTimeMillis();
		SharedPreferences sp = getSharedPreferences("switch_wallpaper_shortcut",
				Context.MODE_PRIVATE);
		boolean created = sp.getBoolean("created", false);
		// The shortcut is created only while the "created" flag is false or missing.
		if (!created)
			Utils.createSwitchShortcut(TTWallpaperActivity.this);
	}

	@Override
	protected void onDestroy()
	{
		// Embedded tab activities are destroyed before this activity.
		activityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		activityManager.dispatchPause(isFinishing());
		super.onPause();
		AppStateManager.getInstance(this).setPaused(true);
	}

	@Override
	public void onResume()
	{
		// Forces the tab bar visible on every tab except recommend.
		if (!recommendTag.equals(currentTag))
		{
			tabGroup.setVisibility(View.VISIBLE);
			tabContainer.setVisibility(View.VISIBLE);
		}
		// Tab activities resume before this activity's own onResume and the loader unpause.
		activityManager.dispatchResume();
		super.onResume();
		AppStateManager.getInstance(this).setPaused(false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("tab", currentTag);
	}
}
