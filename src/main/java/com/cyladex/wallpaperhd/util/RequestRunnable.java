/*
 * Performs one HTTP request on the HttpRequest's pool thread and reports the body to a callback.
 * With no network available it reports "error" at once; otherwise it shows the wait dialog, builds
 * a GET with the query string or a form-encoded UTF-8 POST, and treats only status 200 as success.
 * The callback, then the dialog's hide task, run in the finally block, so they follow failures
 * too.
 */
package com.cyladex.wallpaperhd.util;

import com.cyladex.wallpaperhd.application.Global;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class RequestRunnable implements Runnable {
	final HttpRequest owner;
	private HttpClient client;
	private ResultCallback callback;

	RequestRunnable(HttpRequest request, ResultCallback callback) {
		owner = request;
		this.callback = callback;
	}

	@Override
	public void run() {
		// A null Global.context skips the network check instead of failing.
		if ((Global.context == null || Utils.isNetworkAvailable(Global.context))) {
			if (owner.waitDialog != null) {
				UiHandlerHub.post(new ShowProgressTask(this));
			}
			// Stays "error" on any exception or non-200 status; a 404, for example, reaches the
			// callback as "error".
			String result = "error";
			HttpUriRequest request = null;
			try {
				// 6 is GET, 8 is POST
				if (owner.method == 6) {
					request = new HttpGet(owner.url
							+ owner.buildQueryString(owner.params));
				} else if (owner.method == 8) {
					request = new HttpPost(owner.url);
					((HttpPost) request).setEntity(new UrlEncodedFormEntity(owner
							.toNameValuePairs(owner.params), "UTF-8"));
				}

				client = new DefaultHttpClient();
				HttpResponse resp = client.execute(request);
				if (resp.getStatusLine().getStatusCode() == 200) {
					result = new String(EntityUtils.toByteArray(resp
							.getEntity()), "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
				if (callback != null) {
					callback.onResult(result);
				}
				if (owner.waitDialog != null) {
					UiHandlerHub.post(new HideProgressTask(this));
				}
			}
		} else {
			callback.onResult("error");
		}

	}
}
