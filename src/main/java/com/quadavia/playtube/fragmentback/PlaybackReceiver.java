package com.quadavia.playtube.fragmentback;

public class PlaybackReceiver extends NavigationValueListener.Receiver {
	public PlaybackReceiver(NavigationValueListener listener) {
		super(listener);
	}
}
