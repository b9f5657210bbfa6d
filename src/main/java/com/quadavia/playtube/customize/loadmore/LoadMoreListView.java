/*
 * ListView that acts as its own scroll listener and calls onLoadMore once the last item comes into
 * view during a scroll. loadingMore then blocks further calls until onLoadMoreComplete clears it,
 * so the caller must call onLoadMoreComplete when its load finishes.
 */
package com.quadavia.playtube.customize.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private OnLoadMoreListener onLoadMoreListener;
	private volatile boolean loadingMore = false;
	private int scrollState = SCROLL_STATE_IDLE;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Returns early when the list is idle, when all items fit on screen, or before the last
		// item shows; a first visible item of 12 with 8 visible reaches 20 of 20 and triggers a
		// load.
		if (onLoadMoreListener == null || loadingMore || scrollState == SCROLL_STATE_IDLE
				|| visibleItemCount == totalItemCount || firstVisibleItem + visibleItemCount < totalItemCount) {
			return;
		}
		loadingMore = true;
		onLoadMoreListener.onLoadMore();
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
