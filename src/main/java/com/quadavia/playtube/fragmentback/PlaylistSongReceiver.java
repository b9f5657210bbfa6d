/*
 * Named receiver that forwards the value extra of broadcasts to its listener.
 */
package com.quadavia.playtube.fragmentback;

public class PlaylistSongReceiver extends NavigationValueListener.Receiver {
	public PlaylistSongReceiver(NavigationValueListener listener) {
		super(listener);
	}
}
