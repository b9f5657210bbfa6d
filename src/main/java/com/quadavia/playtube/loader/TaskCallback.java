/*
 * Three hooks that CallbackTask calls in order: before the work, during it on a background thread,
 * and after it.
 */
package com.quadavia.playtube.loader;

public interface TaskCallback {
	public void onPreRun();
	public void onRun();
	public void onDone();

}
