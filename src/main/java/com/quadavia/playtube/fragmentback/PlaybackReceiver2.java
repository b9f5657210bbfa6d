package com.quadavia.playtube.fragmentback;

public class PlaybackReceiver2 extends NavigationValueListener.Receiver {
	public PlaybackReceiver2(NavigationValueListener listener) {
		super(listener);
	}
}
