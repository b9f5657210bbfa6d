/*
 * Named receiver handing each broadcast's value extra to its listener.
 */
package com.quadavia.playtube.fragmentback;

public class SongPlayingReceiver extends NavigationValueListener.Receiver {
	public SongPlayingReceiver(NavigationValueListener listener) {
		super(listener);
	}
}
