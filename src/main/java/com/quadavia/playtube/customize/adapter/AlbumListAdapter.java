/*
 * Builds one ChannelItemView row per Playlist for a ListView and keeps the row's child views in a
 * ViewHolder stored as the row's tag. A reused row keeps the holder and click listener it got at
 * creation. Every getView call rebinds each shown field, so nothing from the album the row showed
 * before remains.
 */
package com.quadavia.playtube.customize.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavia.playtube.R;
import com.quadavia.playtube.customize.imagecircle.CircleImageView;
import com.quadavia.playtube.dialog.BaseListAdapter;
import com.quadavia.playtube.helper.DialogStyler;
import com.quadavia.playtube.model.Playlist;

import java.util.List;

// Album rows (Playlist): artwork, name, artist, song count; row button tagged "mode,position" as ChannelListAdapter.
public class AlbumListAdapter extends BaseListAdapter {
	private Context context;
	private List<Playlist> items;
	/**
	 * Given only to rows this adapter creates, through the ChannelItemView constructor.
	 */
	private View.OnClickListener viewListener;
	private View.OnClickListener rowClickListener;
	/**
	 * Written before the comma in every row tag; nothing else in the adapter reads it.
	 */
	private int mode;

	public AlbumListAdapter(Context context, List<Playlist> items, View.OnClickListener viewListener,
			View.OnClickListener rowClickListener, int mode) {
		super(context);
		this.context = context;
		this.items = items;
		this.viewListener = viewListener;
		this.rowClickListener = rowClickListener;
		this.mode = mode;
	}

	/**
	 * Only swaps the reference; the adapter does not notify the list view itself.
	 */
	public void setItems(List<Playlist> items) {
		this.items = items;
	}

	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before data arrives.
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
			viewItem = new ChannelItemView(context, viewListener);
			holder = new ViewHolder();
			holder.artwork = (CircleImageView) viewItem.findViewById(R.id.te_yfh0p1mo7r0lo40utdus_n1jp3lxh0zfrfihfb);
			holder.nameView = (TextView) viewItem.findViewById(R.id.v61_ymqqbnsjy_jr49bdluko481p3e4b3h9twfcz0);
			holder.artistView = (TextView) viewItem.findViewById(R.id.e1p0m4ewqjn6pjm2xbc_125fj5wpqca7e03vaq7d5);
			holder.songsView = (TextView) viewItem.findViewById(R.id.zk31xxtq5nrr37598defxe8k4aejr981y1ahnrliq);
			holder.viewsView = (TextView) viewItem.findViewById(R.id.dvc0muvj8gsf3sog1mupm7alnweq95198833y3plx);
			holder.rootLayout = (RelativeLayout) viewItem.findViewById(R.id.uzp0o2ebl3ubllsemsgva5ri8dk03rido5aalotvs);
			// Set once when the row is made and kept by reused rows; the tag rewritten on each
			// bind tells the listener which item the row now holds.
			holder.rootLayout.setOnClickListener(rowClickListener);
			viewItem.setTag(holder);
		} else {
			holder = (ViewHolder) viewItem.getTag();
		}
		DialogStyler.applyTint(holder.nameView, getTintColor());

		Playlist album = items.get(position);
		// Reset to the placeholder first, so a reused row never shows the previous album's art
		// while loading or when this album has no URL.
		holder.artwork.setImageResource(R.drawable.c0jgj9m9plurwoalo6gdbggkwujd1hzkqt15g69sj);
		if (imageLoader != null && album.getUri() != null && album.getUri().length() > 0) {
			imageLoader.displayImage(album.getUri(), holder.artwork);
		}
		holder.nameView.setText(album.getName());
		holder.artistView.setText(album.getDescription());
		// A count of 1 gives "1 song" and 12 gives "12 songs"; a count of 0 would read "0 songs",
		// but the next line hides the view.
		holder.songsView.setText(album.getNumberSongs() == 1 ? "1 song" : album.getNumberSongs() + " songs");
		holder.songsView.setVisibility(album.getNumberSongs() > 0 ? View.VISIBLE : View.GONE);
		holder.viewsView.setVisibility(View.GONE);
		// With mode 2 and position 5 the tag is "2,5"; it is rewritten on every bind because a
		// reused row may now stand at another position.
		holder.rootLayout.setTag(mode + "," + position);
		((ChannelItemView) viewItem).setPosition(position);
		return viewItem;
	}

	static class ViewHolder {
		CircleImageView artwork;
		TextView nameView;
		TextView artistView;
		TextView songsView;
		TextView viewsView;
		RelativeLayout rootLayout;
	}
}
