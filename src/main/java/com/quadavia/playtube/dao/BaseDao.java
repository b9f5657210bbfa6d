/*
 * Base for the DAOs: it holds the shared DatabaseHelper singleton and a log tag set to the
 * subclass's simple name.
 */
package com.quadavia.playtube.dao;

import android.content.Context;

public class BaseDao {
    protected DatabaseHelper helper;
    protected String tag = "DaoBase";

    public BaseDao(Context context) {
        helper = DatabaseHelper.getInstance(context);
        tag = this.getClass().getSimpleName();
    }
}
