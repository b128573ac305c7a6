/*
 * Drives MidlleWallpaperActivity, the wallpaper detail pager, in its remote, recommend, local-file
 * and collection modes, plus FullScreenWallpaperActivity. setUp loads the wallpaper list from the
 * fixture server before each test. Helpers build the intent for each mode, copy fixture images
 * into the download folder, and wait through Fixture.waitFor for downloads, wallpaper setting and
 * confirmed deletes, which finish off the main thread. Assertions read the activity's fields such
 * as titleView, pageViews, viewPager and waitDialog directly, and recognise an image by the colour
 * of its centre pixel.
 */
package com.cyladex.wallpaperhd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.util.FavoriteDatabase;
import com.cyladex.wallpaperhd.util.Utils;
import com.cyladex.wallpaperhd.util.loader.AppStateManager;
import com.cyladex.wallpaperhd.view.LoadingDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	final ArrayList<MyWallpaper> list = new ArrayList<>();
	final Application app = RuntimeEnvironment.getApplication();
	ActivityController<MidlleWallpaperActivity> controller;
	MidlleWallpaperActivity detail;

	@Before
	public void setUp() throws Exception {
		Fixture.server();
		Fixture.reset();
		var answer = new JSONArray(get(Utils.decode("?=-1")));
		for (int i = 0; i < answer.length(); i++) {
			list.add(new MyWallpaper(answer.getJSONObject(i)));
		}
	}

	static String get(String url) throws Exception {
		try (Scanner s = new Scanner(new URL(url).openStream())) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token.
			return s.useDelimiter("\\A").next();
		}
	}

	void open(Intent intent) {
		// setup() takes the activity through create, start and resume before the test touches it.
		controller = Robolectric.buildActivity(MidlleWallpaperActivity.class,
				intent.setClass(app, MidlleWallpaperActivity.class)).setup();
		detail = controller.get();
	}

	int at(String name) {
		int position = 0;
		// Linear search by name; a name not in the list ends in IndexOutOfBoundsException.
		while (!list.get(position).getName().equals(name)) {
			position++;
		}
		return position;
	}

	Intent remote(String name) {
		return new Intent().putParcelableArrayListExtra("wallpapers", list).putExtra("position", at(name));
	}

	/** Copies in the download folder. */
	static ArrayList<File> copies(String... names) throws Exception {
		ArrayList<File> files = new ArrayList<>();
		for (String name : names) {
			// mkdirs covers names with a subfolder such as "city/night city.png"; Files.copy fails
			// if the file already exists, so each name can be copied only once per test.
			File file = new File(Utils.getFilePath(name));
			file.getParentFile().mkdirs();
			Files.copy(new File(Fixture.images, name).toPath(), file.toPath());
			files.add(file);
		}
		return files;
	}

	static Intent local(ArrayList<File> files, int position) {
		// Local mode passes the File list as a Serializable extra rather than parcelables.
		return new Intent().putExtra("isLocalMode", true).putExtra("wallpapers", files).putExtra("position", position);
	}

	void click(int id) {
		detail.findViewById(id).performClick();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	String title() {
		return text(detail.titleView);
	}

	int shown(int id) {
		return detail.findViewById(id).getVisibility();
	}

	void toast(int id) {
		assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int centre(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static int shownColour(ImageView view) throws Exception {
		// Image loading is asynchronous, so this waits until a drawable is set.
		Fixture.waitFor(() -> view.getDrawable() != null);
		return centre(((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	/** Waits for the count-th set toast; the set is cut to the screen. */
	Bitmap waitSet(int count) throws Exception {
		// Waiting on a toast count lets a second set wait past the toast of the first.
		Fixture.waitFor(() -> ShadowToast.shownToastCount() == count);
		toast(R.string.set_wallpaper_success);
		Bitmap set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(app.getResources().getDisplayMetrics().heightPixels, set.getHeight());
		return set;
	}

	/** Confirms the delete; OK runs its listener on a new thread. */
	void deleteConfirmed(int pagesLeft) throws Exception {
		click(R.id.btn_delete);
		// Idling lets the confirm dialog show before its OK button is clicked.
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Fixture.waitFor(() -> detail.pageViews.size() == pagesLeft);
	}

	@Test
	public void pagesFollowTitleAndButtonsThenBackReportsPosition() throws Exception {
		// Recommend mode takes its list from this static field rather than from the intent.
		RecommendActivity.recommendWallpapers = list;
		open(new Intent().putExtra("fromRecommend", true));
		// Previous is hidden on the first page and next on the last; the loop checks both through
		// every page.
		assertEquals(View.GONE, shown(R.id.btn_previous));
		for (int i = 1; i < list.size(); i++) {
			assertEquals(View.VISIBLE, shown(R.id.btn_next));
			click(R.id.btn_next);
			assertEquals(list.get(i).getName(), title());
			assertEquals(View.VISIBLE, shown(R.id.btn_previous));
		}
		assertEquals(View.GONE, shown(R.id.btn_next));
		// On the last page with autoRefresh set, next broadcasts a data request instead of moving;
		// the static flag is reset at once so it does not carry into other tests.
		RecommendActivity.autoRefresh = true;
		click(R.id.btn_next);
		RecommendActivity.autoRefresh = false;
		var sent = shadowOf(app).getBroadcastIntents();
		assertEquals("exampledev_action_wallpaper_send_get_data", sent.get(sent.size() - 1).getAction());
		click(R.id.btn_previous);
		assertEquals(list.get(list.size() - 2).getName(), title());
		click(R.id.btn_back);
		// Back broadcasts the current page, here list.size() − 2 after one step back.
		assertEquals(list.size() - 2, sent.get(sent.size() - 1).getIntExtra("position", -1));
		// once this screen is gone, the screen below can load images again
		controller.pause().stop().destroy();
		AppStateManager.getInstance(app).setPaused(false);
		ImageView view = new ImageView(app);
		AppStateManager.getInstance(app).displayImage(copies("blue sky.png").get(0).getPath(), view, null, 60);
		assertEquals(Color.BLUE, shownColour(view));
	}

	@Test
	public void shareOffersNameAndUrlAndReports() throws Exception {
		var wallpaper = list.get(at("blue sky"));
		open(remote("blue sky"));
		click(R.id.btn_share);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text holds the name and the URL on separate lines.
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(wallpaper.getName() + "\n" + wallpaper.getUrl()));
		// Polls the feed until it holds an entry of type 5 for this wallpaper, since the report is
		// sent in the background.
		Fixture.waitFor(() -> {
			try {
				var feed = new JSONArray(get(Utils.buildRequestUrl("")));
				for (int i = 0; i < feed.length(); i++) {
					if (feed.getJSONObject(i).getInt("type") == 5
							&& wallpaper.equals(new MyWallpaper(feed.getJSONObject(i).getJSONObject("wallpaper")))) {
						return true;
					}
				}
				return false;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void collectToggles() throws Exception {
		var db = FavoriteDatabase.getInstance(app);
		var wallpaper = list.get(at("green sea"));
		open(remote("green sea"));
		click(R.id.btn_collect);
		assertTrue(db.getAll().contains(wallpaper));
		toast(R.string.collect_success);
		// A second insert reports INSERT_EXISTS, showing the first click stored exactly one entry.
		assertEquals(FavoriteDatabase.INSERT_EXISTS, db.insert(wallpaper));
		click(R.id.btn_collect);
		assertFalse(db.isCollected(wallpaper));
		toast(R.string.delete_collect_success);
	}

	@Test
	public void downloadSavesFileThenOpensFullScreen() throws Exception {
		open(remote("red flower"));
		click(R.id.btn_download);
		// The wait dialog shows during the download and ends on 100% once the full-screen screen
		// is started.
		assertTrue(detail.waitDialog.isShowing());
		Fixture.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertFalse(detail.waitDialog.isShowing());
		assertEquals(detail.progressWaitText + "100%", text(detail.waitDialog.findViewById(R.id.tv_content)));
		File file = new File(Environment.getExternalStorageDirectory(), "TTWallpaper/red flower.png");
		// Byte-for-byte comparison of the saved file with the fixture image.
		assertArrayEquals(Files.readAllBytes(new File(Fixture.images, file.getName()).toPath()), Files.readAllBytes(file.toPath()));
		controller.pause();
		FullScreenWallpaperActivity full = Fixture.follow(detail);
		assertEquals(Color.RED, shownColour(full.findViewById(R.id.iv_wallpaper)));
		controller.resume();
		// A second download of the same file only shows the had-downloaded toast and opens the
		// full screen again.
		click(R.id.btn_download);
		toast(R.string.had_downloaded);
		assertTrue(Fixture.follow(detail) instanceof FullScreenWallpaperActivity);
	}

	@Test
	public void setRemoteDownloadsThenSets() throws Exception {
		open(remote("green sea"));
		click(R.id.btn_set_wallpaper);
		assertEquals(Color.GREEN, centre(waitSet(1)));
	}

	@Test
	public void localSetAsksAutoCutOnceThenSetsStraight() throws Exception {
		open(local(copies("blue sky.png", "red flower.png"), 0));
		click(R.id.btn_set_wallpaper);
		idle();
		// The first set in local mode asks to confirm auto-cutting; after OK, the set on the next
		// page goes straight through, with a LoadingDialog as the latest dialog.
		assertEquals(app.getString(R.string.auto_cut_confirm), text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(Color.BLUE, centre(waitSet(1)));
		click(R.id.btn_next);
		click(R.id.btn_set_wallpaper);
		assertEquals(Color.RED, centre(waitSet(2)));
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
	}

	@Test
	public void deleteLocalAfterConfirmStaysInRange() throws Exception {
		var files = copies("blue sky.png", "red flower.png", "green sea.png", "city/night city.png");
		open(local(files, 1));
		// min(position, count - 1): 1 of 3 stays 1, 2 of 2 goes to 1, 1 of 1 goes to 0
		deleteConfirmed(3);
		// A confirmed delete also removes the file from disk.
		assertFalse(files.get(1).exists());
		assertEquals(1, detail.viewPager.getCurrentItem());
		assertEquals("green sea.png", title());
		// Moving to the last page (2 of 3) and deleting it leaves green sea at position 1.
		click(R.id.btn_next);
		deleteConfirmed(2);
		assertEquals(1, detail.viewPager.getCurrentItem());
		assertEquals("green sea.png", title());
		assertEquals(View.GONE, shown(R.id.btn_next));
		deleteConfirmed(1);
		assertEquals(0, detail.viewPager.getCurrentItem());
		assertEquals("blue sky.png", title());
		deleteConfirmed(0);
		// Deleting the only page left finishes the activity.
		assertTrue(detail.isFinishing());
		assertFalse(files.get(0).exists());
	}

	@Test
	public void deleteCollectedAtOnce() throws Exception {
		var db = FavoriteDatabase.getInstance(app);
		db.insert(list.get(0));
		db.insert(list.get(1));
		var collected = db.getAll();
		open(new Intent().putExtra("isCollectionMode", true).putParcelableArrayListExtra("wallpapers", collected));
		// Collection mode deletes without a confirm dialog; idling is enough.
		click(R.id.btn_delete);
		idle();
		assertFalse(db.isCollected(collected.get(0)));
		assertEquals(1, detail.viewPager.getAdapter().getCount());
		assertEquals(collected.get(1).getName(), title());
		click(R.id.btn_delete);
		idle();
		assertTrue(db.getAll().isEmpty());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void fullScreenShowsPathOrUrlAndTapCloses() throws Exception {
		// Local mode passes a file path under wallPaper, while the remote case below passes a
		// MyWallpaper object.
		var full = Robolectric.buildActivity(FullScreenWallpaperActivity.class, new Intent()
				.putExtra("isLocalMode", true).putExtra("wallPaper", copies("green sea.png").get(0).getPath())).setup().get();
		assertEquals(Color.GREEN, shownColour(full.findViewById(R.id.iv_wallpaper)));
		full = Robolectric.buildActivity(FullScreenWallpaperActivity.class,
				new Intent().putExtra("wallPaper", list.get(at("blue sky")))).setup().get();
		ImageView view = full.findViewById(R.id.iv_wallpaper);
		assertEquals(Color.BLUE, shownColour(view));
		// Tapping the image finishes the full-screen activity.
		view.performClick();
		assertTrue(full.isFinishing());
	}
}
