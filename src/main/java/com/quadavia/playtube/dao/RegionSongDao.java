/*
 * Keeps a per-region, per-genre song ranking in tb_region_song and reads it back joined with
 * tb_song_online. Inserts map each RegionSong through toContentValues and pass the list to
 * helper.insertAll. Deletion counts matching rows first, so 0 means no match. The select maps rows
 * with SongOnlineDao.readSong in ranking order. Each method opens and closes the database on its
 * own.
 */
package com.quadavia.playtube.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.model.RegionSong;
import com.quadavia.playtube.model.SongDetail;

import java.util.ArrayList;
import java.util.List;

public class RegionSongDao extends BaseDao {

    public static String defaultId = "0";

    public RegionSongDao(Context context) {
        super(context);
    }

    /**
     * Writes song_id, order_song_album, region_id and idGenreSong; no id column is set.
     */
    public ContentValues toContentValues(RegionSong entry) {
        ContentValues cv = new ContentValues();
        cv.put("song_id", entry.getSongId());
        cv.put("order_song_album", entry.getOrderSongAlbum());
        cv.put("region_id", entry.getRegionId());
        cv.put("idGenreSong", entry.getGenreId());
        return cv;
    }

    /**
     * Returns the insertAll result, or -1 when the database cannot be opened.
     */
    public long insertSongs(List<RegionSong> entries) {
        long affectedRows = -1;
        if (helper.openDatabase()) {
            List<ContentValues> cvs = new ArrayList<ContentValues>();
            for (RegionSong entry : entries) {
                ContentValues cv = toContentValues(entry);
                cvs.add(cv);
            }
            affectedRows = helper.insertAll("tb_region_song", null, cvs);
            helper.closeDatabase();
        }
        return affectedRows;
    }

    public int deleteAll() {
        int affectedRows = -1;
        if (helper.openDatabase()) {
            Logger.debug(tag, "deleting all song");
            affectedRows = helper.delete("tb_region_song", null, null);
            helper.closeDatabase();
        }
        return affectedRows;
    }

    /**
     * Queries by region and genre first. It returns 0 when no row matches, the delete result
     * otherwise, and -1 when the database or cursor is unavailable.
     */
    public int deleteByRegionAndGenre(String region, String genreId) {
        int affectedRows = -1;
        if (helper.openDatabase()) {
            Logger.debug(tag, "deleting row");
            Cursor cursor = helper.query("tb_region_song", null,
                    "region_id=? AND idGenreSong=?"
                    , new String[]{region, genreId}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    affectedRows = helper.delete("tb_region_song",
                            "region_id=? AND idGenreSong=?"
                            , new String[]{region, genreId});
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
     * Only songs with song_type_store 1 are included. That literal is concatenated, while region
     * and genre are bound in that order, giving "... s.song_type_store = 1 and rs.region_id = ?
     * and rs.idGenreSong= ? group by s.song_id order by rs.order_song_album asc". The result has
     * one row per song in rank order. An exception leaves the rows read so far, and a failed open
     * returns before the database is closed.
     */
    public ArrayList<SongDetail> selectSongsByRegionAndGenre(String regionId, String genreId) {
        ArrayList<SongDetail> databaseSongs = new ArrayList<SongDetail>();
        try {
            if (!helper.openDatabase()) {
                return databaseSongs;
            }
            String sql = "select s.* from tb_song_online s, tb_region_song rs where s.song_id = rs.song_id and s.song_type_store = "
                    + String.valueOf(1) + " and rs.region_id = ?"
                    + " and rs.idGenreSong= ? group by s.song_id order by rs.order_song_album asc";

            Cursor cursor = helper.rawQuery(sql, new String[]{regionId, genreId});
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
        }
        helper.closeDatabase();
        return databaseSongs;
    }
}
