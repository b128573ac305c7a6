package com.cyladex.wallpaperhd;

class RecommendBannerCallback implements Runnable {

	final RecommendActivity activity;

	RecommendBannerCallback(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The long-pressed item's snapshot goes over the list at the item's place.
		activity.showOverlay();
	}
}
