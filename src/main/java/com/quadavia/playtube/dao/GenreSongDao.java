/*
 * Clears tb_genre_song: deleteAll opens the shared helper, deletes every row, closes the helper
 * and returns the delete result, or -1 if opening fails.
 */
package com.quadavia.playtube.dao;

import android.content.Context;

import com.quadavia.playtube.common.Logger;

public class GenreSongDao extends BaseDao {

    public GenreSongDao(Context context) {
        super(context);
    }

    public int deleteAll() {
        int ret = -1;
        if (helper.open() == false)
            return -1;

        Logger.debug(tag, "deleting all song");
        ret = helper.delete("tb_genre_song", null, null);
        helper.close();

        return ret;
    }
}
