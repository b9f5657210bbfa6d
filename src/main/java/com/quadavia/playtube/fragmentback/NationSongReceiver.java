/*
 * Named receiver that hands the broadcast value extra to its listener.
 */
package com.quadavia.playtube.fragmentback;

public class NationSongReceiver extends NavigationValueListener.Receiver {
	public NationSongReceiver(NavigationValueListener listener) {
		super(listener);
	}
}
