/*
 * Binds a list of Track objects to recycled ChannelItemView rows showing an avatar, a name, a
 * subscriber line, a video count and a views figure. getView builds a row and its
 * ChannelViewHolder only when no recycled view is given, then rebinds every field from the item at
 * that position. Clicks on the inner row layout go to rowClickListener, and that layout's tag
 * carries both the mode and the position, so one listener can serve several lists.
 */
package com.quadavia.playtube.customize.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavia.playtube.R;
import com.quadavia.playtube.customize.imagecircle.CircleImageView;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.dialog.BaseListAdapter;
import com.quadavia.playtube.helper.DialogStyler;
import com.quadavia.playtube.helper.Formatter;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends BaseListAdapter {
	private Context context;
	private List<Track> items;
	private int mode;
	private View.OnClickListener rowClickListener;
	private View.OnClickListener viewListener;
	private int selectedPosition = -1;

	public ChannelListAdapter(Context context, List<Track> items,
			View.OnClickListener viewListener,
			View.OnClickListener rowClickListener, int mode) {
		super(context);
		this.context = context;
		this.items = items;
		this.viewListener = viewListener;
		this.rowClickListener = rowClickListener;
		this.mode = mode;
	}

	/**
	 * Only swaps the list reference; nothing here triggers a redraw.
	 */
	public void setItems(ArrayList<Track> items) {
		this.items = items;
	}

	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return items != null && !items.isEmpty() ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell items apart.
		return 0;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewItem;

		ChannelViewHolder viewHolder;
		// The holder caches the child lookups so a recycled row skips findViewById. The row
		// listener is attached once here because it stays the same for the row's lifetime.
		if (convertView == null) {
			viewItem = new ChannelItemView(context, viewListener);

			viewHolder = new ChannelViewHolder();
			viewHolder.avatar = (CircleImageView) viewItem.findViewById(R.id.te_yfh0p1mo7r0lo40utdus_n1jp3lxh0zfrfihfb);
			viewHolder.nameView = (TextView) viewItem.findViewById(R.id.v61_ymqqbnsjy_jr49bdluko481p3e4b3h9twfcz0);
			viewHolder.subscribersView = (TextView) viewItem.findViewById(R.id.e1p0m4ewqjn6pjm2xbc_125fj5wpqca7e03vaq7d5);
			viewHolder.videosView = (TextView) viewItem.findViewById(R.id.zk31xxtq5nrr37598defxe8k4aejr981y1ahnrliq);
			viewHolder.viewsView = (TextView) viewItem.findViewById(R.id.dvc0muvj8gsf3sog1mupm7alnweq95198833y3plx);
			viewHolder.statsView = (TextView) viewItem.findViewById(R.id.md0i1_hn4w15v9xvr78w_jssrufl_94rs8tffbmje);
			viewHolder.rootLayout = (RelativeLayout) viewItem.findViewById(R.id.uzp0o2ebl3ubllsemsgva5ri8dk03rido5aalotvs);
			
			viewHolder.rootLayout.setOnClickListener(rowClickListener);
			
			viewItem.setTag(viewHolder);
		} else {
			viewItem = convertView;
			viewHolder = (ChannelViewHolder) viewItem.getTag();
		}

		// Reapplied on every bind so a change in getTintColor also reaches recycled rows.
		DialogStyler.applyTint(viewHolder.nameView, getTintColor());
		
		Track c = items.get(position);
		
		// The avatar is reset to the placeholder first so a recycled row does not keep the
		// previous item's image. The artist value is what gets passed as the image location.
		viewHolder.avatar.setImageResource(R.drawable.c0jgj9m9plurwoalo6gdbggkwujd1hzkqt15g69sj);
		if (imageLoader != null) {
			String avatar = c.getArtist();
			imageLoader.displayImage(avatar, viewHolder.avatar);
		}
		
		viewHolder.nameView.setText(c.getAlbum());
		
		String subscribers = "No subcriber";
		
		// A type of 0 or below keeps the default text. For example, a type of 1500 gives the
		// formatted count followed by " subscribers".
		if (c.getType() > 0) {
			subscribers = Formatter.formatCount(c.getType()) + " subscribers";
		}
		
		String videos = "No video";
		long videoCount = c.getPlayedCount();
		
		// Exactly one gets the singular form. Counts of 0 or below keep the default text, and that
		// case also hides the view further down.
		if (videoCount == 1) {
			videos = "1 video";
		} else {
			if (videoCount > 1) {
				videos = Formatter.formatCount(videoCount) + " videos";
			}
		}
		
		viewHolder.subscribersView.setText(subscribers);
		viewHolder.viewsView.setText(Formatter.formatCount(c.getCacheState()));
			
		if (videoCount > 0) {
			viewHolder.videosView.setText(videos);
			viewHolder.videosView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.videosView.setVisibility(View.GONE);
		}
		
		viewHolder.statsView.setVisibility(View.VISIBLE);
		viewHolder.rootLayout.setVisibility(View.VISIBLE);
		
		// The tag has the form "mode,position", so mode 3 at position 7 gives "3,7". The shared
		// listener can read both values from the clicked view.
		viewHolder.rootLayout.setTag(mode + "," + position);
		
		((ChannelItemView) viewItem).setPosition(position);
		
		return viewItem;
	}

	/**
	 * Stored as the row's tag so that rebinding reuses the same child views.
	 */
	static class ChannelViewHolder {
		CircleImageView avatar;
		TextView nameView;
		TextView subscribersView;
		TextView videosView;
		TextView viewsView;
		TextView statsView;
		RelativeLayout rootLayout;
	}
}
