/*
 * Calls FeedRequests loaders against the catalogue served by a local WebServer and parses the
 * answers with ResponseParser. All loaders report through one shared callback that appends either
 * the response text or an int status code to results. await then takes the oldest entry, so each
 * request is awaited before the next one is checked. setUp clears the AppPreferences instance so a
 * region stored by an earlier test does not carry over.
 */
package com.quadavia.playtube.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.quadavia.playtube.model.Metadata;
import com.quadavia.playtube.model.Option;
import com.quadavia.playtube.model.Playlist;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.model.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
public class FeedRequestsTest {
	private WebServer server;
	private Activity activity;
	/**
	 * Holds Object so response strings and boxed status codes share one queue; assertEquals(400,
	 * await()) compares with an Integer.
	 */
	private final List<Object> results = new ArrayList<Object>();
	private final ResponseCallback callback = new ResponseCallback() {
		public void onResult(String response) {
			results.add(response);
		}

		public void onResult(int statusCode) {
			results.add(statusCode);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new WebServer(new File("stubs/standin/catalogue.json"));
		System.setProperty("playtube.server", "http://127.0.0.1:" + server.start(0));
		AppPreferences.instance = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("playtube.server");
	}

	/**
	 * Polls up to 1000 times with 10 ms sleeps, about 10 s, idling the main looper so callbacks
	 * posted there can run, and stops as soon as a result arrives. If nothing arrives, remove(0)
	 * throws and the test fails.
	 */
	private Object await() throws InterruptedException {
		for (int i = 0; i < 1000 && results.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return results.remove(0);
	}

	@Test
	public void searchReturnsMatchingVideosMostViewedFirstAndPagesOn() throws Exception {
		// Offset 0 with limit 5 returns the five most-viewed matches. The next page below, from
		// offset 5, has the remaining two and an empty next token.
		FeedRequests.loadPagedFeedWithLimit(activity, 0, "", "", callback, "nova lane", 0, 5);
		String page = (String) await();
		ArrayList<SongRecord> songs = ResponseParser.parseVideos(page);
		assertEquals(5, songs.size());
		assertEquals("Nova Lane - Golden Hour (Official Video)", songs.get(0).getTitle());
		assertEquals("UCnovaLaneOfficial00000a", songs.get(0).getFilePath());
		for (SongRecord song : songs)
			assertTrue(song.getTitle().contains("Nova Lane"));

		final String token = ResponseParser.parseNextToken(page);
		// The follow-up request is made from another thread and joined before await, so the loader
		// is also called off the main thread.
		Thread loadMore = new Thread(new Runnable() {
			public void run() {
				FeedRequests.loadPagedFeedWithLimit(activity, 0, token, "", callback, "nova lane", 5, 5);
			}
		});
		loadMore.start();
		loadMore.join();
		page = (String) await();
		assertEquals(2, ResponseParser.parseVideos(page).size());
		assertEquals("", ResponseParser.parseNextToken(page));
	}

	@Test
	public void authorAndSuggestTabsAskForChannelAndRelatedVideos() throws Exception {
		// Tab 3 with a channel id returns that channel's videos, and tab 20 with a video id
		// returns related videos that never include the video itself.
		FeedRequests.loadPagedFeed(activity, 3, "", "UCironPinesBand00000000b", callback, "UCironPinesBand00000000b", 0);
		ArrayList<SongRecord> songs = ResponseParser.parseVideos((String) await());
		assertEquals(4, songs.size());
		for (SongRecord song : songs)
			assertEquals("The Iron Pines", song.getArtist());

		FeedRequests.loadPagedFeed(activity, 20, "", "iPironRd007", callback, "iPironRd007", 0);
		songs = ResponseParser.parseVideos((String) await());
		assertEquals(12, songs.size());
		for (SongRecord song : songs)
			assertTrue(!song.getSongId().equals("iPironRd007"));
	}

	@Test
	public void commentsParseIntoMetadata() throws Exception {
		FeedRequests.loadComments(activity, "", callback, "nLpPlanes01", 0);
		String page = (String) await();
		ArrayList<Metadata> comments = ResponseParser.parseComments(page);
		assertEquals(3, comments.size());
		assertEquals("Maya R", comments.get(0).getLabel());
		assertEquals("This song never gets old.", comments.get(0).getValue());
		assertEquals("", ResponseParser.parseNextToken(page));
	}

	@Test
	public void unknownRegionAnswers400AndUsRetrySucceeds() throws Exception {
		AppPreferences.getInstance(activity).setCountryYoutubeSupport(new Option("ZZ", "Nowhere", "", "", true));
		// The server answers a region it does not know with 400, which reaches the callback as an
		// int. The same call after the region is set to US returns four channels.
		FeedRequests.loadMostSubscribedChannels(activity, 15, 0, callback);
		assertEquals(400, await());

		AppPreferences.getInstance(activity).setCountryYoutubeSupport(new Option("US", "United States", "English", "", true));
		FeedRequests.loadMostSubscribedChannels(activity, 15, 0, callback);
		ArrayList<Track> channels = ResponseParser.parseChannels((String) await());
		assertEquals(4, channels.size());
		assertEquals("MC Delta", channels.get(0).getAlbum());
		assertEquals(240000, channels.get(0).getType());
		assertEquals(2, channels.get(0).getPlayedCount());
	}

	@Test
	public void noNetworkAndUnknownHostGiveTheirStatusCodes() throws Exception {
		// The .invalid domain is reserved and never resolves, so the loader reports status 3. With
		// no active network it reports 1 instead.
		System.setProperty("playtube.server", "http://no-such-host.invalid");
		FeedRequests.loadTopSongs(activity, callback);
		assertEquals(3, await());

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FeedRequests.loadTopSongs(activity, callback);
		assertEquals(1, await());
	}

	@Test
	public void itunesSongsAndAlbumsParseIntoSongDetailAndPlaylist() throws Exception {
		FeedRequests.loadArtistSongs(activity, "909253", callback);
		// The asserts fix where each feed field ends up: the track id in sortKey, the passed
		// artist id in duration and playlistId, and 239 in position.
		ArrayList<SongDetail> songs = ResponseParser.parseFeed((String) await(), "909253", 35, false);
		assertEquals(5, songs.size());
		assertEquals("Midnight Train", songs.get(0).getTitle());
		assertEquals("Nova Lane", songs.get(0).getArtist());
		assertEquals("720101", songs.get(0).getSortKey());
		assertEquals("909253", songs.get(0).getDuration());
		assertEquals(239, songs.get(0).getPosition());
		assertEquals("909253", songs.get(0).getPlaylistId());

		FeedRequests.loadTopAlbums(activity, callback);
		ArrayList<Playlist> albums = ResponseParser.parseAlbums((String) await());
		assertEquals(5, albums.size());
		assertEquals("Delta Flow", albums.get(0).getName());
		assertEquals("720103", albums.get(0).getId());
		assertEquals("MC Delta", albums.get(0).getDescription());
		assertEquals(2, albums.get(0).getNumberSongs());
		assertEquals("909255", albums.get(0).getExtra());
	}

	@Test
	public void followedChannelParsesIntoTrack() throws Exception {
		FeedRequests.loadChannel(activity, callback, "ironPinesBand00000000b");
		Track channel = ResponseParser.parseChannel((String) await());
		assertEquals("UCironPinesBand00000000b", channel.getShareLink());
		assertEquals("ironpines", channel.getGenre());
		assertEquals(4, channel.getPlayedCount());
	}

	@Test
	public void serverSettingsRowParsesIntoVideoInfo() throws Exception {
		// The first row is the "a211" settings row and the next ones are apps. Empty input parses
		// to an empty list.
		FeedRequests.loadOtherApps(activity, callback);
		ArrayList<VideoInfo> rows = ResponseParser.parseVideoList((String) await());
		assertEquals(4, rows.size());
		assertEquals("a211", rows.get(0).getKind());
		assertEquals(1, rows.get(0).getEndSeconds());
		assertEquals(3, rows.get(0).getFlags());
		assertEquals("com.quadavia.radio", rows.get(1).getUploader());
		assertEquals(0, ResponseParser.parseVideoList("").size());
	}
}
