/*
 * Callback that delivers two strings in one call, a title first and then an id.
 */
package com.quadavia.playtube.callbacks;

public interface StringPairListener {
	public void onPair(String title, String id);
}
