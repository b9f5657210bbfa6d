/*
 * Stores SongRecord rows in tb_song_youtube, deletes them by song id, row id or mark, and reads
 * back one row per song. The song_mark_watch column, written from getIndex, acts as a category
 * key: all three deletes and both list queries filter on it. insertRow, insertAll and
 * readYoutubeSong share one column-to-field mapping. fromOnlineSong turns a SongDetail from the
 * online table into a SongRecord that can then go through the insert methods. Each database method
 * returns -1 or an empty list when the helper does not open the database.
 */
package com.quadavia.playtube.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.model.SongRecord;

import java.util.ArrayList;
import java.util.List;

public class YoutubeSongDao extends BaseDao {

    public YoutubeSongDao(Context context) {
        super(context);
    }

    /**
     * Returns the helper's insert result. It returns -1 when the database cannot be opened or an
     * exception is caught first. The early return skips closeDatabase, while every other path
     * reaches the close below the catch.
     */
    public long insertRow(SongRecord record) {
        long rowId = -1;
        try {
            if (helper.openDatabase()) {
                Logger.info(tag, "inserting row");

                // Columns are matched to getters by this list, not by name. song_mark_watch takes
                // getIndex, the key the delete and list methods filter on, and song_point takes
                // getPlayCount. insertAll and readYoutubeSong repeat this mapping, so a column
                // change must be made in all three.
                ContentValues values = new ContentValues();

                // The id is left null so the database assigns the row id that deleteByIdAndType
                // and the MAX(id) queries rely on.
                values.putNull("id");
                values.put("song_id", record.getSongId());
                values.put("song_title", record.getTitle());
                values.put("song_album", record.getAlbum());
                values.put("song_genre", record.getGenre());
                values.put("song_album_art", record.getLyrics());
                values.put("song_artist", record.getArtist());
                values.put("song_playlist_id", record.getPlaylistId());
                values.put("song_uri", record.getUri());
                values.put("song_duration", record.getRank());

                values.put("song_author", record.getSortKey());
                values.put("song_rate", record.getDuration());
                values.put("song_number_view", record.getTag());
                values.put("song_number_rate", record.getRating());
                values.put("song_link_comment", record.getNote());
                values.put("song_link_video", record.getSubtitle());
                values.put("song_username", record.getComment());
                values.put("song_channel", record.getLyricsUrl());

                values.put("song_option1", record.getPlays());
                values.put("song_option2", record.getYear());
                values.put("song_option3", record.getCopyright());

                values.put("youtube_channel_id", record.getFilePath());
                values.put("youtube_catalog_id", record.getPriority());

                values.put("youtube_description", record.getFolder());

                values.put("youtube_etag", record.getSourceUrl());
                values.put("youtube_kind_youtube", record.getCredits());
                values.put("youtube_live", record.getThumbnail());
                values.put("song_seek_time", record.getPosition());
                values.put("song_mark_watch", record.getIndex());
                values.put("song_point", record.getPlayCount());
                values.put("song_played_count", record.getDateAdded());
                values.put("song_date_add", record.getPlaybackUrl());
                values.put("typeYoutubeSong", record.getTrackNumber());

                rowId = helper.insert("tb_song_youtube", null, values);
            } else {
                return rowId;
            }
        } catch (Exception e) {
            Logger.error("Error insert youtube song");
        }
        helper.closeDatabase();
        return rowId;
    }

