/*
 * Named receiver that forwards a broadcast's value extra to its listener.
 */
package com.quadavia.playtube.fragmentback;

public class FavoriteReceiver extends NavigationValueListener.Receiver {
	public FavoriteReceiver(NavigationValueListener listener) {
		super(listener);
	}
}
