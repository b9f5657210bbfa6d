/*
 * Tests own playlists on three screens: the home Playlists tab of MainPagerAdapter, which swaps in
 * MusicDetailFragment when a playlist opens and PlaylistsFragment on return, the library section
 * of IconTabPagerAdapter, and the add-to-playlist dialog. playlistWith seeds playlists straight
 * into the database, and most tests start the launcher after that so the seeded rows are there at
 * first load. Tests then click rows and the latest dialog's views and check both the database and
 * the shown text. at, pick and playlistList find rows by their shown text so tests do not depend
 * on row order.
 */
package com.quadavia.playtube.jobs;

import static com.quadavia.playtube.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.quadavia.playtube.R;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.dialog.MainPagerAdapter;
import com.quadavia.playtube.dialog.IconTabPagerAdapter;
import com.quadavia.playtube.home.PlaylistsFragment;
import com.quadavia.playtube.mainactivity.MusicDetailFragment;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.SongRecord;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.WebServer;

/** Own playlists through the launcher's Playlists tab, the page it swaps in for a playlist, and the add-to-playlist dialog. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistJobsTest {
	/**
	 * ADD opens the new-playlist dialog, NAME is its text field and SAVE its button; REMOVE_ROW
	 * and CONFIRM delete from a row's menu.
	 */
	static final int MORE = R.id.uzp0o2ebl3ubllsemsgva5ri8dk03rido5aalotvs, ADD = R.id.jx81_97kn9epihhjis8g_nb32cjclfcpvv1twvoj4,
			NAME = R.id.j6ns3xqkaxdvrno4k23sphndv924uqb6nwgskdpfm, SAVE = R.id.gdxmtiindblrkpxp_v8gh54ax3v11ujlhasxlqsh5,
			REMOVE_ROW = R.id.m6_01c3557s9dxtsw7ycp_rjdx7grwe57etv8yo5_, CONFIRM = R.id.d55tiwrv4kythu6ogt8k97has1tv7kdf9xz9lgfs0;
	private WebServer server;
	private MediaDatabase db;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		freshState();
		db = MediaDatabase.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Always clicks in the most recent dialog, so the id must belong to the dialog shown last.
	 */
	static void click(int id) {
		dialog().findViewById(id).performClick();
	}

	/**
	 * Reads the static field on each call because opening a playlist replaces the fragment held
	 * there, which would leave a cached list stale.
	 */
	static ListView playlistGrid() {
		return (ListView) MainPagerAdapter.playlistsFragment.getView().findViewById(R.id.clfo227cfvcixz_fs5gp3o5z0epudfjxlwlc_rrsm);
	}

	/**
	 * The playlist id is "p" plus the name; each video id is the title's first three characters
	 * plus its index, e.g. "Nova Lane - Paper Planes" at 0 gives "Nov0", and a title under three
	 * characters throws. With no titles an empty playlist is stored.
	 */
	private MediaItem playlistWith(String name, String... titles) {
		MediaItem playlist = new MediaItem("p" + name, name, 5, 0, 0, "");
		db.insertMediaItem(playlist);
		ArrayList<SongRecord> videos = new ArrayList<SongRecord>();
		for (int i = 0; i < titles.length; i++) {
			SongRecord video = new SongRecord();
			video.setSongId(titles[i].substring(0, 3) + i);
			video.setTitle(titles[i]);
			video.setPlaybackUrl(String.valueOf(1000 + i));
			videos.add(video);
		}
		db.addRecordsToPlaylist(videos, playlist);
		return playlist;
	}

	@Test
	public void createsAPlaylistFromTheTabAndRefusesAnEmptyName() throws Exception {
		startLauncher();
		MainPagerAdapter.playlistsFragment.getView().findViewById(ADD).performClick();
		// Saving with an empty name only shows a toast and keeps the dialog open, so NAME can
		// still be filled in it.
		click(SAVE);
		assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());
		((EditText) dialog().findViewById(NAME)).setText("Road trip");
		click(SAVE);
		idle();
		assertEquals("Playlist created.", ShadowToast.getTextOfLatestToast());
		assertEquals("Road trip", db.getAllPlaylists().get(1).getName());
		assertTrue(shownText(MainPagerAdapter.playlistsFragment.getView()).contains("Road trip"));
	}

	@Test
	public void opensAPlaylistPlaysFromItRemovesAnItemAndGoesBack() throws Exception {
		MediaItem playlist = playlistWith("Road trip", "Nova Lane - Paper Planes", "Nova Lane - Golden Hour");
		PlaylistActivity launcher = startLauncher();
		// Row 1 shows the seeded playlist with its video count.
		assertTrue(shownText(row(playlistGrid(), 1)).contains("Road trip\n2 videos"));
		playlistGrid().performItemClick(row(playlistGrid(), 1), 1, 0);
		idle();
		idle();
		assertTrue(MainPagerAdapter.playlistsFragment instanceof MusicDetailFragment);
		// the options menu is the launcher's own: one sleep timer, no dead "Options" entry
		RoboMenu menu = new RoboMenu(launcher);
		launcher.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		int sleepTimers = 0;
		for (int i = 0; i < menu.size(); i++) {
			sleepTimers += menu.getItem(i).getItemId() == R.id.actionSleepTime ? 1 : 0;
		}
		// The menu built for the open playlist screen must hold exactly one sleep timer entry and
		// no more-menu entry.
		assertEquals(1, sleepTimers);
		assertNull(menu.findItem(R.id.actionMoreMenu));
		View detail = MainPagerAdapter.playlistsFragment.getView();
		ListView videos = (ListView) detail.findViewById(R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9);
		// The detail screen lists Golden Hour before Paper Planes, so row 2 below is Paper Planes.
		assertTrue(shownText(detail), shownText(detail).matches("(?s)Road trip.*2.*Golden Hour.*Paper Planes.*"));
		videos.performItemClick(row(videos, 2), 2, 0);
		idle();
		assertEquals("nLpPlanes01", YouTubePlayerSupportFragment.lastPlayer.getLastVideoId());
		// Removing row 1, Golden Hour, leaves Paper Planes at row 1 and two rows in all.
		row(videos, 1).findViewById(MORE).performClick();
		click(REMOVE_ROW);
		click(CONFIRM);
		assertEquals(1, db.getSongRecordsByPlaylist(playlist.getId()).size());
		assertEquals("Nova Lane - Paper Planes", ((SongRecord) videos.getItemAtPosition(1)).getTitle());
		assertEquals(2, videos.getCount());
		// The control on row 0 goes back, putting PlaylistsFragment back in the static field.
		row(videos, 0).findViewById(R.id.furn716f14t_n5qris8tu3vjwjkfx4fj37nyef1wx).performClick();
		idle();
		assertTrue(MainPagerAdapter.playlistsFragment instanceof PlaylistsFragment);
	}

	@Test
	public void aPlaylistPlayingWhenTheLauncherOpensAgainIsListedInThePlayer() throws Exception {
		playlistWith("Road trip", "Nova Lane - Paper Planes", "Nova Lane - Golden Hour");
		// The first launcher plays from the playlist and is then destroyed; the second must
		// restore that playlist's two videos into the panel's list.
		ActivityController<PlaylistActivity> first = Robolectric.buildActivity(PlaylistActivity.class).setup();
		idle();
		pick(playlistGrid(), "Road trip");
		ListView videos = (ListView) MainPagerAdapter.playlistsFragment.getView().findViewById(R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9);
		videos.performItemClick(row(videos, 2), 2, 0);
		idle();
		first.pause().stop().destroy();
		PlaylistActivity launcher = startLauncher();
		ListView playlist = (ListView) launcher.findViewById(R.id.amc37n5cz32etnqchax8j9b5itu7rpbu27oomlfyv);
		assertEquals(2, playlist.getCount());
		assertTrue(shownText(row(playlist, 0)).contains("Nova Lane"));
	}

	@Test
	public void deletesAPlaylistWithItsEntries() throws Exception {
		MediaItem playlist = playlistWith("Road trip", "Nova Lane - Paper Planes");
		startLauncher();
		row(playlistGrid(), 1).findViewById(MORE).performClick();
		click(REMOVE_ROW);
		// The confirm dialog names both the playlist and its songs, and both go from the database.
		assertTrue(shownText(dialog().getWindow().getDecorView()).contains("Delete this playlist and its songs?"));
		click(CONFIRM);
		idle();
		assertEquals("Playlist deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.getAllPlaylists().size());
		assertEquals(0, db.getSongRecordsByPlaylist(playlist.getId()).size());
		assertFalse(shownText(MainPagerAdapter.playlistsFragment.getView()).contains("Road trip"));
	}

	@Test
	public void addsASongToAPlaylistMadeInTheAddToPlaylistDialog() throws Exception {
		PlaylistActivity activity = startLauncher();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.gus5k6dc_sz6srspjgkz2dhzrdq75tkmihz3916s9);
		pager.setCurrentItem(3);
		idle();
		idle();
		ListView top = (ListView) MainPagerAdapter.topFragment.getView().findViewById(R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi);
		// getHeaderViewsCount() skips any header rows, so this is the first song of the Top list.
		row(top, top.getHeaderViewsCount()).findViewById(MORE).performClick();
		click(R.id.g40mf07sr3q2w6nxwju07elpiuufoijwdvawqqrum);
		idle();
		click(ADD);
		((EditText) dialog().findViewById(NAME)).setText("Mix");
		click(SAVE);
		idle();
		ListView lists = (ListView) dialog().findViewById(R.id.q33r5j5ui9bsaitpi5xmv9k0zx8ydp2slni860i9_);
		// The picker holds the new Mix and one other row.
		assertEquals(2, lists.getCount());
		lists.performItemClick(row(lists, 0), 0, 0);
		idle();
		assertEquals("Added to playlist.", ShadowToast.getTextOfLatestToast());
		MediaItem mix = db.getAllPlaylists().get(0);
		assertEquals("Mix", mix.getName());
		assertEquals(1, db.getSongRecordsByPlaylist(mix.getId()).size());
		// the Top song sits in both song tables: the picker, the grid and the playlist's screen all count it once
		row(top, top.getHeaderViewsCount()).findViewById(MORE).performClick();
		click(R.id.g40mf07sr3q2w6nxwju07elpiuufoijwdvawqqrum);
		idle();
		// The Top song sits in two song tables, yet the picker's row counts it once.
		assertTrue(shownText(row(playlistList(), at(playlistList(), "Mix"))).contains("Mix\n1 videos"));
		dialog().dismiss();
		pager.setCurrentItem(0);
		idle();
		assertTrue(shownText(row(playlistGrid(), at(playlistGrid(), "Mix"))).contains("Mix\n1 videos"));
		pick(playlistGrid(), "Mix");
		ListView videos = (ListView) MainPagerAdapter.playlistsFragment.getView().findViewById(R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9);
		// Two rows on the detail screen: the first row and the one song.
		assertEquals(2, videos.getCount());
	}

	@Test
	public void deletesAPlaylistFromTheLibrarySectionsDeletePlaylistRow() throws Exception {
		MediaItem playlist = playlistWith("Road trip", "Nova Lane - Paper Planes");
		// Cleared so the fragment read below is the one this launcher's library section creates,
		// not one left by an earlier test.
		IconTabPagerAdapter.playlistsFragment = null;
		shadowOf(startLauncher()).clickMenuItem(R.id.actionLibrary);
		idle();
		ListView lists = (ListView) IconTabPagerAdapter.playlistsFragment.getView().findViewById(R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9);
		// The seeded playlist may sit at row 0 or row 1, so the row is picked by its text.
		int road = shownText(row(lists, 0)).contains("Road trip") ? 0 : 1;
		row(lists, road).findViewById(MORE).performClick();
		assertTrue(shownText(dialog().findViewById(REMOVE_ROW)).contains("Delete playlist"));
		click(REMOVE_ROW);
		click(CONFIRM);
		idle();
		assertEquals(1, db.getAllPlaylists().size());
		assertEquals(0, db.getSongRecordsByPlaylist(playlist.getId()).size());
		assertFalse(shownText(lists).contains("Road trip"));
	}

	@Test
	public void theLibrarySectionListsOwnPlaylistsAndReloadsOnceAfterItsTabIsShownAgain() throws Exception {
		db.insertMediaItem(new MediaItem("p1", "Road trip", 3, 0, 0, ""));
		IconTabPagerAdapter.playlistsFragment = null;
		PlaylistActivity launcher = startLauncher();
		shadowOf(launcher).clickMenuItem(R.id.actionLibrary);
		idle();
		ListView own = (ListView) IconTabPagerAdapter.playlistsFragment.getView().findViewById(R.id.q33r5j5ui9bsaitpi5xmv9k0zx8ydp2slni860i9_);
		row(own, 0);
		assertTrue(shownText(own).contains("Road trip"));
		// Counted before the library pager goes to page 3 and back; the number must not grow when
		// the tab's view is shown again.
		int receivers = receivers("com.quadavia.playtube.broadcast.ACTION_UPDATE_PLAYLIST_SONG");
		ViewPager pager = (ViewPager) launcher.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.gus5k6dc_sz6srspjgkz2dhzrdq75tkmihz3916s9);
		pager.setCurrentItem(3, false);
		idle();
		pager.setCurrentItem(0, false);
		idle();
		assertEquals(receivers, receivers("com.quadavia.playtube.broadcast.ACTION_UPDATE_PLAYLIST_SONG"));
	}

	@Test
	public void theLibrarySectionsPlaylistsReloadAfterAPlaylistUpdateWhileShown() throws Exception {
		playlistWith("Road trip", "Nova Lane - Paper Planes");
		IconTabPagerAdapter.playlistsFragment = null;
		PlaylistActivity launcher = startLauncher();
		shadowOf(launcher).clickMenuItem(R.id.actionLibrary);
		idle();
		ListView lists = (ListView) IconTabPagerAdapter.playlistsFragment.getView().findViewById(R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9), home = playlistGrid();
		int shown = lists.getAdapter().getCount(), homeShown = home.getAdapter().getCount();
		// With the AsyncTask executor paused, the reload's background step only runs at runAll,
		// and its result only reaches the lists at the next idle.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		playlistWith("Mix", "Mira - Golden Hour");
		launcher.sendBroadcast(new Intent("com.quadavia.playtube.broadcast.ACTION_UPDATE_PLAYLIST_SONG"));
		idle();
		background.runAll();
		// the reload has run in the background: until its result reaches the main thread the list and its adapter still agree
		assertEquals(lists.getCount(), lists.getAdapter().getCount());
		assertEquals(home.getCount(), home.getAdapter().getCount());
		idle();
		// After that idle both the library list and the home grid show one more playlist.
		assertEquals(shown + 1, lists.getAdapter().getCount());
		assertEquals(homeShown + 1, home.getAdapter().getCount());
		assertTrue(shownText(row(lists, at(lists, "Mix"))).contains("Mix"));
	}

	/**
	 * Returns -1 when no row shows the text; pick would then click position -1.
	 */
	static int at(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (shownText(row(list, i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	static void pick(ListView list, String name) throws InterruptedException {
		int position = at(list, name);
		list.performItemClick(row(list, position), position, 0);
		idle();
	}

	/**
	 * Valid only while the playlist picker is the latest dialog.
	 */
	static ListView playlistList() {
		return (ListView) dialog().findViewById(R.id.q33r5j5ui9bsaitpi5xmv9k0zx8ydp2slni860i9_);
	}

	@Test
	public void addsAVideoOfAPlaylistToAnotherWithItsMenusAddToLibraryRow() throws Exception {
		playlistWith("Road trip", "Nova Lane - Paper Planes");
		// Built with no titles, so Mix starts empty and its first entry must be the added video.
		MediaItem mix = playlistWith("Mix");
		startLauncher();
		pick(playlistGrid(), "Road trip");
		ListView videos = (ListView) MainPagerAdapter.playlistsFragment.getView().findViewById(R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9);
		row(videos, 1).findViewById(MORE).performClick();
		View addRow = dialog().findViewById(R.id.gk2z_5e3zhr9072nmht7tg0nizjw9dgjlgbb7cyzx);
		// The add row's shown text must read exactly "Add to library".
		assertEquals("Add to library\n", shownText(addRow));
		addRow.performClick();
		idle();
		pick(playlistList(), "Mix");
		assertEquals("Added to playlist.", ShadowToast.getTextOfLatestToast());
		assertEquals("Nova Lane - Paper Planes", db.getSongRecordsByPlaylist(mix.getId()).get(0).getTitle());
	}

	@Test
	public void addsAWholePlaylistToAnotherWithThePlaylistMenusAddToPlaylistRow() throws Exception {
		MediaItem mix = playlistWith("Mix", "Mira - Golden Hour");
		playlistWith("Road trip", "Nova Lane - Paper Planes", "Nova Lane - Blue Skies");
		startLauncher();
		row(playlistGrid(), at(playlistGrid(), "Road trip")).findViewById(MORE).performClick();
		View addRow = dialog().findViewById(R.id.bx2bjw3p9ymol26vwpcb5cyprkesckzk0vucdlbj7);
		assertEquals("Add to playlist\n", shownText(addRow));
		addRow.performClick();
		idle();
		pick(playlistList(), "Mix");
		assertEquals("Added to playlist.", ShadowToast.getTextOfLatestToast());
		// Mix held one video and gains both of Road trip's, giving 3.
		assertEquals(3, db.getSongRecordsByPlaylist(mix.getId()).size());
		pick(playlistGrid(), "Mix");
		ListView videos = (ListView) MainPagerAdapter.playlistsFragment.getView().findViewById(R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9);
		// The root view's text covers every row of the screen, so all three titles can be checked
		// at once.
		String shown = shownText(row(videos, 0).getRootView());
		assertTrue(shown, shown.contains("Blue Skies") && shown.contains("Paper Planes") && shown.contains("Golden Hour"));
	}
}
