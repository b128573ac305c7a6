/*
 * Checks the app's network helpers under Robolectric against the local test server. HttpRequest
 * hands its answer to a callback and shuts down its own executor afterwards. UiHandlerHub runs
 * posted work on the main thread even when first set up on another thread. AppStateManager holds
 * back image display while paused and serves repeats from its cache. DownloadUtil writes the file
 * and reports to a TimedTask. The one-slot body array carries each HttpRequest result from the
 * callback to the assertions.
 */
package com.cyladex.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.cyladex.wallpaperhd.util.DownloadUtil;
import com.cyladex.wallpaperhd.util.HttpRequest;
import com.cyladex.wallpaperhd.util.TimedTask;
import com.cyladex.wallpaperhd.util.UiHandlerHub;
import com.cyladex.wallpaperhd.util.Utils;
import com.cyladex.wallpaperhd.util.loader.AppStateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * One element, so the result callback lambda can write to it; request() clears it first, so
	 * the wait only ends on a fresh answer.
	 */
	private final String[] body = new String[1];

	@Before
	public void setUp() throws Exception {
		Fixture.server();
		Fixture.reset();
	}

	private void request(Bundle params, String url, int method) throws Exception {
		body[0] = null;
		HttpRequest request = new HttpRequest(params, url, method);
		request.execute(result -> body[0] = result);
		// Any non-null result ends the wait, the string error included.
		Fixture.waitFor(() -> body[0] != null);
		// the request's own pool ends with it
		assertTrue(((ExecutorService) ReflectionHelpers.getField(request, "executor")).awaitTermination(5, TimeUnit.SECONDS));
	}

	@Test
	public void requestsReachTheServerAndFailWithErrorOffline() throws Exception {
		request(Utils.buildListParams("fenlei", 0, 1), Utils.buildRequestUrl(""), 6);
		assertEquals("[{\"id\":1,\"name\":\"city\"}]", body[0]);

		Bundle feedback = new Bundle();
		feedback.putString("type", "feedback");
		feedback.putString("content", "好看");
		request(feedback, Utils.buildRequestUrl(""), 8);
		assertEquals("<re>Thanks, we received: 好看</re>", body[0]);

		// A path the server does not route must also come back as the string error.
		request(null, Utils.buildRequestUrl("/nothing"), 6);
		assertEquals("error", body[0]);

		// With no active network the request must still call back, with error, instead of hanging.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		request(null, Utils.buildRequestUrl(""), 6);
		assertEquals("error", body[0]);
	}

	@Test
	public void hubMadeOnAPoolThreadRunsItsWorkOnTheMainThread() throws Exception {
		Thread[] ran = new Thread[1];
		// This plain thread stands for a pool thread: the hub is reset and first used here, off
		// the main thread.
		Thread pool = new Thread(() -> {
			UiHandlerHub.reset();
			UiHandlerHub.post(() -> ran[0] = Thread.currentThread());
		});
		pool.setDaemon(true);
		pool.start();
		// The join has a time limit and the thread is a daemon, so a stuck post fails the
		// assertion below instead of blocking the run.
		pool.join(5000);
		assertFalse(pool.isAlive());
		Fixture.waitFor(() -> ran[0] != null);
		assertEquals(Looper.getMainLooper().getThread(), ran[0]);
	}

	@Test
	public void loaderPutsTheImageScaledOnTheViewOnceResumed() throws Exception {
		AppStateManager loader = AppStateManager.getInstance(context);
		ImageView view = new ImageView(context);
		List<Object> loaded = new ArrayList<Object>();
		// Paused before the display call, so the load must wait for setPaused(false).
		loader.setPaused(true);
		loader.displayImage(Fixture.url("blue sky.png"), view, loaded::add, 60);
		Thread.sleep(300);
		Fixture.waitFor(() -> true);
		// Even after 300 ms, a paused loader must not have set any drawable.
		assertNull(view.getDrawable());

		loader.setPaused(false);
		Fixture.waitFor(() -> loaded.size() == 1);
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Scaled to the requested width 60; the expected height 100 depends on the fixture image's
		// proportions.
		assertEquals(60, bitmap.getWidth());
		assertEquals(100, bitmap.getHeight());

		// a second display comes from the cache at once
		ImageView other = new ImageView(context);
		loader.displayImage(Fixture.url("blue sky.png"), other, null, 60);
		// Checked by identity: the cached drawable object itself is reused, not a new decode.
		assertTrue(other.getDrawable() == view.getDrawable());
	}

	/** Collects what a download reports. */
	static class Events extends TimedTask {
		final List<Object> events = new ArrayList<Object>();
		/**
		 * Volatile because the polling test thread reads it while another thread may set it.
		 */
		volatile boolean stopped;

		@Override
		public void forwardEvent(Object... es) {
			// Only the first argument of each event is kept.
			events.add(es[0]);
		}

		@Override
		public void stop() {
			// The flag is set before the super call, so the call is recorded whatever
			// TimedTask.stop then does.
			stopped = true;
			super.stop();
		}
	}

	@Test
	public void downloadWritesTheFileAndReports() throws Exception {
		String url = Fixture.url("red flower.png");
		String path = Utils.getFilePath(url);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "TTWallpaper/red flower.png").getPath(), path);
		Events task = new Events();
		DownloadUtil.download(url, path, task, true);
		// The download has to end, and its last event has to be the Bitmap, before the checks run.
		Fixture.waitFor(() -> !DownloadUtil.isDownloading(url) && task.events.size() > 0
				&& task.events.get(task.events.size() - 1) instanceof Bitmap);
		assertTrue(task.stopped);
		assertEquals(new File(Fixture.images, "red flower.png").length(), new File(path).length());
		// The event just before the bitmap must be the number 100.
		assertEquals(100, task.events.get(task.events.size() - 2));
		assertEquals(120, ((Bitmap) task.events.get(task.events.size() - 1)).getWidth());

		Events missing = new Events();
		String gone = Fixture.url("gone.png");
		// The server answers 404 for a file that does not exist; the task must still be stopped,
		// and no file may be left at the path.
		DownloadUtil.download(gone, Utils.getFilePath(gone), missing, false);
		Fixture.waitFor(() -> missing.stopped && !DownloadUtil.isDownloading(gone));
		assertFalse(new File(Utils.getFilePath(gone)).exists());
	}
}
