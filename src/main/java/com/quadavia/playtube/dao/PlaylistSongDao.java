/*
 * Maintains the link table tb_playlist_song between playlists and songs, and reads a playlist's
 * songs by joining that table with tb_song_online or tb_song_youtube. Every method opens the
 * database through the inherited helper, does its work and closes it again, returning -1 or an
 * empty list when opening fails. The delete methods count matching rows with a query before
 * deleting, so 0 means nothing matched and -1 means the database or the lookup cursor was
 * unavailable. Row mapping is handed to the static readers of SongDao, SongOnlineDao and
 * YoutubeSongDao.
 */
package com.quadavia.playtube.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.model.PlaylistSong;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.model.SongRecord;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSongDao extends BaseDao {

	public PlaylistSongDao(Context context) {
		super(context);
	}

	/**
	 * Builds one ContentValues per link and passes them all to helper.insertAll in a single call.
	 * The result is whatever insertAll returns, or -1 if the database could not be opened.
	 */
	public long insertPlaylistSongs(List<PlaylistSong> playlistSongs) {
		long affectedRows = -1;
		if (helper.openDatabase()) {
			Logger.debug(tag, "inserting RowModelPlaylistSong row");
			List<ContentValues> cvs = new ArrayList<ContentValues>();
			for (PlaylistSong playlistSong : playlistSongs) {
				ContentValues cv = new ContentValues();
				// id is always written as null instead of being taken from the model.
				cv.putNull("id");
				cv.put("id_playlist", playlistSong.getPlaylistId());
				cv.put("id_song", playlistSong.getSongId());
				cv.put("type_playlist", playlistSong.getPlaylistType());
				cv.put("date_add", playlistSong.getDateAdded());
				cvs.add(cv);
			}
			affectedRows = helper.insertAll("tb_playlist_song", null, cvs);
			helper.closeDatabase();
		}
		return affectedRows;
	}

	/**
	 * Removes the song from every playlist that holds it. A song with no links gives 0, and no
	 * delete is issued for it.
	 */
	public int deleteBySong(String playlistSongId) {
		int affectedRows = -1;
		if (helper.openDatabase()) {
			Logger.debug(tag, "deleting row");
			Cursor cursor = helper.query("tb_playlist_song", null,
					"id_song=?", new String[] { playlistSongId }, null, null,
					null);
			if (cursor != null) {
				// The count decides between 0 and the delete result. On both paths the cursor is
				// closed before the database is closed.
				if (cursor.getCount() > 0) {
					affectedRows = helper.delete("tb_playlist_song",
							"id_song=?", new String[] { playlistSongId });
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
	 * Same count-then-delete pattern as deleteBySong, keyed on id_playlist; the parameter is the
	 * value compared with that column.
	 */
	public int deleteByPlaylist(String listName) {
		int affectedRows = -1;
		if (helper.openDatabase()) {
			Logger.debug(tag, "deleting row");
			Cursor cursor = helper.query("tb_playlist_song", null,
					"id_playlist=?", new String[] { listName }, null, null,
					null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					affectedRows = helper.delete("tb_playlist_song",
							"id_playlist=?", new String[] { listName });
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
	 * Removes only the link between one playlist and one song. Both values are bound to the two
	 * placeholders in that order.
	 */
	public int deleteByPlaylistAndSong(String listName, String playlistSongId) {
		int affectedRows = -1;
		if (helper.openDatabase()) {
			Logger.debug(tag, "deleting row");
			Cursor cursor = helper.query("tb_playlist_song", null,
					"id_playlist=? and id_song=?",
					new String[] { listName, playlistSongId }, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					affectedRows = helper.delete("tb_playlist_song",
							"id_playlist=? and id_song=?",
							new String[] { listName, playlistSongId });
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
	 * Clears the whole link table with no selection and returns the helper's delete result.
	 */
	public int deleteAll() {
		int affectedRows = -1;
		if (helper.openDatabase()) {
			Logger.debug(tag, "deleting all row");
			affectedRows = helper.delete("tb_playlist_song", null, null);
			helper.closeDatabase();
		}
		return affectedRows;
	}

	/**
	 * Joins tb_song_online to the link rows of one playlist, and group by s.song_id leaves one row
	 * per song even if it was added twice. If opening fails, the method returns before
	 * closeDatabase is reached. Any exception is swallowed, and the rows read before it are
	 * returned.
	 */
	public List<SongDetail> selectSongsOfPlaylist(String playlistId) {
		List<SongDetail> databaseSongs = new ArrayList<SongDetail>();
		try {
			if (!helper.openDatabase()) {
				return databaseSongs;
			}
			Logger.debug(tag, "selecting all songs of playlist");
			String sql = "select s.* from tb_song_online s, tb_playlist_song ps where s.song_id = ps.id_song and ps.id_playlist = ?"
					+ " group by s.song_id";
			Cursor cursor = helper.rawQuery(sql, new String[] { playlistId });
			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					do {
						SongDetail databaseSong = SongDao.cursorToSong(cursor);
						if (databaseSong != null) {
							databaseSongs.add(databaseSong);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			// do nothing
		}
		helper.closeDatabase();
		return databaseSongs;
	}

	/**
	 * Same join against tb_song_youtube, with rows mapped by YoutubeSongDao.readYoutubeSong into
	 * SongRecord objects.
	 */
	public List<SongRecord> selectYoutubeSongsOfPlaylist(String playlistId) {
		List<SongRecord> databaseSongs = new ArrayList<SongRecord>();
		try {
			if (!helper.openDatabase()) {
				return databaseSongs;
			}
			Logger.debug(tag, "selecting all songs of playlist");
			String sql = "select s.* from tb_song_youtube s, tb_playlist_song ps where s.song_id = ps.id_song and ps.id_playlist = ?"
					+ " group by s.song_id";
			Cursor cursor = helper.rawQuery(sql, new String[] { playlistId });
			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					do {
						SongRecord databaseSong = YoutubeSongDao.readYoutubeSong(cursor);
						if (databaseSong != null) {
							databaseSongs.add(databaseSong);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			// do nothing
		}
		helper.closeDatabase();
		return databaseSongs;
	}

	/**
	 * Runs the same SQL as selectSongsOfPlaylist but maps rows with SongOnlineDao.readSong and
	 * returns an ArrayList.
	 */
	public ArrayList<SongDetail> selectOnlineSongsOfPlaylist(String playlistId) {
		ArrayList<SongDetail> databaseSongs = new ArrayList<SongDetail>();
		try {
			if (!helper.openDatabase()) {
				return databaseSongs;
			}
			Logger.debug(tag, "selecting all songs of playlist");
			String sql = "select s.* from tb_song_online s, tb_playlist_song ps where s.song_id = ps.id_song and ps.id_playlist = ?"
					+ " group by s.song_id";
			Cursor cursor = helper.rawQuery(sql, new String[] { playlistId });
			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					do {
						SongDetail databaseSong = SongOnlineDao.readSong(cursor);
						if (databaseSong != null) {
							databaseSongs.add(databaseSong);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			// do nothing
		}
		helper.closeDatabase();
		return databaseSongs;
	}
}
