/*
 * Receives the raw search result string and runs SearchResultParseTask on the activity's UI
 * thread, because parsing updates views.
 */
package com.cyladex.wallpaperhd;

import com.cyladex.wallpaperhd.util.ResultCallback;

class SearchResultCallback implements ResultCallback {

	final SearchActivity activity;

	SearchResultCallback(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		activity.runOnUiThread(new SearchResultParseTask(this, result));
	}
}
