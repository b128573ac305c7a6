/*
 * Receives a request's response body, or "error", on the worker thread that ran it.
 */
package com.cyladex.wallpaperhd.util;

public interface ResultCallback {
	public void onResult(String result);
}
