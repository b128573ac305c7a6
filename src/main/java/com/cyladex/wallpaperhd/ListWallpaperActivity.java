/*
 * Shows a list of wallpapers from one of three sources, chosen in onCreate from the launching
 * intent: image files in a local folder, favorites read from FavoriteDatabase, or pages fetched
 * from a server through HttpRequest. Taps go through openWallpaper, which does one of three
 * things. In set-wallpaper mode it stores and broadcasts the chosen file path. In delete mode it
 * toggles the tapped item's selection. Otherwise it opens the viewer activity. Selection state
 * lives in selectionMap, keyed by list position, and is shared by selectAll, invertSelection and
 * the delete button handler; the methods here that change it then call refreshList. The static
 * wallpapers list is created in onCreate, so code reading it assumes onCreate has run, and
 * isRequesting keeps server requests from overlapping.
 */
package com.cyladex.wallpaperhd;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.cyladex.wallpaperhd.model.MyNotification;
import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.model.Topic;
import com.cyladex.wallpaperhd.util.DownloadUtil;
import com.cyladex.wallpaperhd.util.FavoriteDatabase;
import com.cyladex.wallpaperhd.util.HttpRequest;
import com.cyladex.wallpaperhd.util.MyActivity;
import com.cyladex.wallpaperhd.util.ResultCallback;
import com.cyladex.wallpaperhd.util.UiHandlerHub;
import com.cyladex.wallpaperhd.util.Utils;
import com.cyladex.wallpaperhd.util.loader.AppStateManager;
import com.cyladex.wallpaperhd.view.ListenListView;
import com.cyladex.wallpaperhd.view.MyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * Acts as the click listener for the back, home, edit, select, delete, second delete and
 * select-all row views registered in onCreate; onClick dispatches on the view id.
 */
public class ListWallpaperActivity extends MyActivity implements View.OnClickListener {
	ListenListView listView;
	LayoutInflater layoutInflater;
	WallpaperListAdapter listAdapter;

	String topicId; // request topic contents
	private String requestSource; // request url of the current list
	int pageNumber; // the current page
	String keyword; // search keyword
	String wallpaperSetId;// request wallPaper by id
	private String wallpaperSetType;// request wallPaper by new or type

	private final String topicRequestUrl = Utils.decode("");
	private final String wallpaperSetRequestUrl = Utils.decode("");
	private final String searchRequestUrl = Utils.decode("");

	/**
	 * Files of the local folder after filtering and sorting by fileComparator; in local mode its
	 * positions are the keys of selectionMap, and loadLocalFolder replaces it with a new list.
	 */
	ArrayList localFiles = new ArrayList();
	/**
	 * Static, and set to a new list in each onCreate; in collection mode it holds favorites
	 * instead of server results.
	 */
	public static ArrayList wallpapers; // server files
	public static boolean needRefresh;
	boolean isLocalMode = false; // local files list?
	boolean isCollectionMode = false; // collection files ?
	boolean isThemeTopic = false;
	boolean fromWallpaperSet = false; // opened from a wallpaper set ?

	/**
	 * Set only when onCreate finds no source extra it recognizes; then a tap picks a wallpaper
	 * file instead of opening the viewer, and onDestroy releases the loader and starts
	 * ProcessExitThread.
	 */
	private boolean isSetWallpaperMode = false; // to set wallpaper? when from
												// local
	private boolean returnHome = false;// return to home page while back
	private boolean hasCustomFolder = false; // use defined locaDir ?

	private String folder; // the dir of mine files
	boolean isDeleteMode = false; // is delete files mode ?

	Handler handler;
	private boolean allSelected = false;

	/**
	 * Message ids taken from UiHandlerHub in onCreate; each is registered with its own callback
	 * object built on this activity.
	 */
	int overlayId;
	private int bottomId;
	private int touchId;

	private NotificationManager notificationManager;
	MyNotification notification;
	private FileComparator fileComparator;

	private RefreshReceiver refreshReceiver;

	MyWallpaper selectedWallpaper;
	int selectedIndex;
	Bitmap snapshot;
	MyView overlayView;
	Vibrator vibrator;
	AppStateManager loader;

	View deleteLayout;
	View guideLayout;
	View editLayout;
	Button editButton;

	private Button selectButton;
	private Button deleteConfirmButton;

