/*
 * Creates and upgrades the app's SQLite schema, and wraps one writable connection with insert,
 * delete, update and query helpers. The constructor takes the file name and schema version from
 * DbConfig. SQLiteOpenHelper then calls onCreate for a new database, which runs every CREATE TABLE
 * string in one transaction, or onUpgrade when the stored version is lower. Callers must call open
 * before any data method, because every helper uses the database field that open sets;
 * closeDatabase closes that same connection. Each data method wraps its call in its own
 * transaction and turns an exception into a fixed return: -1 for inserts and deletes, 0 for
 * updates and null for queries.
 */
package com.quadavia.playtube.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quadavia.playtube.common.Logger;

import java.io.IOException;
import java.util.List;

/**
 * The schema lives in instance SQL strings that only createTables and onUpgrade read.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Only open assigns this, so it is null until open returns true and every data method below
	 * depends on that.
	 */
	private SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		// When an existing file holds a lower version than DbConfig.getVersion, the framework
		// calls onUpgrade the first time the database is opened.
		super(context, DbConfig.getDatabaseName(), null, DbConfig.getVersion());
	}

	/**
	 * The text id is the primary key, so inserting a second playlist with an id already present
	 * violates the constraint and the row is not added.
	 */
	private String createPlaylistSql = "CREATE TABLE tb_playlist("
			+ " id TEXT PRIMARY KEY NOT NULL,"
			+ " name TEXT,"
			+ " uri TEXT,"
			+ " date_add TEXT,"
			+ " type INTEGER);";
	/**
	 * Playlists and songs are linked only by the text values id_playlist and id_song, and no
	 * foreign key is declared, so the schema does not check that either side exists.
	 */
	private String createPlaylistSongSql = "CREATE TABLE tb_playlist_song("
			+ " id INTEGER PRIMARY KEY ,"
			+ " id_playlist TEXT,"
			+ " id_song TEXT,"
			+ " date_add TEXT,"
			+ " type_playlist INTEGER);";
	/**
	 * _idSong, song_id and song_playlist_id are NOT NULL, so an insert missing any of them is
	 * rejected. The UNIQUE pair includes the autoincrement id, so many rows may share one song_id.
	 */
	private String createSongOnlineSql = "CREATE TABLE tb_song_online("
			+ " id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ " _idSong TEXT NOT NULL,"
			+ " song_id TEXT NOT NULL,"
			+ " song_title TEXT,"
			+ " song_album TEXT,"
			+ " song_genre TEXT,"
			+ " song_album_art TEXT,"
			+ " song_artist TEXT,"
			+ " song_playlist_id TEXT NOT NULL,"
			+ " song_uri TEXT,"
			+ " song_uri_preview TEXT,"
			+ " song_link_share TEXT,"
			+ " song_duration INTEGER,"
			+ " song_duration_preview INTEGER,"
			+ " song_type_store INTEGER,"
			+ " song_played_count INTEGER,"
			+ " song_point INTEGER,"
			+ " song_username TEXT,"
			+ " song_channel TEXT,"
			+ " song_level_like INTEGER,"
			+ " song_type_song INTEGER,"
			+ " song_is_cached INTEGER,"
			+ " song_is_preview INTEGER,"
			+ " song_id_album TEXT,"
			+ " song_id_artist TEXT,"
			+ " song_option1 TEXT,"
			+ " song_option2 TEXT,"
			+ " song_option3 TEXT,"
			+ " song_date_add TEXT,"
			+ " song_date_play TEXT,"
			+ " UNIQUE (song_id, id));";
	/**
	 * Only song_id is required; an insert may leave every other column null.
	 */
	private String createSongHistorySql = "CREATE TABLE tb_song_history("
			+ " id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ " song_id TEXT NOT NULL,"
			+ " song_duration INTEGER,"
			+ " song_played_count INTEGER,"
			+ " song_seek_time INTEGER,"
			+ " song_mark_watch INTEGER,"
			+ " song_point INTEGER,"
			+ " song_date_add TEXT,"
			+ " song_id_video TEXT,"
			+ " song_option1 TEXT,"
			+ " song_option2 TEXT,"
			+ " song_option3 TEXT);";
	/**
	 * There is no UNIQUE constraint, so searching the same value twice leaves two rows with
	 * different autoincrement ids.
	 */
	private String createSearchSql = "CREATE TABLE tb_search("
			+ " id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ " search_value TEXT,"
			+ " search_type INTEGER,"
			+ " search_date TEXT);";


	/**
	 * Both createTables and the version 1 to 2 rebuild use this string, so its columns must stay
	 * in step with the column list in copySongYoutubeSql.
	 */
	private String createSongYoutubeSql = "CREATE TABLE tb_song_youtube("
			+ " id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ " song_id TEXT NOT NULL,"
			+ " song_title TEXT,"
			+ " song_album TEXT,"
			+ " song_genre TEXT,"
			+ " song_album_art TEXT,"
			+ " song_artist TEXT,"
			+ " song_playlist_id TEXT NOT NULL,"
			+ " song_uri TEXT,"
			+ " song_duration INTEGER,"
			+ " song_author TEXT,"
			+ " song_rate TEXT,"
			+ " song_number_view TEXT,"
			+ " song_number_rate TEXT,"
			+ " song_link_comment TEXT,"
			+ " song_link_video TEXT,"
			+ " song_username TEXT,"
			+ " song_channel TEXT,"
			+ " song_option1 TEXT,"
			+ " song_option2 TEXT,"
			+ " song_option3 TEXT,"
			+ " youtube_kind_youtube TEXT,"
			+ " youtube_description TEXT,"
			+ " youtube_channel_id TEXT,"
			+ " youtube_etag TEXT,"
			+ " youtube_live TEXT,"
			+ " youtube_catalog_id INTEGER,"
			+ " song_seek_time INTEGER,"
			+ " song_mark_watch INTEGER,"
			+ " song_point INTEGER,"
			+ " song_date_add TEXT,"
			+ "typeYoutubeSong INTEGER,"
			+ "song_played_count INTEGER,"
			+ " UNIQUE (song_id, id) );";
	/**
	 * Moves the old table aside so the next statement can create a fresh table under the original
	 * name.
	 */
	private String renameSongYoutubeSql = "AlTER TABLE tb_song_youtube RENAME TO tb_temp_song_youtube";
	/**
	 * Runs only after the copy, because the copy reads its rows from this renamed table.
	 */
	private String dropTempSongYoutubeSql = "DROP TABLE tb_temp_song_youtube";
	/**
	 * Matches columns by position. The SELECT fills youtube_kind_youtube, youtube_description,
	 * youtube_etag and youtube_live with empty strings, puts the old song_playlist_id into
	 * youtube_channel_id and sets youtube_catalog_id to 0. id is not listed, so AUTOINCREMENT
	 * gives each copied row a new id. The old table must already contain every selected column,
	 * including typeYoutubeSong and song_played_count.
	 */
	private String copySongYoutubeSql = "INSERT INTO tb_song_youtube("
			+ "song_id, song_title, song_album, song_genre, song_album_art, song_artist, song_playlist_id, song_uri, "
			+ "song_duration, song_author, song_rate, song_number_view, song_number_rate, song_link_comment, song_link_video,"
			+" song_username, song_channel, song_option1, song_option2, song_option3, youtube_kind_youtube,"
			+" youtube_description, youtube_channel_id, youtube_etag, youtube_live, youtube_catalog_id, song_seek_time,"
			+" song_mark_watch, song_point, song_date_add,typeYoutubeSong,song_played_count)"
			+"SELECT song_id, song_title, song_album, song_genre, song_album_art, song_artist, song_playlist_id,"
			+" song_uri, song_duration, song_author, song_rate, song_number_view, song_number_rate, song_link_comment,"
			+" song_link_video, song_username, song_channel, song_option1, song_option2, song_option3, '', '', song_playlist_id, '',"
			+" '', 0, song_seek_time, song_mark_watch, song_point, song_date_add,typeYoutubeSong,song_played_count FROM tb_temp_song_youtube";

	/**
	 * Only artistId is required; the count columns stay null unless a value is supplied.
	 */
	private String createArtistYoutubeSql = "CREATE TABLE tb_artist_youtube("
			+ " id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ " artistId TEXT NOT NULL,"
			+ " name TEXT,"
			+ " album TEXT,"
			+ " username TEXT,"
			+ " des TEXT,"
			+ " uri TEXT,"
			+ " channel_id TEXT,"
			+ " comment_count INTEGER,"
			+ " subscriber_count INTEGER,"
			+ " total_upload_view_count INTEGER,"
			+ " video_count INTEGER,"
			+ " view_count INTEGER,"
			+ " type_artist INTEGER,"
			+ " date_update TEXT,"
			+ " option1 TEXT,"
			+ " option2 TEXT,"
			+ " option3 TEXT"
			+ ");";

	/**
	 * Has the same columns as tb_artist_youtube but is a separate table, created both by
	 * createTables and by the 1 to 2 upgrade.
	 */
	private String createTopArtistYoutubeSql = "CREATE TABLE tb_top_artist_youtube("
			+ " id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ " artistId TEXT NOT NULL,"
			+ " name TEXT,"
			+ " album TEXT,"
			+ " username TEXT,"
			+ " des TEXT,"
			+ " uri TEXT,"
			+ " channel_id TEXT,"
			+ " comment_count INTEGER,"
			+ " subscriber_count INTEGER,"
			+ " total_upload_view_count INTEGER,"
			+ " video_count INTEGER,"
			+ " view_count INTEGER,"
			+ " type_artist INTEGER,"
			+ " date_update TEXT,"
			+ " option1 TEXT,"
			+ " option2 TEXT,"
			+ " option3 TEXT"
			+ ");";

	/**
	 * Has no primary key or UNIQUE constraint, so the same albumId can be inserted more than once.
	 */
	private String createAlbumOnlineSql = "CREATE TABLE tb_album_online("
			+ " albumId TEXT NOT NULL,"
			+ " nameAlbum TEXT,"
			+ " artist TEXT,"
			+ " song_number_songs TEXT,"
			+ " albumDuration INTEGER,"
			+ " albumArt TEXT,"
			+ " albumUri TEXT,"
			+ " song_date_add TEXT,"
			+ " albumGenre TEXT,"
			+ " albumIsCached INTEGER,"
			+" region_id TEXT,"
			+" idGenreSong TEXT,"
					+" artistId TEXT,"
			+" typeAlbum INTEGER"
			+");";
	/**
	 * Has no key and requires only song_id, so duplicate rows are allowed.
	 */
	private String createRegionSongSql = "CREATE TABLE tb_region_song ("
			+ "song_id TEXT NOT NULL,"
			+ " order_song_album INTEGER,"
			+ " region_id TEXT,"
			+ " idGenreSong TEXT"
			+");";

	/**
	 * Like tb_region_song, this table has no key and requires only albumId.
	 */
	private String createRegionAlbumSql = "CREATE TABLE tb_region_album ("
			+ "albumId TEXT NOT NULL,"
			+" order_song_album INTEGER,"
			+" typeAlbum INTEGER,"
			+" region_id TEXT,"
			+" idGenreSong TEXT,"
			+" artistId TEXT"
			+");";

	/**
	 * idGenre is required but not unique.
	 */
	private String createGenreOnlineSql = "CREATE TABLE tb_genre_online ("
			+ "idGenre TEXT NOT NULL,"
			+ " nameGenre TEXT,"
			+ " albumArt TEXT"
			+");";


	/**
	 * createTables catches SQLException itself, so a failed CREATE statement is logged there and
	 * never reaches this catch.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			createTables(db);

		} catch (IOException  e) {
			Logger.error("DatabaseHelper", "err create database" + e.toString());

		}
	}

	/**
	 * Only the step from version 1 to version 2 has a branch here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.beginTransaction();
		if (oldVersion==1 && newVersion ==2){
			// rebuild tb_song_youtube through a temporary copy, then add tb_top_artist_youtube
			try{

				// The order matters. The rename frees the name for the create, the copy needs both
				// tables to exist, and the drop comes after the copy so the old rows can still be
				// read.
				db.execSQL(renameSongYoutubeSql);
				db.execSQL(createSongYoutubeSql);
				db.execSQL(copySongYoutubeSql);
				db.execSQL(dropTempSongYoutubeSql);
				db.execSQL(createTopArtistYoutubeSql);

				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
				db.setTransactionSuccessful();
			}finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Runs every CREATE TABLE in one transaction. If any statement throws,
	 * setTransactionSuccessful is skipped and endTransaction rolls all of them back, so no table
	 * is left. The order among them is free because no table declares a reference to another.
	 */
	private void createTables(SQLiteDatabase db) throws IOException {
		try {
			db.beginTransaction();

			// create table playlist
			db.execSQL(createPlaylistSql);
			db.execSQL(createSongOnlineSql);
			db.execSQL(createPlaylistSongSql);
			db.execSQL(createSongYoutubeSql);
			db.execSQL(createSongHistorySql);
			db.execSQL(createSearchSql);
			db.execSQL(createArtistYoutubeSql);
			db.execSQL(createAlbumOnlineSql);
			db.execSQL(createRegionSongSql);
			db.execSQL(createRegionAlbumSql);
			db.execSQL(createGenreOnlineSql);
			db.execSQL(createTopArtistYoutubeSql);
			db.setTransactionSuccessful();
			Logger.debug("DatabaseHelper", "created database");
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * getWritableDatabase creates or opens the file and runs onCreate or onUpgrade first when
	 * needed. If it throws, this returns false and the database field keeps its previous value.
	 */
	public boolean open() {
		try {
			database = getWritableDatabase();
		} catch (RuntimeException e) {
			Log.e("DatabaseHelper", "Cannot open DB");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * A RuntimeException from close is logged and swallowed, including the NullPointerException
	 * thrown when open never succeeded.
	 */
	public void closeDatabase() {
		try {
			database.close();
		} catch (RuntimeException e) {
			Log.e("DatabaseHelper", "Cannot close DB");
			e.printStackTrace();
		}
	}

	/**
	 * Returns the new row id, or -1. SQLiteDatabase.insert reports a constraint violation as -1
	 * without throwing, and any exception that does escape also returns -1. scheme is passed as
	 * the nullColumnHack argument.
	 */
	public long insert(String tableName, String scheme, ContentValues values) {
		long id = -1;
		database.beginTransaction();
		try {
			id = database.insert(tableName, scheme, values);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// The finally block still ends the transaction, and because it was never marked
			// successful, nothing is committed.
			return -1;
		} finally {
			database.endTransaction();
		}
		return id;
	}

	/**
	 * Inserts every row in one transaction and returns the id of the last insert; for example,
	 * three rows that get ids 7, 8 and 9 return 9. An empty list returns -1. A row rejected by a
	 * constraint gives -1 without throwing, so the loop goes on and the other rows are committed.
	 * If the last row is the rejected one, the method returns -1 even though the earlier rows were
	 * kept. Only a thrown exception rolls back the whole batch.
	 */
	public long insertAll(String tableName, String scheme,
			List<ContentValues> values) {
		long id = -1;
		database.beginTransaction();
		try {
			for (ContentValues cv : values) {
				id = database.insert(tableName, scheme, cv);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return -1;
		} finally {
			database.endTransaction();
		}
		return id;
	}

	/**
	 * Returns the number of rows deleted, 0 when none match, or -1 if the call throws. A null
	 * whereClause deletes every row.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		int rs = -1;
		database.beginTransaction();
		try {
			rs = database.delete(table, whereClause, whereArgs);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return -1;
		} finally {
			database.endTransaction();
		}
		return rs;
	}

	/**
	 * Returns the cursor, or null if the call throws. The caller owns the returned cursor and must
	 * close it.
	 */
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		Cursor cursor = null;
		database.beginTransaction();
		try {
			cursor = database.query(table, columns, selection, selectionArgs,
					groupBy, having, orderBy);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return null;
		} finally {
			database.endTransaction();
		}
		return cursor;
	}

	/**
	 * Works like query but takes a full SQL string; each ? placeholder is bound to selectionArgs
	 * in order.
	 */
	public Cursor rawQuery(String queryString, String[] selectionArgs) {
		Cursor cursor = null;
		database.beginTransaction();
		try {
			cursor = database.rawQuery(queryString, selectionArgs);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return null;
		} finally {
			database.endTransaction();
		}
		return cursor;
	}

	/**
	 * Returns the number of rows changed. A 0 means either that no row matched or that the call
	 * threw, because both give the same value.
	 */
	public int update(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		database.beginTransaction();
		int rs = 0;
		try {
			rs = database.update(tableName, values, whereClause, whereArgs);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return 0;
		} finally {
			database.endTransaction();
		}
		return rs;
	}
}
