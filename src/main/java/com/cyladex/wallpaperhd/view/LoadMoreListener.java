package com.cyladex.wallpaperhd.view;

/**
 * Asked for more data: the list reached its end, or the user pulled to refresh.
 */
public interface LoadMoreListener {
	void onLoadMore();
}
