/*
 * Drives the sleep timer end to end under Robolectric. Each test starts a launcher with reset
 * state and a local WebServer, and registers a built TimerService's binder so the launcher's
 * bindService reaches that instance. startOneMinute opens the timer dialog from the menu, sets one
 * minute and starts it. The main looper's clock is then moved past the minute to check three
 * cases: playback stops and the activity finishes, closing the dialog unbinds but the timer still
 * finishes the activity, and cancelling stops the service so nothing finishes.
 */
package com.quadavia.playtube.jobs;

import static com.quadavia.playtube.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TimePicker;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.quadavia.playtube.R;
import com.quadavia.playtube.dialog.MainPagerAdapter;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.quadavia.playtube.thomson.TimerService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.WebServer;

/** Issue 7: the sleep timer of the launcher's menu (its countdown: dialog/SleepTimerDialogTest). */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerJobsTest {
	/**
	 * The start button's id, used both to pick the timer dialog through dialogWith and to press
	 * start.
	 */
	private static final int START = R.id.d4z7y3w_rdg71nocm4fwyfakokqg90y0bmkasjxit;
	private WebServer server;
	private PlaylistActivity launcher;
	/**
	 * Kept so tests can send startCommand and destroy to the same service instance whose binder
	 * was registered.
	 */
	private ServiceController<TimerService> service;

	@Before
	public void setUp() throws Exception {
		freshState();
		server = startServer();
		launcher = startLauncher();
		service = Robolectric.buildService(TimerService.class).create();
		// The service is created before this line, because its binder is registered for the
		// TimerService component here; onBind receives null for its intent.
		shadowOf(launcher.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(launcher, TimerService.class), service.get().onBind(null));
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	// the timer dialog from the launcher's menu, set to one minute and started
	private Dialog startOneMinute() throws Exception {
		shadowOf(launcher).clickMenuItem(R.id.actionSleepTime);
		Dialog timer = dialogWith(START);
		TimePicker picker = (TimePicker) timer.findViewById(R.id.zuc8gwbgdf5tulwzo2v75g5du9jlrmt7rn229e9ah);
		// Hour 0 and minute 1 make a one-minute countdown, which is why the tests idle for 61
		// seconds, one second past it.
		picker.setCurrentHour(0);
		picker.setCurrentMinute(1);
		timer.findViewById(START).performClick();
		idle();
		// A started service's onStartCommand is not run by Robolectric on its own, so the test
		// delivers it here with flags 0 and start id 1.
		service.startCommand(0, 1);
		return timer;
	}

	@Test
	public void atZeroPlaybackStopsAndTheAppQuits() throws Exception {
		((ViewPager) launcher.findViewById(R.id.gus5k6dc_sz6srspjgkz2dhzrdq75tkmihz3916s9)).setCurrentItem(4);
		// Page 4 is the Trend tab, and its list is filled only after the looper has run.
		idle();
		ListView trend = (ListView) MainPagerAdapter.trendFragment.getView().findViewById(R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi);
		// Clicking the first trend row starts playback, and the test asserts this before the timer
		// starts so the later assertFalse shows the timer stopped it.
		trend.performItemClick(row(trend, 0), 0, 0);
		idle();
		assertTrue(YouTubePlayerSupportFragment.lastPlayer.isPlaying());
		startOneMinute();
		// idleFor moves the main looper clock on 61 seconds and runs every task that falls due on
		// the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(YouTubePlayerSupportFragment.lastPlayer.isPlaying());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void closingTheDialogLetsGoOfTheServiceAndTheTimerStillQuits() throws Exception {
		startOneMinute().dismiss();
		// No bound connections may be left after dismiss, so the countdown that finishes the
		// activity below must not depend on the dialog staying bound.
		assertTrue(shadowOf(launcher.getApplication()).getBoundServiceConnections().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void cancellingStopsTheTimer() throws Exception {
		Dialog timer = startOneMinute();
		timer.findViewById(R.id.a9zjm42k4647oz9uilgxu5zae5f7_wy990f9ncf5x).performClick();
		assertEquals(TimerService.class.getName(), shadowOf(launcher.getApplication()).getNextStoppedService().getComponent().getClassName());
		// stopService is only recorded in the shadow application, so the test destroys the service
		// itself; the 61 seconds then pass without the launcher finishing.
		service.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(launcher.isFinishing());
	}
}
