/*
 * Keeps search history in tb_search and uses DownloadTask to carry it. toContentValues and
 * cursorToSearchItem map the same three fields in opposite directions, and the row id is read back
 * into position. selectByKeyword returns each distinct matching term once, taken from its newest
 * row.
 */
package com.quadavia.playtube.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class SearchDao extends BaseDao {

	public SearchDao(Context context) {
		super(context);
	}

	/**
	 * title becomes search_value, state becomes search_type and path becomes search_date; id is
	 * written as null.
	 */
	public ContentValues toContentValues(DownloadTask item) {
		ContentValues cv = new ContentValues();
		cv.putNull("id");
		cv.put("search_value", item.getTitle());
		cv.put("search_type", item.getState());
		cv.put("search_date", item.getPath());
		return cv;
	}

	public long insertSearch(DownloadTask search) {
		long affectedRows = -1;

		if (helper.openDatabase()) {
			Logger.debug(tag, "inserting row");
			ContentValues cv = toContentValues(search);
			affectedRows = helper.insert("tb_search", null, cv);
			helper.closeDatabase();
		}
		return affectedRows;
	}

	/**
	 * A null or empty keyword returns an empty list without opening the database. The keyword is
	 * wrapped in % so LIKE matches it anywhere in a term, and a % or _ inside it also acts as a
	 * wildcard. The subquery keeps MAX(id) per search_value, so a term searched five times appears
	 * once, and results sort ignoring case. The finally block closes the database on every path,
	 * including the early return when opening fails.
	 */
	public List<DownloadTask> selectByKeyword(String keyword) {
		List<DownloadTask> searchList = new ArrayList<DownloadTask>();
		if (keyword != null && !keyword.equalsIgnoreCase("")) {
			String condition = "%" + keyword + "%";

			try {
				if (!helper.openDatabase()) {
					return searchList;
				}
				Logger.debug(tag, "selecting search query");
				
				// id's subquery
				String idQuery = "(SELECT MAX(id) FROM tb_search WHERE search_value like ? GROUP BY search_value)";
				
				String sql = "SELECT * FROM tb_search WHERE id IN " + idQuery
						+ "  ORDER BY search_value COLLATE NOCASE ASC";
				
				Cursor cursor = helper.rawQuery(sql, new String[] { condition });
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						do {
							DownloadTask searchItem = cursorToSearchItem(cursor);
							searchList.add(searchItem);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				helper.closeDatabase();
			}
		}
		return searchList;
	}

	public int deleteAll() {
		int affectedRows = -1;
		if (helper.openDatabase()) {
			Logger.debug(tag, "deleting all search keywords");
			affectedRows = helper.delete("tb_search", null, null);
			helper.closeDatabase();
		}
		return affectedRows;
	}

	private DownloadTask cursorToSearchItem(Cursor cursor) {
		DownloadTask searchItem = new DownloadTask();
		searchItem.setPosition(cursor.getLong(cursor.getColumnIndex("id")));
		searchItem.setTitle(cursor.getString(cursor.getColumnIndex("search_value")));
		searchItem.setPath(cursor.getString(cursor.getColumnIndex("search_date")));
		searchItem.setState(cursor.getInt(cursor.getColumnIndex("search_type")));
		return searchItem;
	}
}
