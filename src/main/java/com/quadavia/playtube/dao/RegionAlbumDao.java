/*
 * Stores which online albums belong to a region, genre or artist in tb_region_album, with an order
 * and an album type, and reads them back by joining with tb_album_online. Inserts build
 * ContentValues through toContentValues and pass the whole list to helper.insertAll. Each delete
 * is a single filtered helper.delete. The selects share one loop that maps rows with
 * AlbumOnlineDao.fromCursor in ascending order_song_album order. Every method opens and closes the
 * database itself and returns -1 or an empty list when it cannot open.
 */
package com.quadavia.playtube.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.model.Playlist;
import com.quadavia.playtube.model.PlaylistEntry;

import java.util.ArrayList;
import java.util.List;

public class RegionAlbumDao extends BaseDao {

    public RegionAlbumDao(Context context) {
        super(context);
    }

    /**
     * Maps a PlaylistEntry to six tb_region_album columns; no id column is set.
     */
    public ContentValues toContentValues(PlaylistEntry entry) {
        ContentValues cv = new ContentValues();
        cv.put("albumId", entry.getAlbumId());
        cv.put("order_song_album", entry.getOrderSongAlbum());
        cv.put("region_id", entry.getRegionId());
        cv.put("artistId", entry.getArtistId());
        cv.put("idGenreSong", entry.getGenreId());
        cv.put("typeAlbum", entry.getTypeAlbum());
        return cv;
    }

    /**
     * Converts every entry first, then inserts them with one insertAll call.
     */
    public long insertAlbums(List<PlaylistEntry> entries) {
        long affectedRows = -1;
        if (helper.openDatabase()) {
            List<ContentValues> cvs = new ArrayList<ContentValues>();
            for (PlaylistEntry entry : entries) {
                ContentValues cv = toContentValues(entry);
                cvs.add(cv);
            }
            affectedRows = helper.insertAll("tb_region_album", null, cvs);
            helper.closeDatabase();
        }
        return affectedRows;
    }

    /**
     * Deletes every link row in tb_region_album with no selection, whatever its region, genre,
     * artist or type.
     */
    public int deleteAll() {
        int affectedRows = -1;
        if (helper.openDatabase()) {
            Logger.debug(tag, "deleting all song");
            affectedRows = helper.delete("tb_region_album", null, null);
            helper.closeDatabase();
        }
        return affectedRows;
    }

    /**
     * A null region returns -1 before the database is opened. Otherwise every link with that
     * region_id is removed, of any type or genre.
     */
    public long deleteByRegion(String region) {
        long affectedRows = -1;
        if (region != null && helper.openDatabase()) {
            affectedRows = helper.delete("tb_region_album", "region_id=?",
                    new String[]{region});
            helper.closeDatabase();
        }
        return affectedRows;
    }

    /**
     * Only region is checked for null. String.valueOf turns a null genreId into the text "null",
     * which is then bound as the genre value.
     */
    public long deleteByRegionAndGenre(String region, String genreId) {
        long affectedRows = -1;
        if (region != null && helper.openDatabase()) {
            affectedRows = helper.delete("tb_region_album",
                    "region_id=? AND idGenreSong=?",
                    new String[]{region, String.valueOf(genreId)});
            helper.closeDatabase();
        }
        return affectedRows;
    }

    /**
     * Only the empty string is rejected here; a null artistId passes this check and is bound as
     * the argument.
     */
    public long deleteByArtist(String artistId) {
        long affectedRows = -1;
        if (!"".equalsIgnoreCase(artistId) && helper.openDatabase()) {
            affectedRows = helper.delete("tb_region_album",
                    "artistId=?",
                    new String[]{artistId});
            helper.closeDatabase();
        }
        return affectedRows;
    }

    /**
     * albumType is concatenated into the SQL while regionId is bound. For example, regionId "r1"
     * and albumType 1 give "... ra.region_id = ? and ra.typeAlbum=1 group by a.albumId order by
     * ra.order_song_album asc" with "r1" bound. ra.region_id is selected next to a.* so each row
     * carries its region. Grouping by albumId keeps one row per album. If opening fails, the
     * method returns without closing the database. Exceptions are swallowed, leaving the rows read
     * so far.
     */
    public ArrayList<Playlist> selectAlbumsByRegionAndType(String regionId, int albumType) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        try {
            if (!helper.openDatabase()) {
                return playlists;
            }
            String sql = "select a.*, ra.region_id from tb_album_online a, tb_region_album ra where a.albumId = ra.albumId and ra.region_id = ?"
                    + " and ra.typeAlbum=" + albumType + " group by a.albumId order by ra.order_song_album asc";

            Cursor cursor = helper.rawQuery(sql, new String[]{regionId});
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        Playlist playlist = AlbumOnlineDao.fromCursor(cursor);
                        if (playlist != null) {
                            playlists.add(playlist);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        helper.closeDatabase();
        return playlists;
    }

    /**
     * Like selectAlbumsByRegionAndType, but the type is fixed at 2 and the genre is bound as the
     * second parameter after the region.
     */
    public ArrayList<Playlist> selectAlbumsByRegionAndGenre(String regionId, String genreId) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        try {
            if (!helper.openDatabase()) {
                return playlists;
            }
            String sql = "select a.*, ra.region_id from tb_album_online a, tb_region_album ra where a.albumId = ra.albumId and ra.region_id = ?"
                    + " and ra.idGenreSong = ? and ra.typeAlbum=2 group by a.albumId order by ra.order_song_album asc";

            Cursor cursor = helper.rawQuery(sql, new String[]{regionId, genreId});
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        Playlist playlist = AlbumOnlineDao.fromCursor(cursor);
                        if (playlist != null) {
                            playlists.add(playlist);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        helper.closeDatabase();
        return playlists;
    }

    /**
     * Filters on artistId instead of region_id. The type is still concatenated, so albumType 2
     * adds "and ra.typeAlbum=2".
     */
    public ArrayList<Playlist> selectAlbumsByArtistAndType(String artistId, int albumType) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        try {
            if (!helper.openDatabase()) {
                return playlists;
            }
            String sql = "select a.*, ra.region_id from tb_album_online a, tb_region_album ra where a.albumId = ra.albumId and ra.artistId = ?"
                    + " and ra.typeAlbum=" + albumType + " group by a.albumId order by ra.order_song_album asc";

            Cursor cursor = helper.rawQuery(sql, new String[]{artistId});
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        Playlist playlist = AlbumOnlineDao.fromCursor(cursor);
                        if (playlist != null) {
                            playlists.add(playlist);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        helper.closeDatabase();
        return playlists;
    }

    /**
     * Returns every album linked to the artist regardless of type, one row per albumId, still
     * ordered by order_song_album.
     */
    public ArrayList<Playlist> selectAlbumsByArtist(String artistId) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        try {
            if (!helper.openDatabase()) {
                return playlists;
            }
            String sql = "select a.*, ra.region_id from tb_album_online a, tb_region_album ra where a.albumId = ra.albumId and ra.artistId = ?"
                    + " group by a.albumId order by ra.order_song_album asc";

            Cursor cursor = helper.rawQuery(sql, new String[]{artistId});
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        Playlist playlist = AlbumOnlineDao.fromCursor(cursor);
                        if (playlist != null) {
                            playlists.add(playlist);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        helper.closeDatabase();
        return playlists;
    }
}
