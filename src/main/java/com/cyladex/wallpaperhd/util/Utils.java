/*
 * Static helpers with no fields; any lasting state lives in SharedPreferences files. Server bases
 * come from system properties, and the caller's path is appended to them. download and
 * downloadFile stream an HttpURLConnection into a file in 8 KB buffers and report whole-percent
 * progress, one to a TimedTask and the other to DownloadActions. setWallpaperFromPath decodes a
 * file through loadImage and can crop it to the screen. checkUpdate sends the update request, and
 * handleResponse parses a reply and posts an UpdateResultTask through UiHandlerHub.
 */
package com.cyladex.wallpaperhd.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import com.cyladex.wallpaperhd.R;
import com.cyladex.wallpaperhd.SwitchWallpaperActivity;
import com.cyladex.wallpaperhd.service.DownloadActions;
import com.cyladex.wallpaperhd.service.MyService;
import com.cyladex.wallpaperhd.view.LoadingDialog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Helpers shared by the screens: server addresses, files, dialogs, wallpaper, settings and alarms.
 */
public class Utils {

	/*
	 * The server addresses are settings (system properties) that default to the server on this machine.
	 */
	public static String buildRequestUrl(String path) {
		// The path is appended as is, with no separator: buildRequestUrl("") gives the bare base
		// and buildRequestUrl("/x") gives .../main/x.
		return System.getProperty("wallpaperhd.request.url", "http://127.0.0.1:8765/main") + path;
	}

	public static String decode(String path) {
		return System.getProperty("wallpaperhd.list.url", "http://127.0.0.1:8765/list") + path;
	}

	public static String decodeKey(String path) {
		return System.getProperty("wallpaperhd.pull.url", "http://127.0.0.1:8765/pull") + path;
	}

	public static Bundle buildListParams(String type, int id, int page) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		// The id and page are sent as strings; id 7 becomes "7".
		bundle.putString("id", id + "");
		bundle.putString("page", page + "");
		return bundle;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which is why it is checked
		// for null before isConnected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Where a wallpaper of this url is kept: the TTWallpaper folder, under the url's file name.
	 */
	public static String getFilePath(String url) {
		// getLastPathSegment ignores the query string, so .../img/a.jpg?s=1 and .../img/a.jpg both
		// map to TTWallpaper/a.jpg.
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/TTWallpaper/" + Uri.parse(url).getLastPathSegment();
	}

