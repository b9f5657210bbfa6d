package com.quadavia.playtube.fragmentback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the single string value carried by one broadcast.
 */
public interface NavigationValueListener {
	void handleNavigationValue(String value);

	/** Hands the value of a broadcast (extra VALUE_x of action ACTION_x) to its listener. */
	class Receiver extends BroadcastReceiver {
		private final NavigationValueListener listener;

		public Receiver(NavigationValueListener listener) {
			this.listener = listener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// An action "p.ACTION_X" reads the extra "p.VALUE_X". A missing extra passes null, and
			// a broadcast with no action throws.
			listener.handleNavigationValue(intent.getStringExtra(intent.getAction().replace(".ACTION_", ".VALUE_")));
		}
	}
}
