/*
 * Builds one list row per array entry, treating each entry as a ResolveInfo and showing its
 * application's label and icon, both loaded through the package manager.
 */
package com.quadavia.playtube.dialog;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadavia.playtube.R;

public class AppListAdapter extends ArrayAdapter {
	Context context;
	Object[] items;
	int layoutId;

	public AppListAdapter(Context context, int textViewResourceId, Object[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.items = objects;
		this.layoutId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated on every call and the incoming convertView is replaced, so each
		// row is built from layoutId each time it is shown.
		convertView = inflater.inflate(layoutId, null);

		TextView name = (TextView) convertView.findViewById(R.id.kalvtz1p5x52ynhyrnc51fhl6yxqg9tv21ro6ywy_);
		// Each item is cast to ResolveInfo, so the array passed to the constructor must hold only
		// ResolveInfo objects or this cast throws ClassCastException.
		name.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadLabel(
				context.getPackageManager()).toString());

		ImageView icon = (ImageView) convertView.findViewById(R.id.q7j3juxk7l5l7_4590lxo9k4zlengauilcymmnhpn);
		icon.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo
				.loadIcon(context.getPackageManager()));

		return convertView;
	}
}
