/*
 * Named receiver that passes the broadcast value extra to its listener.
 */
package com.quadavia.playtube.fragmentback;

public class YoutubePlayingReceiver extends NavigationValueListener.Receiver {
	public YoutubePlayingReceiver(NavigationValueListener listener) {
		super(listener);
	}
}
