/*
 * Stores Track objects describing channels in tb_artist_youtube, keyed by the artistId column,
 * which holds the track's name. It also keeps per-country top lists in tb_top_artist_youtube, and
 * toContentValues and fromCursor share one column mapping that both tables use. insertOrUpdate
 * looks the name up with getArtistById and then chooses between insert and update. update repeats
 * that lookup before opening the helper, because getArtistById closes the shared helper when it
 * finishes. Errors surface as -1, 0, null or an empty list, not as exceptions.
 */
package com.quadavia.playtube.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class ArtistYoutubeDao extends BaseDao {

    public ArtistYoutubeDao(Context context) {
        super(context);
    }

    /**
     * Fields land in columns with unrelated names: the name goes into artistId, the type into
     * subscriber_count, the cache state into type_artist, and the channel into option1, which the
     * top-list methods treat as the country. fromCursor reads each field back from the same
     * column.
     */
    public ContentValues toContentValues(Track artist) {
        ContentValues initialValues = new ContentValues();
        // id is written as null rather than taken from the Track. update builds its own values
        // without id, so a row it rewrites keeps its existing id.
        initialValues.putNull("id");
        initialValues.put("artistId", artist.getName());
        initialValues.put("name", artist.getAlbum());
        initialValues.put("album", artist.getArtist());
        initialValues.put("username", artist.getGenre());
        initialValues.put("des", artist.getArtwork());
        initialValues.put("uri", artist.getUri());
        initialValues.put("channel_id", artist.getShareLink());
        initialValues.put("uri", artist.getUri());
        initialValues.put("comment_count", artist.getDuration());
        initialValues.put("subscriber_count", artist.getType());
        initialValues.put("total_upload_view_count", artist.getPointValue());
        initialValues.put("video_count", artist.getPlayedCount());
        initialValues.put("view_count", artist.getDateAdded());
        initialValues.put("type_artist", artist.getCacheState());
        initialValues.put("date_update", artist.getUsername());
        initialValues.put("option1", artist.getChannel());
        initialValues.put("option2", artist.getOption1());
        initialValues.put("option3", artist.getOption2());
        return initialValues;
    }

    /**
     * Insert an artist into the database.
     *
     * @param artist The artist to insert
     * @return The row id of the inserted row
     */
    public long insert(Track artist) {
        // A failed open returns -1 before any write; otherwise the helper's insert result is
        // passed through.
        if (helper.open() == false)
            return -1;

        Logger.debug(tag, "inserting row");
        ContentValues values = toContentValues(artist);

        long ret = helper.insert("tb_artist_youtube", null, values);
        helper.close();
        return ret;
    }

    public long insertOrUpdate(Track artist) {
        long ret;
        // The lookup uses the name, since that is what is stored as artistId. The two branches
        // return different things: insert gives the helper's insert result, while update gives the
        // number of updated rows, or -1 when it finds no row.
        Track tmp = getArtistById(artist.getName());

        if (tmp == null)
            ret = insert(artist);
        else
            ret = update(artist);

        return ret;
    }

    public int deleteByArtistId(String artistId) {
        int ret = -1;
        if (helper.open() == false)
            return -1;

        Logger.debug(tag, "deleting row");
        // The query checks first that a row exists, so an unknown artistId returns 0 without
        // reaching delete. -1 means the helper could not be opened or the cursor was null.
        Cursor cursor = helper.query("tb_artist_youtube", null, "artistId=?",
                new String[]{artistId}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                ret = helper.delete("tb_artist_youtube", "artistId=?", new String[]{artistId});
            } else
                ret = 0;

            cursor.close();
        } else
            ret = -1;

        helper.close();

        return ret;
    }

    public int deleteAll() {
        int ret = -1;

        try {
            if (helper.open() == false)
                return -1;

            Logger.debug(tag, "deleting all artist youtube");
            // A null where clause removes every row; an exception leaves ret at -1.
            ret = helper.delete("tb_artist_youtube", null, null);
            helper.close();
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * Gets an artist by the artist id
     *
     * @param artistId The id of artist to get
     * @return The matching artist
     */
    public Track getArtistById(String artistId) {
        Track artist = null;
        try {
            // The early return on a failed open still runs the finally block, so close is called
            // on every path.
            if (helper.open() == false)
                return artist;

            Cursor cursor = helper.query("tb_artist_youtube", null, "artistId" + "=?",
                    new String[]{artistId}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    artist = fromCursor(cursor);
                } else
                    artist = null;
                cursor.close();
            } else
                artist = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
        return artist;
    }

    public int update(Track artist) {
        int rowsAffected = -1;

        // This lookup runs before this method opens the helper, since getArtistById closes the
        // shared helper when done. An unknown name returns -1 without any write.
        Track tmp = getArtistById(artist.getName());
        if (tmp != null) {
            if (helper.open() == false)
                return -1;
            Logger.debug(tag, "updating row");
            Cursor cursor = helper.query("tb_artist_youtube", null, "artistId" + "=?",
                    new String[]{artist.getName()}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    try {
                        // These values follow toContentValues column for column but leave out id,
                        // so the row's existing id is left untouched.
                        ContentValues values = new ContentValues();
                        values.put("artistId", artist.getName());
                        values.put("name", artist.getAlbum());
                        values.put("album", artist.getArtist());
                        values.put("username", artist.getGenre());
                        values.put("des", artist.getArtwork());
                        values.put("uri", artist.getUri());
                        values.put("channel_id", artist.getShareLink());
                        values.put("comment_count", artist.getDuration());
                        values.put("subscriber_count", artist.getType());
                        values.put("total_upload_view_count", artist.getPointValue());
                        values.put("video_count", artist.getPlayedCount());
                        values.put("view_count", artist.getDateAdded());
                        values.put("type_artist", artist.getCacheState());
                        values.put("date_update", artist.getUsername());
                        values.put("option1", artist.getChannel());
                        values.put("option2", artist.getOption1());
                        values.put("option3", artist.getOption2());

                        // An exception during the update is swallowed, and the method then returns
                        // -1.
                        rowsAffected = helper
                                .update("tb_artist_youtube", values,
                                        "artistId" + "=?", new String[]{artist.getName()});
                    } catch (Exception e) {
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

    public List<Track> getArtistsByType(int artistType) {
        List<Track> artists = new ArrayList<Track>();
        Cursor cursor;
        try {
            // Open databases
            if (helper.open() == false)
                return artists;
            Logger.debug(tag, "select all artist youtube by type");
            // Select the latest row of each channel for the given type
            String sql;
            // For each channel_id among rows of the given type, the subquery keeps the row with
            // the largest id; the outer query returns those rows, largest id first. For example,
            // rows 3 and 7 on channel A and row 5 on channel B give rows 7 and 5, in that order.
            // artistType is compared with type_artist, which holds the track's cache state.
            sql = "SELECT * FROM " + "tb_artist_youtube"
                    + " WHERE " + "id" + " IN (SELECT MAX(" + "id" + ")" + " FROM " + "tb_artist_youtube"
                    + " WHERE " + "type_artist" + "=" + artistType
                    + " GROUP BY " + "channel_id"
                    + ")"
                    + " ORDER BY " + "id" + " COLLATE NOCASE DESC";
            cursor = helper.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        Track artist = fromCursor(cursor);
                        artists.add(artist);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }

        return artists;
    }

    public int deleteTopByCountry(String country) {
        if (helper.open() == false)
            return -1;
        // Top-list rows store the country in option1, which holds the track's channel, so this
        // removes one country's whole list. Calling it before insertTop replaces that list instead
        // of adding to it.
        int ret = helper.delete("tb_top_artist_youtube", "option1=?", new String[]{country});
        helper.close();
        return ret;
    }

    public long insertTop(List<Track> artists) {
        if (helper.open() == false)
            return -1;
        List<ContentValues> valuesSet = new ArrayList<ContentValues>();
        // Each track must carry its country in its channel field, or getTopByCountry will not find
        // it under that country.
        for (Track artist : artists)
            valuesSet.add(toContentValues(artist));
        long ret = helper.insertAll("tb_top_artist_youtube", null, valuesSet);
        helper.close();
        return ret;
    }

    public List<Track> getTopByCountry(String country) {
        List<Track> artists = new ArrayList<Track>();
        if (helper.open() == false)
            return artists;
        // Duplicates are not grouped, so a track inserted twice for a country appears twice.
        Cursor cursor = helper.query("tb_top_artist_youtube", null, "option1=?", new String[]{country}, null, null, "id ASC");
        if (cursor != null) {
            // A fresh cursor sits before the first row, so moveToNext visits every row, and an
            // empty result leaves the list empty.
            while (cursor.moveToNext())
                artists.add(fromCursor(cursor));
            cursor.close();
        }
        helper.close();
        return artists;
    }

    /**
     * Reads an artist from a cursor
     *
     * @param cursor The cursor with artist information
     * @return The artist
     */
    public static Track fromCursor(Cursor cursor) {
        Track artist = new Track();
        // The cursor must sit on a row and contain every column named here, which the select-all
        // queries in this class supply.
        artist.setId(cursor.getLong(cursor.getColumnIndex("id")));
        artist.setName(cursor.getString(cursor.getColumnIndex("artistId")));
        artist.setAlbum(cursor.getString(cursor.getColumnIndex("name")));
        artist.setArtist(cursor.getString(cursor.getColumnIndex("album")));
        artist.setGenre(cursor.getString(cursor.getColumnIndex("username")));
        artist.setArtwork(cursor.getString(cursor.getColumnIndex("des")));
        artist.setUri(cursor.getString(cursor.getColumnIndex("uri")));
        artist.setShareLink(cursor.getString(cursor.getColumnIndex("channel_id")));
        artist.setDuration(cursor.getInt(cursor.getColumnIndex("comment_count")));
        artist.setPlayedCount(cursor.getInt(cursor.getColumnIndex("video_count")));
        artist.setPointValue(cursor.getLong(cursor.getColumnIndex("total_upload_view_count")));
        // subscriber_count holds the track's type and view_count its date added, mirroring
        // toContentValues, so changing one side means changing the other.
        artist.setType(cursor.getInt(cursor.getColumnIndex("subscriber_count")));
        artist.setDateAdded(cursor.getInt(cursor.getColumnIndex("view_count")));
        artist.setCacheState(cursor.getInt(cursor.getColumnIndex("type_artist")));
        artist.setUsername(cursor.getString(cursor.getColumnIndex("date_update")));
        artist.setChannel(cursor.getString(cursor.getColumnIndex("option1")));
        artist.setOption1(cursor.getString(cursor.getColumnIndex("option2")));
        artist.setOption2(cursor.getString(cursor.getColumnIndex("option3")));
        return artist;
    }

}
