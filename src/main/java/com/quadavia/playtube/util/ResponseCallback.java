/*
 * Receives either a response body or a status code; FeedRequests.handler forwards each to its
 * matching overload.
 */
package com.quadavia.playtube.util;

public interface ResponseCallback {
	void onResult(String response);

	void onResult(int statusCode);
}
