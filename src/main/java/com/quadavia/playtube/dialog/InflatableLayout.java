package com.quadavia.playtube.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class InflatableLayout extends LinearLayout {
	

	public InflatableLayout(Context context) {
		super(context);
	}
	
	/**
	 * The layout's views are attached as children of this LinearLayout because attachToRoot is
	 * true.
	 */
	public void inflateLayout (Context context, int layout) {
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) context.getSystemService(inflater);
		li.inflate(layout, this, true);
	}
		
	

}
