/*
 * Turns a message into a posted task: the message's what code is looked up in the hub's callback
 * map, and any runnable found is posted to the hub's handler.
 */
package com.cyladex.wallpaperhd.util;

import android.os.Handler;
import android.os.Message;

class HandlerMessageCallback implements Handler.Callback {
	final UiHandlerHub hub;

	@Override
	public boolean handleMessage(Message message) {
		Runnable runnableTask = (Runnable) hub.callbacks
				.get(message.what);
		if (runnableTask != null) {
			UiHandlerHub.post(runnableTask);
		}
		// Returning false lets the handler's own handleMessage also see the message.
		return false;
	}

	HandlerMessageCallback(UiHandlerHub hub) {
		this.hub = hub;
	}
}
