/*
 * Caches SongDetail objects in the tb_song_online table and reads them back as lists filtered by
 * store type, album value or artist value. Each method that touches the database acts only when
 * the inherited helper reports it open, and closes it afterwards. toValues and readSong are the
 * two halves of the row mapping: inserts go through toValues, and every method returning songs
 * builds them with readSong. The list queries collapse rows sharing a song_id with GROUP BY and
 * sort titles without regard to case. They catch exceptions and return whatever was collected so
 * far.
 */
package com.quadavia.playtube.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.model.SongDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SongOnlineDao extends BaseDao {

    public SongOnlineDao(Context context) {
        super(context);
    }

    // The id column is left null so the database assigns it.
    public ContentValues toValues(SongDetail song) {
        // Columns are paired with getters by this list, not by matching names. For example,
        // song_type_store takes getIndex, song_id_album takes getSortKey and song_id_artist takes
        // getDuration, and those three columns are what the type, album and artist queries filter
        // on. readSong uses the same column-to-field pairs, so changing a pairing here needs the
        // matching change there.
        ContentValues values = new ContentValues();
        values.putNull("id");
        values.put("_idSong", song.getExternalId());
        values.put("song_id", song.getSongId());
        values.put("song_title", song.getTitle());
        values.put("song_album", song.getAlbum());
        values.put("song_genre", song.getGenre());
        values.put("song_album_art", song.getArtwork());
        values.put("song_artist", song.getArtist());
        values.put("song_playlist_id", song.getPlaylistId());
        values.put("song_uri", song.getUri());
        values.put("song_link_share", song.getCredits());
        values.put("song_duration", song.getPosition());
        values.put("song_played_count", song.getDateAdded());
        values.put("song_type_store", song.getIndex());
        values.put("song_date_add", song.getPlaybackUrl());
        values.put("song_date_play", song.getAlbumArt());
        values.put("song_username", song.getLastPlayed());
        values.put("song_channel", song.getSubtitle());
        values.put("song_level_like", song.getTrackNumber());
        values.put("song_type_song", song.getYear());
        values.put("song_uri_preview", song.getCoverUrl());
        values.put("song_duration_preview", song.getPlayCount());
        values.put("song_is_cached", song.getRank());
        // A boolean goes into song_is_preview, and readSong turns the stored value back into a
        // boolean by testing whether it is greater than zero.
        values.put("song_is_preview", song.isFavorite());
        values.put("song_id_album", song.getSortKey());
        values.put("song_id_artist", song.getDuration());
        values.put("song_option1", song.getRating());
        values.put("song_option2", song.getNote());
        values.put("song_option3", song.getComment());
        return values;
    }

    /**
     * Returns -1 without touching the database when the helper cannot open it; otherwise it
     * returns whatever helper.insertAll reports for the batch. All rows are converted before the
     * single batch call, so a null element in songs throws from toValues before any row is
     * written.
     */
    public long insertAll(List<SongDetail> songs) {
        long count = -1;
        if (helper.openDatabase()) {
            Logger.info(tag, "inserting collection");
            List<ContentValues> valuesList = new ArrayList<>();
            for (SongDetail song : songs) {
                valuesList.add(toValues(song));
            }

            count = helper.insertAll("tb_song_online", null, valuesList);
            helper.closeDatabase();
        }
        return count;
    }

    /**
     * Removes every row of tb_song_online by passing no selection and no arguments. It returns -1
     * when the database cannot be opened, and the helper's count otherwise.
     */
    public int deleteAll() {
        int count = -1;
        if (helper.openDatabase()) {
            Logger.info(tag, "deleting all song");

            count = helper.delete("tb_song_online", null, null);

            helper.closeDatabase();
        }
        return count;
    }

    /**
     * Builds a set of the distinct song_id values, using a HashMap whose values are all empty
     * strings. Only the keys carry data, so membership is tested with containsKey.
     */
    public HashMap<String, String> getSongIds() {
        HashMap<String, String> map = new HashMap<>();
        try {
            if (helper.openDatabase()) {
                Logger.info(tag, "selecting songs on playlist");
                // GROUP BY returns one row per distinct song_id, so rows sharing an id yield a
                // single key. A null song_id comes back as a null key, which HashMap accepts.
                String query = "SELECT song_id FROM tb_song_online GROUP BY song_id";
                Cursor cursor = helper.rawQuery(query, null);
                if (cursor != null) {
                    // The count check and moveToFirst guard the do-while, which would otherwise
                    // read a row from an empty cursor.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            String id = cursor.getString(cursor.getColumnIndex("song_id"));
                            map.put(id, "");
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Error get all song database: " + e.toString());
        } finally {
            // The finally block runs on every path, including after an exception, so a failed
            // query does not leave the database open.
            helper.closeDatabase();
        }
        return map;
    }

    /**
     * Lists songs whose song_type_store equals type, the value toValues took from getIndex. The
     * int is bound as its decimal text, so 2 is passed as "2".
     */
    public ArrayList<SongDetail> getSongsByType(int type) {
        ArrayList<SongDetail> songs = new ArrayList<>();
        try {
            if (helper.openDatabase()) {
                Logger.info(tag, "selecting songs on playlist");
                // GROUP BY song_id keeps one row per song_id, and the query does not choose which
                // duplicate supplies the other columns. COLLATE NOCASE sorts titles ignoring case,
                // so "beta" and "Alpha" come back as Alpha, beta.
                String query = "SELECT * FROM tb_song_online WHERE song_type_store=? GROUP BY song_id ORDER BY song_title COLLATE NOCASE ASC";
                Cursor cursor = helper.rawQuery(query, new String[]{String.valueOf(type)});
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            songs.add(readSong(cursor));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Errors are printed but not rethrown. The caller gets the songs read before the
            // failure, or an empty list.
            e.printStackTrace();
        } finally {
            helper.closeDatabase();
        }
        return songs;
    }

    /**
     * Works like getSongsByType, but also requires song_id_album to equal album; that column was
     * filled from getSortKey.
     */
    public ArrayList<SongDetail> getSongsByTypeAndAlbum(int type, String album) {
        ArrayList<SongDetail> songs = new ArrayList<>();
        try {
            if (helper.openDatabase()) {
                Logger.info(tag, "selecting songs on playlist");
                String query = "SELECT * FROM tb_song_online WHERE song_type_store=? and song_id_album=? GROUP BY song_id ORDER BY song_title COLLATE NOCASE ASC";
                Cursor cursor = helper.rawQuery(query, new String[]{String.valueOf(type), album});
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            songs.add(readSong(cursor));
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
        return songs;
    }

    /**
     * Matches the album without the type filter, so songs of every store type with this
     * song_id_album value are returned.
     */
    public ArrayList<SongDetail> getSongsByAlbum(String album) {
        ArrayList<SongDetail> songs = new ArrayList<>();
        try {
            if (helper.openDatabase()) {
                Logger.info(tag, "selecting songs on playlist");
                String query = "SELECT * FROM tb_song_online WHERE song_id_album=? GROUP BY song_id ORDER BY song_title COLLATE NOCASE ASC";
                Cursor cursor = helper.rawQuery(query, new String[]{album});
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            songs.add(readSong(cursor));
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
        return songs;
    }

    public ArrayList<SongDetail> getSongsByTypeAndArtist(int type, String artist) {
        ArrayList<SongDetail> songs = new ArrayList<>();
        try {
            if (helper.openDatabase()) {
                Logger.info(tag, "selecting songs on playlist");
                // Grouping on both song_id and song_title keeps rows that share a song_id but
                // differ in title. Rows (x, "A") and (x, "B") give two entries, where the album
                // queries would give one.
                String query = "SELECT * FROM tb_song_online WHERE song_type_store=? and song_id_artist=? GROUP BY song_id, song_title ORDER BY song_title COLLATE NOCASE ASC";
                Cursor cursor = helper.rawQuery(query, new String[]{String.valueOf(type), artist});
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            songs.add(readSong(cursor));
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
        return songs;
    }

    /**
     * Matches song_id_artist, filled from getDuration, across all store types.
     */
    public ArrayList<SongDetail> getSongsByArtist(String artist) {
        ArrayList<SongDetail> songs = new ArrayList<>();
        try {
            if (helper.openDatabase()) {
                Logger.info(tag, "selecting songs on playlist");
                String query = "SELECT * FROM tb_song_online WHERE song_id_artist=? GROUP BY song_id, song_title ORDER BY song_title COLLATE NOCASE ASC";
                Cursor cursor = helper.rawQuery(query, new String[]{artist});
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            songs.add(readSong(cursor));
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
        return songs;
    }

    /**
     * Static, so it can map any cursor positioned on a tb_song_online row. It reads the current
     * row only and never moves the cursor, leaving the callers' do-while loops to advance it. Each
     * column is looked up by name, so the cursor must include every column read here, as SELECT *
     * does. It also reads the database-assigned id, which toValues leaves null.
     */
    public static SongDetail readSong(Cursor cursor) {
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
        song.setCredits(cursor.getString(cursor.getColumnIndex("song_link_share")));
        song.setPosition(cursor.getInt(cursor.getColumnIndex("song_duration")));
        song.setDateAdded(cursor.getLong(cursor.getColumnIndex("song_played_count")));
        song.setDateModified(cursor.getLong(cursor.getColumnIndex("song_point")));
        song.setPlaybackUrl(cursor.getString(cursor.getColumnIndex("song_date_add")));
        song.setLastPlayed(cursor.getString(cursor.getColumnIndex("song_username")));
        song.setSubtitle(cursor.getString(cursor.getColumnIndex("song_channel")));
        song.setTrackNumber(cursor.getInt(cursor.getColumnIndex("song_level_like")));
        song.setYear(cursor.getInt(cursor.getColumnIndex("song_type_song")));
        song.setCoverUrl(cursor.getString(cursor.getColumnIndex("song_uri_preview")));
        song.setPlayCount(cursor.getInt(cursor.getColumnIndex("song_duration_preview")));
        song.setIndex(cursor.getInt(cursor.getColumnIndex("song_type_store")));
        song.setRank(cursor.getInt(cursor.getColumnIndex("song_is_cached")));
        song.setFavorite(cursor.getInt(cursor.getColumnIndex("song_is_preview")) > 0);
        song.setSortKey(cursor.getString(cursor.getColumnIndex("song_id_album")));
        song.setDuration(cursor.getString(cursor.getColumnIndex("song_id_artist")));
        song.setRating(cursor.getString(cursor.getColumnIndex("song_option1")));
        song.setNote(cursor.getString(cursor.getColumnIndex("song_option2")));
        song.setComment(cursor.getString(cursor.getColumnIndex("song_option3")));
        return song;
    }
}
