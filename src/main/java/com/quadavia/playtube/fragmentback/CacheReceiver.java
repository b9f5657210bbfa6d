/*
 * Named receiver that hands a broadcast's value extra to its listener.
 */
package com.quadavia.playtube.fragmentback;

public class CacheReceiver extends NavigationValueListener.Receiver {
	public CacheReceiver(NavigationValueListener listener) {
		super(listener);
	}
}
