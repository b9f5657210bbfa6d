/*
 * A strip of tabs kept in step with a ViewPager, with a bar drawn under the current tab.
 * setViewPager needs a pager that already has its adapter. It installs a page-change listener,
 * builds one tab per page (an icon when the adapter implements IconTabProvider, otherwise the page
 * title) and makes each tab select its page. Page scrolling stores the position and offset,
 * scrolls the strip and redraws; onDraw then slides the bar toward the next tab by that offset.
 */
package com.quadavia.playtube.customize.tabpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTab extends HorizontalScrollView {
	public interface IconTabProvider {
		int getPageIconResId(int position);
	}

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final int tabPadding;
	private ViewPager pager;
	private int currentPosition = 0;
	private float currentOffset = 0f;

	public PagerSlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// A ViewGroup skips onDraw unless this is cleared, and the bar is drawn in onDraw.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 3 dp in pixels, for example 6 px at density 2; the padding below is 16 dp, or 32 px at
		// that density.
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		indicatorPaint.setColor(0xFF666666);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any listener the pager already had, because this setter holds only one.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				currentPosition = position;
				currentOffset = offset;
				View tab = tabsContainer.getChildAt(position);
				if (tab != null) {
					// A tab with left 200 and width 100, at offset 0.5 with 32 px padding, scrolls
					// to 200 + 50 - 96 = 154.
					smoothScrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - tabPadding * 3, 0);
				}
				invalidate();
			}

			public void onPageSelected(int position) {
				currentPosition = position;
				currentOffset = 0f;
				invalidate();
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		// Clears the old tabs so that calling setViewPager again rebuilds the strip rather than
		// adding to it.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab;
			if (adapter instanceof IconTabProvider) {
				ImageButton icon = new ImageButton(getContext());
				icon.setBackgroundColor(0);
				icon.setImageResource(((IconTabProvider) adapter).getPageIconResId(i));
				tab = icon;
			} else {
				TextView title = new TextView(getContext());
				title.setText(adapter.getPageTitle(i));
				title.setGravity(Gravity.CENTER);
				title.setSingleLine();
				tab = title;
			}
			final int position = i;
			tab.setFocusable(true);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					PagerSlidingTab.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		currentPosition = pager.getCurrentItem();
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		indicatorPaint.setColor(getResources().getColor(resId));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// If tab 0 spans 0 to 100 and tab 1 spans 100 to 250, an offset of 0.4 draws the bar from
		// 40 to 160.
		if (currentOffset > 0f && next != null) {
			left += currentOffset * (next.getLeft() - left);
			right += currentOffset * (next.getRight() - right);
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}
}
