/*
 * Binds each VideoInfo into a VideoItemView row without a ViewHolder, so each bind looks up the
 * child views by id. New rows get no listeners and have the clickable layout and three other child
 * views hidden once. That leaves the title, description and icon, which are set on every bind.
 */
package com.quadavia.playtube.customize.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavia.playtube.R;
import com.quadavia.playtube.customize.imagecircle.CircleImageView;
import com.quadavia.playtube.dialog.BaseListAdapter;
import com.quadavia.playtube.helper.DialogStyler;
import com.quadavia.playtube.model.VideoInfo;

import java.util.ArrayList;

// "More apps" rows (VideoInfo from the app's server): icon, title, description.
public class MoreAppsListAdapter extends BaseListAdapter {
	private Context context;
	private ArrayList<VideoInfo> items;

	public MoreAppsListAdapter(Context context, ArrayList<VideoInfo> items) {
		super(context);
		this.context = context;
		this.items = items;
	}

	public void setApps(ArrayList<VideoInfo> items) {
		this.items = items;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View viewItem = convertView;
		if (viewItem == null) {
			viewItem = new VideoItemView(context, null);
			// Hidden only on creation; reused rows keep that state, and bind never shows these
			// views again.
			viewItem.findViewById(R.id.uzp0o2ebl3ubllsemsgva5ri8dk03rido5aalotvs).setVisibility(View.GONE);
			viewItem.findViewById(R.id.uj8cc_0x63y679vbpofyn7r_kcbwlsi83ejlv042j).setVisibility(View.GONE);
			viewItem.findViewById(R.id.md0i1_hn4w15v9xvr78w_jssrufl_94rs8tffbmje).setVisibility(View.GONE);
			viewItem.findViewById(R.id.g1hc1me594im1hp5or1yrimbfs7d09_mq24dndxfr).setVisibility(View.GONE);
		}
		VideoInfo app = items.get(position);
		TextView titleView = (TextView) viewItem.findViewById(R.id.exjcgf6e8thpgq7f3tq3ibajkj_wqim_qy7qef7po);
		// The tint is applied again on every bind, using the base class's colour.
		DialogStyler.applyTint(titleView, getTintColor());
		titleView.setText(app.getTitle());
		((TextView) viewItem.findViewById(R.id.e70d9j018ypu5kw95gnniyr_a6smo823tjh3o1r6e)).setText(app.getDescription());
		CircleImageView icon = (CircleImageView) viewItem.findViewById(R.id.te_yfh0p1mo7r0lo40utdus_n1jp3lxh0zfrfihfb);
		// The placeholder goes in first, so a reused row never keeps the previous app's icon; a
		// null or empty thumbnail leaves the placeholder in place.
		icon.setImageResource(R.drawable.c0jgj9m9plurwoalo6gdbggkwujd1hzkqt15g69sj);
		if (imageLoader != null && app.getThumbnail() != null && app.getThumbnail().length() > 0) {
			imageLoader.displayImage(app.getThumbnail(), icon);
		}
		return viewItem;
	}
}
