/*
 * Base activity that registers one receiver for a finish broadcast and for connectivity changes,
 * and can require two back presses within 1.5 seconds to leave. A first back press sets a pending
 * flag, shows a toast and schedules a reset task on the hub's main-thread handler; a second press
 * before the reset cancels both and lets the back go through. onCreate clears doubleBackEnabled,
 * so a subclass must set it after calling super.onCreate, and may override onNetworkChanged.
 */
package com.cyladex.wallpaperhd.util;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.cyladex.wallpaperhd.R;

public class MyActivity extends Activity {
	/**
	 * Any broadcast with this action string finishes each instance whose receiver is still
	 * registered.
	 */
	public static String finishAction = "I'm going finish!";
	private ExitReceiver receiver;
	boolean backPressPending = false;
	Toast toast;
	protected boolean doubleBackEnabled = false;

	private Runnable resetBackPressTask = new ResetBackPressTask(this);

	@Override
	public void finish() {
		// Unregistering and nulling the receiver here keeps onDestroy from unregistering it a
		// second time.
		if (receiver != null) {
			try {
				this.unregisterReceiver(receiver);
				receiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Destroyed without finish (a configuration change, or by its tab host), it lets go of the
		// receiver here.
		if (receiver != null) {
			this.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (!doubleBackEnabled) {
			super.onBackPressed();
			return;
		}
		if (!backPressPending) {
			backPressPending = true;
			toast.show();
			UiHandlerHub.postDelayed(resetBackPressTask, 1500);
		} else {
			toast.cancel();
			UiHandlerHub.removeCallback(resetBackPressTask);
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		receiver = new ExitReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(finishAction);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(receiver, filter);

		toast = Toast.makeText(MyActivity.this, R.string.re_press_back_finish,
				Toast.LENGTH_SHORT);
		doubleBackEnabled = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && doubleBackEnabled) {
			if (!backPressPending) {
				backPressPending = true;
				toast.show();
				UiHandlerHub.postDelayed(resetBackPressTask, 1500);
				return true;
			}
			toast.cancel();
			UiHandlerHub.removeCallback(resetBackPressTask);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called on the main thread by the receiver when connectivity changes and a network is
	 * available; does nothing here.
	 */
	protected void onNetworkChanged() {

	}
}
