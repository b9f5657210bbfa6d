/*
 * Checks that the load-more list calls its listener once when a scroll reaches the last row, and
 * calls it again only after the load is reported complete.
 */
package com.quadavia.playtube.customize;

import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;

import com.quadavia.playtube.customize.loadmore.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreListViewTest {
	private int calls = 0;

	@Test
	public void firesOnceAtEndAndAgainOnlyAfterComplete() {
		LoadMoreListView list = new LoadMoreListView(RuntimeEnvironment.getApplication(), null);
		list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			public void onLoadMore() {
				calls++;
			}
		});
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// The first row is 20 and 10 rows are visible, so the scroll reaches row 30 of 50, short
		// of the end, and no call is expected.
		list.onScroll(list, 20, 10, 50);
		assertEquals(0, calls);
		list.onScroll(list, 40, 10, 50);
		// A repeated scroll at the end must not fire again while the first load is still pending.
		list.onScroll(list, 40, 10, 50);
		assertEquals(1, calls);
		list.onLoadMoreComplete();
		list.onScroll(list, 40, 10, 50);
		assertEquals(2, calls);
	}
}
