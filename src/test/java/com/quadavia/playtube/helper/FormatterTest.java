/*
 * Checks duration formatting and that online lists count as due for a refresh until one is marked
 * as done.
 */
package com.quadavia.playtube.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quadavia.playtube.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatterTest {

	@Test
	public void formatsDurationsWithHoursOnlyWhenNeeded() {
		// 187 s is 3 min 7 s, so no hours part is shown; 3723 s is 1 h 2 min 3 s, so hours appear.
		assertEquals("3:07", Formatter.formatDuration(187 * 1000));
		assertEquals("1:02:03", Formatter.formatDuration(3723 * 1000));
	}

	@Test
	public void onlineListsAreDueUntilRefreshedToday() {
		// Dropping the preferences singleton makes the check start with no refresh recorded.
		AppPreferences.instance = null;
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(Formatter.shouldRefresh(context));
		Formatter.markRefreshed(context);
		assertFalse(Formatter.shouldRefresh(context));
	}
}
