/*
 * Receives the start and the outcome of an HttpRequestTask; onResponse gets an HTTP status or a
 * local failure code.
 */
package com.quadavia.playtube.loader;

import org.apache.http.HttpResponse;

public interface HttpCallback {
	public void onStart();
	
	public void onResponse(int statusCode, HttpResponse response);	
}
