/*
 * Checks that the small menu dialog DialogUtils shows calls the ActivityCallbacks method wired to
 * each button. Clicking two buttons in turn must record exactly "pause" and then "resume", so each
 * click makes one call and onCreate and onDestroy are never called. The dialog is reached through
 * the static DialogUtils.menuDialog that the show call leaves set.
 */
package com.quadavia.playtube.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quadavia.playtube.R;
import com.quadavia.playtube.callbacks.ActivityCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
	@Test
	public void menuButtonCallsTheListenerMethodItIsWiredTo() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Records the order of the calls, so the assert checks both which methods ran and their
		// sequence.
		final List<String> calls = new ArrayList<String>();
		DialogUtils.showSmallMenuDialog(activity, "Artist", 18, new ActivityCallbacks() {
			public void onCreate() {
				calls.add("create");
			}

			public void onResume() {
				calls.add("resume");
			}

			public void onPause() {
				calls.add("pause");
			}

			public void onDestroy() {
				calls.add("destroy");
			}
		});
		DialogUtils.menuDialog.findViewById(R.id.m6_01c3557s9dxtsw7ycp_rjdx7grwe57etv8yo5_).performClick();
		DialogUtils.menuDialog.findViewById(R.id.i89sf1ogo33en2rt5tz_c8uqitqkan1j6eisa6nrv).performClick();
		assertEquals(Arrays.asList("pause", "resume"), calls);
	}
}
