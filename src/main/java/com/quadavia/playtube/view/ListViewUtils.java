/*
 * Hides a list's empty view, if it has one, and makes the list itself visible.
 */
package com.quadavia.playtube.view;

import android.view.View;
import android.widget.ListView;

public class ListViewUtils {

	public static void hideEmptyView(ListView list) {
		if (list.getEmptyView() != null) {
			list.getEmptyView().setVisibility(View.GONE);
		}
		list.setVisibility(View.VISIBLE);
	}
}
