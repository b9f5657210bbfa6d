/*
 * Stores playlists as MediaItem rows in tb_playlist, keyed by the id column, with the thumbnail
 * URL kept in uri and the link kept in date_add. Writes map the item inline and reads go through
 * fromCursor, so both must use the same columns. Each method opens the shared helper and closes it
 * before returning; update calls getById before its own open because getById closes the helper
 * too. Readers return empty lists or null on failure, and the three list readers differ only in
 * their filter and sort.
 */
package com.quadavia.playtube.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDao extends BaseDao {

    public PlaylistDao(Context context) {
        super(context);
    }

    public long insert(MediaItem media) {
        if (helper.open() == false)
            return -1;

        Logger.debug(tag, "inserting row");

        ContentValues values = new ContentValues();
        // The id comes from the item, so callers supply it, and these columns match what
        // fromCursor reads back.
        values.put("id", media.getId());
        values.put("name", media.getName());
        values.put("type", media.getType());
        values.put("uri", media.getThumbUrl());
        values.put("date_add", media.getLink());

        long ret = helper.insert("tb_playlist", null, values);
        helper.close();
        return ret;
    }

    public int deleteById(String id) {
        int ret = -1;
        if (helper.open() == false)
            return -1;

        Logger.debug(tag, "deleting row");
        // The existence check makes an unknown id return 0 without calling delete. -1 means the
        // open failed or no cursor came back.
        Cursor cursor = helper.query("tb_playlist", null, "id" + "=?",
                new String[]{id}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                ret = helper.delete("tb_playlist", "id" + "=?", new String[]{id});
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
        if (helper.open() == false)
            return -1;

        Logger.debug(tag, "deleting all row");
        // A null where clause removes every playlist.
        ret = helper.delete("tb_playlist", null, null);
        helper.close();

        return ret;
    }

    public int update(MediaItem media) {
        int ret = -1;

        // This lookup runs before this method opens the helper, because getById closes it. An id
        // with no row returns -1, and nothing is written.
        MediaItem tmp = getById(media.getId());
        if (tmp != null) {
            if (helper.open() == false)
                return -1;

            Logger.debug(tag, "updating row");

            Cursor cursor = helper.query("tb_playlist", null, "id" + "=?",
                    new String[]{media.getId()}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("id", media.getId());
                    values.put("name", media.getName());
                    values.put("type", media.getType());
                    values.put("uri", media.getThumbUrl());
                    values.put("date_add", media.getLink());

                    // Rewrites every column of the matching row, including id, which gets its own
                    // value back.
                    ret = helper.update("tb_playlist", values, "id" + "=?", new String[]{media.getId()});
                } else
                    ret = -1;
                cursor.close();
            } else
                ret = -1;

            helper.close();
        }

        return ret;
    }

    public MediaItem getById(String id) {
        MediaItem media = null;

        try {
            if (helper.open() == false)
                return null;

            Cursor cursor = helper.query("tb_playlist", null, "id" + "=?",
                    new String[]{id}, null, null, null);
            if (cursor != null) {
                // When several rows share the id, only the first is mapped; no row gives null.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    media = fromCursor(cursor);
                } else
                    media = null;
                cursor.close();
            } else
                media = null;
        } catch (Exception e) {
        }

        // close sits after the try block, so it runs whether the lookup succeeded, threw or found
        // nothing; only a failed open skips it.
        helper.close();
        return media;
    }

    public List<MediaItem> getAllPlaylists() {
        List<MediaItem> list = new ArrayList<MediaItem>();

        try {
            if (helper.open() == false)
                return list;

            Logger.debug(tag, "selecting all playlist");
            // Sorting by type first groups the playlists of each type together, and each group is
            // ordered by name.
            Cursor cursor = helper.query("tb_playlist", null, null, null, null, null, "type" + " ASC, "
                    + "name" + " ASC");
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        MediaItem item = fromCursor(cursor);
                        list.add(item);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
        }

        helper.close();
        return list;
    }

    public List<MediaItem> getPlaylistsByType(int type) {
        List<MediaItem> list = new ArrayList<MediaItem>();

        try {
            if (helper.open() == false)
                return list;

            Logger.debug(tag, "selecting all playlist");
            // The int is passed as a string selection argument. The result is sorted by name, and
            // the list comes back empty when nothing matches or an exception occurs.
            Cursor cursor = helper.query("tb_playlist", null, "type" + "=?", new String[]{String.valueOf(type)}, null, null,
                    "name" + " ASC");
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        MediaItem item = fromCursor(cursor);
                        list.add(item);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
        }

        helper.close();
        return list;
    }

    public List<MediaItem> getPlaylistsByTypeFilter(int typeYoutube) {
        List<MediaItem> list = new ArrayList<MediaItem>();

        try {
            if (helper.open() == false)
                return list;

            Logger.debug(tag, "selecting all playlist");
            // Filter 2 selects playlist type 5, filter 1 type 4, any other filter excludes both
            String selection = "type";
            // On the next test, the typeYoutube != 2 guard stops the else branch from adding a
            // second condition when the filter is 2. With filter 0, for example, the selection
            // becomes type!=5 and type!=4.
            if (typeYoutube == 2)
                selection += "=" + String.valueOf(5);
            if (typeYoutube != 2 && typeYoutube == 1)
                selection += "=" + String.valueOf(4);
            else if (typeYoutube != 2 && typeYoutube != 1) {
                selection += "!=" + String.valueOf(5) + " and " + "type";
                selection += "!=" + String.valueOf(4);
            }
            // The selection holds only fixed digits, so no selection arguments are passed.
            Cursor cursor = helper.query("tb_playlist", null, selection, null, null, null,
                    "name" + " ASC");
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        MediaItem item = fromCursor(cursor);
                        list.add(item);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
        }

        helper.close();
        return list;
    }

    public static MediaItem fromCursor(Cursor cursor) {
        // The cursor must sit on a row holding the id, name, type, uri and date_add columns. uri
        // fills the thumbnail URL and date_add fills the link, as insert and update wrote them.
        MediaItem media = new MediaItem();
        media.setId(cursor.getString(cursor.getColumnIndex("id")));
        media.setName(cursor.getString(cursor.getColumnIndex("name")));
        media.setType(cursor.getInt(cursor.getColumnIndex("type")));
        media.setThumbUrl(cursor.getString(cursor.getColumnIndex("uri")));
        media.setLink(cursor.getString(cursor.getColumnIndex("date_add")));
        return media;
    }
}
