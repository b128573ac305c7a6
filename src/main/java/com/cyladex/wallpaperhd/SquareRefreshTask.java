package com.cyladex.wallpaperhd;

class SquareRefreshTask implements Runnable {

	final SquareMessageHandler handler;

	SquareRefreshTask(SquareMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// Copies the items into the adapter, redraws it, jumps back to the top and ends the refresh.
		handler.activity.adapter.setItems(handler.activity.items);
		handler.activity.adapter.notifyDataSetChanged();
		handler.activity.listView.setSelection(0);
		handler.activity.pullView.onRefreshComplete();
	}
}
