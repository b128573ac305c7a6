/*
 * Covers the "more" tab's rows and the background work they and the main screen start: update
 * checks and APK downloads through MyService, the scheduled pull and its notification, sending
 * usage records, the wallpaper switcher and the live wallpaper engine. Tests talk to the shared
 * server folder from Fixture, so APKs they add are deleted after each test. Dialogs are found by
 * their content text once showing, and waits poll while background threads post back to the main
 * looper. Several checks read private engine and service fields by reflection.
 */
package com.cyladex.wallpaperhd;

import static org.junit.Assert.*;
import static android.view.MotionEvent.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.service.wallpaper.WallpaperService;
import android.widget.*;

import com.cyladex.wallpaperhd.model.*;
import com.cyladex.wallpaperhd.service.*;
import com.cyladex.wallpaperhd.util.*;
import com.cyladex.wallpaperhd.view.LoadingDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The folder that the switcher and the live wallpaper read from.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "TTWallpaper");
	/**
	 * Where MyService saves downloaded files.
	 */
	private final File downloads = Environment.getExternalStoragePublicDirectory("Download");

	@Before
	public void setUp() throws Exception {
		Fixture.server();
		Fixture.reset();
	}

	/** Other tests share the server's folder. */
	@After
	public void tearDown() {
		// An APK left in the folder would make later tests see an update.
		for (File apk : Fixture.images.listFiles((dir, name) -> name.endsWith(".apk"))) {
			apk.delete();
		}
	}

	private static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	private MoreActivity more() throws Exception {
		TTWallpaperActivity main = start(TTWallpaperActivity.class);
		main.tabGroup.check(R.id.more);
		// The context of a view inside the current tab is the activity the TabHost embedded.
		return (MoreActivity) ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentView()
				.findViewById(R.id.local_wallpaper).getContext();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private Intent next() {
		// Reads the application's queue of started intents, which also holds intents from embedded
		// activities; each call takes one off.
		return shadowOf(app).getNextStartedActivity();
	}

	private Intent opened(Class<?> screen) {
		Intent i = next();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, 0);
	}

	private int pref(String name) {
		// Each preference file keeps its int under a key equal to its name; -1 means absent.
		return prefs(name).getInt(name, -1);
	}

	private Dialog find(int text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView v = d.findViewById(R.id.tv_content);
			// Only showing dialogs count, so a dismissed dialog with the same text is skipped.
			if (d.isShowing() && v != null && app.getString(text).contentEquals(v.getText())) {
				return d;
			}
		}
		return null;
	}

	private void press(int text, int button) throws Exception {
		Fixture.waitFor(() -> find(text) != null);
		find(text).findViewById(button).performClick();
	}

	private void toast(int text) throws Exception {
		Fixture.waitFor(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void settle() throws Exception {
		// The sleep gives background threads time to post before the looper runs.
		Thread.sleep(300);
		idle();
	}

	private static File png(File file, int width) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, 200, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private static Object field(Object o, String name) {
		return ReflectionHelpers.getField(o, name);
	}

	private static ShadowAlarmManager alarms(Context c) {
		return shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
	}

	private Notification notice(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private static MyService service(Intent cmd) {
		// Creates the service and delivers the intent once with start id 1.
		return Robolectric.buildService(MyService.class, cmd).create().startCommand(0, 1).get();
	}

	@Test
	public void rowsOpenScreens() throws Exception {
		MoreActivity more = more();
		click(more, R.id.local_wallpaper);
		assertTrue(opened(ListWallpaperActivity.class).getBooleanExtra("local", false));
		click(more, R.id.local_folders);
		opened(LocalFoldersActivity.class);
		click(more, R.id.favorite_wallpaper);
		assertTrue(opened(ListWallpaperActivity.class).getBooleanExtra("collection", false));
		click(more, R.id.share);
		assertEquals(app.getString(R.string.share_app_text),
				((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		click(more, R.id.about);
		AboutActivity about = Fixture.follow(more);
		click(about, R.id.btn_back);
		assertTrue(about.isFinishing());
		click(more, R.id.feedback);
		FeedbackActivity feedback = Fixture.follow(more);
		((EditText) feedback.findViewById(R.id.et_content)).setText("nice & 100%");
		click(feedback, R.id.btn_send);
		Fixture.waitFor(() -> "Thanks, we received: nice & 100%".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void settingsShortcutAndCleanCache() throws Exception {
		MoreActivity more = more();
		ShadowAlarmManager alarms = alarms(more);
		// One alarm is scheduled from the start; toggling pull removes it and toggling again
		// schedules it back.
		assertEquals(1, alarms.getScheduledAlarms().size());
		click(more, R.id.pull);
		assertEquals(0, pref("user_pull"));
		assertEquals(0, alarms.getScheduledAlarms().size());
		click(more, R.id.pull);
		assertEquals(1, pref("user_pull"));
		assertEquals(1, alarms.getScheduledAlarms().size());
		click(more, R.id.experience);
		assertEquals(0, pref("user_join"));
		// Turning auto cut off also records that a choice was made.
		click(more, R.id.cut);
		assertFalse(Utils.isAutoCut(more));
		assertTrue(Utils.isAutoCutChosen(more));
		// Clears earlier broadcasts so index 0 is the shortcut.
		shadowOf(app).clearBroadcastIntents();
		click(more, R.id.add_switch_shortcut);
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(SwitchWallpaperActivity.class.getName(), ((Intent) shortcut
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		toast(R.string.create_shortcut_success);
		// The cache holds a file in a subfolder; the clean shows a loading dialog until the
		// success toast and leaves the cache empty.
		png(new File(app.getCacheDir(), "images/a.png"), 10);
		click(more, R.id.clean_cache);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof LoadingDialog && wait.isShowing());
		toast(R.string.clean_cache_success);
		assertFalse(wait.isShowing());
		assertEquals(0, app.getCacheDir().list().length);
	}

	@Test
	public void checkVersionDownloadsNewerApk() throws Exception {
		// An APK named with version 2 on the server makes the app offer an update.
		File apk = new File(Fixture.images, "update-2.apk");
		Files.write(apk.toPath(), new byte[] { 1, 2, 3 });
		MoreActivity more = more();
		click(more, R.id.check_version);
		press(R.string.update_confirm, R.id.btn_ok);
		Fixture.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		// The service is created but not started, so its executor can be filled first with five
		// tasks that block until the latch opens.
		var created = Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create();
		ExecutorService progress = ReflectionHelpers.getField(created.get(), "executor");
		CountDownLatch ended = new CountDownLatch(1);
		for (int i = 0; i < 5; i++) { // the progress updates wait until the download has ended
			progress.execute(() -> { try { ended.await(); } catch (InterruptedException e) { } });
		}
		MyService service = created.startCommand(0, 1).get();
		// After the download the service stops itself and asks to install the landed file.
		Fixture.waitFor(() -> shadowOf(service).isStoppedBySelf());
		File landed = new File(downloads, "update-2.apk");
		assertTrue(next().filterEquals(new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.fromFile(landed), "application/vnd.android.package-archive")));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(landed.toPath()));
		ended.countDown();
		progress.shutdown();
		assertTrue(progress.awaitTermination(5, TimeUnit.SECONDS));
		assertNull(notice(0x3a)); // no progress update posts it again
		// With only version 1 on the server the check reports the app as newest.
		apk.renameTo(new File(Fixture.images, "update-1.apk"));
		click(more, R.id.check_version);
		toast(R.string.already_newest);
	}

	@Test
	public void removingNotificationStopsDownload() throws Exception {
		// A 32 MiB file keeps the download running when the notification is removed.
		Files.write(new File(Fixture.images, "big.apk").toPath(), new byte[32 << 20]);
		MyService service = service(new Intent(app, MyService.class).putExtra("cmd", 58)
				.putExtra("size", "big.apk").putExtra("url", Fixture.url("big.apk")));
		File landing = new File(downloads, "big.apk");
		Fixture.waitFor(() -> landing.length() > 0);
		assertEquals("big.apk", notice(0x3a).tickerText);
		// The removal broadcast deletes the partial file and stops the service without an install
		// request.
		app.sendBroadcast(new Intent("removed"));
		Fixture.waitFor(() -> !landing.exists());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(next());

		// A file missing on the server makes the service stop on its own.
		MyService failing = service(new Intent(app, MyService.class).putExtra("cmd", 58)
				.putExtra("size", "gone.apk").putExtra("url", Fixture.url("gone.apk")));
		Fixture.waitFor(() -> shadowOf(failing).isStoppedBySelf());
		assertNull(notice(0x3a)); // a failed download leaves no notification
	}

	@Test
	public void startChecksUpdateDailyAfterFirstRun() throws Exception {
		Files.write(new File(Fixture.images, "update-2.apk").toPath(), new byte[1]);
		// The first run shows no update dialog; once "first" is false one appears, and a start
		// right after the cancel shows none.
		start(TTWallpaperActivity.class);
		settle();
		assertNull(find(R.string.update_confirm));
		prefs("first").edit().putBoolean("first", false).commit();
		start(TTWallpaperActivity.class);
		press(R.string.update_confirm, R.id.btn_cancel);
		start(TTWallpaperActivity.class);
		settle();
		assertNull(find(R.string.update_confirm));
	}

	@Test
	public void pullNotificationOpensNewSet() throws Exception {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// The connectivity broadcast schedules an alarm; its saved intent is the pull command run
		// through the service.
		Intent cmd = shadowOf(alarms(app).getNextScheduledAlarm().operation).getSavedIntent();
		MyService pull = service(cmd);
		Fixture.waitFor(() -> shadowOf(pull).isStoppedBySelf());
		Intent open = shadowOf(notice(0x170b).contentIntent).getSavedIntent();
		assertEquals(ListWallpaperActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(-1, ((Topic) open.getParcelableExtra("wallpaperSet")).getId());
		// pulled today: next pull tomorrow
		assertTrue(alarms(app).getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 3600_000);

		// With pull turned off and no saved set, the service stops at once and stores no set.
		prefs("user_pull").edit().putInt("user_pull", 0).remove("set").commit();
		assertTrue(shadowOf(service(cmd)).isStoppedBySelf());
		settle();
		assertFalse(prefs("user_pull").contains("set"));
	}

	@Test
	public void onlySentRecordsAreMarkedSent() throws Exception {
		FavoriteDatabase db = FavoriteDatabase.getInstance(app);
		MyWallpaper w = new MyWallpaper(1, null, null, null, 0);
		// Two records exist; with user_join 0 sending leaves both unsent.
		db.addRecord(2, w);
		db.addRecord(5, w);
		prefs("user_join").edit().putInt("user_join", 0).commit();
		SendController.send(app);
		settle();
		assertEquals(2, db.unsentRecords().length());
		prefs("user_join").edit().putInt("user_join", 1).commit();
		SendController.send(app);
		// A record added after sending starts stays unsent, so exactly one remains.
		db.addRecord(6, w);
		Fixture.waitFor(() -> prefs("send_private").contains("time"));
		settle();
		assertEquals(1, db.unsentRecords().length());
	}

	@Test
	public void switchSetsNextDecodableFile() throws Exception {
		// Invalid image data now fails to decode, so a two-byte file is not a picture and the
		// switcher asks about missing wallpapers.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		folder.mkdirs();
		Files.write(new File(folder, "broken.png").toPath(), new byte[2]);
		Activity switcher = start(SwitchWallpaperActivity.class);
		press(R.string.no_wallpaper_msg, R.id.btn_ok);
		Fixture.waitFor(switcher::isFinishing);
		opened(TTWallpaperActivity.class);

		File good = png(new File(folder, "good.png"), 300);
		switcher = start(SwitchWallpaperActivity.class);
		Fixture.waitFor(switcher::isFinishing);
		assertEquals(300, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
		// The saved position is the good file's index in the folder's listing order.
		assertEquals(Arrays.asList(folder.listFiles()).indexOf(good), pref("switch_pos"));
	}

	@Test
	public void liveWallpaperLoadsReloadsAndPans() throws Exception {
		File wide = png(new File(folder, "wide.png"), 1200), other = new File(Fixture.images, "green sea.png");
		prefs("wallpaper").edit().putString("file", wide.getPath()).commit();
		MyLiveWallpaperService service = Robolectric.buildService(MyLiveWallpaperService.class).create().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		assertEquals(wide.getPath(), field(engine, "filePath"));
		int width = (Integer) field(engine, "bitmapWidth");
		// Moving from 300 to 200 pans by -100; offsets are clamped between 0 and the screen width
		// minus the picture width.
		engine.onTouchEvent(obtain(0, 0, ACTION_DOWN, 300, 0, 0));
		engine.onTouchEvent(obtain(0, 0, ACTION_MOVE, 200, 0, 0));
		assertEquals(-100, field(engine, "offsetX"));
		engine.onTouchEvent(obtain(0, 0, ACTION_MOVE, 9000, 0, 0));
		assertEquals(0, field(engine, "offsetX"));
		engine.onTouchEvent(obtain(0, 0, ACTION_MOVE, -9000, 0, 0));
		assertEquals((Integer) field(service, "screenWidth") - width, field(engine, "offsetX"));

		// A change broadcast reloads the engine with the new file.
		app.sendBroadcast(new Intent("Action_TTWallpaper_Changed").putExtra("file", other.getPath()));
		idle();
		assertEquals(other.getPath(), field(engine, "filePath"));
		assertEquals(0, field(engine, "offsetX")); // a new picture is drawn in view

		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File broken = new File(folder, "broken.png");
		Files.write(broken.toPath(), new byte[2]);
		// A file that fails to decode leaves a default picture that is not recycled.
		app.sendBroadcast(new Intent("Action_TTWallpaper_Changed").putExtra("file", broken.getPath()));
		idle();
		assertFalse(((android.graphics.Bitmap) field(engine, "bitmap")).isRecycled()); // the default picture

		// A saved path to a missing file is removed from preferences, and the engine still has a
		// picture.
		prefs("wallpaper").edit().putString("file", "/missing.png").commit();
		engine = service.onCreateEngine();
		assertFalse(prefs("wallpaper").contains("file"));
		assertNotNull(field(engine, "bitmap"));
	}
}
