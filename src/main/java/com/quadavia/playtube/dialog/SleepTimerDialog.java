/*
 * Lets the user pick an hours-and-minutes duration, then runs a sleep countdown in TimerService
 * and shows the time left. Starting writes the total seconds into TimerService.secondsLeft, saves
 * the choice as total minutes, starts the service and binds to it. Once connected, message 1
 * registers replyMessenger, and the service's message 3 ticks carry the seconds left in arg1. At
 * zero the dialog stops the service and broadcasts a stop status. The static isRunning flag and
 * TimerService.isRunning let a newly opened dialog show the running state and rebind.
 */
package com.quadavia.playtube.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quadavia.playtube.R;
import com.quadavia.playtube.helper.DialogStyler;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.ToastUtils;
import com.quadavia.playtube.thomson.TimerService;

public class SleepTimerDialog extends Dialog implements ServiceConnection, View.OnClickListener {
	private ImageView startButton, stopButton;
	private TextView countdownText;
	private TimePicker timePicker;

	/**
	 * Static, so it is shared by every dialog instance; only startTimer and stopTimer change it,
	 * and updateVisibility reads it.
	 */
	public static boolean isRunning = false;
	private Messenger serviceMessenger = null;
	/**
	 * Handed to the service as replyTo on both the attach and detach messages, so the service can
	 * reach TimerHandler.
	 */
	private final Messenger replyMessenger = new Messenger(new TimerHandler());
	private ServiceConnection connection = this;
	/**
	 * True once bindService has been called; it guards both unbind paths so the connection is
	 * released once.
	 */
	boolean bound;

	private int lastHour = 0, lastMinute = 0, lastSecond = 0;

	private Context context;

	public SleepTimerDialog(Context context) {
		super(context);
		this.context = context;

		setContentView(R.layout.morin9dcdrj88lmah2cmhycnk3visqkfnxa8nkfom);
		DialogStyler.applyStyle(this, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);

		initViews();
		// Runs after initViews because updateVisibility needs the views found there.
		restoreState();
	}

	private void initViews() {
		setTitle(context.getString(R.string.udp73ls1dza4sy80q_e5gkhontuo73522u11uh262));
		countdownText = (TextView) findViewById(R.id.idtdwn2ip6bbl2c64dn0sz23e5j1bywii2g3dd8yc);
		countdownText.setSelected(true);

		startButton = (ImageView) findViewById(R.id.d4z7y3w_rdg71nocm4fwyfakokqg90y0bmkasjxit);
		startButton.setOnClickListener(this);
		stopButton = (ImageView) findViewById(R.id.a9zjm42k4647oz9uilgxu5zae5f7_wy990f9ncf5x);
		stopButton.setOnClickListener(this);

		timePicker = (TimePicker) findViewById(R.id.zuc8gwbgdf5tulwzo2v75g5du9jlrmt7rn229e9ah);
		// The 24-hour view lets the hour field act as a duration from 0 to 23 hours.
		timePicker.setIs24HourView(true);

		loadSavedTime();
	}

	private void loadSavedTime() {
		// Stored as total minutes: for example, 95 restores as 1 hour 35 minutes, while 0 means
		// nothing saved and gives the 0:30 default.
		int val = AppPreferences.getInstance(context).getLastSleepTime();
		if (val != 0) {
			int h = val / 60;
			timePicker.setCurrentHour(h);
			timePicker.setCurrentMinute(val - h * 60);
		} else {
			timePicker.setCurrentHour(0);
			timePicker.setCurrentMinute(30);
		}
	}