	/**
	 * Writes the url's body to path, telling the task the percent done; the task is stopped at the end.
	 */
	public static void download(String url, String path, TimedTask task) throws IOException {
		File file = new File(path);
		InputStream in = null;
		OutputStream out = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// A status other than 200 throws before the file is opened, and the finally block
			// still stops the task.
			if (conn.getResponseCode() != 200) {
				throw new IOException(url + ": " + conn.getResponseCode());
			}
			// getContentLength is -1 when the server sends no length, and progress is then never
			// reported.
			int length = conn.getContentLength();
			file.getParentFile().mkdirs();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int done = 0;
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				done += n;
				if (task != null && length > 0) {
					// The percent uses int arithmetic: 8192 of 20000 bytes gives 40.
					task.forwardEvent(Integer.valueOf(done * 100 / length));
				}
			}
		} catch (IOException e) {
			// On failure the output is closed first so the partial file can be deleted, and the
			// exception is rethrown to the caller.
			closeQuietly(out);
			file.delete();
			throw e;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (task != null) {
				// stop runs on success and on failure alike.
				task.stop();
			}
		}
	}

	/**
	 * Decodes the file, scaled down by a whole factor to fit the given size.
	 */
	public static Bitmap loadImage(String path, float maxWidth, float maxHeight) {
		BitmapFactory.Options options = getBitmapOptions(path);
		// getBitmapOptions left inJustDecodeBounds set; it must be cleared, or decodeFile would
		// again return no pixels.
		options.inJustDecodeBounds = false;
		// The larger of the two ratios is truncated and kept at 1 or more: a 5000x3000 image into
		// 4096x4096 gives max(1.22, 0.73), which is 1, and a 2000-wide image into 480 gives 4.16,
		// which is 4.
		options.inSampleSize = Math.max(1, (int) Math.max(options.outWidth / maxWidth,
				options.outHeight / maxHeight));
		return BitmapFactory.decodeFile(path, options);
	}

	public static BitmapFactory.Options getBitmapOptions(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight, so no pixel
		// memory is taken.
		BitmapFactory.decodeFile(path, options);
		return options;
	}

	public static LoadingDialog createLoadingDialog(Context context, String text) {
		return new LoadingDialog(context, text);
	}

	public static void showConfirmDialog(Context context, String title, String content,
			String okText, String cancelText, boolean showOk, boolean showCancel,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		// The argument order differs from ShowTextDialogTask's, where each flag comes before its
		// text.
		UiHandlerHub.post(new ShowTextDialogTask(context, title, content, showOk, okText,
				showCancel, cancelText, okListener, cancelListener));
	}

	/**
	 * With auto-cut on, the image is scaled and cut to the screen; otherwise it is set whole.
	 */
	public static void setWallpaperFromPath(Context context, String path) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// loadImage shrinks only by whole factors, so the 4096 bound limits memory but can still
		// leave the image larger than the screen.
		Bitmap bitmap = loadImage(path, 4096f, 4096f);
		if (isAutoCut(context)) {
			// The larger ratio makes the image cover the screen in both directions: a 2000x1000
			// image on a 1080x1920 screen scales by 1.92 to 3840x1920.
			float scale = Math.max(dm.widthPixels / (float) bitmap.getWidth(),
					dm.heightPixels / (float) bitmap.getHeight());
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
					Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
			// The offsets centre the cut by dropping half the excess on each side; in the example
			// above the cut starts at x=1380, y=0.
			bitmap = Bitmap.createBitmap(scaled, (scaled.getWidth() - dm.widthPixels) / 2,
					(scaled.getHeight() - dm.heightPixels) / 2, dm.widthPixels, dm.heightPixels);
		}
		setWallpaperFromBitmap(context, bitmap);
	}

	public static void setWallpaperFromBitmap(Context context, Bitmap bitmap) {
		try {
			WallpaperManager.getInstance(context).setBitmap(bitmap);
		} catch (IOException e) {
			// A failure is only printed; the caller gets no result.
			e.printStackTrace();
		}
	}

	private static SharedPreferences cutPrefs(Context context) {
		// The auto-cut choice and whether the user has made it are both kept in the one "auto_cut"
		// file.
		return context.getSharedPreferences("auto_cut", Context.MODE_PRIVATE);
	}

	public static boolean isAutoCut(Context context) {
		// Auto-cut is on until setAutoCut stores false.
		return cutPrefs(context).getBoolean("auto_cut", true);
	}

	public static void setAutoCut(Context context, boolean autoCut) {
		cutPrefs(context).edit().putBoolean("auto_cut", autoCut).commit();
	}

	public static boolean isAutoCutChosen(Context context) {
		// This stays false until markAutoCutChosen runs; nothing here clears it.
		return cutPrefs(context).getBoolean("chosen", false);
	}

	public static void markAutoCutChosen(Context context) {
		cutPrefs(context).edit().putBoolean("chosen", true).commit();
	}

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
		// 0.5, which is 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A snapshot of the view as it is drawn now, or null before it has a size.
	 */
	public static Bitmap captureView(View view) {
		// A view that has not been laid out has zero size, and createBitmap rejects zero
		// dimensions, so null is returned instead.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static void closeQuietly(Closeable closeable) {
		// Null is accepted and a failed close is ignored, so this can run in catch and finally
		// blocks without replacing the first exception.
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
		}
	}

	public static int getStatusBarHeight(Resources res) {
		// getIdentifier returns 0 when the platform has no such dimension, and the height then
		// falls back to 0.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/*
	 * The daily pull: an alarm starts MyService with cmd 68.
	 */
	private static PendingIntent pullIntent(Context context) {
		Intent intent = new Intent(context, MyService.class);
		// The request code equals the cmd value, and FLAG_UPDATE_CURRENT gives matching
		// PendingIntents, so a new alarm replaces the earlier one and disablePull's cancel matches
		// it.
		intent.putExtra("cmd", 68);
		return PendingIntent.getService(context, 68, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void enablePull(Context context) {
		// schedulePull sets a single alarm, not a repeating one.
		schedulePull(context);
	}

	public static void disablePull(Context context) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pullIntent(context));
	}

	/**
	 * A minute from now when today's set was not pulled yet, else tomorrow at ten.
	 */
	public static void schedulePull(Context context) {
		// The alarm uses AlarmManager.RTC, which does not wake a sleeping device.
		Calendar calendar = Calendar.getInstance();
		// "set" holds the day of year of the last pull, and -1 when there has been none.
		int pulledDay = context.getSharedPreferences("user_pull", Context.MODE_PRIVATE).getInt("set", -1);
		// Pulled on day 120 and now day 120: the alarm is set for tomorrow at 10:00, keeping the
		// current seconds; any other stored day gives one minute from now.
		if (pulledDay == calendar.get(Calendar.DAY_OF_YEAR)) {
			// add carries into the next year, so December 31 moves to January 1.
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 10);
			calendar.set(Calendar.MINUTE, 0);
		} else {
			calendar.add(Calendar.MINUTE, 1);
		}
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(
				AlarmManager.RTC, calendar.getTimeInMillis(), pullIntent(context));
	}

	public static void createSwitchShortcut(Context context) {
		Intent target = new Intent(context, SwitchWallpaperActivity.class);
		target.setAction(Intent.ACTION_MAIN);
		// This is the launcher's install-shortcut broadcast; the "duplicate" extra set to false
		// asks for no second icon.
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.switch_wallpaper));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
		intent.putExtra("duplicate", false);
		context.sendBroadcast(intent);
		// The flag is written right after sending, whatever the launcher does, because the
		// broadcast gives no reply.
		context.getSharedPreferences("switch_wallpaper_shortcut", Context.MODE_PRIVATE).edit()
				.putBoolean("created", true).commit();
	}

	/**
	 * Run at every start: the wallpaper folder exists and the user's actions are sent.
	 */
	public static void init(Context context) {
		// mkdirs does nothing when the folder exists; getFilePath places wallpapers in this
		// folder.
		new File(Environment.getExternalStorageDirectory(), "TTWallpaper").mkdirs();
		SendController.send(context);
	}

	public static boolean isPrepared(Context context) {
		// This stays false until prepare has run.
		return context.getSharedPreferences("prepared", Context.MODE_PRIVATE).getBoolean("prepared", false);
	}

	/**
	 * First run: the install time is kept.
	 */
	public static void prepare(Context context) {
		// The flag and the time are written in one commit, so both appear together.
		context.getSharedPreferences("prepared", Context.MODE_PRIVATE).edit()
				.putBoolean("prepared", true)
				.putLong("time", System.currentTimeMillis()).commit();
	}

	private static int today() {
		// Only the day of year (1 to 366) is used, as a once-a-day marker.
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * The update is checked once a day.
	 */
	public static boolean isUpdateChecked(Context context) {
		// -1 never equals a real day, so a fresh install reads as not checked.
		return context.getSharedPreferences("update", Context.MODE_PRIVATE).getInt("day", -1) == today();
	}

	public static boolean canCheckUpdate(Context context) {
		// Only connectivity is tested here; isUpdateChecked is a separate test left to callers.
		return isNetworkAvailable(context);
	}

	public static void checkUpdate(Context context, DownloadActions actions) {
		Bundle bundle = new Bundle();
		bundle.putString("type", "update");
		// The request carries only type=update and goes to the request base with nothing appended.
		new HttpRequest(bundle, buildRequestUrl(""), 6)
				.execute(new WallpaperResultCallback(context, actions));
	}

	/**
	 * A newer version on the server calls onStart(url, file name) on the UI thread, none calls
	 * onFinish(), a failed check onError().
	 */
	public static void handleResponse(Context context, String result, DownloadActions actions) {
		try {
			JSONObject obj = new JSONObject(result);
			// The day is stored as soon as the reply parses, before "version" is read, so a reply
			// without "version" still marks today as checked and then reports onError.
			context.getSharedPreferences("update", Context.MODE_PRIVATE).edit()
					.putInt("day", today()).commit();
			int current = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
			// "size" is passed as the file name; a missing "url" or "size" becomes "", not null.
			UiHandlerHub.post(new UpdateResultTask(actions, obj.getInt("version") > current,
					obj.optString("url"), obj.optString("size")));
		} catch (Exception e) {
			// Bad JSON, a missing package or a missing version all end here with a null url, which
			// UpdateResultTask turns into onError.
			UiHandlerHub.post(new UpdateResultTask(actions, false, null, null));
		}
	}

	/**
	 * Downloads the apk to the downloads folder while the actions stay active, with progress.
	 */
	public static void downloadFile(String url, String fileName, DownloadActions actions) {
		// The file goes into the public Downloads folder under the given name, and
		// FileOutputStream overwrites any file of that name.
		File file = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS), fileName);
		// The name is reported before any network work starts.
		actions.onData(fileName);
		InputStream in = null;
		OutputStream out = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// With no length sent this is -1, so the percent stays 0 and the total shows as 0K.
			int length = conn.getContentLength();
			in = conn.getInputStream();
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int done = 0, percent = -1;
			for (int n; (n = in.read(buffer)) != -1;) {
				// isActive is checked after each read and before writing; on cancel the partial
				// file is removed and onCancel is reported instead of onFinish.
				if (!actions.isActive()) {
					closeQuietly(out);
					file.delete();
					actions.onCancel();
					return;
				}
				out.write(buffer, 0, n);
				done += n;
				// Progress is reported only when the whole percent changes: 524288 of 1048576
				// bytes gives 50, "50%", "512K/1024K".
				int now = length > 0 ? done * 100 / length : 0;
				if (now != percent) {
					percent = now;
					actions.onStart(Integer.valueOf(now), now + "%",
							done / 1024 + "K/" + length / 1024 + "K");
				}
			}
			// The output is closed before onFinish so the file is complete when the actions
			// receive it.
			closeQuietly(out);
			actions.onFinish(file);
		} catch (IOException e) {
			// On failure the partial file is removed and onError is reported; the finally block
			// still closes the input.
			closeQuietly(out);
			file.delete();
			actions.onError();
		} finally {
			closeQuietly(in);
		}
	}
}
