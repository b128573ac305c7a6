package com.cyladex.wallpaperhd;

class PagerUpdateRunnable implements Runnable {

	final RecommendActivity activity;

	PagerUpdateRunnable(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Shows the banners the load callback has just put in the pager's list.
		activity.pager.refresh();
	}
}
