/*
 * Public parsers turn raw response text into model lists or single objects and never return null;
 * on malformed JSON they return what was built so far, an empty list or a blank object. iTunes
 * search, lookup and RSS chart text all pass through results, which rewrites chart entries into
 * the search-result shape so song and parseAlbumsInGenre read one set of keys. at, thumbnail, idOf
 * and seconds are the small lookups they share.
 */
package com.quadavia.playtube.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.model.Metadata;
import com.quadavia.playtube.model.Playlist;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.model.VideoInfo;

// YouTube v3/v2, iTunes (search, lookup, RSS) and own-server answers into the models.
public class ResponseParser {
	private static final String TAG = "ResponseParser";

	/**
	 * Reads both search results, whose id is an object holding videoId, and video-list results,
	 * whose id is a plain string; an item without snippet throws, ending the loop with earlier
	 * items kept.
	 */
	public static ArrayList<SongRecord> parseVideos(String json) {
		ArrayList<SongRecord> songs = new ArrayList<SongRecord>();
		try {
			JSONArray items = new JSONObject(json).getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i), snippet = item.getJSONObject("snippet");
				JSONObject id = item.optJSONObject("id"), stats = item.optJSONObject("statistics");
				SongRecord song = new SongRecord();
				song.setSongId(id != null ? id.optString("videoId") : item.optString("id"));
				song.setCredits(id != null ? id.optString("kind") : item.optString("kind"));
				song.setTitle(snippet.optString("title"));
				song.setLyrics(thumbnail(snippet.optJSONObject("thumbnails")));
				song.setArtist(snippet.optString("channelTitle"));
				song.setSortKey(snippet.optString("channelTitle"));
				song.setFilePath(snippet.optString("channelId"));
				song.setFolder(snippet.optString("description"));
				song.setSourceUrl(item.optString("etag"));
				song.setThumbnail(snippet.optString("liveBroadcastContent"));
				song.setPlaybackUrl(snippet.optString("publishedAt"));
				// Search items carry no contentDetails, so at returns "" and the length is 0.
				song.setRank(seconds(at(item, "contentDetails", "duration")));
				if (stats != null) {
					song.setTag(stats.optString("viewCount"));
					song.setRating(stats.optString("likeCount"));
				}
				songs.add(song);
			}
		} catch (JSONException e) {
			Logger.log(TAG, e);
		}
		return songs;
	}

	/**
	 * Returns "" both when the key is absent and when the text is not JSON.
	 */
	public static String parseNextToken(String json) {
		try {
			return new JSONObject(json).optString("nextPageToken");
		} catch (JSONException e) {
			return "";
		}
	}

	public static ArrayList<Metadata> parseComments(String json) {
		ArrayList<Metadata> list = new ArrayList<Metadata>();
		try {
			JSONArray items = new JSONObject(json).getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				// Each level is required; a thread missing any of them throws and stops the loop,
				// keeping earlier comments.
				JSONObject comment = items.getJSONObject(i).getJSONObject("snippet").getJSONObject("topLevelComment").getJSONObject("snippet");
				Metadata item = new Metadata();
				item.setKey(items.getJSONObject(i).optString("id"));
				item.setLabel(comment.optString("authorDisplayName"));
				item.setHint(comment.optString("authorProfileImageUrl"));
				item.setValue(comment.optString("textDisplay"));
				item.setNote(comment.optString("publishedAt"));
				list.add(item);
			}
		} catch (JSONException e) {
			Logger.log(TAG, e);
		}
		return list;
	}

	public static Track parseChannel(String json) {
		try {
			return channel(new JSONObject(json).getJSONObject("entry"));
		} catch (JSONException e) {
			Logger.log(TAG, e);
			return new Track();
		}
	}

	public static ArrayList<Track> parseChannels(String json) {
		ArrayList<Track> list = new ArrayList<Track>();
		try {
			// A missing feed throws, but a feed without entries gives an empty list.
			JSONArray entries = new JSONObject(json).getJSONObject("feed").optJSONArray("entry");
			for (int i = 0; entries != null && i < entries.length(); i++)
				list.add(channel(entries.getJSONObject(i)));
		} catch (JSONException e) {
			Logger.log(TAG, e);
		}
		return list;
	}

	/**
	 * Only the first result with wrapperType artist is used; the break stops after it, and no
	 * match leaves an empty Track.
	 */
	public static Track parseArtist(String json) {
		Track track = new Track();
		for (JSONObject r : results(json, "artist")) {
			track.setName(r.optString("artistId"));
			track.setShareLink(r.optString("artistId"));
			track.setAlbum(r.optString("artistName"));
			track.setGenre(r.optString("primaryGenreName"));
			track.setUri(r.optString("artistLinkUrl"));
			break;
		}
		return track;
	}

	public static Playlist parseAlbum(String json) {
		ArrayList<Playlist> albums = parseAlbums(json);
		return albums.size() > 0 ? albums.get(0) : new Playlist();
	}

	public static ArrayList<SongDetail> parseFeed(String json) {
		return parseFeed(json, "", 0, false);
	}

	/**
	 * Each track-type result becomes a SongDetail carrying id as playlistId and type as index.
	 */
	public static ArrayList<SongDetail> parseFeed(String json, String id, int type, boolean append) {
		ArrayList<SongDetail> songs = new ArrayList<SongDetail>();
		for (JSONObject r : results(json, "track"))
			songs.add(song(r, type, id));
		return songs;
	}

	public static ArrayList<SongDetail> parseSongs(String json, int type) {
		return parseSongs(json, type, "");
	}

	public static ArrayList<SongDetail> parseSongs(String json, int type, String id) {
		return parseFeed(json, id, type, false);
	}

	public static ArrayList<Playlist> parseAlbums(String json) {
		return parseAlbumsInGenre(json, "");
	}

	/**
	 * Each collection result becomes a Playlist; genreId goes into coverUrl of every album, ""
	 * when reached from parseAlbums.
	 */
	public static ArrayList<Playlist> parseAlbumsInGenre(String json, String genreId) {
		ArrayList<Playlist> albums = new ArrayList<Playlist>();
		for (JSONObject r : results(json, "collection")) {
			Playlist album = new Playlist();
			album.setId(r.optString("collectionId"));
			album.setName(r.optString("collectionName"));
			album.setDescription(r.optString("artistName"));
			album.setNumberSongs(r.optInt("trackCount"));
			album.setUri(r.optString("artworkUrl100"));
			album.setOwner(r.optString("collectionViewUrl"));
			album.setDateAdd(r.optString("releaseDate"));
			album.setType(r.optString("primaryGenreName"));
			album.setExtra(r.optString("artistId"));
			album.setCoverUrl(genreId);
			albums.add(album);
		}
		return albums;
	}

	/**
	 * Expects a top-level JSON array of flat objects; absent keys become 0, "" or a 0 rating, and
	 * a non-object row throws and ends the list.
	 */
	public static ArrayList<VideoInfo> parseVideoList(String json) {
		ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
		try {
			JSONArray rows = new JSONArray(json);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject r = rows.getJSONObject(i);
				list.add(new VideoInfo(r.optInt("id"), r.optInt("views"), r.optInt("likes"), r.optInt("dislikes"), r.optInt("comments"),
						(float) r.optDouble("rating", 0), r.optInt("scale"), r.optString("title"), r.optString("description"), r.optString("thumbnail"),
						r.optString("uploader"), r.optString("publishedAt"), r.optString("duration"), r.optString("etag"), r.optString("kind"),
						r.optString("videoId"), r.optString("channelId"), r.optString("liveStatus"), r.optString("catalogId"), r.optString("tags"),
						r.optInt("startSeconds"), r.optInt("endSeconds"), r.optInt("captions"), r.optInt("pageIndex"), r.optInt("totalPages"),
						r.optInt("sortOrder"), r.optInt("flags"), r.optInt("status"), r.optInt("category"), r.optInt("ageRestriction"),
						r.optInt("priority"), r.optInt("version"), r.optString("hashtag"), r.optString("subtitle"), r.optString("language"),
						r.optString("country"), r.optString("license"), r.optString("badge")));
			}
		} catch (JSONException e) {
			Logger.log(TAG, e);
		}
		return list;
	}

	/**
	 * Maps one v2 user or feed entry; statistics come from yt$statistics when present, else
	 * yt$channelStatistics, and without either the counts stay at Track defaults.
	 */
	private static Track channel(JSONObject e) {
		JSONObject stats = e.has("yt$statistics") ? e.optJSONObject("yt$statistics") : e.optJSONObject("yt$channelStatistics");
		JSONArray author = e.optJSONArray("author"), links = e.optJSONArray("gd$feedLink");
		String user = at(e, "yt$username", "$t");
		Track track = new Track();
		track.setName(at(e, "yt$channelId", "$t"));
		track.setShareLink(at(e, "yt$channelId", "$t"));
		track.setAlbum(at(e, "title", "$t"));
		track.setArtist(at(e, "media$thumbnail", "url"));
		// Username wins; when it is "" and an author array exists, the first author's name is used
		// instead.
		track.setGenre(user.length() > 0 || author == null ? user : at(author.optJSONObject(0), "name", "$t"));
		track.setArtwork(at(e, "summary", "$t"));
		// playedCount takes countHint of the first feed link, 0 when there are no links.
		track.setPlayedCount(links == null ? 0 : links.optJSONObject(0).optInt("countHint"));
		if (stats != null) {
			track.setType(stats.optInt("subscriberCount"));
			track.setDateAdded(stats.optLong("viewCount"));
			// cacheState prefers totalUploadViews and falls back to viewCount, which dateAdded
			// also receives.
			track.setCacheState(stats.optInt(stats.has("totalUploadViews") ? "totalUploadViews" : "viewCount"));
		}
		return track;
	}

	private static SongDetail song(JSONObject r, int type, String id) {
		SongDetail song = new SongDetail();
		song.setSongId(r.optString("trackId"));
		song.setExternalId(r.optString("trackId"));
		song.setTitle(r.optString("trackName"));
		song.setArtist(r.optString("artistName"));
		song.setAlbum(r.optString("collectionName"));
		song.setArtwork(r.optString("artworkUrl100"));
		song.setGenre(r.optString("primaryGenreName"));
		// Integer division truncates: 215432 ms gives 215; a missing trackTimeMillis gives 0.
		song.setPosition(r.optInt("trackTimeMillis") / 1000);
		song.setCredits(r.optString("trackViewUrl"));
		song.setCoverUrl(r.optString("previewUrl"));
		song.setSortKey(r.optString("collectionId"));
		song.setDuration(r.optString("artistId"));
		song.setTrackNumber(r.optInt("trackNumber"));
		song.setPlaybackUrl(r.optString("releaseDate"));
		song.setPlaylistId(id);
		song.setIndex(type);
		return song;
	}

	/**
	 * Gathers result objects of one wrapperType from either shape: a "results" array (search,
	 * lookup) filtered as is, or feed.entry from an RSS chart, each entry rebuilt into the same
	 * keys.
	 */
	private static ArrayList<JSONObject> results(String json, String wrapperType) {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		try {
			JSONObject root = new JSONObject(json), feed = root.optJSONObject("feed");
			JSONArray results = root.optJSONArray("results"), entries = feed == null ? null : feed.optJSONArray("entry");
			// When entry is a single object rather than an array it is wrapped, so the loop below
			// still runs once.
			if (feed != null && entries == null && feed.optJSONObject("entry") != null)
				entries = new JSONArray().put(feed.getJSONObject("entry"));
			for (int i = 0; results != null && i < results.length(); i++)
				if (results.getJSONObject(i).optString("wrapperType").equals(wrapperType))
					list.add(results.getJSONObject(i));
			for (int i = 0; entries != null && i < entries.length(); i++) {
				JSONObject e = entries.getJSONObject(i), r = new JSONObject();
				// An entry with im:itemCount is treated as an album and gets collection keys; any
				// other becomes a track.
				boolean album = e.has("im:itemCount");
				JSONArray images = e.optJSONArray("im:image"), links = e.optJSONArray("link");
				r.put("wrapperType", album ? "collection" : "track");
				r.put(album ? "collectionId" : "trackId", at(e, "id", "attributes", "im:id"));
				r.put(album ? "collectionName" : "trackName", at(e, "im:name", "label"));
				r.put(album ? "collectionViewUrl" : "trackViewUrl", at(e, "id", "label"));
				r.put("artistName", at(e, "im:artist", "label"));
				r.put("artistId", idOf(at(e, "im:artist", "attributes", "href")));
				// Takes the label of the last im:image element; no images gives "".
				r.put("artworkUrl100", images == null ? "" : images.getJSONObject(images.length() - 1).optString("label"));
				r.put("primaryGenreName", at(e, "category", "attributes", "label"));
				r.put("releaseDate", at(e, "im:releaseDate", "label"));
				r.put("trackCount", at(e, "im:itemCount", "label"));
				// Track entries overwrite collectionName and collectionId with the album they
				// belong to, taken from im:collection.
				if (!album) {
					r.put("collectionName", at(e, "im:collection", "im:name", "label"));
					r.put("collectionId", idOf(at(e, "im:collection", "link", "attributes", "href")));
				}
				// previewUrl comes from a link whose rel is enclosure; with several, the last one
				// wins, and with none the key is absent so song reads "".
				for (int j = 0; links != null && j < links.length(); j++)
					if (at(links.getJSONObject(j), "attributes", "rel").equals("enclosure"))
						r.put("previewUrl", at(links.getJSONObject(j), "attributes", "href"));
				// Rebuilt entries are filtered by type too, so asking a topalbums chart for
				// "track" returns nothing.
				if (r.optString("wrapperType").equals(wrapperType))
					list.add(r);
			}
		} catch (JSONException e) {
			Logger.log(TAG, e);
		}
		return list;
	}

	/**
	 * Walks every key but the last as nested objects and reads the last as a string, e.g. at(e,
	 * "im:name", "label") reads e[im:name][label]; a null start or any missing or non-object step
	 * yields "".
	 */
	private static String at(JSONObject o, String... path) {
		for (int i = 0; o != null && i < path.length - 1; i++)
			o = o.optJSONObject(path[i]);
		return o == null ? "" : o.optString(path[path.length - 1]);
	}

	/**
	 * Tries high, then medium, then default; the first non-empty url wins, and null thumbnails
	 * yield "".
	 */
	private static String thumbnail(JSONObject thumbnails) {
		for (String size : new String[] {"high", "medium", "default"})
			if (at(thumbnails, size, "url").length() > 0)
				return at(thumbnails, size, "url");
		return "";
	}

	/**
	 * Returns the digits after the first "/id" in a link, e.g. ".../name/id123" gives "123"; no
	 * match gives "".
	 */
	private static String idOf(String link) {
		Matcher m = Pattern.compile("/id(\\d+)").matcher(link);
		return m.find() ? m.group(1) : "";
	}

	/**
	 * Matches the whole ISO 8601 time part and folds hours, minutes and seconds base 60: PT1H2M3S
	 * gives ((1*60)+2)*60+3 = 3723, PT4M5S gives 245. Text that does not match, such as a day part
	 * or "", gives 0.
	 */
	private static int seconds(String isoDuration) {
		Matcher m = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?").matcher(isoDuration);
		int seconds = 0;
		for (int i = 1; m.matches() && i <= 3; i++)
			seconds = seconds * 60 + (m.group(i) == null ? 0 : Integer.parseInt(m.group(i)));
		return seconds;
	}
}
