/*
 * Four lifecycle callbacks, called create, resume, pause and destroy, each with no arguments.
 */
package com.quadavia.playtube.callbacks;

public interface ActivityCallbacks {
	public void onCreate();
	public void onResume();
	public void onPause();
	public void onDestroy();
}