	/**
	 * Sets up the selection map, the handler, the location buffer and the request callback before
	 * onCreate runs; the handler callback and request callback both receive this activity.
	 */
	public ListWallpaperActivity() {
		selectionMap = new HashMap();
		handler = new Handler(new ListHandlerCallback(this));
		location = new int[2];
		isRequesting = false;
		isLoadPending = false;
		requestCallback = new WallpaperRequestCallback(this);
	}

	/**
	 * 跳转到大图查看
	 * 
	 * @param position
	 */
	void openWallpaper(int position) {
		Intent intent = new Intent(this, MidlleWallpaperActivity.class);
		// The chosen path is saved under "file" in the "wallpaper" preferences and also sent in a
		// broadcast before the activity closes; positions past the end of localFiles do nothing.
		if (isSetWallpaperMode) {// set wall paper :local collect
			if (position < localFiles.size()) {
				File file = (File) localFiles.get(position);
				String filePath = file.getAbsolutePath();
				getSharedPreferences("wallpaper", Context.MODE_PRIVATE).edit()
						.putString("file", filePath).commit();
				Intent intent1 = new Intent("Action_TTWallpaper_Changed");
				intent1.putExtra("file", filePath);
				sendBroadcast(intent1);
				finish();
			}
		} else {// normal
			// A missing entry counts as unselected, so the first tap on a position selects it and
			// the next one clears it.
			if (isDeleteMode) {// toggle selection
				if (selectionMap.containsKey(position)) {
					boolean selected = ((Boolean) selectionMap.get(position))
							.booleanValue();
					selectionMap.put(position, !selected);
				} else {
					selectionMap.put(position, true);
				}
				refreshList();
			} else {// normal open
				if (isLocalMode) {// open local files
					// Positions past the end of the local list are ignored.
					if (position >= localFiles.size()) {
						return;
					}
					intent.putExtra("isLocalMode", isLocalMode);
					intent.putExtra("wallpapers", localFiles);
					intent.putExtra("localFolder", hasCustomFolder);
				} else {// open collect or server files
					if (position >= wallpapers.size()) {
						return;
					}
					intent.putExtra("isCollectionMode", isCollectionMode);

					// Favorites travel in the intent as parcelables; server results are not put in
					// the intent, only the fromList flag and the position.
					if (isCollectionMode) {
						intent.putParcelableArrayListExtra("wallpapers",
								wallpapers);
					} else {
						intent.putExtra("fromList", true);
					}
				}
				intent.putExtra("position", position);
				// Whatever the result, onActivityResult reloads the local folder or the favorites
				// when the viewer returns.
				startActivityForResult(intent, 88);
			}
		}
	}

	/**
	 * The notification is cancelled before its text changes and then posted again under the same
	 * id.
	 */
	void updateNotification(String path) {
		notificationManager.cancel(notification.getNotificationId());
		notification.updateText(this, path);
		notificationManager.notify(notification.getNotificationId(), notification);
	}

	/**
	 * 全选
	 */
	final void selectAll() {
		// Marks positions 0 to count-1 as selected, where count is the favorites size in
		// collection mode and the local file count otherwise; in server mode only the flag
		// changes.
		allSelected = true;
		if (isLocalMode || isCollectionMode) {
			int count = localFiles.size();
			if (isCollectionMode) {
				count = wallpapers.size();
			}
			for (int i = 0; i < count; i++) {
				selectionMap.put(i, true);
			}
			refreshList();
		}
	}

	/**
	 * 进入删除模式
	 * 
	 * @param position
	 */
	void enterDeleteMode(int position) {
		// Does nothing if delete mode is already on or the position is past the current list. For
		// example, with an empty folder, btn_edit calls enterDeleteMode(0), and 0 >= 0 makes it
		// return.
		if (isDeleteMode) {
			return;
		}
		if (isLocalMode && position >= localFiles.size()) {
			return;
		}
		if (isCollectionMode && position >= wallpapers.size()) {
			return;
		}
		findViewById(R.id.delete_layout).setVisibility(View.VISIBLE);
		// Old selections are cleared so delete mode always starts with nothing checked.
		selectionMap.clear();// uncheck all selected
		((CheckBox) findViewById(R.id.cbo_all)).setChecked(false);// uncheck all
		isDeleteMode = true;
		refreshList();// refresh the view
	}

