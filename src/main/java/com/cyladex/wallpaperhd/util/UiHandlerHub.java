package com.cyladex.wallpaperhd.util;

import android.os.Handler;
import android.os.Looper;

import com.cyladex.wallpaperhd.TTWallpaperActivity;

import java.util.HashMap;

/**
 * Lazily created singleton around one Handler. A message whose what matches a registered id
 * re-posts that runnable.
 */
public class UiHandlerHub {
	private Handler handler;
	final HashMap callbacks = new HashMap();
	private static UiHandlerHub instance;

	// Picks a random id that is neither registered nor one of the activity's message types
	public static int nextFreeId() {
		HashMap callbacks = getInstance().callbacks;
		int id;
		// Draws ids in 0..2147483646, redrawing until the id is unregistered and differs from both
		// message types.
		for (id = (int) (Math.random() * Integer.MAX_VALUE); callbacks.containsKey(id)
				|| id == TTWallpaperActivity.msgHideTabBar
				|| id == TTWallpaperActivity.msgShowTabBar;) {
			id = (int) (Math.random() * Integer.MAX_VALUE);
		}
		return id;
	}

	public static void sendMessageNow(int messageId) {
		getInstance().handler.sendEmptyMessage(messageId);
	}

	public static void postDelayed(Runnable task, long delay) {
		getInstance().handler.postDelayed(task, delay);
	}

	public static void removeCallback(Runnable task) {
		getInstance().handler.removeCallbacks(task);
	}

	/**
	 * Drops the instance and builds a new one, its handler bound to the main looper. Registered
	 * callbacks are discarded.
	 */
	public static void reset() {
		if (instance != null) {
			instance.handler = null;
		}
		instance = null;
		UiHandlerHub.getHandler();
	}

	/**
	 * Synchronized so concurrent first callers share a single instance.
	 */
	private static synchronized UiHandlerHub getInstance() {
		if (instance == null) {
			instance = new UiHandlerHub();
		}
		return instance;
	}

	private UiHandlerHub() {
		// The handler runs its work on the main thread, whichever thread first uses the hub
		handler = new Handler(Looper.getMainLooper(), new HandlerMessageCallback(this));
	}

	public static Handler getHandler() {
		return getInstance().handler;
	}

	public static void sendMessage(int messageId) {
		getInstance().handler.sendEmptyMessage(messageId);
	}

	public static void registerCallback(int typeId, Runnable runnable) {
		getInstance().callbacks.put(typeId, runnable);
	}

	public static void post(Runnable task) {
		getInstance().handler.post(task);
	}

}
