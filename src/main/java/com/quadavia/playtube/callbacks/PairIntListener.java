/*
 * Callback that receives a string together with an int index in one call.
 */
package com.quadavia.playtube.callbacks;

public interface PairIntListener {
	public void onEvent(String text, int index);
}
