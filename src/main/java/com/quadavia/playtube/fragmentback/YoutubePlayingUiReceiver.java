/*
 * Named receiver forwarding a broadcast's value extra to its listener.
 */
package com.quadavia.playtube.fragmentback;

public class YoutubePlayingUiReceiver extends NavigationValueListener.Receiver {
	public YoutubePlayingUiReceiver(NavigationValueListener listener) {
		super(listener);
	}
}
