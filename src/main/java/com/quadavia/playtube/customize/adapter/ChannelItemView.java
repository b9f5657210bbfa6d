/*
 * Row view for the channel list, an InflatableLayout that inflates one fixed layout when built and
 * remembers the adapter position it was last bound to.
 */
package com.quadavia.playtube.customize.adapter;

import android.content.Context;
import android.view.View;

import com.quadavia.playtube.R;
import com.quadavia.playtube.dialog.InflatableLayout;

public class ChannelItemView extends InflatableLayout {
	/**
	 * ChannelListAdapter sets this on every bind.
	 */
	private int position;

	public ChannelItemView(Context context, View.OnClickListener vl) {
		super(context);
		
		inflateLayout(context, R.layout.lx5g2sq7wlaxi30z8_34c1_bie8_696ljskaiv_cp);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
