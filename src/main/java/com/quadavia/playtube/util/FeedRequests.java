/*
 * Each public loader builds an endpoint and parameter list, then get wraps the callback in an
 * HttpResponseHandler, rewrites the host through url and queues the task. Nothing is returned;
 * results arrive through ResponseCallback. YouTube v3 and v2, iTunes search, lookup and RSS charts
 * are read with GET, plus one POST to the app's server.
 */
package com.quadavia.playtube.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.ServiceKeys;
import com.quadavia.playtube.loader.GetRequestTask;
import com.quadavia.playtube.loader.HttpRequestTask;
import com.quadavia.playtube.loader.HttpResponseHandler;
import com.quadavia.playtube.loader.PostRequestTask;

// Every online list, started on the main thread (callers start them from load-more tasks too); the system property
// "playtube.server" (e.g. http://127.0.0.1:8080) sends all requests to that host.
public class FeedRequests {
	private static final String YOUTUBE = "https://www.googleapis.com/youtube/v3";
	private static final String GDATA = "https://gdata.youtube.com/feeds/api";
	private static final String ITUNES = "https://itunes.apple.com";
	private static final String SERVER = "https://www.quadavia.com/api";

	private static String url(String real) {
		String host = System.getProperty("playtube.server");
		return host == null || host.length() == 0 ? real : host + real.substring(real.indexOf('/', 8));
	}

	/**
	 * Adapts the request handler to ResponseCallback: a body goes to onResult(String), a status
	 * code to onResult(int).
	 */
	private static HttpResponseHandler handler(Context context, final ResponseCallback callback) {
		return new HttpResponseHandler(context) {
			@Override
			public void onBody(String body) {
				callback.onResult(body);
			}

			@Override
			public void onStatus(int code) {
				callback.onResult(code);
			}
		};
	}

	/**
	 * params may be null; several loaders put their query directly in the URL instead.
	 */
	private static void get(Context context, String url, List<NameValuePair> params, ResponseCallback callback) {
		start(new GetRequestTask(context, handler(context, callback), params), url(url));
	}

