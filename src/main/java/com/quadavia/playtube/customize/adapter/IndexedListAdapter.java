/*
 * Shows MediaItem rows with a name, a formatted kind value and an optional duration. It implements
 * SectionIndexer so a fast-scroll index can jump to items by their first letter. getView reuses
 * recycled IndexedItemView rows through an IndexedViewHolder and rebinds all fields for each
 * position. Section lookups read sectionLetters: each letter maps to the first item whose name
 * starts with it, ignoring case.
 */
package com.quadavia.playtube.customize.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quadavia.playtube.R;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.dialog.BaseListAdapter;
import com.quadavia.playtube.helper.DialogStyler;
import com.quadavia.playtube.helper.Formatter;

import java.util.ArrayList;

public class IndexedListAdapter extends BaseListAdapter implements
		SectionIndexer {
	private Context context;
	private ArrayList<MediaItem> items;
	private int layoutMode;
	private View.OnClickListener clickListener;
	private String sectionLetters = "";
	public IndexedListAdapter(Context context, ArrayList<MediaItem> items, View.OnClickListener clickListener, int layoutMode) {
		super(context);
		
		this.context = context;
		this.items = items;
		this.clickListener = clickListener;
		this.layoutMode = layoutMode;
	}
	
	public int getCount() {
		return items != null && !items.isEmpty() ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View viewItem;
		
		IndexedViewHolder viewHolder;
		// The holder is built once per new row and stored as its tag, so recycled rows skip the
		// child lookups.
		if (convertView == null) {
			viewItem = new IndexedItemView(context, clickListener);
			
			viewHolder = new IndexedViewHolder();
			viewHolder.rootLayout = (LinearLayout) viewItem.findViewById(R.id.kyaq184f16r0v5e6713m50hx97xfws95j_lsvb97r);
			viewHolder.titleView = (TextView) viewItem.findViewById(R.id.fficmucqcp1wugpeprpfxilsem3tkh9vnprenz8dl);
			viewHolder.subtitleView = (TextView) viewItem.findViewById(R.id.v61_ymqqbnsjy_jr49bdluko481p3e4b3h9twfcz0);
			viewHolder.durationView = (TextView) viewItem.findViewById(R.id.pgpks0a8_6yj1ulhdp4hxjz0xk3npjtynoon_4hza);
			viewHolder.badgeView = (TextView) viewItem.findViewById(R.id.e4iygi6vd8smu82btx3bolkxy9rvpkd5r2exg088j);
			viewHolder.selectButton = (RadioButton) viewItem.findViewById(R.id.y_alimzggya4htcxuf96tgyyovi7yyfi5awzeaisi);
			viewItem.setTag(viewHolder);
		} else {
			viewItem = convertView;
			viewHolder = (IndexedViewHolder) viewItem.getTag();
		}
		MediaItem sp = items.get(position);
		
		viewHolder.titleView.setText(sp.getName());
		viewHolder.subtitleView.setText(Formatter.formatVideoCount(sp.getKind()));
		
		// Rank is treated as seconds, so 125 becomes 125000 ms for formatDuration. The duration
		// text and the badge are shown or hidden together, and a rank of 0 or below hides both.
		if (sp.getRank() > 0) {
			viewHolder.durationView.setText(Formatter.formatDuration(sp.getRank() * 1000));
			viewHolder.durationView.setVisibility(View.VISIBLE);
			viewHolder.badgeView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.durationView.setVisibility(View.GONE);
			viewHolder.badgeView.setVisibility(View.GONE);
		}
		
		// Reapplied on each bind so recycled rows follow the current tint.
		DialogStyler.applyTint(viewHolder.titleView, getTintColor());
		
		viewHolder.rootLayout.setVisibility(View.VISIBLE);
		
		((IndexedItemView) viewItem).setPosition(position);
		
		return viewItem;
	}

	static class IndexedViewHolder {
		LinearLayout rootLayout;
		TextView titleView;
		TextView subtitleView;
		TextView durationView;
		TextView badgeView;
		RadioButton selectButton;
	}

	@Override
	public int getPositionForSection(int section) {
		// Precondition: section must be a valid index into sectionLetters, otherwise charAt
		// throws. The "#" section always maps to the top of the list.
		String mChar = String.valueOf(sectionLetters.charAt(section));
		if (mChar.equalsIgnoreCase("#"))
			return 0;

		// A linear scan in list order returns the first match, for example letter "b" matches an
		// item named "Blues". Names that Formatter.isEmpty reports empty are skipped, and -1 means
		// no item starts with that letter.
		for (int i = 0; i < items.size(); i++) {
			if (!Formatter.isEmpty(items.get(i).getName())) {
				if (String.valueOf(items.get(i).getName().charAt(0))
						.equalsIgnoreCase(mChar)) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Reports section 0 for every position.
		return 0;
	}

	@Override
	public Object[] getSections() {
		// Builds one single-character string per letter, in the same order that
		// getPositionForSection indexes them.
		String[] sections = new String[sectionLetters.length()];
		for (int i = 0; i < sectionLetters.length(); i++)
			sections[i] = String.valueOf(sectionLetters.charAt(i));
		return sections;
	}
}
