/*
 * Timer body for TimedTask: calls onTick, then cancels the timer from inside once running is
 * false.
 */
package com.cyladex.wallpaperhd.util;

import java.util.TimerTask;

class TimerTick extends TimerTask {
	final TimedTask owner;

	@Override
	public void run() {
		owner.onTick();
		if (!owner.running) {
			owner.timer.cancel();
		}
	}

	TimerTick(TimedTask timedTask) {
		owner = timedTask;
	}
}
