/*
 * Handler subclass whose schedule posts a task after delayMillis and returns what postDelayed
 * returns.
 */
package com.quadavia.playtube;

import android.os.Handler;

public class Scheduler extends Handler {

	public boolean schedule(Runnable task, long delayMillis) {
		return postDelayed(task, delayMillis);
	}
}
