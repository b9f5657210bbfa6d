/*
 * Opens each section from the launcher's options menu into content_frame through Robolectric, then
 * checks its list, one action in it and where back navigation lands. open() clicks a menu item and
 * returns whatever fragment content_frame now holds, and shown() returns null once the app is back
 * on the home tabs. Every step that posts work is followed by idle() before anything is asserted.
 * Some tests restart the local web server with an edited copy of the catalogue before opening a
 * section, so the section loads that data. Rows, entries, the player's last video id and the
 * static play queue are read through small helpers and static fields, so tests must not rely on
 * state left by earlier tests; setUp resets the shared state and the static menu dialog first.
 */
package com.quadavia.playtube.jobs;

import static com.quadavia.playtube.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.widget.SearchView;
import com.quadavia.playtube.R;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.dialog.SearchResultDialog;
import com.quadavia.playtube.dialog.IconTabPagerAdapter;
import com.quadavia.playtube.fragment.YoutubeFragment;
import com.quadavia.playtube.mainactivity.MusicDetailFragment;
import com.quadavia.playtube.library2.FollowingFragment;
import com.quadavia.playtube.library2.SavedAlbumsFragment;
import com.quadavia.playtube.library2.TopVideosFragment;
import com.quadavia.playtube.mainactivity.MusicListFragment;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.quadavia.playtube.mainactivity.album.AlbumDetailFragment;
import com.quadavia.playtube.mainactivity.genre.GenreDetailFragment;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.Playlist;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.util.DialogUtils;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import standin.WebServer;

