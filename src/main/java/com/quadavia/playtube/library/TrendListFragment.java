/*
 * Shows a paged list of popular music videos and lets the user play a video, open an options menu
 * for it, or clear stored songs. When the view is created, the fragment resets its shared static
 * state and builds an adapter over the `items` list. It then runs a `CallbackTask` whose `onDone`
 * callback requests the first page through `FeedRequests`. Scrolling to the end starts a
 * `LoadMoreTask` that requests the next page. Each response adds only unseen videos to `items` and
 * advances `offset` and `cursor`. `updateListView` then copies the list into `PlaylistActivity`'s
 * static queue. The static fields `type`, `title`, `selectedPlaylistId` and `playlistType` are
 * shared by every instance, so the most recently created fragment decides their values.
 */
package com.quadavia.playtube.library;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.adapter.SongRecordListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.MainTabFragment;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TrendListFragment extends MediaListFragment implements View.OnClickListener {
	private CallbackTask scanTask;
	
	/**
	 * These static values are shared by all instances. `resetLibraryState` sets `counter`,
	 * `selectedPlaylistId` and `playlistType` again on every view creation, and `setSongQueue`
	 * reads them on item click.
	 */
	public static String selectedPlaylistId = "0";
	public static String title = "TopMusicTube";
	/**
	 * `type` picks the behaviour. 11 loads the popular feed, 11 and 13 allow row menus and
	 * load-more, and 7, 12 and 14 choose what the clear action removes.
	 */
	public static int type = 11;
	/**
	 * `playlistType` starts at 3, but `resetLibraryState` sets it to 5 before any item can be
	 * clicked.
	 */
	public static int playlistType = 3;
	public static int counter = 0;
	public static String authToken = "";
	private ActionBar actionBar;
	TextView headerTitle;
	TextView countView;
	LinearLayout actionLayout;

	private TextView emptyText;

	private LoadMoreListView listView;
	private ArrayList<SongRecord> items = new ArrayList<SongRecord>();

	private SongRecordListAdapter adapter = null;


	public int mediaType = 3;
	/**
	 * `offset` is the start position sent with each feed request. It goes from 0 to `pageLimit`,
	 * then to 2 × `pageLimit`, as responses arrive.
	 */
	int offset = 0;
	int pageLimit = AppConstants.pageSizeMedium;
	boolean pendingRefresh = false;

	/**
	 * The keys are the song IDs already in `items` and are used to drop duplicates across pages.
	 * The values are always empty strings.
	 */
	private HashMap<String, String> itemIds = new HashMap<String, String>();

	protected Bundle savedState = null;

	protected boolean autoLoad = true;
	private ArrayList<MediaItem> extraItems = new ArrayList<MediaItem>();

	MediaDatabase database = null;

	/**
	 * The content type is stored under "typeLibSelected", and `onCreate` copies it into the static
	 * `type`.
	 */
	public static TrendListFragment newInstance(int content) {
		TrendListFragment fragment = new TrendListFragment();
		Bundle args = new Bundle();
		args.putInt("typeLibSelected", content);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		Bundle args = getArguments();
		if (args != null) {
			// `type` falls back to 11 when the key is missing. Because it is static, this
			// overwrites the value for every other instance.
			type = args.getInt("typeLibSelected", 11);

		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		
		setUserVisibleHint(true);
	}

	/**
	 * `cursor` holds the next-page token from the last response and is empty for the first
	 * request.
	 */
	private String cursor = "";

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		title = activity.getString(R.string.w78px80jfp7cx34i24e3r6gtkvivrubflwzc1cweu);

		// `onResume` and `onActivityResult` use this helper without a null check, so it relies on
		// `onCreateView` having run first.
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);
		this.inflater = inflater;

		View rootView = inflater.inflate(R.layout.nyfr8rgwdp8a2gxfprtbj6_hbu31e1p9kn7h7w4gx, container, false);

		emptyText = (TextView) rootView.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);
		emptyText.setText(activity.getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));

		headerTitle = (TextView) rootView.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);
		
		actionLayout = (LinearLayout) rootView.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
		
		// Tapping this layout opens the clear-confirmation dialog. `scanListener.onDone` hides the
		// layout.
		actionLayout.setOnClickListener(clearClickListener);
		
		countView = (TextView) rootView.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);

		listView = (LoadMoreListView) rootView.findViewById(R.id.r2dd4f3xe6sflt4zmic6q8s7v4o47xrwza8bgswd6);
		listView.setOnItemClickListener(itemClickListener);
		listView.setFastScrollEnabled(true);
		// Reaching the end of the list fires `loadMoreListener`, which starts a new
		// `LoadMoreTask`.
		listView.setOnLoadMoreListener(loadMoreListener);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedState) {
		super.onViewCreated(view, savedState);

		// This runs after `onCreateView`, so `listView` and `emptyText` already exist when
		// `setupAdapter` uses them.
		resetLibraryState();

		setupAdapter();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}

	private void resetLibraryState() {

		initActionBar();

		counter = 0;
		selectedPlaylistId = "0";
		playlistType = 5;
	}

	private void initActionBar() {

		actionBar = getSherlockActivity().getSupportActionBar();

	}

	private void setupAdapter() {
		// The adapter is built over the same `items` list, so appending to `items` and calling
		// `notifyDataSetChanged` refreshes the rows without creating a new adapter.
		adapter = new SongRecordListAdapter(activity, items, null, rowClickListener, type);
		listView.setAdapter(adapter);

		startScan();

		MainTabFragment.isRefreshing = true;

	}

	private void startScan() {
		scanTask = new CallbackTask(scanListener);
		scanTask.execute(new String[0]);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

		facebookHelper.onResume();

	}

	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	private TaskCallback scanListener = new TaskCallback() {

		@Override
		public void onPreRun() {
			Logger.log(className, "start scan media");
			// The loading dialog opened here is dismissed at the end of `onDone`, whatever the
			// type.
			DialogUtils.showLoading(activity);

		}

		@Override
		public void onRun() {
			switch (type) {
			default:
				return;
			}

		}

		@Override
		public void onDone() {
			actionLayout.setVisibility(View.GONE);

			// For the popular feed, `offset` is taken from the number of items already held, which
			// is 0 on a first run. The first page is then requested.
			if (type == 11) {
				refreshList(false);
				
				offset = items.size();
				emptyText.setText(activity.getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
				emptyText.setVisibility(View.VISIBLE);

				loadPage();
			} else if (type != 7 && type != 14 && type != 12 && type != 0) {
			}

			DialogUtils.dismissLoading();
		}
	};
	
	private View.OnClickListener noOpClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			return;
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The player gets the whole list and ID map, and `position` indexes into that same
			// list.
			setPlayQueue(items, itemIds);
			setSongQueue(type, title, selectedPlaylistId, position, playlistType);

			broadcastPlayingUiStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");

		}
	};

	// The row's tag holds "<something>,<index>"; the index selects the item for the options menu.
	private View.OnClickListener rowClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String buttonTag = (String) v.getTag();
			String[] info = buttonTag.split(",");
			// The second comma-separated field of the tag must be an integer, and it becomes
			// `selectedIndex` into `items`.
			selectedIndex = Integer.valueOf(info[1]);
			actionMode = 2;

			// Only types 11 and 13 pick a new `selectedVideo`. For any other type, the one from an
			// earlier click stays in place.
			switch (type) {
			case 11:
				mediaType = 3;

				selectedVideo = items.get(selectedIndex);
				break;
			case 13:
				mediaType = 3;

				selectedVideo = items.get(selectedIndex);
				break;
			default:
				break;
			}

			subMode = 11;

			DialogUtils.showOptionsDialog(activity, selectedVideo.getTitle(), mediaType, actionListener);
		}
	};

	/**
	 * Each menu callback runs the inherited action written in its body, not the one its name
	 * suggests. For example, `onEditClicked` marks the selected video as a favourite.
	 */
	private ItemActionListener actionListener = new ItemActionListener() {

		@Override
		public void onEditClicked() {
			markVideoFavorite();
		}

		@Override
		public void onSettingsClicked() {
			addVideoToWatchLater();
		}

		@Override
		public void onArchiveClicked() {
			importPlaylistFromUrl();

		}

		@Override
		public void onCacheClicked() {
			showRelatedVideos(selectedVideo);

		}

		@Override
		public void onResetClicked() {
			onPlaylistDialogResult(resultCallback);

		}

		@Override
		public void onDeleteClicked() {
			loadLibrary();

		}

		@Override
		public void onRefreshClicked() {
			// The share text is the watch URL built from the selected video's song ID. The menu
			// dialog is closed after the chooser opens.
			String messageContent = StringUtils.watchUrl(selectedVideo.getSongId());
			showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), messageContent);
			DialogUtils.dismissMenuDialog();
		}

	};
	protected BooleanListener resultCallback = new BooleanListener() {

		@Override
		public void onToggle(boolean result) {
			if (-1L > -1L) {
				ToastUtils.showResToast(activity, R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);
				DialogUtils.dismissGenericDialog();
			} else {
				ToastUtils.showResToast(activity, R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);

			}
			// The menu dialog is closed on both branches.
			DialogUtils.dismissMenuDialog();
		}
	};

	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			new LoadMoreTask().execute(new Void[0]);
		}

	};

	private class LoadMoreTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				try {
					// The task waits this delay before loading. An interruption is ignored and the
					// load continues.
					Thread.sleep(AppConstants.loadMoreDelay);
				} catch (InterruptedException e) {
				}
				// `loadPage` only sends the request. The rows are added, and the list is told the
				// load is complete, from its response callback, so `onPostExecute` may run before
				// any data arrives.
				if (type == 11) {
					loadPage();
				} else if (type == 13) {
					loadOther();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onPageLoaded(result);
		}

		protected void onPageLoaded(Void v) {

			adapter.notifyDataSetChanged();

			super.onPostExecute(v);
		}

		@Override
		protected void onCancelled() {
			listView.onLoadMoreComplete();
		}

	}

	private int retryCount = 0;

	private void loadPage() {
		FeedRequests.loadPopularMusicVideos(activity, offset, cursor, new ResponseCallback() {

			@Override
			public void onResult(String feedMessage) {
				// Each response replaces the token used for the next request.
				cursor = ResponseParser.parseNextToken(feedMessage);

				for (SongRecord video : ResponseParser.parseVideos(feedMessage)) {
					// Videos with blank titles or already-seen IDs are skipped. For example, if A
					// is held and a page returns A and B, only B is added.
					if (!video.getTitle().trim().equals("") && !itemIds.containsKey(video.getSongId())) {
						items.add(video);
						itemIds.put(video.getSongId(), "");
					}
				}

				// `offset` grows by the full `pageLimit`, even when some videos were skipped as
				// duplicates.
				offset += pageLimit;
				refreshList(false);
				updateListView();

				adapter.notifyDataSetChanged();

				listView.onLoadMoreComplete();
			}

			@Override
			public void onResult(int result) {
				updateListView();

				ToastUtils.showEmptyResToast(activity, R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
				listView.onLoadMoreComplete();
			}
		});
	}

	private void loadOther() {
	}

	/**
	 * When the list is non-empty, types 11 and 13 rebuild `PlaylistActivity`'s static queue in
	 * list order and replace its ID map with a copy of `itemIds`. When it is empty, `emptyText`
	 * becomes the list's empty view.
	 */
	private void updateListView() {
		if (items.size() > 0) {
			emptyText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			if (type == 11 || type == 13) {
				PlaylistActivity.videoQueue.clear();
				PlaylistActivity.queueSongIds.clear();

				for (SongRecord musicInfo : items) {
					PlaylistActivity.videoQueue.add(musicInfo);
				}
				PlaylistActivity.queueSongIds = new HashMap<String, String>(itemIds);
			}
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyText.setText(getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));
			listView.setEmptyView(emptyText);
		}
	}

	private void refreshList(boolean inProgress) {
		// The list is hidden first and shown again only for types 11 and 13, so it stays gone for
		// every other type.
		hideList();

		if (type == 11 || type == 13) {
			listView.setVisibility(View.VISIBLE);
		}

	}

	private void hideList() {
		listView.setVisibility(View.GONE);
	}

	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// This local `title` hides the static field of the same name.
			String title = "", message= "";
			// Only types 7, 12 and 14 get dialog text. For other types, the confirm dialog still
			// opens, with empty strings.
			switch(type) {
			case 7: 
				title = getString(R.string.bw0bvnoxzu1n7xg2f4_bescczxup8pjq2bx1nznkx);
				
				message = getString(R.string.jdj09f2ybxund1hg_u7xv_iwmr5g_nk5o68rqndq6);
				break;
				
			case 12: 
				title = getString(R.string.vup5_i0uq_ijqvirz0v1zezdd51nzk4osmbbh19nd);
				
				message = getString(R.string.k63sp5y92_j08ocmf_eve_mwd01y2nndf7twe7gl9);
				break;
				
			case 14: 
				title = getString(R.string.f9ejjw49gj_24mstchyvefwdesb0yx5jep_cbfjix);
				
				message = getString(R.string.jmb3s1lol6g01jptuqvsg8026ej28z41136vtexgz);
				break;

			default:
				break;
			}
			DialogUtils.showConfirm(activity, title, message, true, clearConfirmListener);
		}
	};

	private DialogInterface.OnClickListener clearConfirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			long rowID;
			
			// Type maps to the status that gets cleared: 7 clears status 1, 12 clears status 3,
			// and 14 clears status 0. Any other type takes the failure path with -1.
			switch(type) {
			case 7: 
				rowID = MediaDatabase.getInstance(activity).clearSongsByStatus(1);
				break;
				
			case 12: 
				rowID = MediaDatabase.getInstance(activity).clearSongsByStatus(3);
				break;
				
			case 14: 
				rowID = MediaDatabase.getInstance(activity).clearSongsByStatus(0);
				break;

			default:
				rowID = -1L;
				break;
			}
			
			// A non-negative result counts as success, and the count label is reset to show zero.
			if(rowID > -1L) {
				ToastUtils.showResToast(activity, R.string.zmquixpguhkm457bhvdo68d_6iefqb41kyyxof1i1);
				
				countView.setText("("+Formatter.formatCount(0)+")");
			} else {
				ToastUtils.showResToast(activity, R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);
				
			}
		}
	};
}
