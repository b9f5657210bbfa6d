/*
 * Named receiver handing the value extra of a broadcast to its listener.
 */
package com.quadavia.playtube.fragmentback;

public class FollowingReceiver extends NavigationValueListener.Receiver {
	public FollowingReceiver(NavigationValueListener listener) {
		super(listener);
	}
}
