/*
 * Drives favourites, the Recent play history and followed channels through the launcher under
 * Robolectric, asserting on both the database and the shown lists. setUp starts the web server,
 * resets state, then stores two played videos before starting the launcher, so both exist before
 * any tab loads; tearDown stops the server. Each test reaches a tab with page(), which moves the
 * ViewPager and idles before reading the list from MainPagerAdapter's static fragments, then
 * clicks rows and views of the latest dialog. The row, idle, receivers and shownText helpers come
 * from JobTestSupport.
 */
package com.quadavia.playtube.jobs;

import static com.quadavia.playtube.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.quadavia.playtube.R;
import com.quadavia.playtube.callbacks.StringPairListener;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.dialog.MainPagerAdapter;
import com.quadavia.playtube.fragment.YoutubeFragment;
import com.quadavia.playtube.home.RecentFragment;
import com.quadavia.playtube.library2.FollowingFragment;
import com.quadavia.playtube.mainactivity.MusicListFragment;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.quadavia.playtube.model.SongRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WebServer;

/** Favourites, Recent (the play history) and the followed channels, through the launcher. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobsTest {
	/**
	 * MORE opens a row's menu, REMOVE_ROW and CONFIRM are clicked in turn in the dialogs that
	 * follow, SORT_BAR sits on row 0 and starts clearing a whole list, and GRID is the list id
	 * shared by the Recent and Trend fragments.
	 */
	static final int MORE = R.id.uzp0o2ebl3ubllsemsgva5ri8dk03rido5aalotvs, REMOVE_ROW = R.id.m6_01c3557s9dxtsw7ycp_rjdx7grwe57etv8yo5_,
			CONFIRM = R.id.d55tiwrv4kythu6ogt8k97has1tv7kdf9xz9lgfs0, SORT_BAR = R.id.t331iigpoleur7nmci8z1kyz914f2sq_haiqtcosj,
			GRID = R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi;
	private WebServer server;
	/**
	 * Used both to seed rows and to check what each action stored.
	 */
	private MediaDatabase db;
	private PlaylistActivity activity;
	private ViewPager pager;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		freshState();
		db = MediaDatabase.getInstance(RuntimeEnvironment.getApplication());
		// The time goes in as 2000 for Golden Hour and 1000 for Paper Planes, so with newest first
		// Golden Hour is expected at row 1, just below the sort bar row.
		played("nLgoldHr002", "Nova Lane - Golden Hour (Official Video)", 2000);
		played("nLpPlanes01", "Nova Lane - Paper Planes (Official Video)", 1000);
		activity = startLauncher();
		pager = (ViewPager) activity.findViewById(R.id.gus5k6dc_sz6srspjgkz2dhzrdq75tkmihz3916s9);
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	/**
	 * Both seeded videos get the same file-path value, which the follow test relies on to find one
	 * channel, and the time is kept as text in the playback URL field, e.g. 2000 becomes "2000".
	 */
	private void played(String id, String title, long at) {
		SongRecord video = new SongRecord();
		video.setSongId(id);
		video.setTitle(title);
		video.setFilePath("UCnovaLaneOfficial00000a");
		video.setTrackNumber(100);
		video.setPlaybackUrl(String.valueOf(at));
		db.insertSong(video);
	}

	/**
	 * Idling after the page change lets the tab's fragment build its view; position 1 reads the
	 * favourites grid and any other position the Recent fragment's list, so only 1 and 2 give the
	 * right list here.
	 */
	private ListView page(int position) throws InterruptedException {
		pager.setCurrentItem(position);
		idle();
		return (ListView) (position == 1 ? MainPagerAdapter.favoritesFragment.getView().findViewById(R.id.grid_view)
				: MainPagerAdapter.recentFragment.getView().findViewById(GRID));
	}

	/**
	 * Each menu click shows a new dialog, so this returns a different dialog after every such
	 * click.
	 */
	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Throws ClassCastException if the row holds something other than a SongRecord.
	 */
	static String title(ListView list, int position) {
		return ((SongRecord) list.getItemAtPosition(position)).getTitle();
	}

	@Test
	public void videosMarkedFavouriteOnRecentAppearInFavouritesThatPlaysRemovesAndClears() throws Exception {
		// Rows 1 and 2 are the two seeded videos; each is favourited from its own menu.
		ListView recent = page(2);
		for (int position = 1; position <= 2; position++) {
			row(recent, position).findViewById(MORE).performClick();
			dialog().findViewById(R.id.g40mf07sr3q2w6nxwju07elpiuufoijwdvawqqrum).performClick();
			idle();
		}
		// Checked after the loop, so this is the toast of the second add.
		assertEquals("Added to favorites.", ShadowToast.getTextOfLatestToast());
		ListView favorites = page(1);
		String update = "com.quadavia.playtube.broadcast.ACTION_UPDATE_FAVORITE_YOUTUBE";
		// Counted before leaving for tab 4 and coming back; a rebuilt favourites view that
		// registered its receiver again without dropping the old one would raise the count.
		int receivers = receivers(update);
		pager.setCurrentItem(4, false);
		idle();
		favorites = page(1);
		assertEquals("the tab's view was made anew, its receiver with it", receivers, receivers(update));
		// Three rows: the sort bar row and the two favourites.
		assertEquals(3, favorites.getCount());
		favorites.performItemClick(row(favorites, 0), 0, 0);
		favorites.performItemClick(row(favorites, 2), 2, 0);
		idle();
		assertEquals(((SongRecord) favorites.getItemAtPosition(2)).getSongId(), YouTubePlayerSupportFragment.lastPlayer.getLastVideoId());
		// Removing row 1 through MORE, REMOVE_ROW and CONFIRM leaves one favourite in the database
		// and two rows on screen.
		row(favorites, 1).findViewById(MORE).performClick();
		dialog().findViewById(REMOVE_ROW).performClick();
		dialog().findViewById(CONFIRM).performClick();
		assertEquals(1, db.getFavoriteSongs().size());
		assertEquals(2, favorites.getCount());
		// Clearing the rest empties the favourites table while the sort bar row stays, so the
		// count drops to 1, not 0.
		row(favorites, 0).findViewById(SORT_BAR).performClick();
		dialog().findViewById(CONFIRM).performClick();
		assertEquals(0, db.getFavoriteSongs().size());
		assertEquals(1, favorites.getCount());
	}

	@Test
	public void recentListsPlayedVideosNewestFirstSortsAToZAndClears() throws Exception {
		ListView recent = page(2);
		assertEquals("Nova Lane - Golden Hour (Official Video)", title(recent, 1));
		// Ending the video is what records the play: afterwards Paper Planes, played just now,
		// leads the list.
		recent.performItemClick(row(recent, 0), 0, 0);
		recent.performItemClick(row(recent, 2), 2, 0);
		idle();
		YouTubePlayerSupportFragment.lastPlayer.endVideo();
		idle();
		assertEquals("Nova Lane - Paper Planes (Official Video)", title(recent, 1));
		// Still three rows, so replaying a listed video updates its entry rather than adding a
		// second one.
		assertEquals(3, recent.getCount());
		((Spinner) row(recent, 0).findViewById(R.id.jb_dw1bgap4k_xm0q9ww7bd0vvaops6o82rp5l4nt)).setSelection(0);
		idle();
		// Spinner entry 0 sorts A to Z: "Nova Lane - Golden Hour" comes before "Nova Lane - Paper
		// Planes" because G precedes P.
		assertEquals("Nova Lane - Golden Hour (Official Video)", title(recent, 1));
		// newest first again: the video played just now comes before the one played long ago
		((Spinner) row(recent, 0).findViewById(R.id.jb_dw1bgap4k_xm0q9ww7bd0vvaops6o82rp5l4nt)).setSelection(1);
		idle();
		assertEquals("Nova Lane - Paper Planes (Official Video)", title(recent, 1));
		// Clearing empties the history table while the sort bar row stays.
		row(recent, 0).findViewById(SORT_BAR).performClick();
		dialog().findViewById(CONFIRM).performClick();
		assertEquals(0, db.getCachedSongs().size());
		assertEquals(1, recent.getCount());
	}

	@Test
	public void aFavouriteSongThatFindsNoVideoSaysSo() throws Exception {
		YoutubeFragment.playlists.clear();
		SongRecord song = new SongRecord();
		song.setSongId("lostSong01");
		song.setTitle("The Lost Band - Vanished Song");
		song.setIndex(1);
		db.insertSong(song);
		// The launcher was started in setUp, before this insert, so the favourites tab only sees
		// the new song after this broadcast.
		activity.sendBroadcast(new Intent("com.quadavia.playtube.broadcast.ACTION_UPDATE_FAVORITE_YOUTUBE"));
		ListView favorites = page(1);
		assertEquals("The Lost Band - Vanished Song", title(favorites, 1));
		favorites.performItemClick(row(favorites, 1), 1, 0);
		idle();
		assertEquals("Could not load songs. Tap to retry.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearingRecentBesideAFavouritesListClearsTheHistoryOnly() throws Exception {
		// Same song id as a played video, so clearing the history must leave this favourite in
		// place.
		SongRecord favourite = new SongRecord();
		favourite.setSongId("nLgoldHr002");
		favourite.setTitle("Nova Lane - Golden Hour (Official Video)");
		favourite.setIndex(1);
		db.insertSong(favourite);
		ListView recent = page(2);
		// A fresh RecentFragment replaces content_frame while the list fetched from the pager is
		// still held; the clear goes through that held list.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, RecentFragment.newInstance(7)).commit();
		idle();
		row(recent, 0).findViewById(SORT_BAR).performClick();
		dialog().findViewById(CONFIRM).performClick();
		assertEquals(0, db.getCachedSongs().size());
		assertEquals(1, db.getFavoriteSongs().size());
	}

	@Test
	public void followsAChannelThenListsOpensUnfollowsAndClearsIt() throws Exception {
		// A picked channel's id and title open a MusicListFragment on the back stack, so popping
		// returns to the following list.
		final FollowingFragment following = FollowingFragment.newInstance(18, new StringPairListener() {
			@Override
			public void onPair(String id, String title) {
				activity.getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, MusicListFragment.newInstanceWithTitle(18, id, title)).addToBackStack(null).commit();
			}
		});
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, following).commit();
		ListView recent = page(2);
		String update = "com.quadavia.playtube.broadcast.ACTION_UPDATE_FOLLOWING";
		int receivers = receivers(update);
		// Following from Recent row 1 adds one channel; the following list then shows it at row 1
		// beside row 0.
		row(recent, 1).findViewById(MORE).performClick();
		dialog().findViewById(R.id.quxhunqixvxmvrc0o6k0p4d5brju0v1nwvzgqhvzh).performClick();
		idle();
		assertEquals(1, db.getFollowedChannels().size());
		ListView channels = (ListView) following.getView().findViewById(R.id.nh3td26i7z1xh42wkfk3vtvg4n23zqy5bm5_mc3pu);
		assertEquals(2, channels.getCount());
		assertTrue(shownText(row(channels, 1)).contains("Nova Lane"));
		channels.performItemClick(row(channels, 1), 1, 0);
		idle();
		idle();
		MusicListFragment channel = (MusicListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(shownText(channel.getView()).contains("Nova Lane - Golden Hour (Official Video)"));
		// Going back can rebuild the following view, so the channel list is looked up again below
		// instead of reusing the old reference.
		activity.getSupportFragmentManager().popBackStackImmediate();
		idle();
		assertEquals(receivers, receivers(update));
		channels = (ListView) following.getView().findViewById(R.id.nh3td26i7z1xh42wkfk3vtvg4n23zqy5bm5_mc3pu);
		row(channels, 1).findViewById(MORE).performClick();
		dialog().findViewById(REMOVE_ROW).performClick();
		dialog().findViewById(CONFIRM).performClick();
		assertEquals(0, db.getFollowedChannels().size());
		assertEquals(1, channels.getCount());
		// Follows again so the clear below has something to remove; this clear confirms through
		// the alert dialog's positive button rather than CONFIRM.
		row(recent, 1).findViewById(MORE).performClick();
		dialog().findViewById(R.id.quxhunqixvxmvrc0o6k0p4d5brju0v1nwvzgqhvzh).performClick();
		idle();
		row(channels, 0).findViewById(SORT_BAR).performClick();
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, db.getFollowedChannels().size());
		assertEquals(1, channels.getCount());
		// followed from a Trend row's menu: the row shows the channel's video count, not when it was followed
		pager.setCurrentItem(4);
		idle();
		row((ListView) MainPagerAdapter.trendFragment.getView().findViewById(GRID), 0).findViewById(MORE).performClick();
		dialog().findViewById(R.id.quxhunqixvxmvrc0o6k0p4d5brju0v1nwvzgqhvzh).performClick();
		idle();
		// The shown text doubles as the failure message, so a mismatch prints what the row really
		// showed.
		assertTrue(shownText(row(channels, 1)), shownText(row(channels, 1)).contains("MC Delta\n240,000 subscribers\n2 videos\n"));
	}
}
