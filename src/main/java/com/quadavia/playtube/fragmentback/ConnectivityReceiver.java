package com.quadavia.playtube.fragmentback;

public class ConnectivityReceiver extends NavigationValueListener.Receiver {
	public ConnectivityReceiver(NavigationValueListener listener) {
		super(listener);
	}
}