	/**
	 * Posting means execute always runs later on the main thread, even for a caller already there,
	 * so the request has not begun when this returns.
	 */
	private static void start(final HttpRequestTask task, final String url) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				task.execute(new String[] { url });
			}
		});
	}

	/**
	 * The country code is the label of the YouTube-support country setting; used as-is in the v2
	 * feed path and lowercased for iTunes charts.
	 */
	private static String region(Context context) {
		return AppPreferences.getInstance(context).getCountryYoutubeSupport().getLabel();
	}

	/**
	 * Builds ITUNES/<region>/rss/<feed>/limit=<itunesResultLimit>/json, inserting /genre=<id>
	 * before /json only when genreId is non-null; region "US", feed topsongs, no genre gives
	 * .../us/rss/topsongs/limit=N/json.
	 */
	private static String chart(Context context, String feed, String genreId) {
		return ITUNES + "/" + region(context).toLowerCase() + "/rss/" + feed + "/limit=" + AppConstants.itunesResultLimit
				+ (genreId == null ? "" : "/genre=" + genreId) + "/json";
	}

	/**
	 * Every type hits /search; type 3 builds channel-video parameters and type 20 related-video
	 * parameters, both using key, while any other type runs a plain query search and ignores key.
	 */
	public static void loadPagedFeed(Context context, int type, String pageToken, String key, ResponseCallback callback, String query, int start) {
		List<NameValuePair> params;
		if (type == 3)
			params = ApiParams.channelVideoParams(context, query, pageToken, key, ServiceKeys.youtubeApiKey, start);
		else if (type == 20)
			params = ApiParams.relatedVideoParams(context, query, pageToken, key, ServiceKeys.youtubeApiKey, start);
		else
			params = ApiParams.videoSearchParams(context, query, pageToken, ServiceKeys.youtubeApiKey, start);
		get(context, YOUTUBE + "/search", params, callback);
	}

	/**
	 * type and key are not used; maxResults is passed on to the parameter builder.
	 */
	public static void loadPagedFeedWithLimit(Context context, int type, String pageToken, String key, ResponseCallback callback, String query, int start, int maxResults) {
		get(context, YOUTUBE + "/search", ApiParams.videoSearchParamsWithMax(context, query, pageToken, ServiceKeys.youtubeApiKey, start, maxResults), callback);
	}

	public static void loadComments(Context context, String pageToken, ResponseCallback callback, String videoId, int start) {
		get(context, YOUTUBE + "/commentThreads", ApiParams.commentParams(context, videoId, pageToken, ServiceKeys.youtubeApiKey, start), callback);
	}

	/**
	 * Charts use /videos with chart parameters, whereas the most-viewed and top lists below use
	 * /search.
	 */
	public static void loadPopularMusicVideos(Context context, int start, String pageToken, ResponseCallback callback) {
		get(context, YOUTUBE + "/videos", ApiParams.mostPopularChartParams(context, "", pageToken, ServiceKeys.youtubeApiKey, start), callback);
	}

	public static void loadMostViewedVideos(Context context, int start, String pageToken, ResponseCallback callback) {
		get(context, YOUTUBE + "/search", ApiParams.mostViewedVideoParams(context, "", pageToken, ServiceKeys.youtubeApiKey, start), callback);
	}

	public static void loadTopVideos(Context context, int start, String pageToken, ResponseCallback callback) {
		get(context, YOUTUBE + "/search", ApiParams.topVideoParams(context, "", pageToken, ServiceKeys.youtubeApiKey, start), callback);
	}

	public static void loadPopularVideosInCategory(Context context, String categoryId, int start, String pageToken, ResponseCallback callback) {
		get(context, YOUTUBE + "/videos", ApiParams.categoryChartParams(context, "", categoryId, pageToken, ServiceKeys.youtubeApiKey, start), callback);
	}

	/**
	 * type is not used; the region sits in the path, so the feed follows the country setting.
	 */
	public static void loadMostSubscribedChannels(Context context, int type, int start, ResponseCallback callback) {
		get(context, GDATA + "/channelstandardfeeds/" + region(context) + "/most_subscribed", ApiParams.feedParams(context, ServiceKeys.youtubeApiKey, start), callback);
	}

	/**
	 * URLEncoder.encode without a charset uses the platform default encoding; the v2 query is
	 * inline, so params is null.
	 */
	public static void loadChannel(Context context, ResponseCallback callback, String id) {
		get(context, GDATA + "/users/" + URLEncoder.encode(id) + "?v=2&alt=json", null, callback);
	}

	public static void searchItunes(Context context, String term, boolean albums, ResponseCallback callback) {
		get(context, ITUNES + "/search", ApiParams.searchTermParams(context, term, albums), callback);
	}

	/**
	 * The three lookup loaders share /lookup and differ only in the parameter builder.
	 */
	public static void loadArtistSongs(Context context, String id, ResponseCallback callback) {
		get(context, ITUNES + "/lookup", ApiParams.songParams(context, id), callback);
	}

	public static void loadArtistSongsInCountry(Context context, String id, String country, ResponseCallback callback) {
		get(context, ITUNES + "/lookup", ApiParams.songByCountryParams(context, id, country), callback);
	}

	public static void loadArtistAlbums(Context context, String artistId, ResponseCallback callback) {
		get(context, ITUNES + "/lookup", ApiParams.albumParams(context, artistId), callback);
	}

	public static void loadItunesItem(Context context, String id, ResponseCallback callback) {
		get(context, ITUNES + "/lookup?id=" + URLEncoder.encode(id), null, callback);
	}

	/**
	 * The four chart loaders pass no params because chart puts everything in the path.
	 */
	public static void loadTopSongs(Context context, ResponseCallback callback) {
		get(context, chart(context, "topsongs", null), null, callback);
	}

	public static void loadTopSongsInGenre(Context context, String genreId, ResponseCallback callback) {
		get(context, chart(context, "topsongs", genreId), null, callback);
	}

	public static void loadTopAlbums(Context context, ResponseCallback callback) {
		get(context, chart(context, "topalbums", null), null, callback);
	}

	public static void loadTopAlbumsInGenre(Context context, String genreId, ResponseCallback callback) {
		get(context, chart(context, "topalbums", genreId), null, callback);
	}

	/**
	 * The only POST; it goes to the server base with no path added, still through url.
	 */
	public static void loadOtherApps(Context context, ResponseCallback callback) {
		start(new PostRequestTask(context, handler(context, callback), ApiParams.otherAppsParams()), url(SERVER));
	}
}
