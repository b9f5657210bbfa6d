/*
 * Single-method callback that receives an on/off state through onToggle.
 */
package com.quadavia.playtube.callbacks;

public interface BooleanListener {
	public void onToggle(boolean checked);
}
