/*
 * Builds YouTube watch and channel URLs by appending the id as given, with no encoding; also holds
 * a mutable timeout.
 */
package com.quadavia.playtube.config;

public class StringUtils {
	public static int timeoutMillis = 15000;

	public static String watchUrl(String videoId) {
		return "https://www.youtube.com/watch?v=" + videoId;
	}

	public static String channelUrl(String channelId) {
		return "https://www.youtube.com/channel/" + channelId;
	}
}
