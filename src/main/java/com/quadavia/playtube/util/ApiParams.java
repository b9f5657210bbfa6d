/*
 * Builds the query-parameter lists for the app's remote requests, with one static method per
 * request kind, each returning a new list of name/value pairs in insertion order. Most video
 * methods share a core of part, order, type, maxResults, pageToken and key, and add one selector
 * such as q, channelId, relatedToVideoId or videoCategoryId. Their regionCode comes from the
 * country option kept by AppPreferences, reached through getInstance with the caller's context.
 * Most lists page by passing back a token, while the two feed methods page by a numeric start
 * index. The song and album methods at the end use a different set of names: id, entity, term,
 * limit, sort and country.
 */
package com.quadavia.playtube.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.quadavia.playtube.config.AppConstants;

public class ApiParams
{
	private static String LOG_TAG = "WebServiceUtility";

	/**
	 * Searches for a free-text term sorted by view count and restricted to videos. The page size
	 * is AppConstants.pageSizeMedium. The next page is chosen by passing back the token from the
	 * previous response, and the region is the stored country option's label.
	 */
	public static ArrayList<NameValuePair> videoSearchParams(Context context, String searchTerm, String nextPageToken, String key, int start)
    {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("part", "snippet"));
        params.add(new BasicNameValuePair("alt", "json"));

        params.add(new BasicNameValuePair("q", searchTerm));
        params.add(new BasicNameValuePair("order", "viewCount"));
        params.add(new BasicNameValuePair("type", "video"));

        params.add(new BasicNameValuePair("maxResults", String.valueOf(AppConstants.pageSizeMedium)));

        params.add(new BasicNameValuePair("pageToken", nextPageToken));

        params.add(new BasicNameValuePair("key", key));
        // getCountryYoutubeSupport falls back to a built-in default Option when no JSON has been
        // saved, so a fresh install still adds a region label here.
        params.add(new BasicNameValuePair("regionCode", AppPreferences.getInstance(context).getCountryYoutubeSupport().getLabel()));

