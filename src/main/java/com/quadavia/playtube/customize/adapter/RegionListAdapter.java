/*
 * Lists Option entries as selectable rows, each with a name, a radio button reflecting the
 * option's enabled flag, and a flag image read from the app's assets. The row and its radio button
 * send clicks to the same clickListener and both carry the position as an Integer tag, so the
 * listener can find the option whichever one was tapped. Rows are recycled through
 * RegionViewHolder and fully rebound in getView.
 */
package com.quadavia.playtube.customize.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quadavia.playtube.R;
import com.quadavia.playtube.model.Option;
import com.quadavia.playtube.dialog.BaseListAdapter;
import com.quadavia.playtube.helper.DialogStyler;

import java.io.InputStream;
import java.util.ArrayList;

public class RegionListAdapter extends BaseListAdapter {
	private Context context;
	private ArrayList<Option> items;
	private View.OnClickListener clickListener;
	private String label = "";
	private boolean showFlags = true;
	
	public RegionListAdapter(Context context, ArrayList<Option> items, View.OnClickListener clickListener) {
		super(context);
		
		this.context = context;
		this.items = items;
		this.clickListener = clickListener;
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
		
		RegionViewHolder viewHolder;
		// Both listeners are attached only once, when the row is created.
		if (convertView == null) {
			viewItem = new RegionItemView(context);
			
			viewHolder = new RegionViewHolder();
			viewHolder.rootLayout = (LinearLayout) viewItem.findViewById(R.id.oe1_mr90n6dq4nagfnj5oa0z_nw6ohixiwhlfvbnp);
			viewHolder.nameView = (TextView) viewItem.findViewById(R.id.u_ffhrkxqokuq9rwq3hyzvsiw1m2pjgbx9jpythvz);
			viewHolder.radioButton = (RadioButton) viewItem.findViewById(R.id.jbrrt_2rtb7vvt2n5diheayqiyg7d9y8juexaj20m);
			viewHolder.flagView = (ImageView) viewItem.findViewById(R.id.uxwj1podmen0z22ckvuwztydt0stvlr8rjn97x0yv);
			
			viewHolder.rootLayout.setOnClickListener(clickListener);
			viewHolder.radioButton.setOnClickListener(clickListener);
			
			viewItem.setTag(viewHolder);
		} else {
			viewItem = convertView;
			viewHolder = (RegionViewHolder) viewItem.getTag();
		}
		DialogStyler.applyTint(viewHolder.nameView, getTintColor());
		Option option = items.get(position);
		
		// The shown name comes from the url field.
		viewHolder.nameView.setText(option.getUrl());
		// The checked state is read from the model on every bind, so a recycled row does not keep
		// an earlier item's check.
		viewHolder.radioButton.setChecked(option.isEnabled());
		viewHolder.radioButton.setTag(position);
		
		// The asset path is built from the description, so a description of "abc" gives
		// region_flag/abc.png.
		String thumb = "region_flag/" + option.getDescription() + ".png";
		
		// If the asset cannot be opened or decoded, the exception is swallowed and the flag view
		// is left as it was.
		try {
			InputStream stream = context.getAssets().open(thumb);
	        Drawable sysDrawable = Drawable.createFromStream(stream, null);
	        stream.close();
	        viewHolder.flagView.setImageDrawable(sysDrawable);
		} catch (Exception e) {

		}
		
		viewHolder.rootLayout.setTag(position);
		
		((RegionItemView) viewItem).setPosition(position);
		
		return viewItem;
	}
	
	static class RegionViewHolder {
		LinearLayout rootLayout;
		TextView nameView;
		ImageView flagView;
		RadioButton radioButton;
	}
}
