/*
 * Builds VideoItemView rows for Item genres with a ViewHolder, showing only the name and a
 * circular image. Four of the row's child views are hidden once at creation, and the clickable
 * layout is hidden too when hideRow is true. Reused rows keep all of that, and only the tint,
 * text, image and tag are rebound.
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
import com.quadavia.playtube.model.Item;

import java.util.ArrayList;

// Genre rows (Item: name, album art url in description), laid out like MediaListAdapter's rows.
public class GenreListAdapter extends BaseListAdapter {
	private Context context;
	private ArrayList<Item> items;
	private View.OnClickListener viewListener;
	private View.OnClickListener rowListener;
	private View.OnClickListener extraListener;
	/**
	 * Has no setter and is read only when a row is created, so it holds for the adapter's whole
	 * life.
	 */
	private boolean hideRow;

	public GenreListAdapter(Context context, ArrayList<Item> items, View.OnClickListener viewListener,
			View.OnClickListener rowListener, View.OnClickListener extraListener, boolean hideRow) {
		super(context);
		this.context = context;
		this.items = items;
		this.viewListener = viewListener;
		this.rowListener = rowListener;
		this.extraListener = extraListener;
		this.hideRow = hideRow;
	}

	public void setItems(ArrayList<Item> items) {
		this.items = items;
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
			holder.rowLayout = (RelativeLayout) viewItem.findViewById(R.id.uzp0o2ebl3ubllsemsgva5ri8dk03rido5aalotvs);
			holder.rowLayout.setOnClickListener(rowListener);
			// When hideRow is true the layout is gone, so rowListener gets no clicks from these
			// rows.
			holder.rowLayout.setVisibility(hideRow ? View.GONE : View.VISIBLE);
			// These four views stay hidden for good, because the bind code below never touches
			// them.
			viewItem.findViewById(R.id.e70d9j018ypu5kw95gnniyr_a6smo823tjh3o1r6e).setVisibility(View.GONE);
			viewItem.findViewById(R.id.uj8cc_0x63y679vbpofyn7r_kcbwlsi83ejlv042j).setVisibility(View.GONE);
			viewItem.findViewById(R.id.md0i1_hn4w15v9xvr78w_jssrufl_94rs8tffbmje).setVisibility(View.GONE);
			viewItem.findViewById(R.id.g1hc1me594im1hp5or1yrimbfs7d09_mq24dndxfr).setVisibility(View.GONE);
			viewItem.setTag(holder);
		} else {
			holder = (ViewHolder) viewItem.getTag();
		}
		DialogStyler.applyTint(holder.titleView, getTintColor());

		Item genre = items.get(position);
		holder.titleView.setText(genre.getName());
		// The placeholder goes in first and is replaced only when the description holds a
		// non-empty string.
		holder.thumbnail.setImageResource(R.drawable.c0jgj9m9plurwoalo6gdbggkwujd1hzkqt15g69sj);
		if (imageLoader != null && genre.getDescription() != null && genre.getDescription().length() > 0) {
			imageLoader.displayImage(genre.getDescription(), holder.thumbnail);
		}
		// The tag is the boxed int position alone, so rowListener gets an Integer here rather than
		// the "mode,position" string that the album and song adapters set.
		holder.rowLayout.setTag(position);
		((VideoItemView) viewItem).setPosition(position);
		return viewItem;
	}

	static class ViewHolder {
		CircleImageView thumbnail;
		TextView titleView;
		RelativeLayout rowLayout;
	}
}
