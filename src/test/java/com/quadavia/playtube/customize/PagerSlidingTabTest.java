/*
 * Checks that the sliding tab bar builds one tab per pager page, titled from the adapter's page
 * titles, and that tapping a tab selects that page in the pager.
 */
package com.quadavia.playtube.customize;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavia.playtube.customize.tabpager.PagerSlidingTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabTest {
	@Test
	public void showsATabPerPageAndTapMovesThePager() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		// A minimal three-page adapter: each page is a bare view added to the container, and
		// isViewFromObject compares identity because instantiateItem returns that same view as its
		// key.
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return 3;
			}

			public CharSequence getPageTitle(int position) {
				return "Page " + position;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				View v = new View(container.getContext());
				container.addView(v);
				return v;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		PagerSlidingTab tabs = new PagerSlidingTab(activity, null);
		tabs.setViewPager(pager);
		// The tabs sit inside the tab bar's first child, so that strip is what the test counts and
		// clicks.
		ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
		assertEquals(3, strip.getChildCount());
		assertEquals("Page 2", ((TextView) strip.getChildAt(2)).getText().toString());
		// Tapping the last tab must move the pager from page 0 to page 2.
		strip.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
	}
}