		return(params);
    }

    /**
     * Adds the same pairs in the same order as videoSearchParams, except that maxResults comes
     * from the caller instead of the medium page size. For example, maxResult 5 becomes the string
     * "5".
     */
    public static ArrayList<NameValuePair> videoSearchParamsWithMax(Context context, String searchTerm, String nextPageToken, String key, int start, int maxResult) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("part", "snippet"));
        params.add(new BasicNameValuePair("alt", "json"));

        params.add(new BasicNameValuePair("q", searchTerm));
        params.add(new BasicNameValuePair("order", "viewCount"));
        params.add(new BasicNameValuePair("type", "video"));

        params.add(new BasicNameValuePair("maxResults", String.valueOf(maxResult)));

        params.add(new BasicNameValuePair("pageToken", nextPageToken));

        params.add(new BasicNameValuePair("key", key));
        params.add(new BasicNameValuePair("regionCode", AppPreferences.getInstance(context).getCountryYoutubeSupport().getLabel()));

        return(params);
    }

	/**
	 * Lists one channel's videos. A channelId pair takes the place of the q pair used by the
	 * search methods, with the same view-count order, page size, token and region.
	 */
	public static ArrayList<NameValuePair> channelVideoParams(Context context, String searchTerm, String nextPageToken, String channelId, String key, int start)
    {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("part", "snippet"));
        params.add(new BasicNameValuePair("alt", "json"));

        params.add(new BasicNameValuePair("order", "viewCount"));
        params.add(new BasicNameValuePair("type", "video"));

        params.add(new BasicNameValuePair("maxResults", String.valueOf(AppConstants.pageSizeMedium)));
        params.add(new BasicNameValuePair("channelId", channelId));

        params.add(new BasicNameValuePair("pageToken", nextPageToken));

        params.add(new BasicNameValuePair("key", key));
        params.add(new BasicNameValuePair("regionCode", AppPreferences.getInstance(context).getCountryYoutubeSupport().getLabel()));

		return(params);
    }

    /**
     * Lists videos related to relateId. It is built like the channel list, but relatedToVideoId is
     * the selector.
     */
    public static ArrayList<NameValuePair> relatedVideoParams(Context context, String searchTerm, String nextPageToken, String relateId, String key, int start) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("part", "snippet"));
        params.add(new BasicNameValuePair("alt", "json"));

        params.add(new BasicNameValuePair("order", "viewCount"));
        params.add(new BasicNameValuePair("type", "video"));

        params.add(new BasicNameValuePair("maxResults", String.valueOf(AppConstants.pageSizeMedium)));
        params.add(new BasicNameValuePair("pageToken", nextPageToken));

        params.add(new BasicNameValuePair("relatedToVideoId", relateId));

        params.add(new BasicNameValuePair("key", key));
        params.add(new BasicNameValuePair("regionCode", AppPreferences.getInstance(context).getCountryYoutubeSupport().getLabel()));

        return(params);
    }

    /**
     * Requests the comment threads of one video, with part asking for snippet and replies
     * together. No order, type or regionCode pair is added, so the stored country has no effect on
     * this list.
     */
    public static ArrayList<NameValuePair> commentParams(Context context, String id, String nextPageToken, String key, int start)
    {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("part", "snippet,replies"));

        params.add(new BasicNameValuePair("videoId", id));
        params.add(new BasicNameValuePair("maxResults", String.valueOf(AppConstants.pageSizeMedium)));

        params.add(new BasicNameValuePair("pageToken", nextPageToken));
        params.add(new BasicNameValuePair("key", key));

        return(params);
    }

    /**
     * Looks an item up by id rather than searching. The name argument is sent as the id value, and
     * part asks for snippet and contentDetails.
     */
    public static ArrayList<NameValuePair> songLookupParams(Context context, String name, String key)
    {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("part", "snippet,contentDetails"));
		params.add(new BasicNameValuePair("id", name));
		params.add(new BasicNameValuePair("key", key));

		return(params);
    }

	/**
	 * Needs no Context or key. Both version and isDisplay come from AppConstants, and isDisplay is
	 * rendered with String.valueOf.
	 */
	public static List<NameValuePair> otherAppsParams(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("version", AppConstants.appVersion));
        params.add(new BasicNameValuePair("action", "getOtherApps"));
        params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		params.add(new BasicNameValuePair("isDisplay", String.valueOf(AppConstants.enableLogin)));

        return(params);
    }

    /**
     * Builds the same view-count video query as the search methods but without an alt pair.
     * Results are still limited to the medium page size and the stored region.
     */
    public static List<NameValuePair> mostViewedVideoParams(Context context, String searchTerm, String nextPageToken, String key, int start)
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("part", "snippet"));
        params.add(new BasicNameValuePair("order", "viewCount"));
        params.add(new BasicNameValuePair("type", "video"));

        params.add(new BasicNameValuePair("maxResults", String.valueOf(AppConstants.pageSizeMedium)));
        params.add(new BasicNameValuePair("pageToken", nextPageToken));

        params.add(new BasicNameValuePair("key", key));

        params.add(new BasicNameValuePair("regionCode", AppPreferences.getInstance(context).getCountryYoutubeSupport().getLabel()));

        return(params);
    }

    /**
     * Differs from mostViewedVideoParams only in maxResults, which comes from
     * AppConstants.topVideoCount.
     */
    public static List<NameValuePair> topVideoParams(Context context, String searchTerm, String nextPageToken, String key, int start)
    {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("part", "snippet"));
        params.add(new BasicNameValuePair("order", "viewCount"));
        params.add(new BasicNameValuePair("type", "video"));

        params.add(new BasicNameValuePair("maxResults", String.valueOf(AppConstants.topVideoCount)));
        params.add(new BasicNameValuePair("pageToken", nextPageToken));

        params.add(new BasicNameValuePair("key", key));

		params.add(new BasicNameValuePair("regionCode", AppPreferences.getInstance(context).getCountryYoutubeSupport().getLabel()));

		return(params);
    }

    /**
     * Makes a chart request rather than a search: chart=mostPopular with part snippet,statistics,
     * fixed to the category in AppConstants.musicCategoryId. The order and type pairs are still
     * added alongside.
     */
    public static List<NameValuePair> mostPopularChartParams(Context context, String searchTerm, String nextPageToken, String key, int start)
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("part", "snippet,statistics"));
        params.add(new BasicNameValuePair("chart", "mostPopular"));

        params.add(new BasicNameValuePair("order", "viewCount"));
        params.add(new BasicNameValuePair("type", "video"));
        params.add(new BasicNameValuePair("videoCategoryId", String.valueOf(AppConstants.musicCategoryId)));
        params.add(new BasicNameValuePair("maxResults", String.valueOf(AppConstants.pageSizeMedium)));
        params.add(new BasicNameValuePair("pageToken", nextPageToken));

        params.add(new BasicNameValuePair("key", key));

        params.add(new BasicNameValuePair("regionCode", AppPreferences.getInstance(context).getCountryYoutubeSupport().getLabel()));

        return(params);
    }

    /**
     * Makes the same chart request as mostPopularChartParams, but the caller chooses the category,
     * and its string is passed through unchanged.
     */
    public static List<NameValuePair> categoryChartParams(Context context, String searchTerm, String categoryId, String nextPageToken, String key, int start)
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("part", "snippet,statistics"));
        params.add(new BasicNameValuePair("chart", "mostPopular"));

        params.add(new BasicNameValuePair("order", "viewCount"));
        params.add(new BasicNameValuePair("type", "video"));
        params.add(new BasicNameValuePair("videoCategoryId", categoryId));
        params.add(new BasicNameValuePair("maxResults", String.valueOf(AppConstants.pageSizeMedium)));
        params.add(new BasicNameValuePair("pageToken", nextPageToken));

        params.add(new BasicNameValuePair("key", key));

        params.add(new BasicNameValuePair("regionCode", AppPreferences.getInstance(context).getCountryYoutubeSupport().getLabel()));

        return(params);
    }

    /**
     * Pages the feed by a numeric offset instead of a token, and adds no regionCode.
     */
    public static List<NameValuePair> feedParams(Context context, String key, int start) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("v", "2"));
		params.add(new BasicNameValuePair("alt", "json"));
		// start is a zero-based offset while start-index is one-based, so start 0 sends "1" and
		// start 25 sends "26". The addition is plain int arithmetic.
		params.add(new BasicNameValuePair("start-index", String.valueOf(start + 1)));
		params.add(new BasicNameValuePair("max-results", String.valueOf(AppConstants.pageSizeMedium)));
        params.add(new BasicNameValuePair("key", key));

        return(params);
    }

    /**
     * Identical to feedParams, plus time=this_week inserted just before the key.
     */
    public static List<NameValuePair> weeklyFeedParams(Context context, String key, int start) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("v", "2"));
        params.add(new BasicNameValuePair("alt", "json"));
        params.add(new BasicNameValuePair("start-index", String.valueOf(start + 1)));
        params.add(new BasicNameValuePair("max-results", String.valueOf(AppConstants.pageSizeMedium)));
        params.add(new BasicNameValuePair("time", "this_week"));
        params.add(new BasicNameValuePair("key", key));

        return(params);
    }

    /**
     * Requests song entities for one artist id in a country the caller names. No limit or sort
     * pair is added.
     */
    public static ArrayList<NameValuePair> songByCountryParams(Context context, String artistId, String country)
    {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("id", artistId));
		params.add(new BasicNameValuePair("entity", "song"));
		params.add(new BasicNameValuePair("country", country));

		return(params);
    }

    /**
     * Like songByCountryParams, but with limit 200 and sort=recent. The country is read from the
     * stored country option's label rather than passed in.
     */
    public static ArrayList<NameValuePair> songParams(Context context, String artistId)
    {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("id", artistId));
        params.add(new BasicNameValuePair("entity", "song"));
        params.add(new BasicNameValuePair("limit", "200"));
        params.add(new BasicNameValuePair("sort", "recent"));
        String country = AppPreferences.getInstance(context).getCountryYoutubeSupport().getLabel();

        params.add(new BasicNameValuePair("country", country));

        return(params);
    }

    /**
     * Requests album entities for an artist id, sorted recent, with no country or limit pair.
     */
    public static ArrayList<NameValuePair> albumParams(Context context, String artistId)
    {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("id", artistId));
		params.add(new BasicNameValuePair("entity", "album"));
		params.add(new BasicNameValuePair("sort", "recent"));

		return(params);
    }

	/**
	 * Addresses one album by amgAlbumId rather than id, and only a sort pair goes with it.
	 */
	public static ArrayList<NameValuePair> albumTracksParams(Context context, String albumId)
    {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("amgAlbumId", albumId));
		params.add(new BasicNameValuePair("sort", "recent"));

		return(params);
    }

    /**
     * Runs a free-text term search that returns either albums or songs, limited to
     * AppConstants.itunesResultLimit.
     */
    public static ArrayList<NameValuePair> searchTermParams(Context context, String term, boolean searchAlbums)
    {
		// Only plain spaces are turned into '+', so "red hot" becomes "red+hot". A null term
		// throws NullPointerException here, before any list is built.
		term = term.replace(" ", "+");
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("term", term));
		params.add(new BasicNameValuePair("limit", String.valueOf(AppConstants.itunesResultLimit)));

		// searchAlbums true adds entity=album and false adds entity=song, so exactly one entity
		// pair is present.
		if (searchAlbums)
        {
			params.add(new BasicNameValuePair("entity", "album"));
        }
        else
        {
			params.add(new BasicNameValuePair("entity", "song"));
        }

		return(params);
    }
}
