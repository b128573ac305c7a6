/*
 * Wraps a single list child and keeps an inflated header above it, hidden by a negative top
 * margin. A small state machine (NORMAL, PULLING, RELEASE, REFRESHING) is driven by touch.
 * onInterceptTouchEvent takes over a downward drag only when the list is scrolled to its top;
 * onTouchEvent then moves the header by half the finger distance and picks the state. On release
 * it either starts refreshing and calls the listener, or slides the header back. setState is the
 * one place that maps a state to the label text and the progress view, which is why each label
 * setter calls it again.
 */
package com.cyladex.wallpaperhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyladex.wallpaperhd.R;

/**
 * Holds a list and puts a hidden header above it. Pulling the list down from its top shows the
 * header; letting go once it is fully out starts a refresh and tells the pull listener, and the
 * header stays until onRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int NORMAL = 0, PULLING = 1, RELEASE = 2, REFRESHING = 3;

	private final View header;

	private final TextView labelView;

	private final TextView lastUpdateView;

	private final View progressView;

	private AbsListView listView;

	private String pullLabel, releaseLabel, refreshingLabel;

	private LoadMoreListener pullListener;

	private int state = NORMAL;

	/**
	 * Read from the header's layout params, so refresh_header must set a fixed pixel height;
	 * WRAP_CONTENT and MATCH_PARENT are negative constants.
	 */
	private int headerHeight;

	/**
	 * Y of the last ACTION_DOWN seen by onInterceptTouchEvent; onTouchEvent measures the drag from
	 * it.
	 */
	private float startY;

	private final int touchSlop;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullLabel = context.getString(R.string.pull_to_refresh);
		releaseLabel = context.getString(R.string.release_to_refresh);
		refreshingLabel = context.getString(R.string.refreshing);
		// Inflated with this view as parent only to get matching layout params; onFinishInflate
		// attaches it.
		header = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		labelView = (TextView) header.findViewById(R.id.tv_refresh_label);
		lastUpdateView = (TextView) header.findViewById(R.id.tv_last_update);
		progressView = header.findViewById(R.id.pb_refreshing);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before the header is inserted, so the first child declared in XML must be an
		// AbsListView or the cast fails.
		listView = (AbsListView) getChildAt(0);
		// Index 0 puts the header above the list in the vertical layout.
		addView(header, 0);
		headerHeight = header.getLayoutParams().height;
		setHeaderTop(-headerHeight);
	}

	public void setPullLabel(String label) {
		pullLabel = label;
		// Re-applies the current state so a new label shows at once if that state is active.
		setState(state);
	}

	public void setReleaseLabel(String label) {
		releaseLabel = label;
		setState(state);
	}

	public void setRefreshingLabel(String label) {
		refreshingLabel = label;
		setState(state);
	}

	public void setLastUpdate(String text) {
		lastUpdateView.setText(text);
	}

	public void setOnPullListener(LoadMoreListener listener) {
		pullListener = listener;
	}

	public void startRefreshing() {
		setState(REFRESHING);
		setHeaderTop(0);
	}

	public void onRefreshComplete() {
		setState(NORMAL);
		setHeaderTop(-headerHeight);
	}

	private void setState(int newState) {
		state = newState;
		if (state == RELEASE) {
			labelView.setText(releaseLabel);
		} else if (state == REFRESHING) {
			labelView.setText(refreshingLabel);
		} else {
			labelView.setText(pullLabel);
		}
		progressView.setVisibility(state == REFRESHING ? VISIBLE : GONE);
	}

	private void setHeaderTop(int top) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = top;
		header.setLayoutParams(params);
	}

	private boolean isListAtTop() {
		// Counts as at the top when the first item is visible and its top is not scrolled above
		// the list; an empty list also counts as at the top.
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Intercepts only a downward move larger than the touch slop, never while refreshing,
			// and only at the list top; returning true sends the rest of the gesture to
			// onTouchEvent.
			return state != REFRESHING && event.getY() - startY > touchSlop && isListAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Halving the drag makes the header trail the finger. With a 100 px header and a 250
			// px drag, distance is 125, the top margin is 25 and the state is RELEASE because 125
			// > 100. An upward drag clamps to 0, which keeps the header fully hidden.
			int distance = Math.max(0, (int) (event.getY() - startY) / 2);
			setHeaderTop(distance - headerHeight);
			setState(distance > headerHeight ? RELEASE : PULLING);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE) {
				startRefreshing();
				// The listener is called without a null check, so setOnPullListener must be called
				// before any pull can reach RELEASE.
				pullListener.onLoadMore();
			} else {
				// Any release short of RELEASE snaps the header back and resets the label to
				// NORMAL.
				onRefreshComplete();
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture in this view.
		return true;
	}
}
