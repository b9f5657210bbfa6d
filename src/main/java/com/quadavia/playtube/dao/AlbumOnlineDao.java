/*
 * Stores Playlist objects as rows of tb_album_online, keyed by the albumId column, through the
 * DatabaseHelper instance that every DAO shares. toContentValues and fromCursor are the two halves
 * of one column mapping, so a field written under one column must be read back from that same
 * column. Each public method opens the helper, does its work and closes the helper before
 * returning. update calls getAlbumById first, and that call opens and closes the helper on its
 * own. Failures come back as -1, null or an empty collection rather than as exceptions.
 */
package com.quadavia.playtube.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadavia.playtube.model.Playlist;
import com.quadavia.playtube.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumOnlineDao extends BaseDao {

    public AlbumOnlineDao(Context context) {
        super(context);
    }

    /**
     * Column names do not follow the Playlist field names. For example, the order goes into
     * albumDuration, the URI into albumArt, the owner into albumUri, and the rank into typeAlbum,
     * which getAlbumsByType filters on.
     */
    public ContentValues toContentValues(Playlist album) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("albumId", album.getId());
        initialValues.put("nameAlbum", album.getName());
        initialValues.put("artist", album.getDescription());
        initialValues.put("song_number_songs", album.getNumberSongs());
        initialValues.put("albumDuration", album.getOrder());
        initialValues.put("albumArt", album.getUri());
        initialValues.put("albumUri", album.getOwner());
        initialValues.put("song_date_add", album.getDateAdd());
        initialValues.put("albumGenre", album.getType());
        initialValues.put("albumIsCached", album.isPublic());
        initialValues.put("region_id", album.getArtwork());
        initialValues.put("idGenreSong", album.getCoverUrl());
        initialValues.put("artistId", album.getExtra());
        initialValues.put("typeAlbum", album.getRank());
        return initialValues;
    }

    /**
     * Insert an album into the database.
     *
     * @param album The album to insert
     * @return The row id of the inserted row
     */
    public long insert(Playlist album) {
        // A failed open returns -1 without touching the table; otherwise the result of
        // helper.insert is returned unchanged.
        if (helper.open() == false)
            return -1;

        Logger.debug(tag, "inserting row");
        ContentValues values = toContentValues(album);

        long ret = helper.insert("tb_album_online", null, values);
        helper.close();
        return ret;
    }

    /**
     * Insert a list of albums into the database.
     *
     * @param albums The list of albums to insert
     * @return -1 if the database could not be opened
     */
    public long insertAll(List<Playlist> albums) {
        // Every album is mapped before the single helper.insertAll call, so an empty list still
        // opens and closes the helper and passes an empty set through.
        if (helper.open() == false)
            return -1;

        Logger.debug(tag, "inserting collection");
        List<ContentValues> valuesSet = new ArrayList<ContentValues>();
        for (Playlist album : albums) {
            ContentValues values = toContentValues(album);
            valuesSet.add(values);
        }
        long ret;
        ret = helper
                .insertAll("tb_album_online", null, valuesSet);

        helper.close();
        return ret;
    }

    /**
     * Update an album in the database.
     *
     * @param album The album to update
     * @return the number of rows affected
     */
    public int update(Playlist album) {
        int rowsAffected = -1;
        // This lookup runs before update opens the helper, because getAlbumById closes the shared
        // helper in its finally block. An unknown id returns -1 without any write.
        Playlist tmp = getAlbumById(album.getId());
        if (tmp != null) {
            if (helper.open() == false)
                return -1;
            Logger.debug(tag, "updating row");
            Cursor cursor = helper.query(
                    "tb_album_online", null, "albumId=?",
                    new String[]{album.getId()}, null, null, null
            );
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    try {
                        ContentValues values = toContentValues(album);
                        // The update is limited to rows whose albumId equals the album's id. An
                        // exception here is logged and leaves rowsAffected at -1.
                        rowsAffected = helper
                                .update("tb_album_online", values,
                                        "albumId=?", new String[]{album.getId()});
                    } catch (Exception e) {
                        Logger.error("Error update album: " + e.toString());
                    }
                } else
                    rowsAffected = -1;
                cursor.close();
            } else
                rowsAffected = -1;

            helper.close();
        }

        return rowsAffected;
    }

    public int deleteById(String id) {
        if (helper.open() == false)
            return -1;
        int ret = helper.delete("tb_album_online", "albumId=?", new String[]{id});
        helper.close();
        return ret;
    }

    /**
     * Gets an album by the album id
     *
     * @param id The id of album to get
     * @return The matching album
     */
    public Playlist getAlbumById(String id) {
        Playlist ret = null;
        try {
            // The early return on a failed open still passes through the finally block, so close
            // runs on that path too.
            if (helper.open() == false)
                return ret;

            Cursor cursor = helper.query(
                    "tb_album_online", null, "albumId=?",
                    new String[]{id}, null, null, null
            );
            if (cursor != null) {
                // When several rows share the id, only the first one the query returns is mapped;
                // a missing row or a null cursor yields null.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    ret = fromCursor(cursor);
                } else
                    ret = null;
                cursor.close();
            } else
                ret = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
        return ret;
    }

    /**
     * Gets list of album by type
     *
     * @return List of album
     */
    public List<Playlist> getAlbumsByType(int albumType) {
        List<Playlist> albums = new ArrayList<Playlist>();
        Cursor cursor;
        try {
            // Open databases
            if (helper.open() == false)
                return albums;
            Logger.debug(tag, "selecting songs on playlist");
            // Select all albums of the given type
            String sql;
            // GROUP BY albumId folds rows that share an id into one. The result is sorted by name,
            // ignoring case, in descending order, so names beta, Alpha and charlie come back as
            // charlie, beta, Alpha. albumType is an int, so concatenating it puts only digits into
            // the SQL.
            sql = "SELECT * "
                    + "FROM " + "tb_album_online"
                    + " WHERE " + "typeAlbum" + " =" + String.valueOf(albumType)
                    + " GROUP BY " + "albumId"
                    + " ORDER BY " + "nameAlbum" + " COLLATE NOCASE DESC";

            cursor = helper.rawQuery(sql, null);
            if (cursor != null) {
                // moveToFirst is checked before the do-while, so an empty result leaves the list
                // empty instead of reading a row that is not there.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        Playlist album = fromCursor(cursor);
                        albums.add(album);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }

        return albums;
    }

    /**
     * Gets all stored album ids
     *
     * @return All album ids
     */
    public HashMap<String, String> getAllAlbumIds() {
        // The map serves as a set of ids: each key is an albumId and every value is the empty
        // string, so callers test membership with containsKey.
        HashMap<String, String> listId = new HashMap<String, String>();
        Cursor cursor;
        try {
            // Open databases
            if (helper.open() == false)
                return listId;
            Logger.debug(tag, "selecting songs on playlist");
            // Select the distinct album ids
            String sql;
            // Only the albumId column is selected, and grouping makes each id appear once even if
            // the table holds duplicates.
            sql = "SELECT " + "albumId"
                    + " FROM " + "tb_album_online"
                    + " GROUP BY " + "albumId";
            cursor = helper.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String albumId = cursor.getString(cursor.getColumnIndex("albumId"));
                        listId.put(albumId, "");
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Error get all song database: " + e.toString());
        } finally {
            helper.close();
        }
        return listId;
    }

    /**
     * Reads an album from a cursor
     *
     * @param cursor The cursor with album information
     * @return The album
     */
    public static Playlist fromCursor(Cursor cursor) {
        // Every named column must be present in the cursor, as it is for the select-all queries
        // above, and the cursor must already sit on a row.
        Playlist album = new Playlist();
        album.setId(cursor.getString(cursor.getColumnIndex("albumId")));
        album.setName(cursor.getString(cursor.getColumnIndex("nameAlbum")));
        album.setDescription(cursor.getString(cursor.getColumnIndex("artist")));
        album.setNumberSongs(cursor.getInt(cursor.getColumnIndex("song_number_songs")));
        album.setOrder(cursor.getInt(cursor.getColumnIndex("albumDuration")));
        album.setUri(cursor.getString(cursor.getColumnIndex("albumArt")));
        album.setOwner(cursor.getString(cursor.getColumnIndex("albumUri")));
        album.setDateAdd(cursor.getString(cursor.getColumnIndex("song_date_add")));
        album.setType(cursor.getString(cursor.getColumnIndex("albumGenre")));
        // Reads back the boolean stored by toContentValues as a number: 0 gives false, and 1 or
        // any larger value gives true.
        album.setPublic(cursor.getInt(cursor.getColumnIndex("albumIsCached")) > 0);
        album.setArtwork(cursor.getString(cursor.getColumnIndex("region_id")));
        album.setCoverUrl(cursor.getString(cursor.getColumnIndex("idGenreSong")));
        album.setExtra(cursor.getString(cursor.getColumnIndex("artistId")));
        // typeAlbum is the column getAlbumsByType filters on, so the rank set here is the type
        // that selects the album.
        album.setRank(cursor.getInt(cursor.getColumnIndex("typeAlbum")));
        return album;
    }

}
