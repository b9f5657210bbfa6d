/*
 * Adapts a suggestions cursor to simple one-line list rows, showing its suggestion text column.
 */
package com.quadavia.playtube.dialog;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v4.widget.SimpleCursorAdapter;

public class SuggestionAdapter extends SimpleCursorAdapter {
	/**
	 * Column layout for a suggestions cursor: the _ID column a cursor adapter needs, then the text
	 * at index 1.
	 */
	public static String[] columns = { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1 };

	public SuggestionAdapter(Context context, Cursor cursor) {
		super(context, android.R.layout.simple_list_item_1, cursor, new String[] { SearchManager.SUGGEST_COLUMN_TEXT_1 },
				new int[] { android.R.id.text1 }, 0);
	}
}
