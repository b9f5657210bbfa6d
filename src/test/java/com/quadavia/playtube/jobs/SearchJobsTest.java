/*
 * Drives the launcher's action-bar search end to end through Robolectric and checks the results
 * dialog, the stored suggestions and the per-result menu. Each test builds the options menu by
 * hand in setUp and pulls the SearchView out of the action view, so every query goes through the
 * real widget. search() submits a query and returns the results list. menu() reopens the first
 * result's menu before each entry is clicked, so the entries can be chained in one test. The
 * support helpers start a fresh state and a local web server before each test, and the server is
 * stopped after it.
 */
package com.quadavia.playtube.jobs;

import static com.quadavia.playtube.JobTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.database.Cursor;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.quadavia.playtube.R;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.dialog.SearchResultDialog;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.quadavia.playtube.model.MediaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.WebServer;

/** Issue 7: searching YouTube from the launcher's action bar. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
	private static final int RESULTS = R.id.k5d30eknbtij2c1ed_u9ri0vff0zybflkrsmzc091;
	private WebServer server;
	private PlaylistActivity launcher;
	private SearchView searchView;

	@Before
	public void setUp() throws Exception {
		freshState();
		server = startServer();
		launcher = startLauncher();
		Menu menu = new RoboMenu(launcher);
		// Inflates the options panel into a RoboMenu so that the search item and its action view
		// exist to be read on the next line.
		launcher.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// The search item's action view is a ViewGroup whose first child is the SearchView itself.
		searchView = (SearchView) ((ViewGroup) menu.findItem(R.id.actionSearch).getActionView()).getChildAt(0);
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	private ListView search(String query) throws Exception {
		// Passing true submits the query, as pressing the search key would, so the results dialog
		// opens.
		searchView.setQuery(query, true);
		idle();
		return (ListView) dialogWith(RESULTS).findViewById(RESULTS);
	}

	// an entry of the "more" menu of the first result
	private void menu(ListView results, int entry) throws Exception {
		// Reopens the menu from the first row each time, because a clicked entry closes it; the
		// caller must search first so that row 0 exists.
		row(results, 0).findViewById(R.id.uzp0o2ebl3ubllsemsgva5ri8dk03rido5aalotvs).performClick();
		idle();
		dialogWith(entry).findViewById(entry).performClick();
		idle();
	}

	@Test
	public void theResultDialogListsTheMatchingVideosAndATappedOnePlays() throws Exception {
		ListView results = search("Golden Hour");
		String shown = shownText(dialogWith(RESULTS).getWindow().getDecorView());
		assertTrue(shown.contains("Nova Lane - Golden Hour (Official Video)"));
		assertTrue(shown.contains("Nova Lane - Golden Hour (Live at Red Rocks)"));
		// Only the two matching videos are rows, so the list count is exactly 2.
		assertEquals(2, results.getCount());
		// Taps position 1, the live version, so the player must load its id rather than the
		// official video's.
		results.performItemClick(row(results, 1), 1, 0);
		idle();
		assertEquals("nLgoldLive3", YouTubePlayerSupportFragment.lastPlayer.getLastVideoId());
		// Picking a result also dismisses the results dialog.
		assertFalse(dialogWith(RESULTS).isShowing());
		// a query no video matches ends on the empty text, not on "Loading…"
		search("Harpsichord Polka");
		shown = shownText(dialogWith(RESULTS).getWindow().getDecorView());
		assertTrue(shown, shown.contains("No results found.") && !shown.contains("Loading"));
	}

	@Test
	public void pastSearchesAreSuggestedAndAnEmptyQueryChangesNothing() throws Exception {
		search("Golden Hour");
		// Passing false only filters the suggestions, so "gol" should match the earlier "Golden
		// Hour" without opening a dialog.
		searchView.setQuery("gol", false);
		Cursor suggestions = searchView.getSuggestionsAdapter().getCursor();
		assertEquals(1, suggestions.getCount());
		suggestions.moveToFirst();
		// Column 1 of the suggestion cursor holds the stored query text.
		assertEquals("Golden Hour", suggestions.getString(1));
		// The number of dialogs shown before the blank submit is recorded so the assertion below
		// can prove that no dialog was added.
		int dialogs = ShadowDialog.getShownDialogs().size();
		searchView.setQuery("  ", true);
		idle();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// The database still holds one suggestion, so the whitespace query was not stored.
		assertEquals(1, MediaDatabase.getInstance(launcher).getSearchSuggestions(" ").size());
	}

	@Test
	public void theResultMenuFavouritesRecordsImportsAddsToAPlaylistShowsDetailsAndShares() throws Exception {
		MediaDatabase database = MediaDatabase.getInstance(launcher);
		// Adds a playlist with id "7" so the add-to-playlist dialog below has a known target.
		database.insertMediaItem(new MediaItem("7", "Road videos", 5, 0, 0, ""));
		ListView results = search("Paper Planes");
		menu(results, R.id.g40mf07sr3q2w6nxwju07elpiuufoijwdvawqqrum);
		assertEquals("nLpPlanes01", database.getFavoriteSongs().get(0).getSongId());
		menu(results, R.id.yn1p2gplera0nag6gtyg4t5mj211wy8yw7z023poh);
		assertEquals("nLpPlanes01", database.getHistorySongs().get(0).getSongId());
		menu(results, R.id.quxhunqixvxmvrc0o6k0p4d5brju0v1nwvzgqhvzh);
		assertEquals(1, database.getFollowedChannels().size());
		menu(results, R.id.gk2z_5e3zhr9072nmht7tg0nizjw9dgjlgbb7cyzx);
		ListView playlists = (ListView) dialogWith(R.id.jx81_97kn9epihhjis8g_nb32cjclfcpvv1twvoj4).findViewById(R.id.q33r5j5ui9bsaitpi5xmv9k0zx8ydp2slni860i9_);
		int mine = 0;
		// Walks the rows until it finds the playlist with id "7", because other playlists can come
		// before it.
		while (!((MediaItem) playlists.getItemAtPosition(mine)).getId().equals("7")) {
			mine++;
		}
		playlists.performItemClick(row(playlists, mine), mine, 0);
		assertEquals("nLpPlanes01", database.getSongRecordsByPlaylist("7").get(0).getSongId());
		menu(results, R.id.qxd1bpaudsye9ep48uojcir_bz7i96q4pirgta4n8);
		ListView comments = (ListView) dialogWith(R.id.oera_8jv6mg85onuxpbycnxukt8ztpcso2u_vmcd8).findViewById(R.id.ag7iwhvnrc6n02hsyd40colozzk7_03jf26ndi95g);
		// Header views are subtracted so only the three comment rows are counted.
		assertEquals(3, comments.getCount() - comments.getHeaderViewsCount());
		menu(results, R.id.i89sf1ogo33en2rt5tz_c8uqitqkan1j6eisa6nrv);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
