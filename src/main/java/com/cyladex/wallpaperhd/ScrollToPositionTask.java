/*
 * Scrolls the receiver's activity list to a row index. PositionRefreshReceiver posts it to the
 * list view.
 */
package com.cyladex.wallpaperhd;

class ScrollToPositionTask implements Runnable {

	final PositionRefreshReceiver receiver;

	private final int position;

	ScrollToPositionTask(PositionRefreshReceiver receiver, int position) {
		this.receiver = receiver;
		this.position = position;
	}

	@Override
	public void run() {
		receiver.activity.listView.setSelection(position);
	}
}
