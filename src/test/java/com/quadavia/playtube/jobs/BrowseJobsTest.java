/*
 * Drives the launcher against a local web server: it selects pager pages, taps rows, opens row
 * menus and then checks the lists shown, the database and the video the player received. setUp
 * clears the app's singletons and starts the server; tearDown stops it. The helpers always look
 * fragments up again through MainPagerAdapter's static fields, because opening a detail screen or
 * going back replaces a page's fragment.
 */
package com.quadavia.playtube.jobs;

import static com.quadavia.playtube.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.quadavia.playtube.R;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.dialog.MainPagerAdapter;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragment.YoutubeFragment;
import com.quadavia.playtube.home.AlbumsFragment;
import com.quadavia.playtube.home.ArtistsFragment;
import com.quadavia.playtube.library.ArtistAlbumsFragment;
import com.quadavia.playtube.library2.GenreFragment;
import com.quadavia.playtube.loader.HttpResponseHandler;
import com.quadavia.playtube.mainactivity.ArtistActivity;
import com.quadavia.playtube.mainactivity.MusicListFragment;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.quadavia.playtube.mainactivity.album.AlbumDetailFragment;
import com.quadavia.playtube.mainactivity.genre.GenreDetailFragment;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.Option;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WebServer;

/** Online browsing through the launcher: Top, Trend, Artists, Albums, Genres, their detail screens and the artist screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
	/**
	 * View ids the tests look up repeatedly: the chart grid, the artist list, an artist's video
	 * list, a detail screen's song list, the detail back button and a row's more button.
	 */
	private static final int GRID = R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi, ARTISTS = R.id.nh3td26i7z1xh42wkfk3vtvg4n23zqy5bm5_mc3pu,
			VIDEOS = R.id.oy251aq9fkurmozufzda0eywdgd87xd_j340pgkg6, SONGS = R.id.r2dd4f3xe6sflt4zmic6q8s7v4o47xrwza8bgswd6,
			BACK = R.id.furn716f14t_n5qris8tu3vjwjkfx4fj37nyef1wx, MORE = R.id.uzp0o2ebl3ubllsemsgva5ri8dk03rido5aalotvs;
	private WebServer server;
	private MediaDatabase db;
	private PlaylistActivity launcher;

	/**
	 * Singletons are cleared before the server starts so the launcher opens on an empty database;
	 * the handle is taken after clearing, so it is the fresh instance.
	 */
	@Before
	public void setUp() throws Exception {
		freshState();
		server = startServer();
		db = MediaDatabase.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	/**
	 * Maps a pager page index to the fragment MainPagerAdapter currently holds: 3, 4, 6, 7 and 8
	 * are Top, Trend, Artists, Albums and Genres, and the other indexes give null. The fields are
	 * read on every call so a swapped fragment is seen.
	 */
	private static MediaListFragment shown(int page) {
		return new MediaListFragment[] { null, null, null, MainPagerAdapter.topFragment, MainPagerAdapter.trendFragment, null,
				MainPagerAdapter.artistsFragment, MainPagerAdapter.albumsFragment, MainPagerAdapter.genresFragment }[page];
	}

	/**
	 * Selects the page, lets its loading finish, then finds the list in the page's current
	 * fragment view.
	 */
	private AbsListView open(int page, int listId) throws Exception {
		((ViewPager) launcher.findViewById(R.id.gus5k6dc_sz6srspjgkz2dhzrdq75tkmihz3916s9)).setCurrentItem(page);
		idle();
		return (AbsListView) shown(page).getView().findViewById(listId);
	}

	/**
	 * Clicks a row by adapter position with no row view, idles, then finds the list again, since
	 * the click may replace the page's fragment; gives null when the page has no fragment.
	 */
	private static AbsListView tap(AbsListView list, int position, int page, int listId) throws Exception {
		list.performItemClick(null, position, position);
		idle();
		return shown(page) == null ? null : (AbsListView) shown(page).getView().findViewById(listId);
	}

	/**
	 * Builds a fresh row view from the adapter and clicks its more button; the menu it opens is
	 * read from DialogUtils.menuDialog.
	 */
	private static Dialog menu(AbsListView list, int position) throws Exception {
		list.getAdapter().getView(position, null, list).findViewById(MORE).performClick();
		idle();
		return DialogUtils.menuDialog;
	}

	/**
	 * The video id last given to the player.
	 */
	private static String playing() {
		return YouTubePlayerSupportFragment.lastPlayer.getLastVideoId();
	}

	@Test
	public void topListsTheRegionsSongsPlaysOneAndAddsItToFavouritesAndAPlaylist() throws Exception {
		// A playlist of type 5 must exist before launch so the add-to-playlist dialog has a row to
		// pick.
		db.insertMediaItem(new MediaItem("1", "Road trip", 5, 0, 0, ""));
		launcher = startLauncher();
		AbsListView top = open(3, GRID);
		assertEquals(12, top.getAdapter().getCount());
		// Showing Top also stores the same 12 songs in the database under US.
		assertEquals(12, db.selectSongsByCountry("US").size());
		assertEquals("Delta Flow", ((SongDetail) top.getItemAtPosition(0)).getTitle());
		tap(top, 1, 3, GRID);
		assertEquals("nLgoldHr002", playing());
		menu(top, 0).findViewById(R.id.yn1p2gplera0nag6gtyg4t5mj211wy8yw7z023poh).performClick();
		assertEquals("Delta Flow", db.getFavoriteSongs().get(0).getTitle());
		// Row 2's add-to-playlist item opens a list dialog whose row 0 is the one playlist, so the
		// song lands in the type 5 playlist.
		menu(top, 2).findViewById(R.id.g40mf07sr3q2w6nxwju07elpiuufoijwdvawqqrum).performClick();
		idle();
		ListView playlists = (ListView) DialogUtils.listDialog.findViewById(R.id.q33r5j5ui9bsaitpi5xmv9k0zx8ydp2slni860i9_);
		playlists.performItemClick(null, 0, 0);
		assertEquals("Paper Planes", db.getSongRecordsByPlaylist(db.getMediaItemsByType(5).get(0).getId()).get(0).getTitle());
	}

	@Test
	public void trendAndAnArtistsVideosLoadTheNextPageAtTheEndAndStopAfterTheLast() throws Exception {
		// Sixteen extra Nova Lane videos are added to a copy of the catalogue so that Trend and
		// that artist's list need a second page; the server is restarted to serve the copy.
		JSONObject catalogue = catalogue();
		JSONArray videos = catalogue.getJSONArray("videos");
		for (int i = 0; i < 16; i++) {
			videos.put(new JSONObject().put("id", "nLsession" + (10 + i)).put("channel", "UCnovaLaneOfficial00000a").put("title", "Nova Lane - Session " + i)
					.put("views", 1000 - i).put("likes", 1).put("date", "2018-01-01T00:00:00.000Z").put("seconds", 200).put("category", "10"));
		}
		server = restartServer(server, catalogue);
		launcher = startLauncher();

		AbsListView trend = open(4, GRID);
		assertEquals(20, trend.getAdapter().getCount());
		// Row 19 is the last of the first 20, so selecting it reaches the end and the next page
		// raises the count to 30.
		trend.setSelection(19);
		idle();
		assertEquals(30, trend.getAdapter().getCount());
		// Each request shows a progress dialog, so an unchanged dialog count over another idle
		// means no request followed the last page.
		int requests = ShadowDialog.getShownDialogs().size();
		idle();
		assertEquals(requests, ShadowDialog.getShownDialogs().size());

		AbsListView artists = open(6, ARTISTS);
		// Row 3 is the last of the four artists, and reaching it must not send a request.
		artists.setSelection(3);
		idle();
		requests = ShadowDialog.getShownDialogs().size();
		idle();
		assertEquals(requests, ShadowDialog.getShownDialogs().size());
		LoadMoreListView novaLane = (LoadMoreListView) tap(artists, 1, 6, VIDEOS);
		idle();
		// The artist's list holds 20 videos plus one more adapter row.
		assertEquals(20 + 1, novaLane.getAdapter().getCount());
		// As in the list's own test, a touch scroll is reported before the selection reaches the
		// end.
		novaLane.onScrollStateChanged(novaLane, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		novaLane.setSelection(20);
		idle();
		// The second page takes the artist's videos from 20 to 22.
		assertEquals(22 + 1, novaLane.getAdapter().getCount());
	}

	@Test
	public void anArtistOpensItsVideosThatPlayAndTheBackButtonReturnsToTheChart() throws Exception {
		launcher = startLauncher();
		AbsListView artists = open(6, ARTISTS);
		assertEquals(4, artists.getAdapter().getCount());
		// Opening an artist replaces the Artists page's fragment with a video list, which tap
		// finds again.
		AbsListView videos = tap(artists, 0, 6, VIDEOS);
		assertTrue(MainPagerAdapter.artistsFragment instanceof MusicListFragment);
		assertTrue(shownText(videos).contains("MC Delta - Northside ft. Nova Lane"));
		tap(videos, 2, 6, VIDEOS);
		assertEquals("mDnorths012", playing());
		// That menu item opens an alert dialog titled with the given string.
		menu(videos, 1).findViewById(R.id.i89sf1ogo33en2rt5tz_c8uqitqkan1j6eisa6nrv).performClick();
		assertEquals(launcher.getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Back puts the artist chart fragment back, again listing four artists.
		MainPagerAdapter.artistsFragment.getView().findViewById(BACK).performClick();
		idle();
		assertTrue(MainPagerAdapter.artistsFragment instanceof ArtistsFragment);
		assertEquals(4, ((AbsListView) MainPagerAdapter.artistsFragment.getView().findViewById(ARTISTS)).getAdapter().getCount());
	}

	@Test
	public void anAlbumOpensItsSongsThatPlayAndTheBackButtonReturnsToTheAlbums() throws Exception {
		launcher = startLauncher();
		AbsListView albums = open(7, GRID);
		assertEquals(5, albums.getAdapter().getCount());
		AbsListView songs = tap(albums, 1, 7, SONGS);
		assertTrue(MainPagerAdapter.albumsFragment instanceof AlbumDetailFragment);
		// Three songs plus one more adapter row; position 1 is read as a song and played.
		assertEquals(3 + 1, songs.getAdapter().getCount());
		String title = ((SongDetail) songs.getItemAtPosition(1)).getTitle();
		tap(songs, 1, 7, SONGS);
		// The played song's title starts with the artist name joined to the row title, and its id
		// is the one the player received.
		assertTrue(YoutubeFragment.currentSong.getTitle().startsWith("Nova Lane - " + title) && playing().equals(YoutubeFragment.currentSong.getSongId()));
		MainPagerAdapter.albumsFragment.getView().findViewById(BACK).performClick();
		idle();
		assertTrue(MainPagerAdapter.albumsFragment instanceof AlbumsFragment);
	}

	@Test
	public void anAlbumsMenuOpensItsArtistsScreenWithSongsThatPlayInTheLauncherAndAlbums() throws Exception {
		// The controller is kept so the artist screen's next intent can be delivered back to the
		// running launcher.
		ActivityController<PlaylistActivity> controller = Robolectric.buildActivity(PlaylistActivity.class).setup();
		launcher = controller.get();
		menu(open(7, GRID), 1).findViewById(R.id.n4u9uv3n2s18s79xjylwfwg10exy2k2gla9i3eqo_).performClick();
		// The album's artist id travels to the artist screen in the value_lib_selected extra.
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals("909253", intent.getStringExtra("value_lib_selected"));
		ArtistActivity artist = Robolectric.buildActivity(ArtistActivity.class, intent).setup().get();
		idle();
		// Reads all visible text of the artist screen: its tab titles, an album card and a song
		// title.
		String screen = shownText(artist.getWindow().getDecorView());
		assertTrue(screen, screen.contains("Songs\nAlbums\n") && screen.contains("Bright Skies\nNova Lane\n3 songs") && screen.contains("Paper Moon"));
		AbsListView songs = (AbsListView) artist.getSupportFragmentManager().getFragments().get(0).getView().findViewById(SONGS);
		assertEquals(5, songs.getAdapter().getCount());
		songs.performItemClick(null, 0, 0);
		// Tapping a song starts an activity from the artist screen; handing that intent to the
		// launcher is followed by the launcher playing that song.
		controller.newIntent(shadowOf(artist).getNextStartedActivity());
		idle();
		assertTrue(YoutubeFragment.currentSong.getTitle().contains(((SongDetail) songs.getItemAtPosition(0)).getTitle()));
		assertEquals(YoutubeFragment.currentSong.getSongId(), playing());
		// a song's "Add to playlist" adds that song
		songs.getAdapter().getView(1, null, songs).findViewById(MORE).performClick();
		idle();
		DialogUtils.menuDialog.findViewById(R.id.g40mf07sr3q2w6nxwju07elpiuufoijwdvawqqrum).performClick();
		idle();
		((ListView) DialogUtils.listDialog.findViewById(R.id.q33r5j5ui9bsaitpi5xmv9k0zx8ydp2slni860i9_)).performItemClick(null, 0, 0);
		// The added record's title contains the title of song row 1.
		assertTrue(db.getSongRecordsByPlaylist(db.getMediaItemsByType(5).get(0).getId()).get(0).getTitle().contains(((SongDetail) songs.getItemAtPosition(1)).getTitle()));
	}

	@Test
	public void anArtistsAlbumsReachTheirEndAndStayListed() throws Exception {
		// Twelve extra albums for artist 909253 bring that artist's album list to 14.
		JSONObject catalogue = catalogue();
		for (int i = 0; i < 12; i++) {
			catalogue.getJSONArray("albums").put(new JSONObject().put("id", 720200 + i).put("artist", 909253).put("name", "Session " + i).put("date", "2018-01-01"));
		}
		server = restartServer(server, catalogue);
		launcher = startLauncher();
		menu(open(7, GRID), 1).findViewById(R.id.n4u9uv3n2s18s79xjylwfwg10exy2k2gla9i3eqo_).performClick();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals("909253", intent.getStringExtra("value_lib_selected"));
		ArtistActivity artist = Robolectric.buildActivity(ArtistActivity.class, intent).setup().get();
		idle();
		LoadMoreListView albums = null;
		// The album list is found by fragment type, since the artist screen hosts more than one
		// page fragment.
		for (Fragment page : artist.getSupportFragmentManager().getFragments()) {
			if (page instanceof ArtistAlbumsFragment) {
				albums = (LoadMoreListView) page.getView().findViewById(R.id.load_more_list);
			}
		}
		assertEquals(14, albums.getAdapter().getCount());
		// Reaching the last row after a touch scroll leaves the count at 14, with the album rows
		// still shown.
		albums.onScrollStateChanged(albums, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		albums.setSelection(13);
		idle();
		idle();
		assertEquals(14, albums.getAdapter().getCount());
		assertTrue(shownText(albums).contains("Session"));
	}

	@Test
	public void aGenreOpensItsSongsOfTheRegionAndTheBackButtonReturnsToTheGenres() throws Exception {
		launcher = startLauncher();
		AbsListView genres = open(8, GRID);
		// The genre at row 1 lists three songs, matching the three region rows stored for US and
		// genre 21.
		AbsListView songs = tap(genres, 1, 8, SONGS);
		assertTrue(MainPagerAdapter.genresFragment instanceof GenreDetailFragment);
		assertEquals(3, db.selectSongsByRegionAndGenre("US", "21").size());
		assertEquals(3 + 1, songs.getAdapter().getCount());
		assertTrue(shownText(MainPagerAdapter.genresFragment.getView()).contains("Rock"));
		MainPagerAdapter.genresFragment.getView().findViewById(BACK).performClick();
		idle();
		assertTrue(MainPagerAdapter.genresFragment instanceof GenreFragment);
		// The tap goes to the grid of the restored GenreFragment, and its first genre lists five
		// songs.
		songs = tap((AbsListView) MainPagerAdapter.genresFragment.getView().findViewById(GRID), 0, 8, SONGS);
		assertEquals(5 + 1, songs.getAdapter().getCount());
	}

	@Test
	public void withoutNetworkTheListsSayNoResultsAfterTheNoNetworkMessage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the device look offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Turns on error reporting, so the no-network toast is shown.
		HttpResponseHandler.showErrors = true;
		launcher = startLauncher();
		assertEquals(app.getString(R.string.b2rg234vga76x9a766zqcr0jdzkya_0mhiolmkkpa), ShadowToast.getTextOfLatestToast());
		// Top's empty text is looked for anywhere in its window, and Trend's in its own fragment
		// view.
		assertTrue(shownText(open(3, GRID).getRootView()).contains("No results found."));
		assertTrue(shownText(shown(4).getView()).contains("No items yet."));
	}

	@Test
	public void aRegionTheServerRefusesFallsBackToTheUnitedStatesForTheArtists() throws Exception {
		// Korea is stored as the region before launch, and the server refuses it.
		AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setCountryYoutubeSupport(new Option("KR", "Korea", "Korean", "", true));
		launcher = startLauncher();
		AbsListView artists = open(6, ARTISTS);
		assertEquals("Your country is not supported; showing US.", ShadowToast.getTextOfLatestToast());
		assertEquals(4, artists.getAdapter().getCount());
		// The fallback is saved, so Top also loads the 12 US songs.
		assertEquals("US", AppPreferences.getInstance(launcher).getCountryYoutubeSupport().getLabel());
		assertEquals(12, open(3, GRID).getAdapter().getCount());
		// After picking region row 0, Albums lists five.
		chooseRegion(0);
		assertEquals(5, open(7, GRID).getAdapter().getCount());
		// then New Zealand, which the server refuses: Top and Albums show their empty text and keep no row of the old region
		chooseRegion(4);
		assertEquals(0, open(3, GRID).getAdapter().getCount());
		assertTrue(shownText(shown(3).getView()).contains("No results found."));
		assertEquals(0, open(7, GRID).getAdapter().getCount());
		assertTrue(shownText(shown(7).getView()).contains("No songs."));
	}

	/**
	 * Opens the region menu item, clicks the control inside a freshly built view of the given
	 * region row instead of an item click, and idles while the pages reload.
	 */
	private void chooseRegion(int row) throws Exception {
		shadowOf(launcher).clickMenuItem(R.id.actionRegion);
		ListView regions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.qdoi4p0f_m7b4kq2gvdiyldinix7184j1taowdw1u);
		regions.getAdapter().getView(row, null, regions).findViewById(R.id.oe1_mr90n6dq4nagfnj5oa0z_nw6ohixiwhlfvbnp).performClick();
		idle();
	}
}
