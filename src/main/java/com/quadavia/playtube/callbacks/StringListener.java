/*
 * Single-method callback that delivers one string message through onMessage.
 */
package com.quadavia.playtube.callbacks;

public interface StringListener {
	public void onMessage(String text);
}
