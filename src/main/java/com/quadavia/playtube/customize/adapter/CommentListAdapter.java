/*
 * Binds each Metadata comment into a ChannelItemView row without a ViewHolder, so every bind looks
 * up the child views by id. New rows get no click listener and have the clickable layout and the
 * song-count view hidden once. The name, text, date, tint and avatar are set on every bind.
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
import com.quadavia.playtube.model.Metadata;

import java.util.ArrayList;

// Comment rows (Metadata: label = author, hint = author image, value = text, note = date) in ChannelItemView rows.
public class CommentListAdapter extends BaseListAdapter {
	private Context context;
	private ArrayList<Metadata> items;

	public CommentListAdapter(Context context, ArrayList<Metadata> items) {
		super(context);
		this.context = context;
		this.items = items;
	}

	public void setComments(ArrayList<Metadata> items) {
		this.items = items;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Ids are the positions, while the album adapter reports 0 for every row.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View viewItem = convertView;
		if (viewItem == null) {
			viewItem = new ChannelItemView(context, null);
			// Hidden only when the row is created; a reused row keeps that state, and nothing in
			// this adapter shows these views again.
			viewItem.findViewById(R.id.uzp0o2ebl3ubllsemsgva5ri8dk03rido5aalotvs).setVisibility(View.GONE);
			viewItem.findViewById(R.id.zk31xxtq5nrr37598defxe8k4aejr981y1ahnrliq).setVisibility(View.GONE);
		}
		Metadata comment = items.get(position);
		TextView nameView = (TextView) viewItem.findViewById(R.id.v61_ymqqbnsjy_jr49bdluko481p3e4b3h9twfcz0);
		DialogStyler.applyTint(nameView, getTintColor());
		nameView.setText(comment.getLabel());
		((TextView) viewItem.findViewById(R.id.e1p0m4ewqjn6pjm2xbc_125fj5wpqca7e03vaq7d5)).setText(comment.getValue());
		((TextView) viewItem.findViewById(R.id.dvc0muvj8gsf3sog1mupm7alnweq95198833y3plx)).setText(comment.getNote());
		CircleImageView avatar = (CircleImageView) viewItem.findViewById(R.id.te_yfh0p1mo7r0lo40utdus_n1jp3lxh0zfrfihfb);
		avatar.setImageResource(R.drawable.c0jgj9m9plurwoalo6gdbggkwujd1hzkqt15g69sj);
		// getHint is used without a null check, so it must never be null; an empty hint keeps the
		// placeholder set just above.
		if (imageLoader != null && comment.getHint().length() > 0) {
			imageLoader.displayImage(comment.getHint(), avatar);
		}
		return viewItem;
	}
}
