/*
 * Row view for the region list: inflates one fixed layout when built and keeps the position it was
 * last bound to.
 */
package com.quadavia.playtube.customize.adapter;

import android.content.Context;

import com.quadavia.playtube.R;
import com.quadavia.playtube.dialog.InflatableLayout;

public class RegionItemView extends InflatableLayout {
	private int position;

	public RegionItemView(Context context) {
		super(context);

		inflateLayout(context, R.layout.a9s0bpn0ycia6pi65ga19m8ekw9a7t72irtertxyb);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
