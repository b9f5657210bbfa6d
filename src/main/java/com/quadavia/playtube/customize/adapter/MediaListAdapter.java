/*
 * Binds MediaItem entries to VideoItemView rows with a 1-based number, a name, a formatted kind,
 * an optional duration and a thumbnail. The thumbnail source depends on mode. Mode 4 loads the
 * item's extra value through the image loader only when AppConstants.loadThumbnails is on, and
 * mode 5 does so whatever that flag says. Any other mode reads the embedded picture from the thumb
 * location with MediaMetadataRetriever. The inner row layout receives rowListener clicks, carries
 * the position as its tag, and is hidden for every row when hideRow is set.
 */
package com.quadavia.playtube.customize.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavia.playtube.R;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.customize.imagecircle.CircleImageView;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.dialog.BaseListAdapter;
import com.quadavia.playtube.helper.DialogStyler;
import com.quadavia.playtube.helper.Formatter;

import java.util.ArrayList;

public class MediaListAdapter extends BaseListAdapter {
	private Context context;
	private ArrayList<MediaItem> items;
	private View.OnClickListener extraListener;
	private View.OnClickListener rowListener;
	private View.OnClickListener viewListener;
	/**
	 * The constructor always overwrites this default.
	 */
	private int mode = 4;
	private boolean hideRow;
	private String filter = "";
	
	public MediaListAdapter(Context context, ArrayList<MediaItem> items, View.OnClickListener viewListener,
			View.OnClickListener rowListener, View.OnClickListener extraListener, boolean hideRow, int mode) {
		super(context);
		
		this.context = context;
		this.items = items;
		this.viewListener = viewListener;
		this.extraListener = extraListener;
		this.rowListener = rowListener;
		this.hideRow = hideRow;
		this.mode = mode;
	}
	
	public void setItems(ArrayList<MediaItem> items) {
		this.items = items;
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
		
		MediaViewHolder viewHolder;
		// A new row gets its holder and its row listener once; recycled rows reuse both through
		// the tag.
		if (convertView == null) {
			viewItem = new VideoItemView(context, viewListener);
			
			viewHolder = new MediaViewHolder();
			viewHolder.rootLayout = (LinearLayout) viewItem.findViewById(R.id.kyaq184f16r0v5e6713m50hx97xfws95j_lsvb97r);
			viewHolder.titleView = (TextView) viewItem.findViewById(R.id.exjcgf6e8thpgq7f3tq3ibajkj_wqim_qy7qef7po);
			viewHolder.subtitleView = (TextView) viewItem.findViewById(R.id.e70d9j018ypu5kw95gnniyr_a6smo823tjh3o1r6e);
			viewHolder.durationView = (TextView) viewItem.findViewById(R.id.uj8cc_0x63y679vbpofyn7r_kcbwlsi83ejlv042j);
			viewHolder.thumbnail = (CircleImageView) viewItem.findViewById(R.id.te_yfh0p1mo7r0lo40utdus_n1jp3lxh0zfrfihfb);
			viewHolder.numberView = (TextView) viewItem.findViewById(R.id.md0i1_hn4w15v9xvr78w_jssrufl_94rs8tffbmje);
			viewHolder.rowLayout = (RelativeLayout) viewItem.findViewById(R.id.uzp0o2ebl3ubllsemsgva5ri8dk03rido5aalotvs);	
			viewHolder.rowLayout.setOnClickListener(rowListener);
			
			viewHolder.actionLayout = (RelativeLayout) viewItem.findViewById(R.id.pomcvk4ougjjh0ro99em0j90hog2ra_ux_ol8eb8o);
			
			// Applied only when the row is created, and nothing later makes the row visible again,
			// so hideRow holds for the adapter's lifetime.
			if (hideRow) {
				viewHolder.rowLayout.setVisibility(View.GONE);
			}
			
			viewItem.setTag(viewHolder);
		} else {
			viewItem = convertView;
			viewHolder = (MediaViewHolder) viewItem.getTag();
		}
		
		DialogStyler.applyTint(viewHolder.titleView, getTintColor());
		
		MediaItem sp = items.get(position);
		// Numbers are 1-based, so position 0 shows "1".
		viewHolder.numberView.setText(String.valueOf(position + 1));
		viewHolder.titleView.setText(sp.getName());
		viewHolder.subtitleView.setText(Formatter.formatVideoCount(sp.getKind()));
		
		// Rank is treated as seconds, so 90 becomes 90000 ms for formatDuration. A rank of 0 or
		// below hides the duration.
		if (sp.getRank() > 0) {
			viewHolder.durationView.setText(Formatter.formatDuration(sp.getRank() * 1000));
			viewHolder.durationView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.durationView.setVisibility(View.GONE);
		}
		
		// The tag is an Integer position here, unlike the "mode,position" strings used by the
		// channel and video adapters.
		viewHolder.rowLayout.setTag(position);
		
		if (mode == 4) {
			// Loads only when the extra string is non-empty and an image loader is present.
			if (AppConstants.loadThumbnails && imageLoader != null && !"".equalsIgnoreCase(sp.getExtra())) {
				String thumbUrl = sp.getExtra();
				imageLoader.displayImage(thumbUrl, viewHolder.thumbnail);
			}
		} else {
			if (mode == 5) {
				if (imageLoader != null && !"".equalsIgnoreCase(sp.getExtra())) {
					String thumbUrl = sp.getExtra();
					imageLoader.displayImage(thumbUrl, viewHolder.thumbnail);
				}
			} else {
				// Runs on the calling thread during the bind. If there is no embedded picture,
				// data is null and the resulting exception lands in the catch, which shows the
				// placeholder. The retriever is released in every case, and any failure from
				// release is swallowed.
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				try {
					mmr.setDataSource(sp.getThumbUrl());
					byte [] data = mmr.getEmbeddedPicture();
					// convert the byte array to a bitmap
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					viewHolder.thumbnail.setImageBitmap(bitmap); 
				} catch(Exception ex) {
					viewHolder.thumbnail.setImageResource(R.drawable.c0jgj9m9plurwoalo6gdbggkwujd1hzkqt15g69sj);
				} finally {
					try {
						mmr.release();
					} catch (Exception ignored) { }
				}
			}	
		}
		
		((VideoItemView) viewItem).setPosition(position);
		
		return viewItem;
	}
	
	/**
	 * Stored as the row's tag so a recycled row keeps its looked-up children.
	 */
	static class MediaViewHolder {
		LinearLayout rootLayout;
		CircleImageView thumbnail;
		TextView titleView;
		TextView subtitleView;
		TextView durationView;
		TextView numberView;
		RelativeLayout rowLayout;
		RelativeLayout actionLayout;
	}
}
