/*
 * Keeps genres as Item rows in tb_genre_online, keyed by idGenre, with the item's description
 * stored in the albumArt column. toContentValues and fromCursor hold the mapping. Every method
 * opens the shared helper, runs one statement and closes it, returning -1 or an empty list when
 * the open fails.
 */
package com.quadavia.playtube.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadavia.playtube.model.Item;
import com.quadavia.playtube.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class GenreOnlineDao extends BaseDao {

    public GenreOnlineDao(Context context) {
        super(context);
    }

    // Genre Online
    public ContentValues toContentValues(Item genre) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("idGenre", genre.getId());
        initialValues.put("nameGenre", genre.getName());
        initialValues.put("albumArt", genre.getDescription());

        return initialValues;
    }

    public long insert(Item genre) {
        if (helper.open() == false)
            return -1;

        Logger.debug(tag, "inserting row");
        ContentValues values = toContentValues(genre);

        long ret = helper.insert("tb_genre_online", null, values);
        helper.close();
        return ret;
    }

    public int update(Item genre) {
        if (helper.open() == false)
            return -1;
        // There is no existence check first, so a genre with no matching row is not inserted; the
        // helper's update result is returned as is.
        int ret = helper.update("tb_genre_online", toContentValues(genre), "idGenre=?", new String[]{genre.getId()});
        helper.close();
        return ret;
    }

    public int deleteAll() {
        int ret = -1;
        if (helper.open() == false)
            return -1;

        Logger.debug(tag, "deleting all song");
        // A null where clause deletes every genre row.
        ret = helper.delete("tb_genre_online", null, null);
        helper.close();

        return ret;
    }

    public List<Item> getAllGenres() {
        List<Item> genres = new ArrayList<Item>();
        Cursor cursor;
        try {
            // Open databases
            if (helper.open() == false)
                return genres;
            Logger.debug(tag, "selecting songs on playlist");
            // Select all genres
            String sql;
            // GROUP BY idGenre returns one row per id even if a genre was inserted more than once.
            // The rows are sorted by name in ascending order, ignoring case, so alpha, Beta and
            // gamma keep that order.
            sql = "SELECT *"
                    + " FROM " + "tb_genre_online"
                    + " GROUP BY " + "idGenre"
                    + " ORDER BY " + "nameGenre" + " COLLATE NOCASE ASC";
            cursor = helper.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        Item genre = fromCursor(cursor);
                        genres.add(genre);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }

        return genres;
    }

    /**
     * The cursor must sit on a row that has the idGenre, nameGenre and albumArt columns.
     */
    public static Item fromCursor(Cursor cursor) {
        Item genre = new Item();
        genre.setId(cursor.getString(cursor.getColumnIndex("idGenre")));
        genre.setName(cursor.getString(cursor.getColumnIndex("nameGenre")));
        genre.setDescription(cursor.getString(cursor.getColumnIndex("albumArt")));

        return genre;
    }
}
