/*
 * Drives the wallpaper list screen and the screens that open it under Robolectric, against the
 * local server and image folder that Fixture starts once. Each test starts from cleared app
 * singletons, opens a screen, then acts on it through clicks and synthetic touch streams and
 * checks the shared static `ListWallpaperActivity.wallpapers`, the activity's own fields and the
 * intents it starts. Requests run on background threads, so every open waits until `isRequesting`
 * is false and then lets the main looper run its delayed work.
 */
package com.cyladex.wallpaperhd;

import static com.cyladex.wallpaperhd.Fixture.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.cyladex.wallpaperhd.model.*;
import com.cyladex.wallpaperhd.util.*;

import java.awt.Color;
import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Root of external storage; the downloads and the local list use its "TTWallpaper" folder.
	 */
	final File sd = Environment.getExternalStorageDirectory();

	@Before
	public void setUp() throws Exception {
		Fixture.server();
		// The server starts once per JVM, but the reset runs before every test so the database and
		// UI hub of a previous test are not reused.
		Fixture.reset();
	}

	/**
	 * Moves the main looper's clock ahead by one second, so that delayed posts such as animations
	 * run too, unlike a plain idle.
	 */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	ListWallpaperActivity open(Intent intent) throws Exception {
		ListWallpaperActivity a = Robolectric.buildActivity(ListWallpaperActivity.class,
				intent.setClass(app, ListWallpaperActivity.class)).setup().get();
		waitFor(() -> !a.isRequesting);
		settle();
		return a;
	}

	<T extends Activity> T fromMore(int button) throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		click(more, button);
		T a = Fixture.follow(more);
		settle();
		return a;
	}

	static List<String> names() {
		// Reads a static list, so it reflects whichever list screen loaded last, even one whose
		// activity the caller did not keep.
		return ((List<MyWallpaper>) ListWallpaperActivity.wallpapers).stream().map(MyWallpaper::getName).toList();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
	}

	static View image(ListWallpaperActivity a, int index) {
		ListView list = a.listView.getRefreshableView();
		// Rows hold two images each. For example index 3 with one header and the first visible
		// position 0 gives child 1 + 1 - 0 = 2 and its right image.
		View row = list.getChildAt(index / 2 + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		return row.findViewById(index % 2 == 0 ? R.id.iv_left : R.id.iv_right);
	}

	/** A tap when y0 == y1. */
	static void drag(View v, float x, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		// Sends 22 events: a down at y0, 20 moves stepping evenly to y1, and an up at y1; with y0
		// 190 and y1 10 the tenth move is at y 100.
		for (int i = 0; i <= 21; i++) {
			int action = i == 0 ? 0 : i == 21 ? 1 : 2; // down, up, move
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y0 + (y1 - y0) * Math.min(i, 20) / 20, 0));
		}
		settle();
	}

	static void confirm(int button) {
		// Settles first so the dialog is already shown when the latest one is looked up.
		settle();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void searchSavesKeywordAndShowsMatches() throws Exception {
		// Only the request matters; the answer is closed unread.
		new URL(Utils.buildRequestUrl("") + "?type=report&action=6&id=3").openStream().close(); // a square feed item
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		waitFor(() -> search.hotWords != null && search.hotWords.length > 0); // the feed's answer
		EditText input = search.findViewById(R.id.et_keyword);
		// Whitespace alone must start nothing and save nothing, which the single saved row checked
		// below also proves.
		input.setText("  ");
		click(search, R.id.btn_search);
		assertNull(shadowOf(search).getNextStartedActivity());
		input.setText("green sea");
		click(search, R.id.btn_search);
		// Concatenates every row of the keyword table, so any extra saved word would change the
		// string.
		assertEquals("green sea:0", DatabaseUtils.stringForQuery(FavoriteDatabase.getInstance(app).getReadableDatabase(),
				"SELECT group_concat(word || ':' || hot) FROM keyword", null));
		ListWallpaperActivity list = Fixture.follow(search);
		waitFor(() -> !list.isRequesting);
		assertEquals(app.getString(R.string.search_result) + " [green sea]", title(list) + " " + names());
	}

	@Test
	public void setsAndTopicsListTheirWallpapers() throws Exception {
		ListWallpaperActivity a = open(new Intent().putExtra("wallpaperSet", new Topic(-1, "Newest", null)));
		// The set with id -1 lists all four images, including the one in the subfolder; TreeSet
		// drops the order, which is not checked.
		assertEquals("Newest [blue sky, green sea, night city, red flower]", title(a) + " " + new TreeSet<>(names().subList(0, 4)));
		// Id 1 with name "city" lists only the subfolder's image.
		open(new Intent().putExtra("wallpaperSet", new Topic(1, "city", null)));
		assertEquals(Arrays.asList("night city"), names());
		// A topic with the same id shows its own name as the title.
		a = open(new Intent().putExtra("topic", new Topic(1, "Town", null)));
		assertEquals("Town [night city]", title(a) + " " + names());
	}

	@Test
	public void pullAtTheEndLoadsNextPageAndBroadcastScrolls() throws Exception {
		// A second server serves twelve images p10 to p21, so the first page of ten leaves two for
		// the next pull.
		File dir = Files.createTempDirectory("more").toFile();
		for (int i = 10; i < 22; i++) {
			Fixture.image(new File(dir, "p" + i + ".png"), Color.WHITE);
		}
		// The free port is found by closing a socket bound to it, and the list address is pointed
		// at the new server; setProperty returns the old value, which the finally block puts back.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		WallpaperServer more = WallpaperServer.start(dir, port);
		String list = System.setProperty("wallpaperhd.list.url", "http://127.0.0.1:" + port + "/list");
		try {
			ListWallpaperActivity a = open(new Intent().putExtra("keyWord", "p"));
			assertEquals(10, names().size());
			int h = a.listView.getHeight();
			// Each round scrolls near the end and drags from the bottom to the top: the first pull
			// loads the last two, the second finds nothing and keeps 12.
			for (int size : new int[] { 12, 12 }) {
				a.listView.setSelection(names().size() / 2 - 1);
				settle();
				drag(a.listView, 50, h - 10, 10);
				waitFor(() -> !a.isRequesting);
				assertEquals(size, names().size());
				assertFalse(a.listView.isRefreshing());
			}
			assertEquals("p21", names().get(11));
			// With the server stopped the pull fails, yet the count stays 12 and refreshing still
			// ends.
			more.stop();
			drag(a.listView, 50, h - 10, 10);
			waitFor(() -> !a.isRequesting && !a.listView.isRefreshing());
			assertEquals(12, names().size());
			// Position 5 sits in row 5 / 2 = 2, so that row becomes the first visible.
			a.sendBroadcast(new Intent("exampledev_action_refresh_position_2").putExtra("position", 5));
			settle();
			assertEquals(2, a.listView.getFirstVisiblePosition());
		} finally {
			System.setProperty("wallpaperhd.list.url", list);
			more.stop();
		}
	}

	@Test
	public void clickOpensDetailAndDropOnBottomDownloads() throws Exception {
		// The keyword "e" matches three names but not "night city".
		ListWallpaperActivity a = open(new Intent().putExtra("keyWord", "e"));
		assertEquals("[blue sky, green sea, red flower]", names().toString());
		// Index 1 is the right image of the first row.
		image(a, 1).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(MidlleWallpaperActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1 true", detail.getIntExtra("position", -1) + " " + detail.getBooleanExtra("fromList", false));
		// Image 2 is alone in the second row; a tap near the row's right edge hits the empty slot
		// and starts nothing.
		View row = (View) image(a, 2).getParent().getParent();
		drag(a.listView.getRefreshableView(), row.getRight() - 20, row.getTop() + 50, row.getTop() + 50);
		assertNull(shadowOf(a).getNextStartedActivity()); // beside the last image

		File file = new File(sd, "TTWallpaper/green sea.png");
		int h = a.listView.getHeight();
		// A long click shows the overlay; a drag ending near the top closes it without
		// downloading.
		image(a, 1).performLongClick();
		settle();
		assertEquals(View.VISIBLE, a.overlayView.getVisibility());
		drag(a.listView, 50, 100, 10);
		assertEquals(View.GONE, a.overlayView.getVisibility());
		assertFalse(file.exists());
		NotificationManager nm = (NotificationManager) a.getSystemService("notification");
		// Dragging to the bottom downloads into TTWallpaper; the second time the file exists, so
		// only the "had downloaded" toast follows and the notification count stays one.
		for (int i = 0; i < 2; i++) {
			image(a, 1).performLongClick();
			settle();
			drag(a.listView, 50, 100, h - 2);
			waitFor(() -> file.exists() && shadowOf(nm).size() == 1);
		}
		assertEquals(app.getString(R.string.had_downloaded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favoritesDeleteTheSelectedAfterConfirmation() throws Exception {
		FavoriteDatabase db = FavoriteDatabase.getInstance(app);
		// Seeds the favorites with three files of the server, each with a thumbnail address.
		for (String name : new String[] { "blue sky", "red flower", "green sea" }) {
			String url = Fixture.url(name + ".png");
			db.insert(new MyWallpaper(1, name, url, url + "?small=1", 0));
		}
		ListWallpaperActivity a = fromMore(R.id.favorite_wallpaper);
		assertEquals(app.getString(R.string.my_collections), title(a));
		assertEquals(3, names().size());
		image(a, 2).performClick();
		// Opening any favorite passes the whole list of three.
		assertEquals(3, shadowOf(a).getNextStartedActivity().getParcelableArrayListExtra("wallpapers").size());
		click(a, R.id.btn_edit);
		// The select button toggles between all selected and none selected.
		click(a, R.id.btn_select);
		assertEquals("[true, true, true]", a.selectionMap.values() + "");
		click(a, R.id.btn_select);
		assertFalse(a.selectionMap.containsValue(true));
		settle();
		assertEquals(View.VISIBLE, a.deleteLayout.getVisibility());
		// Selects the second image; deletion is asynchronous, hence the wait on the database.
		image(a, 1).performClick();
		String deleted = names().get(1);
		click(a, R.id.btn_delete2);
		confirm(R.id.btn_ok);
		waitFor(() -> db.getAll().size() == 2);
		assertFalse(names().contains(deleted) || a.isDeleteMode);

		// A second round cancels the dialog: delete mode ends and nothing is removed.
		click(a, R.id.btn_edit);
		settle();
		image(a, 0).performClick();
		click(a, R.id.btn_delete2);
		confirm(R.id.btn_cancel);
		settle();
		assertFalse(a.isDeleteMode);
		assertEquals(View.GONE, a.deleteLayout.getVisibility());
		assertEquals(2, db.getAll().size());
	}

	@Test
	public void localListShowsImagesNewestFirstAndDeletes() throws Exception {
		File dir = new File(sd, "TTWallpaper");
		dir.mkdirs();
		// The upper-case extension is accepted, while the text file and the directory named like
		// an image are not listed; the old file's earlier time puts the new one first.
		File old = new File(dir, "old.PNG"), fresh = new File(dir, "new.jpg");
		Fixture.image(old, Color.RED);
		Fixture.image(fresh, Color.BLUE);
		old.setLastModified(1000000L);
		new File(dir, "notes.txt").createNewFile();
		new File(dir, "folder.png").mkdir();
		ListWallpaperActivity a = fromMore(R.id.local_wallpaper);
		assertEquals(Arrays.asList(fresh, old), a.localFiles);
		assertEquals(app.getString(R.string.local_wall_paper), title(a));
		assertEquals(View.VISIBLE, a.guideLayout.getVisibility());
		image(a, 0).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertTrue(detail.getBooleanExtra("isLocalMode", false));
		assertEquals(a.localFiles, detail.getSerializableExtra("wallpapers"));
		// A long click enters delete mode directly.
		image(a, 1).performLongClick();
		assertTrue(a.isDeleteMode);
		settle();
		image(a, 1).performClick();
		click(a, R.id.btn_delete2);
		confirm(R.id.btn_ok);
		waitFor(() -> !old.exists());
		assertEquals(Arrays.asList(fresh), a.localFiles);
		// The guide shows on the first local visit only, as this second open shows.
		assertEquals(View.GONE, open(new Intent().putExtra("local", true)).guideLayout.getVisibility());
	}

	@Test
	public void liveWallpaperSettingsChooseTheFile() throws Exception {
		File file = new File(sd, "TTWallpaper/blue sky.png");
		file.getParentFile().mkdirs();
		Fixture.image(file, Color.BLUE);
		// With this extra a click chooses the file for the live wallpaper: it is saved in
		// preferences, broadcast, and the screen finishes.
		ListWallpaperActivity a = open(new Intent().putExtra("android.service.wallpaper.PREVIEW_MODE", false));
		image(a, 0).performClick();
		assertEquals(file.getPath(), app.getSharedPreferences("wallpaper", 0).getString("file", null));
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("Action_TTWallpaper_Changed " + file, sent.getAction() + " " + sent.getStringExtra("file"));
		assertTrue(a.isFinishing());
	}

	/** MediaStore's stand-in: the host has none. */
	public static class Media extends ContentProvider {
		/**
		 * Set by the test before the provider is registered.
		 */
		static String[] paths;

		public Cursor query(Uri u, String[] projection, String s, String[] a, String o) {
			// Returns one row per path whatever the selection, so the projection must have exactly
			// one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void localFoldersOpenTheirImages() throws Exception {
		File camera = new File(sd, "DCIM/Camera");
		// Only the first three files are created; the fourth path has no file and its folder is
		// not listed, leaving Camera and Download.
		Media.paths = new String[] { camera + "/a.png", camera + "/b.png", sd + "/Download/c.png", sd + "/Gone/d.png" };
		for (int i = 0; i < 3; i++) {
			new File(Media.paths[i]).getParentFile().mkdirs();
			Fixture.image(new File(Media.paths[i]), Color.RED);
		}
		Robolectric.setupContentProvider(Media.class, "media");
		LocalFoldersActivity folders = fromMore(R.id.local_folders);
		ListView list = folders.listView.getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		settle();
		assertEquals(2, folders.folderPaths.size());
		assertEquals(View.GONE, folders.findViewById(R.id.btn_edit).getVisibility());
		int i = folders.folderPaths.indexOf(camera.getPath());
		// The folder's row sits after the list's header views.
		View row = list.getChildAt(list.getHeaderViewsCount() + i);
		assertEquals("Camera 2", ((TextView) row.findViewById(R.id.tv_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_count)).getText());
		list.performItemClick(row, list.getHeaderViewsCount() + i, i);
		ListWallpaperActivity a = Fixture.follow(folders);
		assertEquals(2, a.localFiles.size());
		assertEquals("Camera", title(a));
	}
}