	/**
	 * load local files
	 * 
	 * @param folder
	 */
	private void loadLocalFolder(String folder) {

		// Only files that pass ImageFileFilter are kept; a missing folder leaves the list empty
		// but the view is still refreshed.
		localFiles.clear();
		localFiles = new ArrayList();
		File dir = new File(folder);
		if (dir.exists()) {
			File imageFiles[] = dir.listFiles(new ImageFileFilter(this));
			// listFiles returns null when the path cannot be listed, so the list stays empty in
			// that case.
			if (imageFiles != null) {
				localFiles.addAll(Arrays.asList(imageFiles));
				Collections.sort(localFiles, fileComparator);
			}
		}
		refreshList();
	}

	/**
	 * 反选
	 */
	final void invertSelection() {
		// Flips each position from 0 to count-1, treating absent keys as unselected; with 3 items
		// and only position 1 selected, the result selects 0 and 2.
		allSelected = false;
		if (isLocalMode || isCollectionMode) {
			int count = localFiles.size();
			if (isCollectionMode) {
				count = wallpapers.size();
			}
			for (int i = 0; i < count; i++) {
				boolean selected = false;
				if (selectionMap.containsKey(i)) {
					selected = ((Boolean) selectionMap.get(i)).booleanValue();
				}
				selectionMap.put(i, !selected);
			}
			refreshList();
		}
	}

