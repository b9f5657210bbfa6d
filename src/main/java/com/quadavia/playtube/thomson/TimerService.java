/*
 * onStartCommand re-arms a one-second tick on a Handler built on the main thread; each tick
 * decrements, broadcasts and reschedules until zero, while IncomingHandler edits the same clients
 * list on that thread.
 */
package com.quadavia.playtube.thomson;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;

// Sleep timer: counts secondsLeft down once a second and sends each value (what 3, arg1) to the bound clients
// (what 1 registers msg.replyTo, what 2 unregisters); stops itself at zero.
public class TimerService extends Service {
	/**
	 * Static, so it outlives any one instance; the tick never takes it below 0.
	 */
	public static int secondsLeft = 0;
	private static boolean running = false;

	private final ArrayList<Messenger> clients = new ArrayList<Messenger>();
	private final Handler ticker = new Handler();
	private final Messenger messenger = new Messenger(new IncomingHandler());

	public static boolean isRunning() {
		return running;
	}

	private final Runnable tick = new Runnable() {
		public void run() {
			if (secondsLeft > 0) {
				secondsLeft--;
			}
			// Walks backwards so removing a dead client at i does not shift an unvisited one into
			// its slot.
			for (int i = clients.size() - 1; i >= 0; i--) {
				try {
					clients.get(i).send(Message.obtain(null, 3, secondsLeft, 0));
				} catch (RemoteException e) {
					clients.remove(i);
				}
			}
			// The 0 value is sent before stopping, so clients see the end; starting at 0 sends one
			// 0 and stops.
			if (secondsLeft > 0) {
				ticker.postDelayed(this, 1000);
			} else {
				running = false;
				stopSelf();
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		running = true;
		// Clearing any pending tick first keeps repeated start commands from running two
		// countdowns at twice the speed.
		ticker.removeCallbacks(tick);
		ticker.postDelayed(tick, 1000);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onDestroy() {
		ticker.removeCallbacks(tick);
		running = false;
		super.onDestroy();
	}

	private class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				clients.add(msg.replyTo);
				break;
			case 2:
				clients.remove(msg.replyTo);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
}
