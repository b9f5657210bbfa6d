/*
 * A ListView subclass that adds no behaviour; its single (Context, AttributeSet) constructor is
 * the one layout inflation calls.
 */
package com.quadavia.playtube.mygd.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class StaggeredGridView extends ListView {
	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
