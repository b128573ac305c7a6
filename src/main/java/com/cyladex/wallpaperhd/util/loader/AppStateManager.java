package com.cyladex.wallpaperhd.util.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cyladex.wallpaperhd.util.Utils;
import com.cyladex.wallpaperhd.util.image.ImageLoadListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.imagecache.CacheConfig;
import app.imagecache.ImageCache;
import app.imagecache.RecyclableDrawable;

/**
 * Loads images (urls or local paths) onto views in the background, keeping them in the image cache and
 * fetched files in the cache folder. Loading waits while the screen is paused, locked or flung, and is
 * dropped while exiting or stopped.
 */
public class AppStateManager {
	private static AppStateManager instance;
	private final Context context;
	private final ImageCache cache;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> targets = new WeakHashMap<ImageView, String>();
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	volatile boolean paused, scrolling, locked, exiting, stopped, loadEnabled;

	public static synchronized AppStateManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppStateManager(context.getApplicationContext());
		}
		return instance;
	}

	private AppStateManager(Context context) {
		this.context = context;
		CacheConfig config = new CacheConfig();
		config.memoryCacheEnabled = true;
		config.memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = ImageCache.getInstance(config);
	}

	/**
	 * Shows the image of url (or local path) on the view, decoded to about the given width.
	 */
	public void displayImage(String url, ImageView view, ImageLoadListener listener, int width) {
		synchronized (targets) {
			targets.put(view, url);
		}
		Drawable cached = cache.get(url);
		if (cached != null) {
			view.setImageDrawable(cached);
			if (listener != null) {
				listener.onImageLoaded(cached);
			}
			return;
		}
		executor.execute(new LoadTask(this, url, view, listener, width));
	}

	/**
	 * Runs on a loader thread: waits while held back, then decodes and hands the image to the UI thread.
	 */
	final void load(String url, ImageView view, ImageLoadListener listener, int width) {
		try {
			while (paused || locked || (scrolling && !loadEnabled)) {
				Thread.sleep(100);
			}
			if (exiting || stopped || !url.equals(targetOf(view))) {
				return;
			}
			String path = url.startsWith("http") ? fetch(url) : url;
			// the height follows the width, so the width alone bounds the scale
			Bitmap bitmap = Utils.loadImage(path, width, Float.MAX_VALUE);
			if (bitmap == null) {
				return;
			}
			RecyclableDrawable drawable = new RecyclableDrawable(context.getResources(), bitmap);
			cache.put(url, drawable);
			uiHandler.post(new ShowImageTask(this, url, view, drawable, listener));
		} catch (InterruptedException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	final String targetOf(ImageView view) {
		synchronized (targets) {
			return targets.get(view);
		}
	}

	/**
	 * The fetched file in the cache folder, downloaded when it is not there yet.
	 */
	private String fetch(String url) throws IOException {
		File file = new File(context.getCacheDir(), "images/" + Integer.toHexString(url.hashCode()));
		if (!file.exists()) {
			Utils.download(url, file.getPath(), null);
		}
		file.setLastModified(System.currentTimeMillis());
		return file.getPath();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setExiting(boolean exiting) {
		this.exiting = exiting;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	/**
	 * Lets images load even while the list is flung.
	 */
	public void setLoadEnabled(boolean loadEnabled) {
		this.loadEnabled = loadEnabled;
	}

	/**
	 * Starts the loader threads again after a shutdown.
	 */
	public void refresh() {
		if (executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(3);
		}
	}

	/**
	 * Forgets the views waiting for images.
	 */
	public void release() {
		synchronized (targets) {
			targets.clear();
		}
	}

	public void shutdown() {
		executor.shutdownNow();
	}
}
