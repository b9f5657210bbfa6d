/*
 * Tests the launcher's player panel: a tapped video plays, and the panel's buttons, tabs and row
 * menus act on the static queue in YoutubeFragment and on the player kept in
 * YouTubePlayerSupportFragment.lastPlayer. setUp resets state and sets
 * MediaListFragment.libraryType before starting the server and the launcher; tearDown stops the
 * server. page() selects a tab and returns its list, while tap(), press() and menu() click and
 * then idle so posted work has run before assertions read the queue or the player. queued() reads
 * the play order to compare with the player's last video id.
 */
package com.quadavia.playtube.jobs;

import static com.quadavia.playtube.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.quadavia.playtube.R;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.dialog.MainPagerAdapter;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragment.YoutubeFragment;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.model.SongRecord;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WebServer;

/** Issue 7: a tapped video plays in the launcher's player panel; the panel's controls, tabs and item menus. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
	/**
	 * Button ids looked up on the launcher itself, plus MORE for the menu button inside a row.
	 */
	private static final int PLAY = R.id.zcy468frlpq494fu051dosu9_gviof9izu_pbnxuo, NEXT = R.id.cbr7r0ely9ly4i6vnsky7nk58al0simkrbzio8uv6,
			PREVIOUS = R.id.pf30newl7eo4tmwhrsvezje3vxekz1cuu8yenf3el, REPEAT = R.id.a2wyx2pae_b55amdynodhbqdztnv0gfj8w9847s7z,
			SHUFFLE = R.id.incejf8_78hd2yspacjci3j7o2ewxz428pen1c21g, MORE = R.id.uzp0o2ebl3ubllsemsgva5ri8dk03rido5aalotvs;
	private WebServer server;
	private PlaylistActivity launcher;

	@Before
	public void setUp() throws Exception {
		freshState();
		MediaListFragment.libraryType = 7;
		server = startServer();
		launcher = startLauncher();
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	/**
	 * Position 1 gives the favourites grid, 3 the Top list and any other value the Trend list; Top
	 * and Trend share one list id.
	 */
	private ListView page(int page) throws Exception {
		((ViewPager) launcher.findViewById(R.id.gus5k6dc_sz6srspjgkz2dhzrdq75tkmihz3916s9)).setCurrentItem(page);
		idle();
		MediaListFragment shown = page == 1 ? MainPagerAdapter.favoritesFragment : page == 3 ? MainPagerAdapter.topFragment : MainPagerAdapter.trendFragment;
		return (ListView) shown.getView().findViewById(page == 1 ? R.id.grid_view : R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi);
	}

	/**
	 * Idles after the click so the player has been handed the video before the caller checks it.
	 */
	private void tap(ListView list, int position) throws Exception {
		list.performItemClick(row(list, position), position, 0);
		idle();
	}

	private void press(int button) throws Exception {
		launcher.findViewById(button).performClick();
		idle();
	}

	// the "more" button of a row of one of the player's lists, then an entry of the menu it opens
	private void menu(int list, int position, int entry) throws Exception {
		row((ListView) launcher.findViewById(list), position).findViewById(MORE).performClick();
		idle();
		dialogWith(entry).findViewById(entry).performClick();
		idle();
	}

	private static YouTubePlayerSupportFragment.StandInPlayer player() {
		return YouTubePlayerSupportFragment.lastPlayer;
	}

	/**
	 * Index into the play queue built from the tapped list; tests compare it with the player's
	 * last video id.
	 */
	private static String queued(int position) {
		return YoutubeFragment.playSongs.get(position).getSongId();
	}

	@Test
	public void aTappedVideoPlaysInThePanelAndTheControlsDriveIt() throws Exception {
		// Tapping Trend row 1 plays queued(1), so the queue order matches the row positions.
		tap(page(4), 1);
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.player_panel).getVisibility());
		assertEquals(queued(1), player().getLastVideoId());
		// Playback started with the tap, so the first PLAY press pauses and the second resumes.
		press(PLAY);
		assertFalse(player().isPlaying());
		press(PLAY);
		assertTrue(player().isPlaying());
		press(NEXT);
		assertEquals(queued(2), player().getLastVideoId());
		press(PREVIOUS);
		assertEquals(queued(1), player().getLastVideoId());
		// Ending the video advances to the next entry and records the play.
		player().endVideo();
		idle();
		assertEquals(queued(2), player().getLastVideoId());
		// Only the one ended video is in the history; starting by tap, NEXT and PREVIOUS added no
		// rows.
		assertEquals(1, MediaDatabase.getInstance(launcher).getCachedSongs().size());
		assertEquals("com.quadavia.playtube.broadcast.ACTION_UPDATE_HISTORY_YOUTUBE", lastBroadcast("HISTORY").getAction());
	}

	/**
	 * Goes through every broadcast the application sent and keeps the last whose action contains
	 * part; with no match it returns null and the caller's getAction throws.
	 */
	private Intent lastBroadcast(String part) {
		Intent found = null;
		for (Intent intent : shadowOf(launcher.getApplication()).getBroadcastIntents()) {
			if (intent.getAction().contains(part)) {
				found = intent;
			}
		}
		return found;
	}

	@Test
	public void theQueueWrapsOnlyWithRepeatAndShuffleNeverRepeatsTheCurrentVideo() throws Exception {
		ListView trend = page(4);
		// queued(13) is taken as the last entry, so the Trend queue is expected to hold 14 videos.
		tap(trend, 13);
		String last = queued(13);
		// Each REPEAT press moves one mode on: first repeat all, then repeat one, then off.
		press(REPEAT);
		player().endVideo();
		idle();
		assertEquals("repeat all: the first follows the last", queued(0), player().getLastVideoId());
		press(PREVIOUS);
		assertEquals("repeat all: the last precedes the first", last, player().getLastVideoId());
		press(REPEAT);
		player().endVideo();
		idle();
		assertEquals("repeat one", last, player().getLastVideoId());
		assertTrue(player().isPlaying());
		press(REPEAT);
		press(NEXT);
		assertEquals("repeat off: nothing follows the last", last, player().getLastVideoId());
		// Starting mid-queue at row 5; with shuffle on, each of ten NEXT presses must land on a
		// video other than the current one.
		tap(trend, 5);
		press(SHUFFLE);
		for (int i = 0; i < 10; i++) {
			String before = player().getLastVideoId();
			press(NEXT);
			assertNotEquals(before, player().getLastVideoId());
		}
	}

	/**
	 * Linear search by title substring; with no match it runs past the last row and fails with an
	 * exception instead of returning a marker.
	 */
	private static int song(ListView list, String title) {
		int position = 0;
		while (!((SongDetail) list.getItemAtPosition(position)).getTitle().contains(title)) {
			position++;
		}
		return position;
	}

	@Test
	public void aSongIsSearchedOnYoutubeAndOnAPlayerErrorTheNextResultPlays() throws Exception {
		ListView top = page(3);
		tap(top, song(top, "Golden Hour"));
		assertEquals("nLgoldHr002", player().getLastVideoId());
		// The song is played through search results: a NOT_PLAYABLE error moves from the first
		// result to the second.
		player().failVideo(YouTubePlayer.ErrorReason.NOT_PLAYABLE);
		idle();
		assertEquals("nLgoldLive3", player().getLastVideoId());
		// no result left to try: the next song searched starts again at its first result
		player().failVideo(YouTubePlayer.ErrorReason.NOT_PLAYABLE);
		idle();
		// With no result left the player shows the error toast.
		player().failVideo(YouTubePlayer.ErrorReason.NOT_PLAYABLE);
		idle();
		assertEquals("This video cannot be played.", ShadowToast.getTextOfLatestToast());
		// The next song's search starts at its own first result.
		tap(top, song(top, "Paper Planes"));
		assertEquals("nLpPlanes01", player().getLastVideoId());
	}

	@Test
	public void thePanelMinimisesOnBackMaximisesOnPlayAndFollowsFullScreen() throws Exception {
		View queue = launcher.findViewById(R.id.queue_frame);
		ListView trend = page(4);
		tap(trend, 0);
		// Back minimises the panel: the queue is hidden and the player turns chromeless.
		launcher.onBackPressed();
		idle();
		assertEquals(View.GONE, queue.getVisibility());
		assertEquals(YouTubePlayer.PlayerStyle.CHROMELESS, player().getPlayerStyle());
		// A new tap brings back the full panel and the default player style.
		tap(trend, 1);
		assertEquals(View.VISIBLE, queue.getVisibility());
		assertEquals(YouTubePlayer.PlayerStyle.DEFAULT, player().getPlayerStyle());
		// Full screen hides both the action bar and the queue; leaving it shows the action bar
		// again.
		player().setFullscreen(true);
		idle();
		assertFalse(launcher.getSupportActionBar().isShowing());
		assertEquals(View.GONE, queue.getVisibility());
		player().setFullscreen(false);
		idle();
		assertTrue(launcher.getSupportActionBar().isShowing());
	}

	@Test
	public void thePlayerTabsListRelatedVideosTheAuthorsVideosAndComments() throws Exception {
		// first a video with a second page of comments: the next video's Info tab still starts at its first page
		JSONObject catalogue = catalogue();
		// Twenty extra comments for this one video fill the Info list with 20 rows.
		for (int i = 0; i < 20; i++) {
			catalogue.getJSONArray("comments").put(new JSONObject().put("id", "Ugd" + i).put("video", "mDdeltaF011").put("author", "Fan " + i)
					.put("text", "Again " + i).put("date", "2014-03-13T08:15:00.000Z"));
		}
		// The returned server replaces the field so tearDown stops the one now serving the changed
		// catalogue.
		server = restartServer(server, catalogue);
		tap(page(4), 0);
		TabHost tabs = (TabHost) launcher.findViewById(R.id.qx9waoqgnd3p7tpbdbhjrsfau1mp1w3ocqpac0vws);
		tabs.setCurrentTabByTag("Info");
		idle();
		assertEquals(20, ((ListView) launcher.findViewById(R.id.ag7iwhvnrc6n02hsyd40colozzk7_03jf26ndi95g)).getCount());
		tap(page(4), 2);
		// Read right after the tap, before any tab is switched, as the song the Author tab must
		// match.
		SongRecord current = YoutubeFragment.currentSong;
		tabs.setCurrentTabByTag("Suggest");
		idle();
		ListView related = (ListView) launcher.findViewById(R.id.avupc8gab_zuqf1bbposm0ul4aq8mfn3t9z5iqznr);
		assertTrue(related.getCount() > 0);
		tabs.setCurrentTabByTag("Author");
		idle();
		ListView author = (ListView) launcher.findViewById(R.id.jnher1cx_95v4j6q9fviaik_6fsju_sbd4nep41kz);
		// Every row of the Author list must share the current song's file path.
		for (int i = 0; i < author.getCount(); i++) {
			assertEquals(current.getFilePath(), ((SongRecord) author.getItemAtPosition(i)).getFilePath());
		}
		tabs.setCurrentTabByTag("Info");
		idle();
		// The newly played video shows its own 3 comments, not the 20 loaded for the previous one.
		assertEquals(3, ((ListView) launcher.findViewById(R.id.ag7iwhvnrc6n02hsyd40colozzk7_03jf26ndi95g)).getCount());
		tap(author, 2);
		assertEquals(((SongRecord) author.getItemAtPosition(2)).getSongId(), player().getLastVideoId());
	}

	@Test
	public void aVideoMenuFavouritesAddsToAPlaylistShowsDetailsAndShares() throws Exception {
		// Seeded before the tap so the add-to-playlist dialog lists it among the playlists.
		MediaItem playlist = new MediaItem("7", "Road videos", 5, 0, 0, "");
		MediaDatabase.getInstance(launcher).insertMediaItem(playlist);
		tap(page(4), 1);
		int playing = R.id.etqdsmordgoyqmuue3za8t5l3bfyf1_l787143vrd;
		// Favouriting queue row 2 stores queued(2) as the first favourite.
		menu(playing, 2, R.id.g40mf07sr3q2w6nxwju07elpiuufoijwdvawqqrum);
		assertEquals(queued(2), MediaDatabase.getInstance(launcher).getFavoriteSongs().get(0).getSongId());
		menu(playing, 2, R.id.gk2z_5e3zhr9072nmht7tg0nizjw9dgjlgbb7cyzx);
		// The playlist picker has no fixed order, so the loop walks it until the row with id "7";
		// without that row it would run off the end.
		ListView playlists = (ListView) dialogWith(R.id.jx81_97kn9epihhjis8g_nb32cjclfcpvv1twvoj4).findViewById(R.id.q33r5j5ui9bsaitpi5xmv9k0zx8ydp2slni860i9_);
		int mine = 0;
		while (!((MediaItem) playlists.getItemAtPosition(mine)).getId().equals("7")) {
			mine++;
		}
		tap(playlists, mine);
		assertEquals(queued(2), MediaDatabase.getInstance(launcher).getSongRecordsByPlaylist("7").get(0).getSongId());
		// The details dialog must show the title of queue entry 2.
		menu(playing, 2, R.id.qxd1bpaudsye9ep48uojcir_bz7i96q4pirgta4n8);
		Dialog details = dialogWith(R.id.oera_8jv6mg85onuxpbycnxukt8ztpcso2u_vmcd8);
		assertTrue(shownText(details.getWindow().getDecorView()).contains(YoutubeFragment.playSongs.get(2).getTitle()));
		menu(playing, 2, R.id.i89sf1ogo33en2rt5tz_c8uqitqkan1j6eisa6nrv);
		// The share entry ends with an alert dialog on screen.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void theSongQueueMovesUpAndDownAndAFavouriteIsRemovedFromTheFavouritesQueue() throws Exception {
		// Tapping a Top row fills YoutubeFragment.playlists, the song queue the moves below act
		// on.
		tap(page(3), 0);
		String second = YoutubeFragment.playlists.get(1).getTitle();
		// Moving row 1 up puts the second title first, and playlistIndex is expected to become 1.
		menu(R.id.puepw55ji8vl3_tgnwf3ayv4qrf8lk1hnnxtmmf9u, 1, R.id.j3c8l76x4jbfcslnze6cjd9kduyqco5f3sznz_3u4);
		assertEquals(second, YoutubeFragment.playlists.get(0).getTitle());
		assertEquals(1, YoutubeFragment.playlistIndex);
		// Moving row 0 down restores the title to the second place.
		menu(R.id.puepw55ji8vl3_tgnwf3ayv4qrf8lk1hnnxtmmf9u, 0, R.id.hrxbya7lot9mihwt94267bdetel7qg6spx1yaxoqx);
		assertEquals(second, YoutubeFragment.playlists.get(1).getTitle());
		// a queued song is taken off the queue with its menu's delete row
		int queued = YoutubeFragment.playlists.size();
		// The delete entry asks for CONFIRM before the queue loses the row.
		menu(R.id.puepw55ji8vl3_tgnwf3ayv4qrf8lk1hnnxtmmf9u, 1, R.id.mqniskc00gstp6ugkavayu2elfainche6e0uju058);
		dialogWith(R.id.d55tiwrv4kythu6ogt8k97has1tv7kdf9xz9lgfs0).findViewById(R.id.d55tiwrv4kythu6ogt8k97has1tv7kdf9xz9lgfs0).performClick();
		idle();
		assertEquals("Done.", ShadowToast.getTextOfLatestToast());
		// Both the static queue and the shown list lose exactly one row, and the moved title is
		// the one gone.
		assertEquals(queued - 1, YoutubeFragment.playlists.size());
		assertNotEquals(second, YoutubeFragment.playlists.get(1).getTitle());
		assertEquals(queued - 1, ((ListView) launcher.findViewById(R.id.puepw55ji8vl3_tgnwf3ayv4qrf8lk1hnnxtmmf9u)).getCount());

		// Stored with index 1 as a favourite; the broadcast makes the favourites tab, built
		// earlier, reload it.
		SongRecord favourite = new SongRecord();
		favourite.setSongId("nLgoldHr002");
		favourite.setTitle("Nova Lane - Golden Hour (Official Video)");
		favourite.setTrackNumber(100);
		favourite.setIndex(1);
		MediaDatabase.getInstance(launcher).insertSong(favourite);
		launcher.sendBroadcast(new Intent("com.quadavia.playtube.broadcast.ACTION_UPDATE_FAVORITE_YOUTUBE"));
		tap(page(1), 1);
		assertEquals("nLgoldHr002", player().getLastVideoId());
		// Removing the playing favourite from the panel's list deletes it from the favourites
		// table and empties the play queue too.
		menu(R.id.amc37n5cz32etnqchax8j9b5itu7rpbu27oomlfyv, 0, R.id.m6_01c3557s9dxtsw7ycp_rjdx7grwe57etv8yo5_);
		dialogWith(R.id.d55tiwrv4kythu6ogt8k97has1tv7kdf9xz9lgfs0).findViewById(R.id.d55tiwrv4kythu6ogt8k97has1tv7kdf9xz9lgfs0).performClick();
		idle();
		assertTrue(MediaDatabase.getInstance(launcher).getFavoriteSongs().isEmpty());
		assertTrue(YoutubeFragment.playSongs.isEmpty());
	}
}
