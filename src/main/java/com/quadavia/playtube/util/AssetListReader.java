/*
 * Loads one country's channel list from a JSON asset into Track objects, through a singleton that
 * refreshes its context on every getInstance call.
 */
package com.quadavia.playtube.util;

import android.content.Context;

import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.model.Track;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public class AssetListReader {
	private static AssetListReader instance;
	private Context context;

	public static AssetListReader getInstance(Context context) {
		if (instance == null) {
			instance = new AssetListReader();
		}
		// Keeping only the application context stops the static instance from holding an Activity.
		instance.context = context.getApplicationContext();
		return instance;
	}

	// the asset holds the top channels by country code: {"US":[{channel},...],...}
	public ArrayList<Track> readAssetList(String assetPath, String countryCode) {
		ArrayList<Track> tracks = new ArrayList<Track>();
		try {
			InputStream in = context.getAssets().open(assetPath);
			// The \A delimiter makes Scanner return the whole stream as one token; an absent
			// country key gives null and so an empty list.
			JSONArray list = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optJSONArray(countryCode);
			in.close();
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject c = list.getJSONObject(i);
				Track track = new Track();
				// channelId is required: getString throws when it is missing, the loop stops, and
				// tracks parsed before it are still returned.
				track.setName(c.getString("channelId"));
				track.setShareLink(c.getString("channelId"));
				track.setAlbum(c.optString("title"));
				track.setArtist(c.optString("thumbnail"));
				track.setGenre(c.optString("username"));
				track.setArtwork(c.optString("description"));
				// Counts go into type, playedCount and cacheState, the same fields
				// ResponseParser.channel fills.
				track.setType(c.optInt("subscriberCount"));
				track.setPlayedCount(c.optLong("videoCount"));
				track.setCacheState(c.optInt("viewCount"));
				track.setChannel(countryCode);
				tracks.add(track);
			}
		} catch (Exception e) {
			Logger.error("AssetListReader", e.toString());
		}
		return tracks;
	}
}