/** The sections the launcher's options menu opens in content_frame: each one's list, an action, and back to the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class SectionsJobsTest {
	/**
	 * Ids reused across tests: the sections' ViewPager, the per-row "more" button and the confirm
	 * button of a confirmation dialog.
	 */
	private static final int PAGER = R.id.gus5k6dc_sz6srspjgkz2dhzrdq75tkmihz3916s9, MORE = R.id.uzp0o2ebl3ubllsemsgva5ri8dk03rido5aalotvs,
			CONFIRM = R.id.d55tiwrv4kythu6ogt8k97has1tv7kdf9xz9lgfs0;
	private WebServer server;
	private PlaylistActivity launcher;

	@Before
	public void setUp() throws Exception {
		freshState();
		// menuDialog is static, so it is cleared here to keep a dialog from an earlier test from
		// being reused.
		DialogUtils.menuDialog = null;
		server = startServer();
		launcher = startLauncher();
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	private Fragment open(int menuItem) throws Exception {
		// Robolectric's shadow delivers the click as if the item were picked from the options
		// menu; the fragment is read only after idle() has let the transaction commit.
		shadowOf(launcher).clickMenuItem(menuItem);
		idle();
		return shown();
	}

	private Fragment shown() {
		// Returns null when no section is open, which is how tests detect that back has reached
		// the home tabs.
		return launcher.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static ListView list(Fragment fragment, int id) {
		return (ListView) fragment.getView().findViewById(id);
	}

	private static void tap(ListView list, int position) throws Exception {
		// The row's own view is passed so the list's item click listener gets the same view a real
		// tap would.
		list.performItemClick(row(list, position), position, 0);
		idle();
	}

	private static void click(int entry) throws Exception {
		// The entry is found through the dialog that holds it and is then clicked there.
		dialogWith(entry).findViewById(entry).performClick();
		idle();
	}

	// the receivers still registered for a broadcast: a section that is gone leaves none
	private void back() throws Exception {
		// onBackPressed runs the activity's own back handling; idle() then lets the fragment pop
		// finish.
		launcher.onBackPressed();
		idle();
	}

	private static String playing() {
		return YouTubePlayerSupportFragment.lastPlayer.getLastVideoId();
	}

	private android.view.Menu menu() {
		RoboMenu menu = new RoboMenu(launcher);
		// A fresh menu is built on every call, so its items reflect the fragment that is shown at
		// that moment.
		launcher.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	@Test
	public void libraryShowsIconTabsAndOpensAnArtistThenBackReturnsToIt() throws Exception {
		MediaDatabase.getInstance(launcher).insertMediaItem(new MediaItem("p4", "Road trip", 4, 0, 0, ""));
		Fragment library = open(R.id.actionLibrary);
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.content_frame).getVisibility());
		// The tab strip's first child holds one view per tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) library.getView().findViewById(R.id.xxqh0pwalzk9tq7m_n1vz0i1i18eglwd2cuijaz0v)).getChildAt(0);
		assertEquals(9, tabs.getChildCount());
		// The sixth tab, at index 5, is an icon tab, and clicking it must move the pager to page
		// 5.
		assertTrue(tabs.getChildAt(5) instanceof ImageButton);
		tabs.getChildAt(5).performClick();
		idle();
		assertEquals(5, ((ViewPager) library.getView().findViewById(PAGER)).getCurrentItem());
		// The pages are read through static fields on the pager adapter, not looked up in the view
		// tree.
		ListView artists = list(IconTabPagerAdapter.artistsFragment, R.id.chart_list);
		assertTrue(shownText(row(artists, 1)).contains("Nova Lane"));
		tap(artists, 1);
		assertTrue(shown() instanceof MusicListFragment);
		// The tapped artist's channel id is handed to the list screen through a static field.
		assertEquals("UCnovaLaneOfficial00000a", MusicListFragment.selectedLibraryValue);
		launcher.onBackPressed();
		idle();
		// assertSame proves that back brought back the same Library instance rather than a new
		// one.
		assertSame(library, shown());
		// the Library's pages outlive the view that made them: a playlist tapped now opens in the pager shown now
		((ViewPager) library.getView().findViewById(PAGER)).setCurrentItem(0, false);
		idle();
		tap(list(IconTabPagerAdapter.playlistsFragment, R.id.puepw55ji8vl3_tgnwf3ayv4qrf8lk1hnnxtmmf9u), 0);
		assertTrue(IconTabPagerAdapter.playlistsFragment instanceof MusicDetailFragment);
		assertNotNull(IconTabPagerAdapter.playlistsFragment.getView());
	}

	@Test
	public void libraryFavouritesPlayATappedSongAndTheirHeaderOpensNothing() throws Exception {
		SongRecord favourite = new SongRecord();
		favourite.setSongId("nLgoldHr002");
		favourite.setTitle("Nova Lane - Golden Hour (Official Video)");
		favourite.setIndex(1);
		MediaDatabase.getInstance(launcher).insertSong(favourite);
		Fragment library = open(R.id.actionLibrary);
		((ViewPager) library.getView().findViewById(PAGER)).setCurrentItem(1, false);
		idle();
		ListView favourites = list(IconTabPagerAdapter.favoritesFragment, R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9);
		// Row 0 is the header, so this tap plays nothing and the tap below decides what plays.
		tap(favourites, 0);
		tap(favourites, 1);
		assertEquals("nLgoldHr002", playing());
	}

	@Test
	public void leavingTheLibraryWhileItsArtistsAndGenresStillLoadKeepsTheAppRunning() throws Exception {
		Fragment library = open(R.id.actionLibrary);
		// With a paused executor the AsyncTasks started by the artist and genre pages queue up
		// instead of running.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		((ViewPager) library.getView().findViewById(PAGER)).setCurrentItem(5);
		assertNotNull(IconTabPagerAdapter.artistsFragment.getView());
		assertNotNull(IconTabPagerAdapter.genresFragment.getView());
		launcher.onBackPressed();
		// The queued loads finish only after the Library has been left, which is the case the test
		// covers.
		background.runAll();
		idle();
		// Null here means the app went back to the home tabs without failing.
		assertNull(shown());
	}

	@Test
	public void theLibrarysAlbumsReachTheirEndAndStayListed() throws Exception {
		JSONObject catalogue = catalogue();
		JSONArray albums = catalogue.getJSONArray("albums");
		// Twelve more albums are added for one artist, so the albums page's list reaches 17 rows.
		for (int i = 0; i < 12; i++) {
			albums.put(new JSONObject().put("id", 720200 + i).put("artist", 909253).put("name", "Session " + i).put("date", "2018-01-01"));
		}
		server = restartServer(server, catalogue);
		Fragment library = open(R.id.actionLibrary);
		((ViewPager) library.getView().findViewById(PAGER)).setCurrentItem(4);
		idle();
		LoadMoreListView list = (LoadMoreListView) list(IconTabPagerAdapter.albumsFragment, R.id.r2dd4f3xe6sflt4zmic6q8s7v4o47xrwza8bgswd6);
		assertEquals(17, list.getAdapter().getCount());
		// Reports a touch scroll first, so the selection below counts as the user scrolling to the
		// end.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// Position 16 is the last of the 17 rows, which should start a next-page load.
		list.setSelection(16);
		idle();
		// Two idle passes let the request and its result both run before the count is checked.
		idle();
		// Still 17 rows and still showing "Session" entries: reaching the end neither added rows
		// nor cleared the list.
		assertEquals(17, list.getAdapter().getCount());
		assertTrue(shownText(list).contains("Session"));
	}

	@Test
	public void librarySearchBoxShowsTheResultsOfAQuery() throws Exception {
		open(R.id.actionLibrary);
		SearchView search = (SearchView) ((ViewGroup) menu().findItem(R.id.actionSearch).getActionView()).getChildAt(0);
		search.setQuery("Golden Hour", true);
		idle();
		boolean fromLibrary = false;
		// Scans every broadcast the app sent; the |= keeps the flag true once a search-key
		// broadcast is seen.
		for (android.content.Intent sent : shadowOf(launcher.getApplication()).getBroadcastIntents()) {
			fromLibrary |= "com.quadavia.playtube.broadcast.ACTION_UPDATE_KEY_SEARCH".equals(sent.getAction());
		}
		assertTrue("the Library's own search box (MediaListFragment.queryListener) ran the query", fromLibrary);
		SearchResultDialog results = null;
		// The last SearchResultDialog among the shown dialogs is kept.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof SearchResultDialog) {
				results = (SearchResultDialog) dialog;
			}
		}
		assertTrue(shownText(results.getWindow().getDecorView()).contains("Nova Lane - Golden Hour (Official Video)"));
	}

	@Test
	public void myMusicShowsPlayedVideosInHistoryAndOpensAGenre() throws Exception {
		SongRecord played = new SongRecord();
		played.setSongId("iPironRd007");
		played.setTitle("The Iron Pines - Iron Road (Official Video)");
		played.setIndex(0);
		// The same SongRecord object is inserted twice with a new id and title each time, which
		// gives two history rows.
		MediaDatabase.getInstance(launcher).insertSong(played);
		played.setSongId("nLpPlanes01");
		played.setTitle("Nova Lane - Paper Planes");
		MediaDatabase.getInstance(launcher).insertSong(played);
		Fragment myMusic = open(R.id.actionMyMusic);
		String shown = shownText(myMusic.getView());
		// The tab titles come first, then "History (2)", then the song inserted last at the top of
		// the list.
		assertTrue(shown, shown.startsWith("History\nGenres\nSongs\nAlbums\nHistory\n(2)\nNova Lane - Paper Planes\n"));
		// a tapped row plays that video with the history as the queue, not the list another screen left behind
		tap(list(myMusic, R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9), 1);
		// The tap starts an activity intent, and onNewIntent is protected, so ReflectionHelpers
		// hands that intent back to the running launcher as the system would.
		ReflectionHelpers.callInstanceMethod(launcher, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(launcher).getNextStartedActivity()));
		idle();
		assertEquals("iPironRd007", playing());
		// The queue is the two history songs in list order, so the tapped Iron Road song sits at
		// index 1.
		assertEquals("nLpPlanes01", YoutubeFragment.playSongs.get(0).getSongId());
		assertEquals(2, YoutubeFragment.playSongs.size());
		((ViewPager) myMusic.getView().findViewById(PAGER)).setCurrentItem(1);
		idle();
		ListView genres = null;
		// Pages can be null or not yet laid out, so the genres list is found by looking for the
		// page whose view holds genre_list.
		for (Fragment page : myMusic.getChildFragmentManager().getFragments()) {
			if (page != null && page.getView() != null && page.getView().findViewById(R.id.genre_list) != null) {
				genres = list(page, R.id.genre_list);
			}
		}
		tap(genres, 1);
		assertTrue(shown() instanceof GenreDetailFragment);
	}

	@Test
	public void topMusicListsFollowedAndChartChannelsAndUnfollows() throws Exception {
		// A followed channel is stored as a Track: the name and share link hold the channel id and
		// the album holds the name shown in the row.
		Track followed = new Track();
		followed.setName("UCironPinesOfficial0000b");
		followed.setAlbum("The Iron Pines");
		followed.setShareLink("UCironPinesOfficial0000b");
		MediaDatabase.getInstance(launcher).insertTrack(followed);
		Fragment top = open(R.id.actionTopMusic);
		ListView followedList = list(top, R.id.khd3sikm9wt265b09f6n227404yhkktxtmb_s8g2l);
		ListView chart = list(top, R.id.xlxw1bchz_8_40jy7n00wv6dnno1s7hyui385irfn);
		assertTrue(shownText(row(followedList, 0)).contains("The Iron Pines"));
		assertTrue(shownText(row(chart, 0)).contains("MC Delta"));
		row(followedList, 0).findViewById(MORE).performClick();
		idle();
		// The unfollow entry opens a confirmation, and only the confirm click removes the channel.
		click(R.id.m6_01c3557s9dxtsw7ycp_rjdx7grwe57etv8yo5_);
		click(CONFIRM);
		assertEquals(0, MediaDatabase.getInstance(launcher).getFollowedChannels().size());
		// The shown list is emptied too, not just the database.
		assertEquals(0, followedList.getAdapter().getCount());
		tap(chart, 0);
		assertTrue(shown() instanceof MusicListFragment);
		// back to Top music, then back to the home tabs
		back();
		assertSame(top, shown());
		back();
		assertNull(shown());
		// After both sections are gone no receiver for the playing-status broadcast is left
		// registered.
		assertEquals(0, receivers("com.quadavia.playtube.broadcast.ACTION_STATUS_SONG_PLAYING"));
	}

	@Test
	public void followingOpensAFollowedChannel() throws Exception {
		Track followed = new Track();
		followed.setName("UCnovaLaneOfficial00000a");
		followed.setAlbum("Nova Lane");
		followed.setShareLink("UCnovaLaneOfficial00000a");
		MediaDatabase.getInstance(launcher).insertTrack(followed);
		ListView channels = list(open(R.id.actionFollowing), R.id.nh3td26i7z1xh42wkfk3vtvg4n23zqy5bm5_mc3pu);
		assertTrue(shownText(row(channels, 1)).contains("Nova Lane"));
		// Row 0 is the header, so Following must stay shown.
		tap(channels, 0);
		assertTrue("the header row opens nothing", shown() instanceof FollowingFragment);
		tap(channels, 1);
		assertTrue(shown() instanceof MusicListFragment);
		// The list screen gets the channel id through its "valueLibSelected" argument.
		assertEquals("UCnovaLaneOfficial00000a", shown().getArguments().getString("valueLibSelected"));
	}

	@Test
	public void songListPlaysATappedVideoAndMarksAFavourite() throws Exception {
		// the Song list's follow looks a channel up by its title: titles are users here
		JSONObject catalogue = catalogue();
		// Each channel's title is set to its user name so that the title lookup finds it.
		for (int i = 0; i < catalogue.getJSONArray("channels").length(); i++) {
			JSONObject channel = catalogue.getJSONArray("channels").getJSONObject(i);
			channel.put("title", channel.getString("user"));
		}
		server = restartServer(server, catalogue);
		Fragment songs = open(R.id.actionSongList);
		ListView videos = list(songs, R.id.r2dd4f3xe6sflt4zmic6q8s7v4o47xrwza8bgswd6);
		tap(videos, 1);
		// Row positions match play queue positions, so tapping row 1 plays queue entry 1.
		assertEquals(YoutubeFragment.playSongs.get(1).getSongId(), playing());
		row(videos, 2).findViewById(MORE).performClick();
		idle();
		click(R.id.g40mf07sr3q2w6nxwju07elpiuufoijwdvawqqrum);
		assertEquals(YoutubeFragment.playSongs.get(2).getSongId(), MediaDatabase.getInstance(launcher).getFavoriteSongs().get(0).getSongId());
		// following a channel again keeps its row
		for (int position : new int[] { 3, 3, 5, 5 }) {
			row(videos, position).findViewById(MORE).performClick();
			idle();
			click(R.id.quxhunqixvxmvrc0o6k0p4d5brju0v1nwvzgqhvzh);
			idle();
		}
		ArrayList<Track> followed = MediaDatabase.getInstance(launcher).getFollowedChannels();
		// Four follows leave exactly two channels, each with its own id.
		assertEquals("ironpines", followed.get(0).getAlbum());
		assertEquals(2, followed.get(0).getId());
		assertEquals("mcdelta", followed.get(1).getAlbum());
		assertEquals(1, followed.get(1).getId());
		// another section over the Song list, back to it (the player panel first goes small), then back to the home tabs
		open(R.id.actionTopMusic);
		back();
		back();
		// It takes two back presses to return to the Song list, the first one shrinking the player
		// panel.
		assertSame(songs, shown());
		back();
		assertNull(shown());
		assertEquals(0, receivers("com.quadavia.playtube.broadcast.ACTION_STATUS_SONG_PLAYING"));
	}

	@Test
	public void musicVideosShowOnlyTheMusicCategoryAndPlay() throws Exception {
		Fragment grid = open(R.id.actionMusicVideos);
		ListView videos = list(grid, R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi);
		row(videos, 0);
		assertTrue(shownText(videos).contains("The Iron Pines - Iron Road (Official Video)"));
		assertFalse("category 24, not Music", shownText(videos).contains("Tour Diary"));
		// the feed's one page was its last: no request follows it
		int requests = ShadowDialog.getShownDialogs().size();
		idle();
		assertEquals(requests, ShadowDialog.getShownDialogs().size());
		tap(videos, 0);
		assertEquals(YoutubeFragment.playSongs.get(0).getSongId(), playing());
	}

	@Test
	public void anAlbumSavedInTheLibraryShowsInSavedAlbumsAndItsDetailHasTheMoreMenu() throws Exception {
		Playlist older = new Playlist();
		older.setId("autumn1");
		older.setName("Autumn Leaves");
		// 30 days is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, more than the int range, hence
		// the long literal.
		older.setDateAdd(String.valueOf(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000));
		MediaDatabase.getInstance(launcher).savePlaylist(older);
		Fragment library = open(R.id.actionLibrary);
		((ViewPager) library.getView().findViewById(PAGER)).setCurrentItem(4);
		idle();
		// Saves the album in row 1 of the Library's albums page through its "more" menu.
		row(list(IconTabPagerAdapter.albumsFragment, R.id.r2dd4f3xe6sflt4zmic6q8s7v4o47xrwza8bgswd6), 1).findViewById(MORE).performClick();
		idle();
		click(R.id.u9vei6l9nls17p8nozl_w78xpmxaefa4400omrvqy);
		Fragment saved = open(R.id.actionSavedAlbums);
		ListView albums = list(saved, R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi);
		assertTrue(shownText(row(albums, 1)).contains("Bright Skies"));
		// A to Z, then newest first: the album saved just now before the one saved a month ago
		Spinner sort = (Spinner) row(albums, 0).findViewById(R.id.jb_dw1bgap4k_xm0q9ww7bd0vvaops6o82rp5l4nt);
		// Spinner calls its listener only when the selection changes, so it is moved to 1 and back
		// to 0 to apply A to Z, which puts Autumn Leaves first.
		sort.setSelection(1);
		idle();
		sort.setSelection(0);
		idle();
		assertTrue(shownText(row(albums, 1)).contains("Autumn Leaves"));
		// Selection 1 sorts newest first, so the album saved just now comes before the one saved a
		// month ago.
		sort.setSelection(1);
		idle();
		assertTrue(shownText(row(albums, 1)).contains("Bright Skies"));
		tap(albums, 0);
		assertSame("the header row opens nothing", saved, shown());
		tap(albums, 1);
		assertTrue(shown() instanceof AlbumDetailFragment);
		// The album detail screen adds its own "more" item to the options menu.
		assertNotNull(menu().findItem(R.id.actionMoreMenu));
		shadowOf(launcher).clickMenuItem(R.id.actionMoreMenu);
		idle();
		assertTrue(dialogWith(R.id.u9vei6l9nls17p8nozl_w78xpmxaefa4400omrvqy).isShowing());
		// its "Save video" row follows the album's artist
		click(R.id.u9vei6l9nls17p8nozl_w78xpmxaefa4400omrvqy);
		assertEquals(1, MediaDatabase.getInstance(launcher).getFollowedChannels().size());
		assertEquals("Nova Lane", MediaDatabase.getInstance(launcher).getFollowedChannels().get(0).getAlbum());
	}

	@Test
	public void theRegionsAlbumsOpenOverSavedAlbumsAndBackShowsTheSavedOnesAgain() throws Exception {
		((ViewPager) launcher.findViewById(PAGER)).setCurrentItem(7);
		idle();
		Fragment saved = open(R.id.actionSavedAlbums);
		String update = "com.quadavia.playtube.broadcast.ACTION_UPDATE_NATION_SONG";
		// The receiver count is taken before the region's list opens, so that after back the count
		// can be compared with this baseline.
		int receivers = receivers(update);
		// The region's albums are pushed onto the back stack over Saved albums, so back must pop
		// to the saved list.
		launcher.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, SavedAlbumsFragment.newInstance(25)).addToBackStack(null).commit();
		idle();
		ListView region = list(shown(), R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi);
		assertEquals("the header and the region's 5 albums", 6, region.getCount());
		assertTrue(shownText(row(region, 1)).contains("Delta Flow"));
		launcher.onBackPressed();
		idle();
		assertSame(saved, shown());
		assertEquals("no album saved: the header alone", 1, list(saved, R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi).getCount());
		// The region's list unregistered what it registered, so the count matches the baseline.
		assertEquals(receivers, receivers(update));
	}

	@Test
	public void topVideosOpenedAgainAfterAnotherVideoListStillLoadTheChartsNextPage() throws Exception {
		JSONObject catalogue = catalogue();
		// Sixteen category "10" videos are added, with views falling from 10 as i grows, so the
		// chart needs a second page.
		for (int i = 0; i < 16; i++) {
			catalogue.getJSONArray("videos").put(new JSONObject().put("id", "nLsession" + (10 + i)).put("channel", "UCnovaLaneOfficial00000a")
					.put("title", "Nova Lane - Session " + i).put("views", 10 - i).put("likes", 1).put("date", "2018-01-01T00:00:00.000Z").put("seconds", 200).put("category", "10"));
		}
		server = restartServer(server, catalogue);
		Fragment top = open(R.id.actionTopVideos);
		// A second video list is pushed over Top videos and popped again before paging is tried.
		launcher.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, TopVideosFragment.newInstance(13)).addToBackStack(null).commit();
		idle();
		launcher.onBackPressed();
		idle();
		assertSame(top, shown());
		ListView videos = list(top, R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi);
		// Selecting the last row starts the next page's load.
		videos.setSelection(videos.getCount() - 1);
		idle();
		assertEquals("the chart's 29 music videos, over two pages", 29, videos.getCount());
	}

	@Test
	public void topVideosPlayATappedVideoAndBackReturnsToTheHomeTabs() throws Exception {
		Fragment top = open(R.id.actionTopVideos);
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.content_frame).getVisibility());
		ListView videos = list(top, R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi);
		tap(videos, 2);
		assertEquals(YoutubeFragment.playSongs.get(2).getSongId(), playing());
		assertTrue(shownText(row(videos, 2)).contains(YoutubeFragment.playSongs.get(2).getTitle()));
		launcher.onBackPressed();
		// Two back presses are needed, the first one handled before the section is left; one
		// idle() afterwards runs both.
		launcher.onBackPressed();
		idle();
		assertNull(shown());
		// content_frame is hidden again once the home tabs show.
		assertEquals(View.GONE, launcher.findViewById(R.id.content_frame).getVisibility());
	}
}
