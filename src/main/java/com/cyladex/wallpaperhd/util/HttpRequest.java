package com.cyladex.wallpaperhd.util;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.cyladex.wallpaperhd.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;

public class HttpRequest {
	/**
	 * Each HttpRequest owns its own two-thread pool. execute queues the work and shuts the pool down,
	 * so its thread ends once the request is done.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public HttpRequest(Bundle params, String url, int method) {
		this.params = params;
		this.url = url;
		this.method = method;
	}

	String url;
	Bundle params;
	int method;
	Dialog waitDialog;

	public HttpRequest(Bundle params, String url, int method, Context context) {
		this.params = params;
		this.url = url;
		this.method = method;
		// Creates the dialog here, so this constructor must be called on a looper thread.
		waitDialog = Utils.createLoadingDialog(context, context.getString(R.string.wait));
	}

	final ArrayList toNameValuePairs(Bundle bundle) {
		// A null bundle gives an empty list. Null values are skipped.
		if (bundle != null) {
			Iterator keys = bundle.keySet().iterator();
			ArrayList result = new ArrayList();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				Object val = bundle.get(key);
				if (val != null) {
					result.add(new BasicNameValuePair(key, val.toString()));
				}
			}
			return result;
		}
		return new ArrayList();
	}

	String buildQueryString(Bundle bundle) {
		if (bundle != null) {
			String key;
			Object val;
			StringBuilder paramsSb = new StringBuilder();
			Iterator keys = bundle.keySet().iterator();
			while (keys.hasNext()) {
				key = (String) keys.next();
				val = bundle.get(key);
				if (val != null) {
					// Keys and values are URL-encoded (UTF-8). Example: {a=1, b=x y} gives
					// "?a=1&b=x%20y" in key-set order. A null bundle gives "" and an empty one "?".
					paramsSb.append(Uri.encode(key) + "=" + Uri.encode(val.toString()));
					if (keys.hasNext()) {
						paramsSb.append("&");
					}
				}
			}
			return "?" + paramsSb.toString();
		}
		return "";
	}

	public void execute(ResultCallback callback) {
		executor.submit(new RequestRunnable(this, callback));
		executor.shutdown();
	}
}
