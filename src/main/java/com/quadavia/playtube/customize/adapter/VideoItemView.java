/*
 * Row view shared by MediaListAdapter and VideoListAdapter. It inflates one fixed layout when
 * built and keeps the position its adapter last bound it to.
 */
package com.quadavia.playtube.customize.adapter;

import android.content.Context;
import android.view.View;

import com.quadavia.playtube.R;
import com.quadavia.playtube.dialog.InflatableLayout;

public class VideoItemView extends InflatableLayout {
	/**
	 * Set by the adapter on every bind.
	 */
	private int position;
	
	public VideoItemView(Context context, View.OnClickListener viewListener) {
		super(context);
		
		inflateLayout(context, R.layout.lbbz30q1vshea7j8u55csa6a089r2s_4fmy3y8kxl);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