    /**
     * Builds one ContentValues per record with the same mapping as insertRow and hands the whole
     * list to the helper in one call. It returns the helper's result, or -1 when the database does
     * not open or building or inserting throws.
     */
    public long insertAll(List<SongRecord> records) {
        long rowId = -1;
        try {
            if (helper.openDatabase()) {
                Logger.info(tag, "inserting collection");
                List<ContentValues> values = new ArrayList<>();
                ContentValues data;
                for (SongRecord record : records) {

                    // A fresh ContentValues per record is needed because each one stays in the
                    // list; reusing one object would make every entry the same row.
                    data = new ContentValues();

                    data.putNull("id");
                    data.put("song_id", record.getSongId());
                    data.put("song_title", record.getTitle());
                    data.put("song_album", record.getAlbum());
                    data.put("song_genre", record.getGenre());
                    data.put("song_album_art", record.getLyrics());
                    data.put("song_artist", record.getArtist());
                    data.put("song_playlist_id", record.getPlaylistId());
                    data.put("song_uri", record.getUri());
                    data.put("song_duration", record.getRank());

                    data.put("song_author", record.getSortKey());
                    data.put("song_rate", record.getDuration());
                    data.put("song_number_view", record.getTag());
                    data.put("song_number_rate", record.getRating());
                    data.put("song_link_comment", record.getNote());
                    data.put("song_link_video", record.getSubtitle());
                    data.put("song_username", record.getComment());
                    data.put("song_channel", record.getLyricsUrl());

                    data.put("song_option1", record.getPlays());
                    data.put("song_option2", record.getYear());
                    data.put("song_option3", record.getCopyright());

                    data.put("youtube_channel_id", record.getFilePath());
                    data.put("youtube_catalog_id", record.getPriority());

                    data.put("youtube_description", record.getFolder());

                    data.put("youtube_etag", record.getSourceUrl());
                    data.put("youtube_kind_youtube", record.getCredits());
                    data.put("youtube_live", record.getThumbnail());
                    data.put("song_seek_time", record.getPosition());
                    data.put("song_mark_watch", record.getIndex());
                    data.put("song_point", record.getPlayCount());
                    data.put("song_played_count", record.getDateAdded());
                    data.put("song_date_add", record.getPlaybackUrl());
                    data.put("typeYoutubeSong", record.getTrackNumber());

                    values.add(data);

                }
                rowId = helper.insertAll("tb_song_youtube", null, values);
            } else {
                return rowId;
            }
        } catch (Exception e) {
            Logger.error("Error insert youtube song");
        }

        helper.closeDatabase();
        return rowId;
    }

