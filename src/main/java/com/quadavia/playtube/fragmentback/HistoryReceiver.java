/*
 * Named receiver that passes a broadcast's value extra to its listener.
 */
package com.quadavia.playtube.fragmentback;

public class HistoryReceiver extends NavigationValueListener.Receiver {
	public HistoryReceiver(NavigationValueListener listener) {
		super(listener);
	}
}
