/*
 * Parses a JSON array of tag objects into the activity's hotWords table, one id and name pair per
 * entry, and shows each name in the tag view at the same index.
 */
package com.cyladex.wallpaperhd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchResultParseTask implements Runnable {

	final SearchResultCallback callback;

	private final String result;

	SearchResultParseTask(SearchResultCallback callback, String result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		try {
			JSONArray tagNames = new JSONArray(result);
			int length = tagNames.length();
			// The table is replaced before parsing, so an error partway through leaves the later
			// rows null.
			callback.activity.hotWords = new String[length][];
			for (int i = 0; i < length; i++) {
				JSONObject obj = tagNames.getJSONObject(i);
				// The id is stored as a decimal string; for example, id 12 becomes "12".
				callback.activity.hotWords[i] = new String[] { "" + obj.getInt("id"),
						obj.getString("name") };
				callback.activity.tagViews[i].setText(callback.activity.hotWords[i][1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
