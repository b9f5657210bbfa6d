/*
 * Runs the sleep timer from its dialog through a created TimerService and checks the countdown
 * halfway through and the stop-and-quit broadcast at zero. The looper's clock is advanced by hand,
 * so the minute passes without real waiting.
 */
package com.quadavia.playtube.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quadavia.playtube.R;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.thomson.TimerService;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerDialogTest {
	@Test
	public void countsDownAndAtZeroSendsStopAndQuit() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ServiceController<TimerService> service = Robolectric.buildService(TimerService.class).create();
		// Robolectric does not bind services on its own; mapping the component to the created
		// service's binder lets the dialog's bind request reach this instance.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(activity, TimerService.class), service.get().onBind(null));
		SleepTimerDialog dialog = new SleepTimerDialog(activity);
		dialog.show();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.zuc8gwbgdf5tulwzo2v75g5du9jlrmt7rn229e9ah);
		// Zero hours and one minute set a 60-second timer.
		picker.setCurrentHour(0);
		picker.setCurrentMinute(1);
		dialog.findViewById(R.id.d4z7y3w_rdg71nocm4fwyfakokqg90y0bmkasjxit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric does not deliver a started service's command by itself, so the start is
		// handed to the service here.
		service.startCommand(0, 1);

		// Advancing the clock 30 seconds leaves half of the minute, so the countdown text must
		// equal the formatting of 30000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		TextView countdown = (TextView) dialog.findViewById(R.id.idtdwn2ip6bbl2c64dn0sz23e5j1bywii2g3dd8yc);
		assertEquals(Formatter.formatDuration(30000), countdown.getText().toString());

		// The remaining 30 seconds reach zero: the service must have stopped, and the last
		// broadcast must carry the stop-and-quit value under the playing-status action.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(TimerService.isRunning());
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.quadavia.playtube.broadcast.ACTION_STATUS_YOUTUBE_PLAYING", last.getAction());
		assertEquals("com.quadavia.playtube.broadcast.DATA_DATA_YOUTUBE_STOP_QUIT",
				last.getStringExtra("com.quadavia.playtube.broadcast.VALUE_STATUS_YOUTUBE_PLAYING"));
	}
}
