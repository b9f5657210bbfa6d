package com.quadavia.playtube.fragmentback;

public class UpdateReceiver2 extends NavigationValueListener.Receiver {
	public UpdateReceiver2(NavigationValueListener listener) {
		super(listener);
	}
}
