/*
 * Shows a swipeable pager of wallpapers and handles its toolbar: share, favourite toggle, delete,
 * set as wallpaper, download, previous and next. onCreate reads the launch intent to pick a mode:
 * local files from a serializable collection, the recommend or list screens' static lists, or
 * parcelable extras. It then builds one image view per wallpaper and hides the buttons that mode
 * cannot use. Handlers index wallpapers, localWallpapers and pageViews with
 * viewPager.getCurrentItem(), so all three must keep the same order and length. On finish it
 * broadcasts the current position back to the originating screen and marks the shared loader as
 * exiting.
 */
package com.cyladex.wallpaperhd;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.model.StatisticsReporter;
import com.cyladex.wallpaperhd.util.DownloadUtil;
import com.cyladex.wallpaperhd.util.FavoriteDatabase;
import com.cyladex.wallpaperhd.util.MyActivity;
import com.cyladex.wallpaperhd.util.SetWallpaperThread;
import com.cyladex.wallpaperhd.util.Utils;
import com.cyladex.wallpaperhd.util.loader.AppStateManager;
import com.cyladex.wallpaperhd.view.LoadingDialog;
import com.cyladex.wallpaperhd.view.MyImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 壁纸浏览页面
 */
public class MidlleWallpaperActivity extends MyActivity implements View.OnClickListener {

	/**
	 * When opened from the recommend or list screen, this field is pointed at that screen's static
	 * list rather than a copy, so a removal made through it is seen there too.
	 */
	ArrayList<MyWallpaper> wallpapers = new ArrayList<MyWallpaper>();// 桌面壁纸集合
	final ArrayList<File> localWallpapers = new ArrayList<File>();// 本地壁纸文件的集合
	/**
	 * Sampled in startDownload before the download call, so it reflects whether the file existed
	 * before this download touched it.
	 */
	boolean localFileExists = false;// 下载的文件是否存在
	boolean localMode = false;// 是否在本地查看模式
	private boolean collectionMode = false;// 是否在收藏模式
	boolean fromRecommend = false;// 是否来自首页推荐
	boolean fromList = false;// 是否来自列表
	ArrayList pageViews;// ViewPager中显示的View的集合
	WallpaperPagerAdapter pagerAdapter;// ViewPager中的适配器
	ViewPager viewPager;// ViewPager
	TextView titleView;// 标题
	/**
	 * Starts as the index from the intent; the previous and next handlers reload it from the pager
	 * before stepping.
	 */
	int currentPosition;// ViewPager当前帧的位置
	/**
	 * Size of whichever list the current mode uses; it bounds the next button, sizes pageViews and
	 * is reset after a collection delete.
	 */
	int wallpaperCount;// 壁纸的数量

	LoadingDialog settingDialog;// 设置壁纸的对话框
	String progressWaitText;// 进度等待的文字
	LoadingDialog waitDialog;// 等待的对话框
	/**
	 * Reloaded from Utils.isAutoCutChosen on every set-wallpaper click.
	 */
	boolean autoCutChosen;// 是否已选择过自动剪切设置
	/**
	 * Created while the activity is constructed on the main thread, so it posts to the UI looper;
	 * it is handed to SetWallpaperThread.
	 */
	Handler handler = new Handler();
	Button collectButton;
	private DataReceiver dataReceiver;
	/**
	 * The activity toggles this object's exiting, paused and stopped flags as it moves through its
	 * lifecycle.
	 */
	AppStateManager loader;

	/*
	 * ############################################################## Private
	 * Method
	 * ##############################################################
	 */

	private void startDownload(String url, final boolean onlySetWallpaper) {
		// Shown before the download call so the user sees a wait state while it runs.
		waitDialog.show();
		final String path = Utils.getFilePath(url);
		localFileExists = new File(path).exists();
		// onlySetWallpaper is true from the set-wallpaper button and false from the download
		// button; it reaches both DownloadUtil and the callback.
		DownloadUtil.download(url, path, new MidlleDownloadCallback(this,
				onlySetWallpaper, path, url), onlySetWallpaper);
	}

