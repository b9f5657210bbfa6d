/*
 * Wraps the db-package helper in one lazily created instance that every DAO shares; openDatabase
 * just forwards to open.
 */
package com.quadavia.playtube.dao;

import android.content.Context;

public class DatabaseHelper extends com.quadavia.playtube.db.DatabaseHelper {
    private static DatabaseHelper instance;

    public static DatabaseHelper getInstance(Context context) {
        // Only the first caller's context builds the instance; later calls return it whatever
        // context they pass.
        if (instance == null)
            instance = new DatabaseHelper(context);
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context);
    }

    public boolean openDatabase() {
        return open();
    }
}