	private void restoreState() {
		// If the service is already counting, rebinding lets this dialog receive its ticks again.
		reconnectIfRunning();
		updateVisibility();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.d4z7y3w_rdg71nocm4fwyfakokqg90y0bmkasjxit:
			startTimer();
			break;
		case R.id.a9zjm42k4647oz9uilgxu5zae5f7_wy990f9ncf5x:
			stopTimer();
			break;
		}
	}

	private void updateVisibility() {
		if (isRunning) {
			timePicker.setVisibility(View.GONE);
			countdownText.setVisibility(View.VISIBLE);
			startButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.VISIBLE);
		} else {
			timePicker.setVisibility(View.VISIBLE);
			countdownText.setVisibility(View.GONE);
			startButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.GONE);
		}
	}

	private int toSeconds(int h, int m, int s) {
		// For example, 1 hour 30 minutes with 0 seconds gives 5400.
		return (h * 3600) + (m * 60) + s;
	}

	private String formatTime(int totalSeconds) {
		// Formatter.formatDuration takes milliseconds, so seconds are multiplied by 1000.
		return Formatter.formatDuration(totalSeconds * 1000);
	}

	private void startTimer() {
		// The countdown length is handed over through TimerService's static secondsLeft field, set
		// before the service is started.
		TimerService.secondsLeft = toSeconds(timePicker.getCurrentHour(), 
				timePicker.getCurrentMinute(), 0);
		countdownText.setText(formatTime(TimerService.secondsLeft));

		// A 0:00 pick starts nothing and only shows a toast.
		if (TimerService.secondsLeft > 0) {
			// Saved as total minutes, the form that loadSavedTime splits back into hours and
			// minutes.
			AppPreferences.getInstance(context).setLastSleepTime(
					timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute());

			isRunning = true;
			updateVisibility();

			Intent timerIntent = new Intent(context, TimerService.class);
			context.startService(timerIntent);
			bindTimerService();

		} else {
			ToastUtils.showResToast(context, R.string.i8wkxkchdvm5ctfl9qn3e17y2ix48_xn2sx6ak4z_);
		}
	}

	private void stopTimer() {
		// Unbinding comes first while serviceMessenger is still set, so the detach message can
		// reach the service before it is stopped.
		unbindTimerService();

		Intent timerIntent = new Intent(context, TimerService.class);
		context.stopService(timerIntent);

		countdownText.setText(formatTime(0));
		isRunning = false;
		updateVisibility();
	}

	private void reconnectIfRunning() {
		if (TimerService.isRunning()) {
			bindTimerService();
		}
	}

	private void bindTimerService() {
		Intent timerIntent = new Intent(context, TimerService.class);
		context.bindService(timerIntent, connection, Context.BIND_AUTO_CREATE);
		// Set as soon as the bind is requested, before onServiceConnected runs.
		bound = true;
	}

	// A dismissed dialog lets go of its connection; its messenger stays attached, so the countdown still stops playback at zero.
	@Override
	protected void onStop() {
		if (bound) {
			bound = false;
			context.unbindService(connection);
		}
		super.onStop();
	}

	private void unbindTimerService() {
		if (bound) {
			// serviceMessenger is null until a connection exists or after a disconnect; in that
			// case the dialog only unbinds.
			if (serviceMessenger != null) {
				try {
					// what 2: detach this client from the timer service
					Message msg = Message.obtain(null, 2);
					msg.replyTo = replyMessenger;
					serviceMessenger.send(msg);
				} catch (RemoteException e) {
				}
			}
			bound = false;
			try {
				// Any failure to unbind is ignored so stopTimer still goes on to stop the service.
				context.unbindService(connection);
			} catch (Exception ignored) { }			
		}
	}

	public void onServiceConnected(ComponentName className, IBinder bindService) {
		// Wraps the service's binder so messages can be sent to it, starting with the attach
		// request below.
		serviceMessenger = new Messenger(bindService);
		try {
			// what 1: attach this client to the timer service
			Message msg = Message.obtain(null, 1);
			msg.replyTo = replyMessenger;
			serviceMessenger.send(msg);

		} catch (RemoteException e) {
		}
	}

	public void onServiceDisconnected(ComponentName className) {
		// This is called when the connection with the service has been
		// unexpectedly disconnected -- that is, its process crashed.
		serviceMessenger = null;
	}

	private void onTimerTick(int time) {
		// At zero the timer is stopped and the stop status is broadcast; a positive value only
		// updates the text, and a negative one is ignored.
		if (time == 0) {
			stopTimer();
			countdownText.setText(formatTime(time));
			// The status goes out as an extra on a fixed playing-status action, so a receiver
			// reads it under that extra key.
			broadcastStatus("com.quadavia.playtube.broadcast.DATA_DATA_YOUTUBE_STOP_QUIT");

		} else if (time > 0) {
			countdownText.setText(formatTime(time));
		}
	}

	private void broadcastStatus(String status) {
		Intent i = new Intent();
		i.setAction("com.quadavia.playtube.broadcast.ACTION_STATUS_YOUTUBE_PLAYING");
		i.putExtra("com.quadavia.playtube.broadcast.VALUE_STATUS_YOUTUBE_PLAYING", status);
		context.sendBroadcast(i);		
	}

	private class TimerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 3 is a tick whose arg1 is the seconds left; messages other than 3 and 4 go
			// to Handler's default handling.
			case 3:
				onTimerTick(msg.arg1);
				break;
			case 4:
				msg.getData().getString("str1");
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

}
