/*
 * Static helpers for display text, search queries, a once-a-day refresh check, and converting a
 * country option to and from JSON.
 */
package com.quadavia.playtube.helper;

import android.content.Context;

import com.quadavia.playtube.model.Option;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.util.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;

public class Formatter {

	public static String formatCount(long count) {
		// Uses the default locale's digit grouping, e.g. 1234567 becomes "1,234,567" in an English
		// locale.
		return NumberFormat.getInstance().format(count);
	}

	public static String formatDuration(long millis) {
		// The sub-second remainder is dropped: 3,725,000 ms is 3725 s, giving h=1, m=2, s=5 and
		// "1:02:05", while 65,000 ms gives "1:05" with no hour field.
		long seconds = millis / 1000;
		long h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
		return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
	}

	public static String formatVideoCount(int count) {
		return formatCount(count) + " videos";
	}

	public static boolean isEmpty(String text) {
		// Text made only of whitespace also counts as empty.
		return text == null || text.trim().length() == 0;
	}

	public static int randomIndex(int size) {
		// For a positive size the result runs from 0 to size-1.
		return (int) (Math.random() * size);
	}

	public static String toPackageName(String link) {
		int i = link.indexOf("id=");
		// "…details?id=com.x.app&hl=en" yields "com.x.app"; text without "id=" is returned
		// trimmed.
		return i < 0 ? link.trim() : link.substring(i + 3).split("&")[0];
	}

	public static String toSearchQuery(SongDetail song) {
		return (song.getArtist() + " " + song.getTitle()).trim();
	}

	public static String toSearchQuery(SongRecord song) {
		return (song.getArtist() + " " + song.getTitle()).trim();
	}

	// the cached online lists are refreshed once a day
	public static boolean shouldRefresh(Context context) {
		return AppPreferences.getInstance(context).getDateNeedUpdate() != today();
	}

	public static void markRefreshed(Context context) {
		AppPreferences.getInstance(context).setDateNeedUpdate(today());
	}

	private static int today() {
		// Whole days since the epoch in UTC, so the day turns over at UTC midnight, not at local
		// midnight.
		return (int) (System.currentTimeMillis() / 86400000L);
	}

	public static String countryToJson(Option option) {
		try {
			JSONObject json = new JSONObject();
			json.put("label", option.getLabel());
			json.put("url", option.getUrl());
			json.put("language", option.getLanguage());
			json.put("description", option.getDescription());
			json.put("enabled", option.isEnabled());
			return json.toString();
		} catch (JSONException e) {
			return "";
		}
	}

	public static Option countryFromJson(String text) {
		try {
			JSONObject json = new JSONObject(text);
			// Missing keys come back as empty strings, and enabled as false; only text that fails
			// to parse falls back to the fixed default option below.
			return new Option(json.optString("label"), json.optString("url"), json.optString("language"),
					json.optString("description"), json.optBoolean("enabled"));
		} catch (JSONException e) {
			return new Option("US", "United States", "English", "", true);
		}
	}
}
