/*
 * Binds SongDetail entries to VideoItemView rows showing a thumbnail, a title, an artist line, an
 * optional duration and a selected-row marker. When the year field is 1, the thumbnail comes from
 * the embedded picture at the item's uri; otherwise it comes from the artwork value through the
 * inherited image loader. mode decides whether the inner clickable row is shown, and it forms that
 * row's tag together with the position for rowClickListener. setSelectedPosition marks one row,
 * and the marker shows the next time that row is bound.
 */
package com.quadavia.playtube.customize.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavia.playtube.R;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.customize.imagecircle.CircleImageView;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.dialog.BaseListAdapter;
import com.quadavia.playtube.helper.DialogStyler;
import com.quadavia.playtube.helper.Formatter;

import java.util.List;

public class VideoListAdapter extends BaseListAdapter {
	private Context context;
	private List<SongDetail> items;
	private View.OnClickListener viewListener;
	private int mode;
	private View.OnClickListener rowClickListener;
	/**
	 * -1 means no row is marked; the value is changed through setSelectedPosition.
	 */
	private int selectedPosition = -1;
	
	private boolean showPlaceholder = true;
	/**
	 * When true, each bind resets the thumbnail to the placeholder before loading and uses
	 * displayImageAlt instead of displayImage.
	 */
	private boolean useAltLoader = false;
	
	public VideoListAdapter(Context context, List<SongDetail> items, View.OnClickListener viewListener, View.OnClickListener rowClickListener,
			int mode) {
		super(context);
		this.context = context;
		this.items = items;
		this.viewListener = viewListener;
		this.rowClickListener = rowClickListener;
		this.mode = mode;
	}
	
	public void setItems(List<SongDetail> items) {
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

	@SuppressLint("NewApi") 
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewItem;
		
		VideoViewHolder viewHolder;
		// The holder and the row listener are set up once per new row and reused through the tag.
		if (convertView == null) {
			viewItem = new VideoItemView(context, viewListener);
			
			viewHolder = new VideoViewHolder();
			viewHolder.thumbnail = (CircleImageView) viewItem.findViewById(R.id.te_yfh0p1mo7r0lo40utdus_n1jp3lxh0zfrfihfb);
			viewHolder.badgeIcon = (ImageView) viewItem.findViewById(R.id.cw9i5vdfstgo8c75grpi8jxije96zljp62go7chto);
			viewHolder.extraIcon = (ImageView) viewItem.findViewById(R.id.sc7vfsnqfu_6qmb06kb4pv9zwippk6k62nqs7h04t);
			viewHolder.titleView = (TextView) viewItem.findViewById(R.id.exjcgf6e8thpgq7f3tq3ibajkj_wqim_qy7qef7po);
			viewHolder.durationView = (TextView) viewItem.findViewById(R.id.uj8cc_0x63y679vbpofyn7r_kcbwlsi83ejlv042j);
			viewHolder.subtitleView = (TextView) viewItem.findViewById(R.id.e70d9j018ypu5kw95gnniyr_a6smo823tjh3o1r6e);
			viewHolder.selectedIcon = (ImageView) viewItem.findViewById(R.id.g1hc1me594im1hp5or1yrimbfs7d09_mq24dndxfr);
			viewHolder.statusView = (TextView) viewItem.findViewById(R.id.md0i1_hn4w15v9xvr78w_jssrufl_94rs8tffbmje);
			viewHolder.clickRow = (RelativeLayout) viewItem.findViewById(R.id.uzp0o2ebl3ubllsemsgva5ri8dk03rido5aalotvs);
			viewHolder.actionLayout = (RelativeLayout) viewItem.findViewById(R.id.pomcvk4ougjjh0ro99em0j90hog2ra_ux_ol8eb8o);
			
			viewHolder.clickRow.setOnClickListener(rowClickListener);
			
			viewItem.setTag(viewHolder);
		} else {
			viewItem = convertView;
			viewHolder = (VideoViewHolder) viewItem.getTag();
		}
		
		DialogStyler.applyTint(viewHolder.titleView, getTintColor());
		if (useAltLoader) {
			viewHolder.thumbnail.setImageResource(R.drawable.c0jgj9m9plurwoalo6gdbggkwujd1hzkqt15g69sj);	
		}
		
		SongDetail sv = items.get(position);
		
		// Rank 1 turns the status text green, but only when loadThumbnails is on, and rank 0 turns
		// it gray. Other values leave the color untouched. The status view is hidden further down
		// in every case.
		if (sv.getRank() == 1) {
			if (AppConstants.loadThumbnails)
				viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.text_green_high_light));
		} else {
			if (sv.getRank() == 0) {
				viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.text_gray));
			}
		}
		
		// A year value of exactly 1 reads the embedded picture from the uri on the calling thread.
		// A missing picture or an unreadable source falls into the catch and shows the
		// placeholder, and the retriever is released in every case.
		if (sv.getYear() == 1) {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try {
				mmr.setDataSource(sv.getUri());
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
		} else {
			// Mode 39 loads artwork even when loadThumbnails is off. With loadThumbnails off in
			// any other mode, or with no image loader, the thumbnail is left untouched.
			if ((AppConstants.loadThumbnails || mode == 39) && imageLoader != null) {
				String thumbnailUrl = sv.getArtwork();
				if (useAltLoader) {
					imageLoader.displayImageAlt(thumbnailUrl, viewHolder.thumbnail);
				} else {
					imageLoader.displayImage(thumbnailUrl, viewHolder.thumbnail);	
				}				
			}
		}
		
		viewHolder.titleView.setText(sv.getTitle());
		// Position is treated as seconds, and values up to 31 hide the duration. For example, 32
		// shows formatDuration(32000) while 31 shows nothing.
		if (sv.getPosition() <= 31) {
			viewHolder.durationView.setVisibility(View.GONE);
		} else {
			viewHolder.durationView.setText(Formatter.formatDuration(sv.getPosition() * 1000));
			viewHolder.durationView.setVisibility(View.VISIBLE);	
		}
		
		viewHolder.subtitleView.setText(sv.getArtist());
		viewHolder.statusView.setVisibility(View.GONE);
		
		// Mode -1 always hides the clickable row, mode 39 hides it only when loadThumbnails is
		// off, and every other mode shows it.
		if (mode == -1 
				|| (mode == 39 
				&& !AppConstants.loadThumbnails)) {
			viewHolder.clickRow.setVisibility(View.GONE);	
		} else {
			viewHolder.clickRow.setVisibility(View.VISIBLE);
		}
		
		// The tag has the form "mode,position", so mode 39 at position 4 gives "39,4".
		viewHolder.clickRow.setTag(mode + "," + position);
		
		// At most one row shows the marker, and the -1 default marks none.
		if (selectedPosition >= 0 && selectedPosition == position) {
			viewHolder.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.selectedIcon.setVisibility(View.GONE);
		}
		
		((VideoItemView) viewItem).setPosition(position);
		
		return viewItem;
	}
	
	/**
	 * Only stores the index; the marker changes when rows are next bound.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;	
	}

	/**
	 * Stored as the row's tag so rebinding reuses the same children.
	 */
	static class VideoViewHolder {
		CircleImageView thumbnail;
		TextView titleView;
		ImageView extraIcon;
		ImageView badgeIcon;
		ImageView selectedIcon;
		TextView durationView;
		TextView subtitleView;
		RelativeLayout clickRow;
		RelativeLayout actionLayout;
		TextView statusView;
	}
}
