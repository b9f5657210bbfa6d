/*
 * Subclass of BaseDao that only passes its Context up to the parent constructor.
 */
package com.quadavia.playtube.dao;

import android.content.Context;

public class BaseTableDao extends BaseDao {

	public BaseTableDao(Context context) {
		super(context);
	}
}
