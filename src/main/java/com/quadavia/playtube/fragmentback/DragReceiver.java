/*
 * Named receiver passing each broadcast's value extra on to its listener.
 */
package com.quadavia.playtube.fragmentback;

public class DragReceiver extends NavigationValueListener.Receiver {
	public DragReceiver(NavigationValueListener listener) {
		super(listener);
	}
}
