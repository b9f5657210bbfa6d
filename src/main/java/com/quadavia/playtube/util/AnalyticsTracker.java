package com.quadavia.playtube.util;

import android.content.Context;

import com.quadavia.playtube.common.Logger;

// Stands in for the Google Analytics tracker: the analytics service is not rebuilt, screens and events are only logged.
public class AnalyticsTracker {
	private static AnalyticsTracker instance;

	/**
	 * The context is ignored. Every call returns the same instance.
	 */
	public static AnalyticsTracker getInstance(Context context) {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	/**
	 * Static, so screens and events can be logged without getInstance.
	 */
	public static void trackScreen(String screen) {
		Logger.debug("AnalyticsTracker", "screen: " + screen);
	}

	public static void trackEvent(String category, String action, String label) {
		Logger.debug("AnalyticsTracker", "event: " + category + ", " + action + ", " + label);
	}
}
