/*
 * Parses the category reply on the request's thread into a private list, then hands itself to the
 * UI thread, where run() replaces the activity's topics with that list.
 */
package com.cyladex.wallpaperhd;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;

import com.cyladex.wallpaperhd.model.Topic;
import com.cyladex.wallpaperhd.util.ResultCallback;

import java.util.ArrayList;

class ClassificationLoadCallback implements ResultCallback, Runnable {

	final ClassificationActivity activity;

	private final ArrayList topics = new ArrayList();

	ClassificationLoadCallback(ClassificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		// A JSON array of {"id","name"}; "error" reads as no categories and shows the retry layout.
		try {
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				topics.add(new Topic(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posted even after a parse failure, so loading is cleared and the retry layout shows.
		activity.runOnUiThread(this);
	}

	@Override
	public void run() {
		// Clearing first makes a retry replace the list rather than append to it.
		activity.topics.clear();
		activity.topics.addAll(topics);
		activity.adapter.notifyDataSetChanged();
		activity.retryLayout.setVisibility(topics.size() == 0 ? View.VISIBLE : View.GONE);
		activity.loading = false;
	}
}
