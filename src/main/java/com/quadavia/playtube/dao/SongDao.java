/*
 * Reads and maintains rows of tb_song_online: deletion by song_id, resetting play points, and
 * lookups by popularity, keyword, artist or album. Each lookup uses a subquery that picks MAX(id)
 * within each group, so only the newest row per group is returned. Every row becomes a SongDetail
 * through the static cursorToSong, which PlaylistSongDao also calls. Each method opens the
 * database itself and closes it before returning.
 */
package com.quadavia.playtube.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.model.SongDetail;

import java.util.ArrayList;
import java.util.List;

public class SongDao extends BaseDao {

	public SongDao(Context context) {
		super(context);
	}

	/**
	 * Counts rows with the song_id first. It returns 0 when none match, so no delete runs, the
	 * delete result otherwise, and -1 when the database or cursor is unavailable.
	 */
	public int deleteBySongId(String songId) {
		int affectedRows = -1;
		if (helper.openDatabase()) {
			Logger.debug(tag, "deleting row");
			Cursor cursor = helper.query("tb_song_online", null,
					"song_id=?", new String[] { songId }, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					affectedRows = helper.delete("tb_song_online", "song_id=?",
							new String[] { songId });
				} else {
					affectedRows = 0;
				}
				cursor.close();
			} else {
				affectedRows = -1;
			}
			helper.closeDatabase();
		}
		return affectedRows;
	}

	/**
	 * Sets song_point to 0 on every row with one update. An empty table returns -1 rather than 0.
	 * If the update throws, the error is logged and -1 is kept.
	 */
	public int resetSongPoints() {
		int affectedRows = -1;
		if (helper.openDatabase()) {
			Logger.debug(tag, "reset point favor row");
			Cursor cursor = helper.query("tb_song_online", null, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					try {
						ContentValues values = new ContentValues();
						values.put("song_point", 0);
						affectedRows = helper.update("tb_song_online", values, null, null);
					} catch (Exception e) {
						Logger.error("Error reset song points: " + e.toString());
					}
				} else {
					affectedRows = -1;
				}
				cursor.close();
			} else {
				affectedRows = -1;
			}
			helper.closeDatabase();
		}
		return affectedRows;
	}

	/**
	 * The subquery keeps the newest row per song_id, and those rows are sorted by song_point
	 * descending and cut by LIMIT. For example, limit 10 builds "... ORDER BY song_point COLLATE
	 * NOCASE DESC LIMIT 0, 10", which means offset 0 and at most ten rows. The count log after the
	 * finally block runs whenever the open check passes, even if the query threw.
	 */
	public List<SongDetail> selectMostPlayed(int limit) {
		List<SongDetail> songList = new ArrayList<SongDetail>();
		try {
			if (!helper.openDatabase()) {
				return songList;
			}

			// latest row of each song, highest points first
			String idSubquery = "SELECT MAX(id) FROM tb_song_online GROUP BY song_id";
			String sql = "SELECT * FROM tb_song_online WHERE id IN ("
					+ idSubquery + ")" + " ORDER BY song_point COLLATE NOCASE DESC "
					+ "LIMIT 0, " + String.valueOf(limit);

			Cursor cursor = helper.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					do {
						songList.add(cursorToSong(cursor));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.print("Error get most song database: " + e.toString());
		} finally {
			helper.closeDatabase();
		}
		Logger.print("Number most song listen database: " + String.valueOf(songList.size()));
		return songList;
	}

	/**
	 * A null or empty keyword returns an empty list. The same %keyword% value is bound to all four
	 * placeholders, so a match in artist, title, album or genre counts. Grouping is by song_title,
	 * so two different songs sharing a title yield only the newer row. Results are sorted by title
	 * ignoring case.
	 */
	public List<SongDetail> searchSongs(String keyword) {
		List<SongDetail> songList = new ArrayList<SongDetail>();
		if (keyword != null && !keyword.equalsIgnoreCase("")) {
			String condition = "%" + keyword + "%";

			try {
				if (!helper.openDatabase()) {
					return songList;
				}
				Logger.debug(tag, "selecting songs on playlist");

				// id's subquery
				String idSubquery = "(SELECT MAX(id) FROM tb_song_online"
						+ " WHERE song_artist like ? OR song_title like ? OR song_album like ? OR song_genre like ?"
						+ " GROUP BY song_title)";

				String sql = "SELECT * FROM tb_song_online WHERE id IN "
						+ idSubquery + " ORDER BY song_title COLLATE NOCASE ASC";

				Cursor cursor = helper.rawQuery(sql, new String[] { condition, condition, condition, condition });
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							songList.add(cursorToSong(cursor));
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				helper.closeDatabase();
			}
		}
		return songList;
	}

	/**
	 * Exact match on song_artist rather than a LIKE pattern. The result has one newest row per
	 * song_id, sorted by title ignoring case.
	 */
	public List<SongDetail> selectSongsByArtist(String artist) {
		List<SongDetail> songList = new ArrayList<SongDetail>();
		if (artist != null && !artist.equalsIgnoreCase("")) {
			try {
				if (!helper.openDatabase()) {
					return songList;
				}
				Logger.debug(tag, "selecting songs on playlist");

				// id's subquery
				String idSubquery = "(SELECT MAX(id) FROM tb_song_online WHERE song_artist=? GROUP BY song_id)";

				String sql = "SELECT * FROM tb_song_online WHERE id IN "
						+ idSubquery + " ORDER BY song_title COLLATE NOCASE ASC";

				Cursor cursor = helper.rawQuery(sql, new String[] { artist });
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							songList.add(cursorToSong(cursor));
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				helper.closeDatabase();
			}
		}
		return songList;
	}

	/**
	 * Same as selectSongsByArtist but matching song_album exactly.
	 */
	public List<SongDetail> selectSongsByAlbum(String album) {
		List<SongDetail> songList = new ArrayList<SongDetail>();
		if (album != null && !album.equalsIgnoreCase("")) {
			try {
				if (!helper.openDatabase()) {
					return songList;
				}
				Logger.debug(tag, "selecting songs on playlist");

				// id's subquery
				String idSubquery = "(SELECT MAX(id) FROM tb_song_online WHERE song_album=? GROUP BY song_id)";

				String sql = "SELECT * FROM tb_song_online WHERE id IN "
						+ idSubquery + " ORDER BY song_title COLLATE NOCASE ASC";

				Cursor cursor = helper.rawQuery(sql, new String[] { album });
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							songList.add(cursorToSong(cursor));
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				helper.closeDatabase();
			}
		}
		return songList;
	}

	/**
	 * Every column read here must be in the cursor, since getColumnIndex returns -1 for a missing
	 * one; the s.* joins in the other DAOs supply them. Several setters take columns with
	 * different names. song_duration goes to position, song_played_count to dateAdded, song_point
	 * to dateModified and song_date_add to playbackUrl. song_level_like and song_type_song go to
	 * trackNumber and year. Any change to either side must keep these pairs together.
	 */
	public static SongDetail cursorToSong(Cursor cursor) {
		SongDetail song = new SongDetail();
		song.setId(cursor.getLong(cursor.getColumnIndex("id")));
		song.setExternalId(cursor.getString(cursor.getColumnIndex("_idSong")));
		song.setSongId(cursor.getString(cursor.getColumnIndex("song_id")));
		song.setTitle(cursor.getString(cursor.getColumnIndex("song_title")));
		song.setAlbum(cursor.getString(cursor.getColumnIndex("song_album")));
		song.setGenre(cursor.getString(cursor.getColumnIndex("song_genre")));
		song.setArtwork(cursor.getString(cursor.getColumnIndex("song_album_art")));
		song.setArtist(cursor.getString(cursor.getColumnIndex("song_artist")));
		song.setPlaylistId(cursor.getString(cursor.getColumnIndex("song_playlist_id")));
		song.setUri(cursor.getString(cursor.getColumnIndex("song_uri")));
		song.setPosition(cursor.getInt(cursor.getColumnIndex("song_duration")));
		song.setDateAdded(cursor.getLong(cursor.getColumnIndex("song_played_count")));
		song.setDateModified(cursor.getLong(cursor.getColumnIndex("song_point")));
		song.setPlaybackUrl(cursor.getString(cursor.getColumnIndex("song_date_add")));
		song.setLastPlayed(cursor.getString(cursor.getColumnIndex("song_username")));
		song.setSubtitle(cursor.getString(cursor.getColumnIndex("song_channel")));
		song.setTrackNumber(cursor.getInt(cursor.getColumnIndex("song_level_like")));
		song.setYear(cursor.getInt(cursor.getColumnIndex("song_type_song")));
		song.setRating(cursor.getString(cursor.getColumnIndex("song_option1")));
		song.setNote(cursor.getString(cursor.getColumnIndex("song_option2")));
		song.setComment(cursor.getString(cursor.getColumnIndex("song_option3")));
		return song;
	}
}
