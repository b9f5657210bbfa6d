/*
 * Builds VideoItemView rows for SongRecord videos with a ViewHolder. Each getView call binds the
 * thumbnail, title, optional duration, subtitle and selection icon. A mode of -1 hides the click
 * layout in every row, and the status view is always hidden. A single selected position, set from
 * outside, decides which one row shows the selection icon.
 */
package com.quadavia.playtube.customize.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavia.playtube.R;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.customize.imagecircle.CircleImageView;
import com.quadavia.playtube.dialog.BaseListAdapter;
import com.quadavia.playtube.helper.DialogStyler;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.model.SongRecord;

import java.util.List;

// VideoListAdapter's twin for YouTube videos (SongRecord): thumbnail, title, duration, channel, row button tagged "mode,position".
public class SongRecordListAdapter extends BaseListAdapter {
	private Context context;
	private List<SongRecord> items;
	private View.OnClickListener viewListener;
	private View.OnClickListener rowClickListener;
	/**
	 * Also works as a switch: -1 hides the click layout in every row.
	 */
	private int mode;
	/**
	 * -1 matches no row, since positions start at 0, so no icon shows until a position is set.
	 */
	private int selectedPosition = -1;

	public SongRecordListAdapter(Context context, List<SongRecord> items, View.OnClickListener viewListener,
			View.OnClickListener rowClickListener, int mode) {
		super(context);
		this.context = context;
		this.items = items;
		this.viewListener = viewListener;
		this.rowClickListener = rowClickListener;
		this.mode = mode;
	}

	public void setItems(List<SongRecord> items) {
		this.items = items;
	}

	public void setSelectedPosition(int position) {
		// Only stores the position; rows show the change the next time they are bound.
		selectedPosition = position;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View viewItem = convertView;
		ViewHolder holder;
		if (viewItem == null) {
			viewItem = new VideoItemView(context, viewListener);
			holder = new ViewHolder();
			holder.thumbnail = (CircleImageView) viewItem.findViewById(R.id.te_yfh0p1mo7r0lo40utdus_n1jp3lxh0zfrfihfb);
			holder.titleView = (TextView) viewItem.findViewById(R.id.exjcgf6e8thpgq7f3tq3ibajkj_wqim_qy7qef7po);
			holder.durationView = (TextView) viewItem.findViewById(R.id.uj8cc_0x63y679vbpofyn7r_kcbwlsi83ejlv042j);
			holder.subtitleView = (TextView) viewItem.findViewById(R.id.e70d9j018ypu5kw95gnniyr_a6smo823tjh3o1r6e);
			holder.selectedIcon = (ImageView) viewItem.findViewById(R.id.g1hc1me594im1hp5or1yrimbfs7d09_mq24dndxfr);
			holder.statusView = (TextView) viewItem.findViewById(R.id.md0i1_hn4w15v9xvr78w_jssrufl_94rs8tffbmje);
			holder.clickRow = (RelativeLayout) viewItem.findViewById(R.id.uzp0o2ebl3ubllsemsgva5ri8dk03rido5aalotvs);
			holder.clickRow.setOnClickListener(rowClickListener);
			viewItem.setTag(holder);
		} else {
			holder = (ViewHolder) viewItem.getTag();
		}
		DialogStyler.applyTint(holder.titleView, getTintColor());

		SongRecord song = items.get(position);
		holder.thumbnail.setImageResource(R.drawable.c0jgj9m9plurwoalo6gdbggkwujd1hzkqt15g69sj);
		// Loads only when loadThumbnails is on and getLyrics is not the empty string; that value
		// is passed as the image URL.
		if (AppConstants.loadThumbnails && imageLoader != null && !"".equals(song.getLyrics())) {
			imageLoader.displayImage(song.getLyrics(), holder.thumbnail);
		}
		holder.titleView.setText(song.getTitle());
		// getRank is read as seconds: 245 becomes 245000 ms for formatDuration, and a rank of 0 or
		// less hides the duration view.
		if (song.getRank() > 0) {
			holder.durationView.setText(Formatter.formatDuration(song.getRank() * 1000L));
			holder.durationView.setVisibility(View.VISIBLE);
		} else {
			holder.durationView.setVisibility(View.GONE);
		}
		holder.subtitleView.setText(song.getArtist());
		// Always hidden in this adapter.
		holder.statusView.setVisibility(View.GONE);
		holder.clickRow.setVisibility(mode == -1 ? View.GONE : View.VISIBLE);
		holder.clickRow.setTag(mode + "," + position);
		// Only the row whose position equals selectedPosition shows the icon. Every bound row sets
		// its own visibility here, so a reused row drops a stale mark.
		holder.selectedIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
		((VideoItemView) viewItem).setPosition(position);
		return viewItem;
	}

	static class ViewHolder {
		CircleImageView thumbnail;
		TextView titleView;
		TextView durationView;
		TextView subtitleView;
		ImageView selectedIcon;
		TextView statusView;
		RelativeLayout clickRow;
	}
}
