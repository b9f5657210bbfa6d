/*
 * Exercises the media database under Robolectric: user playlists and their records, status marks
 * on songs, past searches, followed channels, per-country top artists, albums by chart and
 * category, region songs and genres. Each test starts from an empty database because setUp drops
 * the cached singletons before asking for an instance.
 */
package com.quadavia.playtube.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadavia.playtube.model.DownloadTask;
import com.quadavia.playtube.model.Item;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.Playlist;
import com.quadavia.playtube.model.PlaylistEntry;
import com.quadavia.playtube.model.RegionSong;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaDatabaseTest {
	private MediaDatabase db;

	/**
	 * MediaDatabase and DatabaseHelper keep their singleton in a field named instance, reached by
	 * reflection and set to null; without this a later test would reuse the previous test's
	 * database. AppPreferences exposes its field and is cleared directly.
	 */
	@Before
	public void setUp() throws Exception {
		for (Class<?> c : new Class<?>[]{MediaDatabase.class, DatabaseHelper.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		AppPreferences.instance = null;
		db = MediaDatabase.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds a song record whose index is its status mark; as the assertions below show, 0 lists
	 * it as cached, 1 as a favourite and 3 in history.
	 */
	private static SongRecord video(String id, int mark) {
		SongRecord v = new SongRecord();
		v.setSongId(id);
		v.setTitle("title " + id);
		v.setIndex(mark);
		return v;
	}

	/**
	 * A song detail with a fixed index of 1 and the title "song " plus its id, which searchSongs
	 * later matches.
	 */
	private static SongDetail song(String id) {
		SongDetail s = new SongDetail();
		s.setSongId(id);
		s.setTitle("song " + id);
		s.setIndex(1);
		return s;
	}

	/**
	 * Adding the same record or song twice keeps one copy, so two of the three records survive and
	 * one song remains.
	 */
	@Test
	public void playlistHoldsItsSongsAndVideosOnceAndIsRenamedAndDeletedWithThem() {
		MediaItem list = new MediaItem("p1", "Mine", 0, 0, 0, "");
		assertTrue(db.insertMediaItem(list) != -1);
		db.addRecordsToPlaylist(new ArrayList<SongRecord>(Arrays.asList(video("v1", 0), video("v2", 0))), list);
		db.addRecordsToPlaylist(new ArrayList<SongRecord>(Arrays.asList(video("v1", 0))), list);
		db.addSongsToItem(new ArrayList<SongDetail>(Arrays.asList(song("s1"))), list);
		db.addSongsToItem(new ArrayList<SongDetail>(Arrays.asList(song("s1"))), list);
		assertEquals(2, db.getSongRecordsByPlaylist("p1").size());
		assertEquals(1, db.getPlaylistSongs("p1").size());
		assertEquals(1, db.getSongIdMap().size());
		// Adding to a playlist does not put anything in the cached list.
		assertEquals(0, db.getCachedSongs().size());

		db.deleteSongFromPlaylist("p1", "v2");
		assertEquals("v1", db.getSongRecordsByPlaylist("p1").get(0).getSongId());

		list.setName("Renamed");
		assertEquals(1, db.updateMediaItem(list));
		assertEquals("Renamed", db.getAllPlaylists().get(0).getName());

		// The playlist row and its entries are removed by two separate calls, and both must report
		// deleted rows.
		assertTrue(db.deletePlaylist("p1") > 0 && db.deletePlaylistEntries("p1") > 0);
		assertEquals(0, db.getAllPlaylists().size());
		assertEquals(0, db.getSongRecordsByPlaylist("p1").size());
	}

	/**
	 * Song a is marked favourite and then history and keeps both marks; b is inserted twice as
	 * cached and appears once. History lists the latest insert first, so a comes before c.
	 */
	@Test
	public void marksKeepFavouritesRecentAndHistoryApart() {
		db.insertSong(video("a", 1));
		db.insertSong(video("b", 0));
		db.insertSong(video("b", 0));
		db.insertSong(video("c", 3));
		db.insertSong(video("a", 3));
		assertEquals("a", db.getFavoriteSongs().get(0).getSongId());
		assertEquals(1, db.getCachedSongs().size());
		assertEquals(Arrays.asList("a", "c"), Arrays.asList(db.getHistorySongs().get(0).getSongId(), db.getHistorySongs().get(1).getSongId()));

		// Removing a's history mark leaves its favourite mark, and clearing status 0 empties only
		// the cached list.
		db.removeSongByStatus("a", 3);
		assertEquals(1, db.getHistorySongs().size());
		assertEquals(1, db.getFavoriteSongs().size());
		db.clearSongsByStatus(0);
		assertEquals(0, db.getCachedSongs().size());
		assertEquals(1, db.getFavoriteSongs().size());
	}

	/**
	 * Duplicate titles collapse to one suggestion carrying the latest path, here "3", which comes
	 * ahead of "rock ballads"; an empty query suggests nothing.
	 */
	@Test
	public void pastSearchesAreSuggestedOnceByWhatWasTyped() {
		db.insertDownloadTask(new DownloadTask("rock ballads", "1", 0));
		db.insertDownloadTask(new DownloadTask("rock", "2", 0));
		db.insertDownloadTask(new DownloadTask("rock", "3", 0));
		db.insertDownloadTask(new DownloadTask("pop", "4", 0));
		ArrayList<DownloadTask> hits = db.getSearchSuggestions("ro");
		assertEquals(2, hits.size());
		assertEquals("rock", hits.get(0).getTitle());
		assertEquals("3", hits.get(0).getPath());
		assertEquals(0, db.getSearchSuggestions("").size());
	}

	/**
	 * A channel is matched by its name: insertOrUpdate with the same name updates the stored row,
	 * so one row remains with the new channel title and with type, played count and username as
	 * first stored.
	 */
	@Test
	public void followedChannelsRoundTripAndAreUpdatedByName() {
		Track channel = new Track();
		channel.setName("UC1");
		channel.setShareLink("chan1");
		channel.setType(42);
		channel.setPlayedCount(7);
		channel.setUsername("1000");
		channel.setChannel("Channel one");
		channel.setCacheState(0);
		db.insertTrack(channel);
		channel.setChannel("Channel one renamed");
		assertTrue(db.insertOrUpdate(channel) > 0);

		ArrayList<Track> items = db.getFollowedChannels();
		assertEquals(1, items.size());
		Track read = items.get(0);
		assertEquals("UC1", read.getName());
		assertEquals(42, read.getType());
		assertEquals(7, read.getPlayedCount());
		assertEquals("1000", read.getUsername());
		assertEquals("Channel one renamed", read.getChannel());
		// Removing by name reports one deleted row.
		assertEquals(1, db.removeFollowedChannel("UC1"));
	}

	/**
	 * The channel field holds the country, so resetting VN removes only VN's rows and US keeps its
	 * one artist.
	 */
	@Test
	public void topArtistsAreKeptPerCountry() {
		Track us = new Track();
		us.setName("a1");
		us.setChannel("US");
		Track vn = new Track();
		vn.setName("a2");
		vn.setChannel("VN");
		vn.setCacheState(1200);
		db.insertTopTracks(new ArrayList<Track>(Arrays.asList(us, vn)));
		assertEquals("a2", db.getTopTracks("0", "VN").get(0).getName());
		db.resetTopTracks("VN");
		assertEquals(0, db.getTopTracks("0", "VN").size());
		assertEquals(1, db.getTopTracks("0", "US").size());
	}

	/**
	 * Albums stored by insertPlaylists are tied to the US chart or, through the longer
	 * PlaylistEntry form, to category 21; both count as saved ids.
	 */
	@Test
	public void albumsAreListedPerChartCategoryAndFollow() {
		Playlist chart = new Playlist();
		chart.setId("al1");
		chart.setName("Chart album");
		Playlist category = new Playlist();
		category.setId("al2");
		category.setName("Rock album");
		db.insertPlaylists(new ArrayList<Playlist>(Arrays.asList(chart, category)));
		db.insertRegionAlbums(new ArrayList<PlaylistEntry>(Arrays.asList(new PlaylistEntry("al1", 0, "US"),
				new PlaylistEntry("al2", 0, "US", "21", "", 2))));
		assertEquals("al1", db.getPlaylistsByCountry("US").get(0).getId());
		assertEquals("al2", db.getCategoryPlaylists("21").get(0).getId());
		assertEquals(2, db.getSavedPlaylistIds().size());

		Playlist followed = new Playlist();
		followed.setId("al3");
		followed.setRank(5);
		// A playlist saved with rank 5 is listed by getPlaylistsByType(5) and is gone after
		// deletePlaylist.
		db.savePlaylist(followed);
		assertEquals("al3", db.getPlaylistsByType(5).get(0).getId());
		db.deletePlaylist(followed);
		assertEquals(0, db.getPlaylistsByType(5).size());
	}

	/**
	 * Region rows point at songs stored by insertSongs: s2 at position 0 is listed before s1 at
	 * position 1, and the extra s1 row carries genre 21.
	 */
	@Test
	public void regionSongsAndGenresRoundTrip() {
		db.insertSongs(new ArrayList<SongDetail>(Arrays.asList(song("s1"), song("s2"))));
		db.insertRegionSongs(new ArrayList<RegionSong>(Arrays.asList(new RegionSong("s2", 0, "US"),
				new RegionSong("s1", 1, "US"), new RegionSong("s1", 0, "US", "21"))));
		assertEquals("s2", db.selectSongsByCountry("US").get(0).getSongId());
		assertEquals(1, db.selectSongsByRegionAndGenre("US", "21").size());
		// Deleting the US rows leaves both songs in the song table, where searchSongs still finds
		// s2 by its title.
		db.deleteByCountry("US");
		assertEquals(0, db.selectSongsByCountry("US").size());
		assertEquals(2, db.getAllSongs().size());
		assertEquals(1, db.searchSongs("song s2").size());

		// Calling updateGenre twice with id 21 keeps one genre, holding the later description.
		Item genre = new Item("21", "Rock", "");
		db.updateGenre(genre);
		genre.setDescription("rock.png");
		db.updateGenre(genre);
		assertEquals(1, db.getGenres().size());
		assertEquals("rock.png", db.getGenres().get(0).getDescription());
	}
}
