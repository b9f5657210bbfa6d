/*
 * Base for list adapters, giving each one the image loader obtained for its context and a fixed
 * opaque dark-grey tint colour.
 */
package com.quadavia.playtube.dialog;

import android.content.Context;
import android.widget.BaseAdapter;

import com.quadavia.playtube.common.ImageLoader;

public abstract class BaseListAdapter extends BaseAdapter {
	protected ImageLoader imageLoader;

	public BaseListAdapter(Context context) {
		imageLoader = ImageLoader.getInstance(context);
	}

	public int getTintColor() {
		return 0xFF212121;
	}
}