    /**
     * Returns 0 when no row has both this song_id and mark, and -1 when the database cannot be
     * opened or the query yields no cursor. Otherwise it returns the helper's delete count. For id
     * "abc" and type 2 the selection is song_id='abc' AND song_mark_watch='2', so rows of "abc"
     * under other marks stay.
     */
    public int deleteBySongIdAndType(String id, int type) {
        int counts = -1;
        if (helper.openDatabase()) {
            Logger.info(tag, "deleting row");
            // The matching rows are counted first so that an empty match returns 0 without calling
            // delete. The cursor is used only for its count.
            Cursor cursor = helper.query("tb_song_youtube", null, "song_id=? AND song_mark_watch=?", new String[]{id, String.valueOf(type)}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    counts = helper.delete("tb_song_youtube", "song_id=? AND song_mark_watch=?", new String[]{id, String.valueOf(type)});
                } else {
                    counts = 0;
                }
                cursor.close();
            }
            helper.closeDatabase();
        }
        return counts;
    }

    /**
     * Removes every row carrying the given mark, with the same count-first check and return values
     * as deleteBySongIdAndType.
     */
    public int deleteByType(int type) {
        int counts = -1;
        if (helper.openDatabase()) {
            Logger.info(tag, "deleting row");
            Cursor cursor = helper.query("tb_song_youtube", null, "song_mark_watch=?", new String[]{String.valueOf(type)}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    counts = helper.delete("tb_song_youtube", "song_mark_watch=?", new String[]{String.valueOf(type)});
                } else {
                    counts = 0;
                }
                cursor.close();
            }
            helper.closeDatabase();
        }
        return counts;
    }

    /**
     * Deletes by the database-assigned row id, which names at most one row, and only if its mark
     * also matches. No pre-check is made; it returns the helper's count, or -1 if the database
     * does not open.
     */
    public int deleteByIdAndType(long id, int type) {
        int counts = -1;
        if (helper.openDatabase()) {
            counts = helper.delete("tb_song_youtube", "id=? AND song_mark_watch=?", new String[]{String.valueOf(id), String.valueOf(type)});
            helper.closeDatabase();
        }
        return counts;
    }

    // Newest row per song_id with the given mark, newest first.
    public List<SongRecord> getLatestSongsByType(int type) {
        List<SongRecord> firstSongs = new ArrayList<>();
        try {
            if (helper.openDatabase()) {
                Logger.info(tag, "selecting songs on playlist");
                // The subquery picks MAX(id) per song_id among rows with this mark, so each song
                // appears once, as its row with the highest id. Example with mark 1: rows (3,
                // "a"), (7, "a") and (5, "b") give ids 7 and 5, returned in the order 7, 5.
                String SQL = "SELECT * FROM tb_song_youtube WHERE id IN (SELECT MAX(id) FROM tb_song_youtube WHERE song_mark_watch="
                        + type + " GROUP BY song_id) ORDER BY id COLLATE NOCASE DESC";


                Cursor cursor = helper.rawQuery(SQL, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            firstSongs.add(readYoutubeSong(cursor));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Errors print a stack trace and leave the list with whatever was read. The finally
            // block closes the database on every path.
            e.printStackTrace();
        } finally {
            helper.closeDatabase();
        }
        return firstSongs;
    }

    // Newest row per song_id with the given mark, sorted by title; rows with no or an empty title are skipped.
    public List<SongRecord> getLatestSongsByTypeSortedByTitle(int type) {
        List<SongRecord> firstSongs = new ArrayList<>();
        try {
            if (helper.openDatabase()) {
                Logger.info(tag, "selecting songs on playlist");
                // Selects the same rows as getLatestSongsByType; only the ordering differs, by
                // title ignoring case.
                String SQL = "SELECT * FROM tb_song_youtube WHERE id IN (SELECT MAX(id) FROM tb_song_youtube WHERE song_mark_watch="
                        + type + " GROUP BY song_id) ORDER BY song_title COLLATE NOCASE ASC";


                Cursor cursor = helper.rawQuery(SQL, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            SongRecord song = readYoutubeSong(cursor);
                            // Filtering here, after the query, means the list can be shorter than
                            // the cursor's row count. A song whose highest-id row has an empty
                            // title is dropped, even if an older row has a title.
                            if (song.getTitle() != null && !song.getTitle().equalsIgnoreCase("")) {
                                firstSongs.add(song);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.closeDatabase();
        }
        return firstSongs;
    }

    /**
     * Static mapper for the cursor's current row: it reverses the insert mapping and adds the
     * database id. It never moves the cursor, and every column it names must be in the cursor,
     * which SELECT * provides.
     */
    public static SongRecord readYoutubeSong(Cursor cursor) {
        SongRecord record = new SongRecord();
        record.setId(cursor.getLong(cursor.getColumnIndex("id")));
        record.setSongId(cursor.getString(cursor.getColumnIndex("song_id")));
        record.setTitle(cursor.getString(cursor.getColumnIndex("song_title")));
        record.setAlbum(cursor.getString(cursor.getColumnIndex("song_album")));
        record.setGenre(cursor.getString(cursor.getColumnIndex("song_genre")));
        record.setLyrics(cursor.getString(cursor.getColumnIndex("song_album_art")));
        record.setArtist(cursor.getString(cursor.getColumnIndex("song_artist")));
        record.setPlaylistId(cursor.getString(cursor.getColumnIndex("song_playlist_id")));
        record.setUri(cursor.getString(cursor.getColumnIndex("song_uri")));
        record.setRank(cursor.getInt(cursor.getColumnIndex("song_duration")));

        record.setSortKey(cursor.getString(cursor.getColumnIndex("song_author")));
        record.setDuration(cursor.getString(cursor.getColumnIndex("song_rate")));
        record.setTag(cursor.getString(cursor.getColumnIndex("song_number_view")));
        record.setRating(cursor.getString(cursor.getColumnIndex("song_number_rate")));
        record.setNote(cursor.getString(cursor.getColumnIndex("song_link_comment")));
        record.setSubtitle(cursor.getString(cursor.getColumnIndex("song_link_video")));
        record.setComment(cursor.getString(cursor.getColumnIndex("song_username")));
        record.setLyricsUrl(cursor.getString(cursor.getColumnIndex("song_channel")));

        record.setPlays(cursor.getString(cursor.getColumnIndex("song_option1")));
        record.setYear(cursor.getString(cursor.getColumnIndex("song_option2")));
        record.setCopyright(cursor.getString(cursor.getColumnIndex("song_option3")));
        record.setPosition(cursor.getInt(cursor.getColumnIndex("song_seek_time")));
        // song_mark_watch comes back as the record's index, the same value the insert methods took
        // from getIndex.
        record.setIndex(cursor.getInt(cursor.getColumnIndex("song_mark_watch")));
        record.setPlayCount(cursor.getInt(cursor.getColumnIndex("song_point")));
        record.setDateAdded(cursor.getLong(cursor.getColumnIndex("song_played_count")));
        record.setPlaybackUrl(cursor.getString(cursor.getColumnIndex("song_date_add")));
        record.setTrackNumber(cursor.getInt(cursor.getColumnIndex("typeYoutubeSong")));

        record.setCredits(cursor.getString(cursor.getColumnIndex("youtube_kind_youtube")));
        record.setFolder(cursor.getString(cursor.getColumnIndex("youtube_description")));
        record.setFilePath(cursor.getString(cursor.getColumnIndex("youtube_channel_id")));
        record.setSourceUrl(cursor.getString(cursor.getColumnIndex("youtube_etag")));
        record.setThumbnail(cursor.getString(cursor.getColumnIndex("youtube_live")));

        record.setPriority(cursor.getInt(cursor.getColumnIndex("youtube_catalog_id")));
        return record;
    }

    /**
     * Converts a SongDetail into a SongRecord without touching the database. The id is copied, but
     * the insert methods write id as null, so inserting the result gets a new row id.
     */
    public static SongRecord fromOnlineSong(SongDetail song) {
        SongRecord record = new SongRecord();
        record.setId(song.getId());
        record.setSongId(song.getSongId());
        record.setTitle(song.getTitle());
        record.setAlbum(song.getAlbum());
        record.setGenre(song.getGenre());
        record.setLyrics(song.getArtwork());
        record.setArtist(song.getArtist());
        record.setPlaylistId(song.getPlaylistId());
        record.setUri(song.getUri());
        // getPosition feeds both rank here and position below, so on insert the song_duration and
        // song_seek_time columns get the same value.
        record.setRank(song.getPosition());

        // The artist doubles as the sort key, which the insert methods write to song_author.
        record.setSortKey(song.getArtist());

        // Fixed text default, not taken from the SongDetail.
        record.setDuration("0");

        // The added date becomes its decimal text, so 1500 becomes "1500", and the insert methods
        // store it in song_number_view.
        record.setTag(String.valueOf(song.getDateAdded()));

        record.setRating("0");

        // Credits fill both note and subtitle.
        record.setNote(song.getCredits());

        record.setSubtitle(song.getCredits());

        // The last-played value fills both comment and lyricsUrl.
        record.setComment(song.getLastPlayed());

        record.setLyricsUrl(song.getLastPlayed());

        record.setPlays(song.getRating());
        record.setYear(song.getNote());
        record.setCopyright(song.getComment());

        record.setPosition(song.getPosition());

        // Index 0 becomes song_mark_watch 0 on insert, so a converted song is listed and deleted
        // under mark 0 unless the caller changes it.
        record.setIndex(0);

        // The play count starts at 0 instead of being copied.
        record.setPlayCount(0);

        record.setDateAdded(song.getDateAdded());

        record.setPlaybackUrl(song.getPlaybackUrl());

        // The SongDetail year becomes the track number, which the insert methods store in
        // typeYoutubeSong.
        record.setTrackNumber(song.getYear());

        return record;
    }
}
