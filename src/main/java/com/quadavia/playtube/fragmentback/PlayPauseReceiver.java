/*
 * Named receiver passing a broadcast's value extra on to its listener.
 */
package com.quadavia.playtube.fragmentback;

public class PlayPauseReceiver extends NavigationValueListener.Receiver {
	public PlayPauseReceiver(NavigationValueListener listener) {
		super(listener);
	}
}
