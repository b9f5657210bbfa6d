package com.quadavia.playtube.fragmentback;

public class UpdateReceiver extends NavigationValueListener.Receiver {
	public UpdateReceiver(NavigationValueListener listener) {
		super(listener);
	}
}