	/**
	 * 删除当前的页面
	 */
	final void deleteCurrent() {
		// wallpaperCount must already reflect the removal. Example: 3 left after removing index 1
		// gives newPageIndex 2; 2 is not below 1, so the pager stays on index 1, which now shows
		// the next item. Removing index 3 of 4 gives newPageIndex 2, the new last page.
		int position = viewPager.getCurrentItem();
		pageViews.remove(position);
		if (wallpaperCount == 0) {
			finish();
		} else {
			int newPageIndex = wallpaperCount - 1;
			if (newPageIndex != 0) {
				if (newPageIndex < position) {
					newPageIndex = wallpaperCount - 1;
				} else {
					newPageIndex = position;
				}
			}
			// Resetting the adapter makes the pager rebuild its pages from the shortened
			// pageViews.
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(newPageIndex);
			viewPager.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * 打开全屏显示
	 * 
	 * @see FullScreenWallpaperActivity
	 */
	final void openFullScreen() {

		Intent intent = new Intent(this, FullScreenWallpaperActivity.class);
		// Local mode sends the file's absolute path plus the isLocalMode flag; remote mode sends
		// the MyWallpaper object itself.
		if (localMode) {
			intent.putExtra("isLocalMode", localMode);
			intent.putExtra("wallPaper", localWallpapers.get(
					viewPager.getCurrentItem()).getAbsolutePath());
		} else {
			intent.putExtra("wallPaper",
					wallpapers.get(viewPager.getCurrentItem()));
		}
		// SINGLE_TOP reuses a full-screen instance already on top instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/*
	 * ##############################################################
	 * Activity'sMethod
	 * ##############################################################
	 */

	/**
	 * 返回时释放资源
	 */
	public void finish() {

		// Tells the originating screen which wallpaper was last shown. onCreate forces fromList
		// false when fromRecommend is set, so at most one broadcast is sent.
		if (fromRecommend) {
			Intent intent = new Intent("exampledev_action_refresh_position");
			intent.putExtra("position", viewPager.getCurrentItem());
			sendBroadcast(intent);
		} else if (fromList) {
			Intent intent = new Intent("exampledev_action_refresh_position_2");
			intent.putExtra("position", viewPager.getCurrentItem());
			sendBroadcast(intent);
		}
		try {
			// Both finish and onDestroy unregister. A second unregister throws
			// IllegalArgumentException, which the empty catch absorbs.
			unregisterReceiver(dataReceiver);
		} catch (Exception e) {
		}
		loader.setExiting(true);
		// Result code 88 is returned to whichever activity started this one.
		setResult(88);
		super.finish();
	}

	/**
	 * 常用控件的点击事件
	 */
	public void onClick(View view) {
		Intent intent;
		int position;
		switch (view.getId()) {
		// The share button is hidden in local mode, where wallpapers stays empty.
		case R.id.btn_share:// 分享此壁纸
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/*");

			MyWallpaper wallpaper = wallpapers.get(viewPager
					.getCurrentItem());
			// The share text is the name and the url of the current wallpaper, joined by a newline.
			String text = getString(R.string.share_content_text, wallpaper.getName() + "\n" + wallpaper.getUrl());
			intent.putExtra(Intent.EXTRA_TEXT, text);
			startActivityForResult(Intent.createChooser(intent,
					getString(R.string.share)), 88);
			StatisticsReporter.report(this, 5, wallpapers.get(viewPager.getCurrentItem()));
			FavoriteDatabase.getInstance(this).addRecord(5, wallpapers.get(viewPager.getCurrentItem()));
			break;
		case R.id.btn_collect:// 将此壁纸加入收藏
			// Works as a toggle. If the wallpaper is already collected, it is deleted and the
			// plain background restored, and the return skips the insert below.
			if(FavoriteDatabase.getInstance(this).isCollected(wallpapers.get(viewPager.getCurrentItem()))){
				position = FavoriteDatabase.getInstance(this).delete(wallpapers.get(viewPager.getCurrentItem()));
				if(position>0){
					collectButton.setBackgroundResource(R.drawable.collect_button_bg);
					Toast.makeText(this, R.string.delete_collect_success,
							Toast.LENGTH_SHORT).show();
				}
				return;
			}
			
			// A positive result is a new row. INSERT_EXISTS means it was already stored; any other
			// value is reported as a failure.
			long insertResult = FavoriteDatabase.getInstance(this).insert(wallpapers.get(viewPager.getCurrentItem()));
			if (insertResult > 0) {
				collectButton.setBackgroundResource(R.drawable.collect_download_button);
				FavoriteDatabase.getInstance(this).addRecord(6, wallpapers.get(viewPager.getCurrentItem()));
				StatisticsReporter.report(this, 6, wallpapers.get(viewPager.getCurrentItem()));
				Toast.makeText(this, R.string.collect_success,
						Toast.LENGTH_SHORT).show();
			} else if (insertResult == FavoriteDatabase.INSERT_EXISTS) {
				Toast.makeText(this, R.string.collect_exist,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.collect_fail, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.btn_delete:// 删除之前收藏的壁纸或者说本地壁纸
			// Local deletion waits for confirmation, and the listener does the removal.
			if (localMode) {
				Utils.showConfirmDialog(this,getString(R.string.delete_title),
						getString(R.string.delete_confirm),
						getString(android.R.string.ok),
						getString(android.R.string.cancel), true, true,
						new MidlleDeleteConfirmListener(this), null);
			} else if (collectionMode) {
				position = viewPager.getCurrentItem();
				int effectRows = FavoriteDatabase.getInstance(this).delete(
						wallpapers.get(position));
				// The list entry and count change only when the database removed a row. The count
				// is updated before DeleteRefreshTask so deleteCurrent's index arithmetic sees the
				// new size.
				if (effectRows > 0) {
					wallpapers.remove(position);
					wallpaperCount = wallpapers.size();
					runOnUiThread(new DeleteRefreshTask(this));
				}
			}
			break;
		case R.id.btn_set_wallpaper:// 设置为桌面壁纸
			position = viewPager.getCurrentItem();
			autoCutChosen = Utils.isAutoCutChosen(this);
			// Once the auto-cut choice exists, a click sets the wallpaper directly. On the first
			// click the choice is marked before the dialog appears, so cancelling still counts as
			// chosen, and the dialog listeners decide what happens next.
			if (localMode) {
				if (autoCutChosen) {// 直接设置壁纸
					if (Utils.isAutoCut(this)) {// 自动剪切拼接
						// Auto-cut runs on a separate thread that reports back through the UI
						// handler.
						new SetWallpaperThread(
								this, localWallpapers.get(
										position).getAbsolutePath(), handler).start();
					} else {// 手动拼接
						Utils.setWallpaperFromPath(this,localWallpapers.get(
										position).getAbsolutePath());
					}
				} else {// 弹出提醒对话框
					Utils.markAutoCutChosen(this);
					Utils.showConfirmDialog(this,getString(R.string.default_text_dialog_title),
									getString(R.string.auto_cut_confirm),
									getString(android.R.string.ok),
									getString(android.R.string.no),
									true,
									true,
									new AutoCutConfirmListener(this),
									new AutoCutCancelListener(this));
				}
			} else {
				// Remote wallpapers are fetched first and set as wallpaper after download rather
				// than saved as a user download.
				startDownload(
						wallpapers.get(position)
								.getUrl(), true);
			}
			break;

		case R.id.btn_download:// 下载此壁纸
			position = viewPager.getCurrentItem();
			String url = wallpapers.get(position).getUrl();
			String filePath = Utils.getFilePath(url);
			// An existing file with no active download counts as finished and opens full screen.
			// An existing file still being downloaded, or a missing file, goes through
			// startDownload.
			if (new File(filePath).exists()) {
				if (!DownloadUtil.isDownloading(url)) {// 已经下载完成
					Toast.makeText(this, getString(R.string.had_downloaded),
							Toast.LENGTH_SHORT).show();
					openFullScreen();
				} else {// 仍在下载中
					startDownload(url, false);
				}
			} else {// 壁纸还没有下载过
				startDownload(url, false);
			}
			break;

		case R.id.btn_back:// 返回
			this.finish();
			break;

		case R.id.btn_previous:// 查看上一张壁纸
			currentPosition = viewPager.getCurrentItem();
			if (currentPosition > 0) {
				currentPosition--;
				viewPager.setCurrentItem(currentPosition);
			}
			break;

		case R.id.btn_next:// 查看下一张
			currentPosition = viewPager.getCurrentItem();
			// Example: with 5 wallpapers, next works up to index 4. At the last page, if
			// RecommendActivity.autoRefresh is set, a request for more data is broadcast instead.
			if (currentPosition < wallpaperCount - 1) {
				currentPosition++;
				viewPager.setCurrentItem(currentPosition);
			}else{
				if(RecommendActivity.autoRefresh){
					sendBroadcast(new Intent("exampledev_action_wallpaper_send_get_data"));
				}
			}
			break;

		default:
			break;
		}
	}

	/*
	 * ##############################################################
	 * Override Method
	 * ##############################################################
	 */

	/**
	 * ViewPager的页改变事件
	 */
	private final ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 从Intent中获取数据,并设置不同模式下的按钮的状态
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.midlle_wallpaper);
		collectButton=(Button) findViewById(R.id.btn_collect);
		dataReceiver = new DataReceiver(this);
		// Registered here and unregistered in finish or onDestroy.
		registerReceiver(dataReceiver, new IntentFilter(
				"exampledev_action_receive_data"));
		loader = AppStateManager.getInstance(this);
		// Clears an exiting flag that an earlier finish may have left set.
		loader.setExiting(false);
		titleView = (TextView) findViewById(R.id.tv_title);

		// 获取从上一个页面传递过来的数据
		Intent intent = getIntent();

		wallpapers.clear();
		currentPosition = intent.getIntExtra("position", 0);

		// Only the presence of the isLocalMode extra is checked, not its value.
		if (intent.hasExtra("isLocalMode")) {// 本地模式
			localMode = true;
			// The extra must hold a Collection of File; the cast is unchecked.
			localWallpapers.addAll((Collection<File>) intent.getSerializableExtra("wallpapers"));
			wallpaperCount = localWallpapers.size();
			if (intent.getBooleanExtra("localFolder", false)) {
				titleView.setText(R.string.local_folders);
			} else {
				titleView.setText(R.string.local_wall_paper);
			}
		} else {
			collectionMode = intent.getBooleanExtra("isCollectionMode", false);
			fromRecommend = intent.hasExtra("fromRecommend");
			fromList = intent.hasExtra("fromList");
			if (fromRecommend) {
				wallpapers = RecommendActivity.recommendWallpapers;
				fromList = false;
			} else if (fromList) {
				fromRecommend = false;
				wallpapers = ListWallpaperActivity.wallpapers;
			} else {
				wallpapers = new ArrayList<MyWallpaper>(
						intent.getParcelableArrayListExtra("wallpapers"));
			}
			
			wallpaperCount = wallpapers.size();
			// Assumes the list is non-empty and position is a valid index into it.
			titleView.setText(wallpapers.get(currentPosition).getName());
			FavoriteDatabase.getInstance(this).addRecord(3,
					wallpapers.get(currentPosition));
		}

		// pageViews index i is the page for wallpaper i, which the adapter and deleteCurrent rely
		// on.
		pageViews = new ArrayList();
		for (int i = 0; i < wallpaperCount; i++) {
			MyImageView iv = new MyImageView(this);
			iv.setAdjustViewBounds(true);
			pageViews.add(iv);
		}
		this.viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new WallpaperPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		// Set after the adapter so the index falls inside the page count.
		viewPager.setCurrentItem(this.currentPosition);
		// An 8 dp gap between pages, converted to pixels for this screen's density.
		viewPager.setPageMargin(Utils.dipToPx(this, 8.0f));
		viewPager.setOnPageChangeListener(pageChangeListener);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_collect).setOnClickListener(this);
		findViewById(R.id.btn_download).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_previous).setOnClickListener(this);
		findViewById(R.id.btn_set_wallpaper).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);

		// Local mode hides collect, download and share, whose handlers index wallpapers, which is
		// empty in this mode. Collection mode hides collect and shows delete.
		if (localMode) {
			findViewById(R.id.btn_collect).setVisibility(View.GONE);
			findViewById(R.id.btn_download).setVisibility(View.GONE);
			findViewById(R.id.btn_share).setVisibility(View.GONE);
			findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
		} else if (collectionMode) {
			findViewById(R.id.btn_collect).setVisibility(View.GONE);
			findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
		}

		settingDialog = Utils.createLoadingDialog(this,
				getString(R.string.setting_wallpaper));
		progressWaitText = getString(R.string.progress_wait);
		waitDialog = Utils.createLoadingDialog(this,
				getString(R.string.wait));

		// Initial arrow state from the starting position. Example: position 0 of 5 hides previous
		// and shows next.
		if (currentPosition > 0) {
			findViewById(R.id.btn_previous).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btn_previous).setVisibility(View.GONE);
		}
		if (currentPosition < wallpaperCount - 1) {
			findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btn_next).setVisibility(View.GONE);
		}
	}

	/**
	 * 销毁页面,释放资源
	 */
	protected void onDestroy() {
		// finish may not have run (a configuration change)
		try {
			unregisterReceiver(dataReceiver);
		} catch (Exception e) {
		}
		loader.setExiting(false);
		// Only a hint to the runtime; collection is not guaranteed.
		System.gc();
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
		// Marks the shared loader paused while this screen is in the background; onResume clears
		// it.
		loader.setPaused(true);
	}

	public void onResume() {
		super.onResume();
		loader.setPaused(false);
		loader.setStopped(false);
		try {
			runOnUiThread(new ResumeRefreshTask(this));
		} catch (Exception ex) {
		}
	}

}
