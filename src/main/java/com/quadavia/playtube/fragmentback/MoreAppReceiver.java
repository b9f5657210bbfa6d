/*
 * Named receiver forwarding each broadcast's value extra to its listener.
 */
package com.quadavia.playtube.fragmentback;

public class MoreAppReceiver extends NavigationValueListener.Receiver {
	public MoreAppReceiver(NavigationValueListener listener) {
		super(listener);
	}
}
