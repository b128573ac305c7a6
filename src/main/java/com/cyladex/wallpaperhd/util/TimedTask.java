/*
 * Chains tasks to a parent: stop, onTick, forwardEvent and dispatchKey each pass up to the parent,
 * and start runs onTick every 500 ms on a Timer thread until running turns false. stop also
 * cancels the timer, after a final onTick.
 */
package com.cyladex.wallpaperhd.util;

import java.util.Timer;

public abstract class TimedTask {
	Timer timer;
	boolean running;

	private TimedTask parent;

	public void stop() {
		running = false;
		onTick();
		if (parent != null) {
			parent.stop();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	public void setParent(TimedTask parent) {
		this.parent = parent;
	}

	public void forwardEvent(Object... events) {
		if (parent != null) {
			parent.forwardEvent(events);
		}
	}

	public boolean dispatchKey(int keyCode) {
		if (parent != null) {
			parent.dispatchKey(keyCode);
		}
		return false;
	}

	public void start() {
		running = true;
		timer = new Timer();
		timer.schedule(new TimerTick(this), 0, 500);
	}

	protected void onTick() {
		if (parent != null) {
			parent.onTick();
		}
	}
}
