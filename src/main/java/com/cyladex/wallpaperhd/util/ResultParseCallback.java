/*
 * Shows the text between <re> and </re> as a toast on the main thread, then finishes the activity
 * even when parsing throws, as with a null result or missing tags.
 */
package com.cyladex.wallpaperhd.util;

import android.app.Activity;

public class ResultParseCallback implements ResultCallback {
	private final Activity activity;

	@Override
	public void onResult(String result) {
		try {
			String message = result.substring(result.indexOf("<re>") + 4,
					result.indexOf("</re>"));
			UiHandlerHub.post(new ShowToastTask(this, activity, message));
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.finish();
	}

	public ResultParseCallback(Activity activity) {
		this.activity = activity;
	}
}
