package com.cyladex.wallpaperhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Pull-to-refresh list that asks for more rows when its last row shows, passes its scroll events
 * on, reports row clicks by adapter position and, while an overlay is showing, hands the touch
 * events to that overlay so it can be dragged.
 */
public class ListenListView extends PullToRefreshListView implements
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Row clicks, with the position in the adapter (header rows are not counted).
	 */
	public interface OnItemListener {
		void onItemClick(int position);

		void onItemLongClick(View v, int position);
	}

	// true while the list is scrolling
	public boolean scrolling;

	public boolean loadMoreEnabled;

	private boolean loadingMore;

	private LoadMoreListener loadMoreListener;

	private AbsListView.OnScrollListener scrollListener;

	private OnItemListener itemListener;

	private MyView overlay;

	private final int[] listLocation = new int[2];

	private final int[] overlayLocation = new int[2];

	public ListenListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(scrollWatcher);
	}

	public void setListAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	/**
	 * The listener is also asked when the user pulls the list to refresh.
	 */
	public void setLoadMoreListener(LoadMoreListener listener) {
		loadMoreListener = listener;
		setOnRefreshListener(this);
	}

	public void setScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	/**
	 * Until the next finger lift, touch events go to this overlay while it is visible.
	 */
	public void setOverlay(MyView view) {
		overlay = view;
	}

	public void setOnItemListener(OnItemListener listener) {
		itemListener = listener;
		getRefreshableView().setOnItemClickListener(this);
		getRefreshableView().setOnItemLongClickListener(this);
	}

	/**
	 * The adapter position of the first row on screen.
	 */
	public int getFirstVisiblePosition() {
		ListView list = getRefreshableView();
		return Math.max(0, list.getFirstVisiblePosition() - list.getHeaderViewsCount());
	}

	/**
	 * Scrolls to the row at this adapter position.
	 */
	public void setSelection(int position) {
		ListView list = getRefreshableView();
		list.setSelection(position + list.getHeaderViewsCount());
	}

	/**
	 * Ends a load-more or pull-to-refresh, so the next one can start.
	 */
	public void onLoadMoreComplete() {
		loadingMore = false;
		onRefreshComplete();
	}

	private void loadMore() {
		if (!loadingMore) {
			loadingMore = true;
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (overlay == null || overlay.getVisibility() != VISIBLE) {
			return super.dispatchTouchEvent(event);
		}
		getLocationOnScreen(listLocation);
		overlay.getLocationOnScreen(overlayLocation);
		MotionEvent moved = MotionEvent.obtain(event);
		moved.offsetLocation(listLocation[0] - overlayLocation[0],
				listLocation[1] - overlayLocation[1]);
		overlay.dispatchTouchEvent(moved);
		moved.recycle();
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			overlay = null;
		}
		return true;
	}

	private final AbsListView.OnScrollListener scrollWatcher = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			ListView list = getRefreshableView();
			int rows = totalItemCount - list.getHeaderViewsCount() - list.getFooterViewsCount();
			if (loadMoreEnabled && loadMoreListener != null && rows > 0
					&& firstVisibleItem + visibleItemCount >= totalItemCount) {
				loadMore();
			}
			if (scrollListener != null) {
				scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			scrolling = scrollState != SCROLL_STATE_IDLE;
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(view, scrollState);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		itemListener.onItemClick(position - getRefreshableView().getHeaderViewsCount());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		itemListener.onItemLongClick(view, position - getRefreshableView().getHeaderViewsCount());
		return true;
	}
}
