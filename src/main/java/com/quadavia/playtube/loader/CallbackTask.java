/*
 * Runs a TaskCallback as an AsyncTask: onPreRun on the UI thread before the work, onRun on a
 * background thread, and onDone back on the UI thread afterwards.
 */
package com.quadavia.playtube.loader;

import android.os.AsyncTask;

public class CallbackTask extends AsyncTask {
	private TaskCallback callback;

	public CallbackTask(TaskCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.onPreRun();
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runInBackground();
	}

	@Override
	protected void onPostExecute(Object result) {
		onResult((String) result);
	}

	/**
	 * Arguments are ignored; the empty string returned is only cast back and discarded.
	 */
	protected String runInBackground(String... url) {
		callback.onRun();
		return "";
	}


	protected void onResult(String data) {
		callback.onDone();
	}

}
