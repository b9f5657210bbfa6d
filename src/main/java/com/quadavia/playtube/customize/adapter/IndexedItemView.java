/*
 * Row view for the indexed list, an InflatableLayout that inflates one fixed layout when built and
 * keeps the position it was last bound to.
 */
package com.quadavia.playtube.customize.adapter;

import android.content.Context;
import android.view.View;

import com.quadavia.playtube.R;
import com.quadavia.playtube.dialog.InflatableLayout;

public class IndexedItemView extends InflatableLayout {
	/**
	 * IndexedListAdapter sets this on every bind.
	 */
	private int position;

	public IndexedItemView(Context context, View.OnClickListener vl) {
		super(context);
		inflateLayout(context, R.layout.ts107facf1ygmmkp72kt87wr8zgs5e3vx1xhcekbk);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
