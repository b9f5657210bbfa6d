/*
 * Service identifiers kept as mutable static strings, each starting empty.
 */
package com.quadavia.playtube.config;

public class ServiceKeys {
	public static String analyticsId = "";
	public static String adUnitId = "";
	public static String youtubeApiKey = "";
}