	final void downloadWallpaper() {
		// Reads the item at selectedIndex; the target path comes from Utils.getFilePath(url), and
		// if a file already exists there only a toast is shown.
		MyWallpaper wallpaper = (MyWallpaper) wallpapers.get(selectedIndex);
		String url = wallpaper.getUrl();
		String filePath = Utils.getFilePath(url);
		if (!(new File(filePath)).exists()) {
			DownloadUtil.download(url, filePath, new DownloadCallback(this, filePath, wallpaper),
					false);
		} else {
			Toast.makeText(this, R.string.had_downloaded, Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * 从服务器下载图片
	 */
	final void requestWallpapers() {
		// Returns at once while a request is in flight, as marked by isRequesting.
		if (isRequesting) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("pid", topicId);
		bundle.putString("", wallpaperSetType);
		bundle.putString("", wallpaperSetId);
		bundle.putString("page", pageNumber + "");
		bundle.putString("word", keyword);
		HttpRequest httpRequest = null;
		// The first page uses the HttpRequest constructor that also takes this activity; later
		// pages use the one without it.
		if (pageNumber == 1) {
			httpRequest = new HttpRequest(bundle, requestSource,
					6,
					this);
		} else {
			httpRequest = new HttpRequest(bundle, requestSource,
					6);
		}
		// Set before execute, so a second call made during the request returns early.
		isRequesting = true;
		httpRequest.execute(requestCallback);
	}

	int location[];

	/**
	 * Maps a list position (Integer) to a Boolean selected state; an absent key means not
	 * selected.
	 */
	HashMap selectionMap;

	boolean isRequesting;
	boolean isLoadPending;
	private final ResultCallback requestCallback;

	private void loadCollections() {
		// Fills the shared wallpapers list in place rather than replacing it, so any holder of
		// that list sees the favorites.
		wallpapers.clear();
		wallpapers.addAll(FavoriteDatabase.getInstance(this).getAll());
		refreshList();
	}

	final void refreshList() {
		// Posts the redraw to the list view's queue, so it runs on the UI thread after the current
		// work and can be called from any thread.
		listView.post(new RefreshListRunnable(this));
	}

	final void showSnapshot() {
		// location holds the on-screen left and top of the item; the rect spans the snapshot's
		// size from there. For example, (10, 200) with a 300x150 bitmap gives Rect(10, 200, 310,
		// 350).
		int left = location[0];
		int top = location[1];
		int right = left + snapshot.getWidth();
		int bottom = top + snapshot.getHeight();
		overlayView.showImage(snapshot, new Rect(left, top, right, bottom));
		overlayView.setVisibility(View.VISIBLE);
	}

	/**
	 * 网络变化时候
	 */
	@Override
	protected void onNetworkChanged() {
		// Only server mode reacts, and only when no request is running and nothing has loaded yet;
		// a non-empty list is left as it is.
		if (isRequesting || isLocalMode || isCollectionMode) {
			return;
		}
		if (wallpapers == null || wallpapers.size() == 0) {
			requestWallpapers();
			return;
		} else {
			return;
		}
	}

	@Override
	public void finish() {
		// Both finish and onDestroy try to unregister, and unregistering a receiver twice throws,
		// so the exception is ignored.
		try {
			unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
		}
		// When opened with returnhome, closing starts the home activity with CLEAR_TOP, which
		// removes any activities above it in the task.
		if (returnHome) {
			Intent intent = new Intent(this, TTWallpaperActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// After the viewer returns, the local folder or favorites are reloaded because their
		// contents may have changed; server lists are kept.
		if (isLocalMode)
			loadLocalFolder(folder);
		else if (isCollectionMode)
			loadCollections();
	}

	/**
	 * 返回键按下
	 */
	@Override
	public void onBackPressed() {
		// Back first leaves delete mode, hiding the delete button and check box; only a back press
		// outside delete mode closes the screen.
		if (isDeleteMode) {
			isDeleteMode = false;
			findViewById(R.id.btn_delete).setVisibility(View.GONE);
			findViewById(R.id.cbo_all).setVisibility(View.GONE);
			refreshList();
			return;
		} else {
			super.onBackPressed();
			return;
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back: {
			finish();
			break;
		}
		case R.id.btn_delete2: {
			// Forwards to btn_delete so both buttons share the same delete logic.
			this.findViewById(R.id.btn_delete).performClick();
			break;
		}
		case R.id.cbo_all_layout: {
			findViewById(R.id.cbo_all).performClick();// 执行点击事件
			break;
		}
		case R.id.btn_edit: {
			// Edit toggles delete mode, but only for local files and favorites.
			if (isLocalMode || isCollectionMode) {
				if (this.isDeleteMode) {
					this.isDeleteMode = false;
					this.refreshList();
				} else {
					enterDeleteMode(0);
				}
			}
			break;
		}
		case R.id.btn_select: {
			// Deselect is done as select-all followed by invert, which leaves every position from
			// 0 to count-1 false and allSelected false.
			if (this.allSelected == false) {
				this.selectAll();// 全选
				selectButton.setBackgroundResource(R.drawable.gray_button_bg2);// 按钮背景变灰色
				selectButton.setText(R.string.deselect_all);// 按钮显示文字“全不选”
			} else {
				this.selectAll();// 全不选: all selected, then inverted
				this.invertSelection();
				selectButton.setBackgroundResource(R.drawable.red_button_bg);// 按钮背景变红色
				selectButton.setText(R.string.select_all);// 按钮显示文字“全选”
			}
			break;
		}
		case R.id.btn_go_home: {
			// If the recommend screen is in the foreground, a result code and a tab message are
			// sent instead of starting the home activity again; this screen closes in both cases.
			if (RecommendActivity.isForeground) {// 切换到首页栏目
				setResult(68);
				UiHandlerHub.sendMessage(TTWallpaperActivity.msgSelectRecommendTab);
			} else {
				startActivity(new Intent(this, TTWallpaperActivity.class));
			}
			finish();
			break;
		}
		case R.id.btn_delete: { // 删除
			// Collects the positions marked true, up to the current list size; entries beyond that
			// size are ignored.
			if ((isLocalMode || isCollectionMode) && isDeleteMode) {// 是本地图片或者我的收藏
				ArrayList selectList = new ArrayList(); // 用于保存已选的位置
				int count = localFiles.size(); // 本地图片总数
				if (isCollectionMode) {// 我的收藏
					count = wallpapers.size();// 收藏图片总数
				}
				for (int i = 0; i < count; i++) {
					if (!selectionMap.containsKey(i)
							|| !((Boolean) selectionMap.get(i)).booleanValue()) {
						continue;
					}
					selectList.add(i);
				}

				// With nothing selected, delete only leaves delete mode.
				if (selectList.size() == 0) {// 没有选择删除图片
					isDeleteMode = false;
					findViewById(R.id.btn_delete).setVisibility(View.GONE);
					findViewById(R.id.cbo_all).setVisibility(View.GONE);
					refreshList();// 更新列表
					return;
				}
				// The deletion itself is done by DeleteConfirmListener with the collected
				// positions.
				Utils.showConfirmDialog(
						this,
						getString(R.string.delete_title), // 创建警告对话框
						getString(R.string.delete_files_confirm),
						getString(android.R.string.ok),
						getString(android.R.string.cancel),
						true,
						true,
						new DeleteConfirmListener(this, selectList),
						new DeleteCancelListener(this));

			} else {
				isDeleteMode = false;
				findViewById(R.id.btn_delete).setVisibility(View.GONE);
				findViewById(R.id.cbo_all).setVisibility(View.GONE);
				refreshList();// 更新列表
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	@Override
	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_wallpapers);

		deleteLayout = findViewById(R.id.delete_layout);
		editButton = (Button) findViewById(R.id.btn_edit);
		selectButton = (Button) findViewById(R.id.btn_select);
		deleteConfirmButton = (Button) findViewById(R.id.btn_delete2);

		deleteLayout.setVisibility(View.GONE);
		selectButton.setOnClickListener(this);
		deleteConfirmButton.setOnClickListener(this);

		guideLayout = findViewById(R.id.guide_layout);

		// A new static list for each instance; anything still holding the old list keeps the old
		// object.
		wallpapers = new ArrayList();
		refreshReceiver = new RefreshReceiver(this);

		// The receiver is registered here and unregistered in finish or onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("exampledev_action_refresh_position_2");
		filter.addAction("exampledev_action_wallpaper_send_get_data_2");
		registerReceiver(refreshReceiver, filter);

		layoutInflater = getLayoutInflater();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = MyNotification.getInstance(this);
		fileComparator = new FileComparator(this);
		loader = AppStateManager.getInstance(this);

		// 清除服务器图片集合
		wallpapers.clear();
		overlayView = (MyView) findViewById(R.id.myview);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		TextView title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_go_home).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);

		((CheckBox) findViewById(R.id.cbo_all))
				.setOnCheckedChangeListener(new SelectAllCheckedListener(this));

		Intent intent = getIntent();

		// from wallpaper set
		this.fromWallpaperSet = false;

		listView = (ListenListView) findViewById(R.id.listView);
		listAdapter = new WallpaperListAdapter(this);
		listView.setListAdapter(listAdapter);
		// No extras or a "local" extra means local mode. Without a folder extra, the default
		// folder under external storage is used and the shared notification is cancelled and
		// cleared.
		if (intent.getExtras() == null || intent.hasExtra("local")) {
			this.isLocalMode = true;
			folder = intent.getStringExtra("folder");
			if (folder == null) {
				notificationManager.cancel(MyNotification.getInstance(this).getNotificationId());
				MyNotification.clearInstance();
				folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TTWallpaper";
				title.setText(getString(R.string.local_wall_paper));
			} else {
				hasCustomFolder = true;
				title.setText((new File(folder)).getName());
			}
			loadLocalFolder(folder);

			// Pull-to-refresh is turned off for local files and favorites; only server mode gets
			// RefreshListener.
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else if (intent.hasExtra("collection")) {
			this.isCollectionMode = true;
			loadCollections();

			title.setText(R.string.my_collections);

			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			listView.setOnRefreshListener(new RefreshListener(this));

			this.pageNumber = 1;
			boolean hasRequest = false;
			if (intent.hasExtra("topic")) {// from topic
				requestSource = topicRequestUrl;
				Topic topic = intent
						.getParcelableExtra("topic");
				title.setText(topic.getTitle());
				topicId = topic.getId() + "";
				if (intent.hasExtra("theme")) {
					this.isThemeTopic = false;
				} else {
					this.isThemeTopic = true;
				}
				hasRequest = true;
			} else if (intent.hasExtra("wallpaperSet")) {
				if (intent.hasExtra("returnhome")) {
					this.returnHome = intent.getBooleanExtra("returnhome",
							false);
				}

				this.fromWallpaperSet = true;
				requestSource = wallpaperSetRequestUrl;
				Topic topic = intent
						.getParcelableExtra("wallpaperSet");
				title.setText(topic.getTitle());
				wallpaperSetId = topic.getId() + "";
				// An id of -1 sets the type to "new"; any other id sets it to "type".
				if (topic.getId() == -1) {
					wallpaperSetType = "new";
				} else {
					wallpaperSetType = "type";
				}
				hasRequest = true;
			} else if (intent.hasExtra("keyWord")) {
				keyword = intent.getStringExtra("keyWord");
				title.setText(getString(R.string.search_result));
				requestSource = searchRequestUrl;
				hasRequest = true;
			}

			// With returnhome, the first request is delayed by 1000 ms through handler; otherwise
			// it is sent at once.
			if (hasRequest) {
				if (returnHome) {
					handler.postDelayed(new DelayedRequestRunnable(this), 1000L);
				} else {
					requestWallpapers();
				}
			} else {
				// No recognized extra: falls back to local mode in set-wallpaper mode.
				this.isLocalMode = true;
				isSetWallpaperMode = true;
				folder = intent.getStringExtra("folder");
				if (folder == null) {
					folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TTWallpaper";
					title.setText(getString(R.string.local_wall_paper));
				} else {
					hasCustomFolder = true;
					title.setText((new File(folder)).getName());
				}
				loadLocalFolder(folder);
			}
		}

		// Unpaused here and in onResume, and paused in onPause.
		loader.setPaused(false);

		SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
		guideLayout.setVisibility(View.GONE);
		// The guide is shown once, and only when there are items to edit; the preference is set
		// false at once so later launches skip it.
		if ((isLocalMode || hasCustomFolder) && localFiles.size() > 0
				|| isCollectionMode && wallpapers.size() > 0) {
			if (pref.getBoolean("ShowLocalEditGuide", true)) {
				guideLayout.setVisibility(View.VISIBLE);
				pref.edit().putBoolean("ShowLocalEditGuide", false).commit();
			}
		}
		editLayout = findViewById(R.id.edit_layout);

		// While the guide shows, the edit area gets a highlighted border with 3 dp padding (2 dp
		// on the right) and the first guide text.
		if (guideLayout.getVisibility() == View.VISIBLE) {
			listView.post(new GuideRunnable(this));

			editLayout
					.setBackgroundResource(R.drawable.yellow_stroke_bg);
			int padding = Utils.dipToPx(this, 3F);
			int rightPadding = Utils.dipToPx(this, 2F);
			editLayout.setPadding(padding, padding, rightPadding, padding);
			findViewById(R.id.iv_guide1).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_guide))
					.setText(R.string.guide_text1);
		}

		listView.setOnItemListener(new ListItemListener(this));

		// Three new ids from UiHandlerHub; bottomId and touchId are also handed to the overlay
		// view.
		overlayId = UiHandlerHub.nextFreeId();
		UiHandlerHub.registerCallback(overlayId, new ListMessageCallback(this));

		bottomId = UiHandlerHub.nextFreeId();

		overlayView.setBottomMessageId(bottomId);
		UiHandlerHub.registerCallback(bottomId, new ViewMessageCallback(this));

		touchId = UiHandlerHub.nextFreeId();
		overlayView.setTouchMessageId(touchId);
		UiHandlerHub.registerCallback(touchId, new TouchMessageCallback(this));

		findViewById(R.id.btn_edit).setOnClickListener(this);

		// Edit is only offered where files can be deleted: local files and favorites.
		if (isLocalMode || isCollectionMode) {
			findViewById(R.id.btn_edit).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btn_edit).setVisibility(View.GONE);
		}
		findViewById(R.id.cbo_all_layout).setOnClickListener(this);
		return;
	}

	@Override
	protected void onDestroy() {
		// finish may not have run (a configuration change)
		try {
			unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
		}
		// Only set-wallpaper mode releases the loader and starts ProcessExitThread with this
		// process's id.
		if (isSetWallpaperMode) {
			loader.release();
			(new ProcessExitThread(this,
					android.os.Process.myPid())).start();
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		// Any key, not only back, leaves delete mode and is consumed; otherwise the key goes to
		// the default handling.
		if (this.isDeleteMode) {
			this.isDeleteMode = false;
			this.findViewById(R.id.btn_delete).setVisibility(View.GONE);
			this.findViewById(R.id.cbo_all).setVisibility(View.GONE);
			this.refreshList();
			return true;
		}
		return super.onKeyDown(keyCode, keyevent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the shared loader while this screen is not in front.
		loader.setPaused(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loader.setPaused(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When a finger lifts, touchId is sent at once if the overlay did not consume the touch;
		// if it did, the consumed flag is reset for the next touch.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!overlayView.isConsumed())
				UiHandlerHub.sendMessageNow(touchId);
			else
				overlayView.setConsumed(false);
		}
		return super.onTouchEvent(event);
	}
}
