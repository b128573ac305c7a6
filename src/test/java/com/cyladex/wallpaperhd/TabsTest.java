/*
 * Drives TTWallpaperActivity and its tab activities under Robolectric against the local test
 * server. It covers tab switching and UiHandlerHub messages, the recommend list with banners,
 * paging and offline retry, detail intents and broadcasts, and dropping a long-pressed image to
 * download it. It also covers the first-launch hint, the classification and square tabs, and
 * leaving with a double back press. start() writes the first-launch preference before building the
 * activity, and tab() finds the current tab's activity through its content view. Expected values
 * come from the static RecommendActivity.recommendWallpapers list that loaded() waits on.
 */
package com.cyladex.wallpaperhd;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.model.StatisticsReporter;
import com.cyladex.wallpaperhd.util.UiHandlerHub;
import com.cyladex.wallpaperhd.util.Utils;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private TTWallpaperActivity main;
	private TabHost tabs;

	@Before
	public void setUp() throws Exception {
		File images = Fixture.server();
		for (int i = 1; i <= 8; i++) { // 12 wallpapers, so a page 2; old, not "newest"
			File f = new File(images, "zz wall " + i + ".png");
			// Only missing files are made, so later runs keep the same fixed timestamp; the server
			// sorts its newest list by that time, descending.
			if (!f.exists()) {
				Fixture.image(f, Color.ORANGE);
				f.setLastModified(1000000000000L);
			}
		}
		Fixture.reset();
	}

	private <T> T start(boolean firstLaunch) {
		// commit() writes the flag synchronously before the activity is built, so the activity
		// reads it when it is created.
		app.getSharedPreferences("first", 0).edit().putBoolean("first", firstLaunch).commit();
		main = Robolectric.buildActivity(TTWallpaperActivity.class).setup().get();
		tabs = main.findViewById(android.R.id.tabhost);
		return tab();
	}

	@SuppressWarnings("unchecked") // the context of its layout
	private <T> T tab() {
		// The cast is unchecked: a mismatched target type at the call site fails with
		// ClassCastException at the assignment.
		return (T) ((ViewGroup) tabs.getCurrentView().findViewById(android.R.id.content)).getChildAt(0).getContext();
	}

	private static void loaded(int n) throws Exception {
		Fixture.waitFor(() -> RecommendActivity.recommendWallpapers.size() == n);
	}

	private static MyWallpaper wallpaper(int i) {
		return (MyWallpaper) RecommendActivity.recommendWallpapers.get(i);
	}

	private static View firstRow(RecommendActivity r) {
		// Finds the view tagged 0 and climbs two parents to the row that holds it.
		return (View) r.listView.findViewWithTag(0).getParent().getParent();
	}

	private static Intent detail(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(MidlleWallpaperActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void idle(long ms) {
		// Moves the paused main looper's clock forward and runs what falls due, so delayed posts
		// run without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void send(int message) {
		UiHandlerHub.sendMessage(message);
		idle(0);
	}

	private NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// Returns the previous network info so a test can restore it later, as network(online)
		// does.
		NetworkInfo was = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return was;
	}

	@Test
	public void tabsSwitchMessagesMoveTheBarFinishEndsAll() throws Exception {
		RecommendActivity recommend = start(false);
		int[] ids = { R.id.classification, R.id.square, R.id.more, R.id.recommend };
		String[] tags = { "tag_classification", "tag_square", "tag_more", TTWallpaperActivity.recommendTag };
		// The loop ends on the recommend tab; each click must also save the tag in the TAB_TAG
		// preferences.
		for (int i = 0; i < 4; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(tags[i], tabs.getCurrentTabTag());
			assertEquals(tags[i], app.getSharedPreferences("TAB_TAG", 0).getString("tag", ""));
		}
		send(TTWallpaperActivity.msgHideTabBar);
		assertEquals(GONE, main.tabContainer.getVisibility());
		send(TTWallpaperActivity.msgShowTabBar);
		assertEquals(VISIBLE, main.tabContainer.getVisibility());
		main.findViewById(R.id.square).performClick();
		SquareActivity square = tab();
		send(TTWallpaperActivity.msgSelectRecommendTab);
		assertEquals(TTWallpaperActivity.recommendTag, tabs.getCurrentTabTag());
		// Backdated by 5000 ms, so finish() is expected to store a run time of 5.
		main.startTime = System.currentTimeMillis() - 5000;
		main.finish();
		idle(0);
		assertEquals(5, app.getSharedPreferences("acmesdk", 0).getLong("pref_key_run_time", 0));
		assertTrue(recommend.isFinishing() && square.isFinishing());
	}

	@Test
	public void recommendShowsBannersTwoARowAndLoadsMore() throws Exception {
		RecommendActivity r = start(false);
		loaded(10);
		// The server's first recommend page holds 4 banners: categories first, then wallpapers to
		// fill up.
		assertEquals(4, r.pager.getAdapter().getCount());
		assertEquals("city", text(r.headerView, R.id.tv_name));
		// After 4 s of looper time the header shows the next banner.
		idle(4000);
		assertEquals("blue sky", text(r.headerView, R.id.tv_name));
		// Ten wallpapers at two per row make 5 rows; after page 2 comes in, 12 make 6.
		assertEquals(5, r.adapter.getCount());
		View row = firstRow(r);
		assertEquals("" + wallpaper(0).getCount(), text(row, R.id.tv_left_count));
		assertEquals("" + wallpaper(1).getCount(), text(row, R.id.tv_right_count));
		Fixture.waitFor(() -> ((ImageView) row.findViewById(R.id.iv_right)).getDrawable() != null);
		// Selecting the last row triggers loading the second page.
		r.listView.setSelection(4);
		loaded(12);
		assertEquals(6, r.adapter.getCount());
	}

	@Test
	public void recommendOfflineRetriesReloadsOnline() throws Exception {
		NetworkInfo online = network(null);
		RecommendActivity r = start(false);
		View retry = r.findViewById(R.id.retry_layout);
		Fixture.waitFor(() -> retry.getVisibility() == VISIBLE);
		network(online);
		// The connectivity broadcast is what makes the list reload once it is online again.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		loaded(10);
		assertEquals(GONE, retry.getVisibility());
	}

	@Test
	public void clickOpensDetailWhichDrivesTheList() throws Exception {
		RecommendActivity r = start(false);
		loaded(10);
		firstRow(r).findViewById(R.id.iv_right).performClick();
		// The right image of the first row is wallpaper index 1.
		assertEquals(1, detail(r).getIntExtra("position", -1));
		// The get_data broadcast loads the next page and is answered with a receive_data
		// broadcast.
		r.sendBroadcast(new Intent("exampledev_action_wallpaper_send_get_data"));
		loaded(12);
		var sent = shadowOf(app).getBroadcastIntents();
		assertEquals("exampledev_action_receive_data", sent.get(sent.size() - 1).getAction());
		r.sendBroadcast(new Intent("exampledev_action_refresh_position").putExtra("position", 7));
		idle(0);
		// Position 7 sits in row 3, since each row holds wallpapers 6 and 7 as a pair (7 / 2 = 3).
		assertEquals(3, r.listView.getFirstVisiblePosition());
	}

	private void release(RecommendActivity r, float y) {
		// Pressed at y 50 and released at y, so only the release point decides between a plain
		// release and a bottom drop.
		r.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		r.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, y, 0));
		idle(0);
		assertEquals(GONE, r.overlayView.getVisibility());
		assertEquals(VISIBLE, main.tabContainer.getVisibility());
	}

	private void drop(RecommendActivity r, View image, boolean onBottom) {
		image.performLongClick();
		idle(0);
		assertEquals(VISIBLE, r.overlayView.getVisibility());
		assertEquals(GONE, main.tabContainer.getVisibility());
		// A release 2 px above the list's bottom counts as a drop at the bottom; y 60 is near the
		// top.
		release(r, onBottom ? r.listView.getHeight() - 2 : 60);
	}

	@Test
	public void snapshotDroppedAtBottomDownloadsOnce() throws Exception {
		RecommendActivity r = start(false);
		loaded(10);
		View image = firstRow(r).findViewById(R.id.iv_left);
		File file = new File(Environment.getExternalStorageDirectory(), "TTWallpaper/blue sky.png");
		drop(r, image, false);
		// Gives a wrongly started download time to create the file before the check.
		Thread.sleep(100);
		assertFalse(file.exists());
		drop(r, image, true);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		Fixture.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		assertTrue(file.exists());
		assertTrue(shadowOf(nm).getAllNotifications().get(0).tickerText.toString().contains("blue sky.png"));
		// A third drop of a file that already exists only shows the had_downloaded toast.
		drop(r, image, true);
		assertEquals(app.getString(R.string.had_downloaded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstLaunchHintRunsOnce() throws Exception {
		RecommendActivity r = start(true);
		loaded(10);
		Fixture.waitFor(() -> ((ImageView) firstRow(r).findViewById(R.id.iv_right)).getDrawable() != null);
		// The hint needs the first row's image drawn and 1.1 s of looper time; after one release
		// it must not come back on a data change.
		idle(1100);
		assertEquals(VISIBLE, r.overlayView.getVisibility());
		release(r, 60);
		r.adapter.notifyDataSetChanged();
		idle(1100);
		assertEquals(GONE, r.overlayView.getVisibility());
	}

	@Test
	public void classificationListsAndOpensCategories() throws Exception {
		start(false);
		main.findViewById(R.id.classification).performClick();
		ClassificationActivity c = tab();
		Fixture.waitFor(() -> c.topics.size() == 1);
		ListView list = c.findViewById(R.id.listView);
		idle(0);
		assertEquals("city", text(list.getChildAt(0), R.id.tv_name));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Fixture.follow(c); // with the "wallpaperSet" Topic: the category's wallpapers
		Fixture.waitFor(() -> ListWallpaperActivity.wallpapers.size() == 1);
		assertEquals("night city", ((MyWallpaper) ListWallpaperActivity.wallpapers.get(0)).getName());
	}

	@Test
	public void squareShowsReportsAndOpensWallpaper() throws Exception {
		RecommendActivity r = start(false);
		loaded(10);
		int[] actions = { 6, 1, 2, 5 };
		for (int i = 3; i >= 0; i--) { // one at a time: the feed (newest first) is wallpapers 0..3
			StatisticsReporter.report(r, actions[i], wallpaper(i));
			// A report is sent in the background, so each next one waits, for up to 100 polls of
			// 20 ms, until the feed's newest entry has this action type; this fixes the feed
			// order.
			for (int k = 0; k < 100 && !new String(new URL(Utils.buildRequestUrl("")).openStream().readAllBytes())
					.startsWith("[{\"type\":" + actions[i]); k++) {
				Thread.sleep(20);
			}
		}
		// Offline first, so the square tab must show its retry layout with the progress bar
		// hidden.
		NetworkInfo online = network(null);
		main.findViewById(R.id.square).performClick();
		SquareActivity s = tab();
		idle(100);
		Fixture.waitFor(() -> s.retryLayout.getVisibility() == VISIBLE);
		assertEquals(GONE, s.findViewById(R.id.pb_refreshing).getVisibility());
		network(online);
		s.findViewById(R.id.btn_retry).performClick();
		Fixture.waitFor(() -> s.adapter.getCount() >= 4);
		int[] operations = { R.string.collected, R.string.downloaded, R.string.setted, R.string.shared };
		int[][] ids = { { R.id.left, R.id.tv_name1, R.id.tv_operation1, R.id.tv_time1 },
				{ R.id.right, R.id.tv_name2, R.id.tv_operation2, R.id.tv_time2 } };
		for (int i = 0; i < 4; i++) {
			View row = s.adapter.getView(i, null, s.listView);
			int[] side = ids[i / 2]; // types 6, 1 left; 2, 5 right
			// Item i / 2 picks the side: items 0 and 1 use the left views, items 2 and 3 the
			// right; the other side must be hidden.
			assertEquals(GONE, row.findViewById(ids[1 - i / 2][0]).getVisibility());
			assertEquals(VISIBLE, row.findViewById(side[0]).getVisibility());
			assertEquals(wallpaper(i).getName(), text(row, side[1]));
			assertEquals(app.getString(operations[i]), text(row, side[2]));
			assertFalse(text(row, side[3]).isEmpty());
		}
		s.listView.getChildAt(0).findViewById(R.id.iv_small1).performClick();
		// The detail screen gets the wallpaper list, starting with wallpaper 0.
		assertEquals(wallpaper(0), detail(s).getParcelableArrayListExtra("wallpapers").get(0));
	}

	@Test
	public void backTwiceWithinOneAndHalfSecondsLeaves() throws Exception {
		RecommendActivity r = start(false);
		r.onBackPressed();
		assertEquals(app.getString(R.string.re_press_back_finish), ShadowToast.getTextOfLatestToast());
		// 1600 ms is past the 1.5 s window, so the next press only shows the toast again, and the
		// press after it finishes.
		idle(1600);
		r.onBackPressed();
		assertFalse(r.isFinishing());
		r.onBackPressed();
		assertTrue(r.isFinishing());
	}
}
