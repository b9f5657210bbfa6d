/*
 * Shows a grid of popular music videos and loads them page by page from FeedRequests as the user
 * scrolls. onViewCreated resets the static paging fields and attaches the adapter, which wraps the
 * shared items list, then starts a CallbackTask whose onDone issues the first loadPage. Later
 * pages load when onScroll reaches the end of the grid, with the loading flag and pageToken
 * deciding whether another request may start. Each response is added to items and itemKeys,
 * skipping repeats, and then copied into PlaylistActivity's static queue. Tapping a cell plays
 * from that position, while a cell's entry view opens an options dialog whose choices run through
 * actionListener.
 */
package com.quadavia.playtube.library2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.mygd.grid.StaggeredGridView;
import com.quadavia.playtube.customize.adapter.SongRecordListAdapter;
import com.quadavia.playtube.fragment.MainTabFragment;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.mainactivity.PlaylistActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class TopVideosFragment extends MediaListFragment implements View.OnClickListener,
        AbsListView.OnScrollListener {

	private SongRecordListAdapter gridAdapter;
	private ActionBar actionBar;
	private StaggeredGridView gridView;
	/**
	 * Decides which load branch runs. Only 11 and 13 reach a page loader, and only 11 has one that
	 * sends a request. onCreate can replace the value from the arguments.
	 */
	public int libraryType = 11;
	
	/**
	 * These statics are shared by every instance. resetPaging sets playMode to 5 before any click
	 * can pass it to setSongQueue, so the initial 3 is replaced once a view exists.
	 */
	public static int playMode = 3;
	public static int offset = 0;
	
	public static String DEFAULT_TYPE_ID = "0";
	public static String TITLE = "TopMusicTube";
	public static String keyword = "";
	
	private CallbackTask scanTask;
	private View rootView;
	/**
	 * Backing list for the adapter, which only loadPage adds to. itemKeys holds each song id
	 * already in items, so an id repeated on a later page is skipped.
	 */
	private ArrayList<SongRecord> items = new ArrayList<SongRecord>();
	TextView headerTitle;
	TextView countText;
	LinearLayout countLayout;
	private TextView emptyText;
	
	public int itemType = 3;
	/**
	 * Request offset, set to items.size() after the scan and then raised by pageSize after each
	 * successful response.
	 */
	int itemOffset = 0;
	int pageSize = AppConstants.pageSizeMedium;
	boolean hasExtra = false;
	
	private HashMap<String, String> itemKeys = new HashMap<String, String>();
	
	protected Bundle savedState = null;
	/**
	 * Blocks onScroll from starting another load. It is set before each request and cleared only
	 * when a further page is available or the request fails.
	 */
	private boolean loading;
	protected boolean userVisible = true;
	private ArrayList<MediaItem> entries = new ArrayList<MediaItem>();
	MediaDatabase database = null;
	
	/**
	 * The media type is stored under "typeLibSelected" and read back in onCreate, with 11 as the
	 * default.
	 */
	public static TopVideosFragment newInstance(int mediaType) {
		TopVideosFragment fragment = new TopVideosFragment();
	    Bundle args = new Bundle();
	    args.putInt("typeLibSelected", mediaType);
	    fragment.setArguments(args);
	    
	    return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			libraryType = args.getInt("typeLibSelected", 11);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
	    super.onSaveInstanceState(outState);

	    setUserVisibleHint(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// TITLE is static, so each new view overwrites the value seen by every instance.
		TITLE = activity.getString(R.string.w78px80jfp7cx34i24e3r6gtkvivrubflwzc1cweu);
		// The helper made here receives the calls forwarded from onPause, onResume and
		// onActivityResult, so those calls depend on onCreateView having run first.
		this.facebookHelper = new UiLifecycleHelper(activity, this.sessionCallback);
	    this.facebookHelper.onCreate(savedInstanceState);
		
		this.inflater = inflater;		
		rootView = inflater.inflate(R.layout.f05ctc8zr6ccp2gzkw8qarglp00ue5et178_kketh, container, false);

		emptyText = (TextView) rootView.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);
		emptyText.setText(activity.getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));
		headerTitle = (TextView) rootView.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);
		
		countLayout = (LinearLayout) rootView.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
		countLayout.setOnClickListener(clearClickListener);
		
		countText = (TextView) rootView.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);
		
		gridView = (StaggeredGridView) rootView.findViewById(R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi);
    	gridView.setOnScrollListener(this);
    	gridView.setOnItemClickListener(itemClickListener);
		
		gridView.setFastScrollEnabled(true);
		
		if (savedInstanceState == null) {
			getActivity().getLayoutInflater();
		}
		
	    return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) { 
	    super.onViewCreated(view, savedInstanceState);
	    // Resets the static paging state before setupGrid starts the scan that triggers the first
	    // load.
	    resetPaging();
	    
	    setupGrid();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Load the next page once the end of a filled grid becomes visible.
		if ((!loading) && totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
			loading = true;
			loadMore();
        }
	}
	
	/**
	 * Any library type other than 11 or 13 does nothing here, so loading stays true and no more
	 * pages are requested.
	 */
	private void loadMore() {
		if (libraryType == 11) {
			loadPage();
		}
		else if (libraryType == 13) {
			loadAlternatePage();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		this.facebookHelper.onActivityResult(requestCode, resultCode, data, this.dialogCallback);
	}
	
	private void resetPaging() {
		initActionBar();
		
		offset = 0;
		DEFAULT_TYPE_ID = "0";
		playMode = 5;
	}
	
	private void initActionBar() {
		actionBar = getSherlockActivity().getSupportActionBar();
		
	}
	
	private void setupGrid() {
		// The adapter is made once and reused when the view is rebuilt. It wraps the same items
		// list, so videos loaded earlier stay on screen.
		if (gridAdapter == null) {
			gridAdapter = new SongRecordListAdapter(activity, items, null, entryClickListener, libraryType);
		}
		
		gridView.setAdapter(gridAdapter);
		
		gridView.setEmptyView(rootView.findViewById(android.R.id.empty));
		startScan();
		MainTabFragment.isRefreshing = true;
	}
	
	private void startScan() {
		scanTask = new CallbackTask(scanListener);
		scanTask.execute(new String[0]);
	}
	
	private TaskCallback scanListener = new TaskCallback() {
		
		@Override
		public void onPreRun() {
			Logger.log(className, "start scan media");
			DialogUtils.showLoading(activity);
		}

		@Override
		public void onRun() {
			switch (libraryType) {
			default:
				break;
			}
		}

		@Override
		public void onDone() {
			countLayout.setVisibility(View.GONE);
			
			if (libraryType == 11) {
				refreshGrid(false);
				// This is 0 on the first creation, or the number of items kept from an earlier
				// view that reused the adapter.
				itemOffset = items.size();
				emptyText.setText(activity.getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
				emptyText.setVisibility(View.VISIBLE);
				// Set before the request so scroll events during the first load do not start a
				// second one.
				loading = true;
				loadPage();
			}
			else if (libraryType != 7 && libraryType != 14 && libraryType != 12 && libraryType != 0) {
				
			}
			
			DialogUtils.dismissLoading();
		}
	};

	private View.OnClickListener noopClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Passes the whole list and key map as the queue, and position picks the video that
			// plays first.
			setPlayQueue(items, itemKeys);
			setSongQueue(libraryType, TITLE, DEFAULT_TYPE_ID, position, playMode);
			broadcastPlayingUiStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
		}
	};
	
	private View.OnClickListener entryClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String id = (String) v.getTag();
			// The tag must look like "x,4": the part after the comma is parsed as an index into
			// items, here 4. A tag with no comma or a non-numeric index throws.
			String[] ids = id.split(",");
			selectedIndex = Integer.valueOf(ids[1]);
			actionMode = 2;
			switch (libraryType) {
			case 11:
				itemType = 3;
				// Cases 11 and 13 are the same. For other types selectedVideo keeps whatever was
				// selected before.
				selectedVideo = items.get(selectedIndex);
				break;
				
			case 13:
				itemType = 3;
				selectedVideo = items.get(selectedIndex);
				break;
				
			default:
				break;
			}
			
			subMode = 11;
			DialogUtils.showOptionsDialog(activity, selectedVideo.getTitle(), itemType, actionListener);
		}
	};
	
	/**
	 * Each dialog callback runs the action in its body, not the one its name suggests; for example
	 * onEditClicked marks the video as a favorite.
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
			onPlaylistDialogResult(resultListener);
		}

		@Override
		public void onDeleteClicked() {
			loadLibrary();
		}

		@Override
		public void onRefreshClicked() {
			// Builds a watch URL from the selected song id, opens the share chooser and then
			// closes the menu.
			String url = StringUtils.watchUrl(selectedVideo.getSongId());
			showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), url);
			DialogUtils.dismissMenuDialog();
		}
	};
	
	protected BooleanListener resultListener = new BooleanListener() {
		
		@Override
		public void onToggle(boolean checked) {
			long result = -1;
			if (result > -1) {
				ToastUtils.showResToast(activity, R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);
				DialogUtils.dismissGenericDialog();
			}
			else {
				ToastUtils.showResToast(activity, R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);
			}
			
			DialogUtils.dismissMenuDialog();
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		this.facebookHelper.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		this.facebookHelper.onResume();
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
			return;
		}
	}
	
	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		
		@Override
		public void onLoadMore() {
			// Each load-more request starts a new LoadPageTask.
			new LoadPageTask().execute();
		}
	};
	
	/**
	 * Waits AppConstants.loadMoreDelay on a background thread and then calls the loader for the
	 * current library type. The sleep is skipped if the task was cancelled first, and an interrupt
	 * is ignored so the load still runs.
	 */
	private class LoadPageTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return loadInBackground(params);
		}

		protected void onPostExecute(final Void result) {
			finishLoad(result);
		}

		protected Void loadInBackground(Void... params) {
			if(!isCancelled()) {
				try {
					Thread.sleep(AppConstants.loadMoreDelay);
				} catch (InterruptedException e) {
				}

				if (libraryType == 11) {
					loadPage();
				}
				else if (libraryType == 13) {
					loadAlternatePage();
				}
				
			}
			return null;
		}

		protected void finishLoad(final Void result) {
			super.onPostExecute(result);
		}

		protected void onCancelled() {
			
		}
	}
	
	private String pageToken = "";
	
	private void loadPage() {
		// The request sends itemOffset and pageToken. One callback overload receives the response
		// body and the other an error code.
		FeedRequests.loadPopularMusicVideos(activity, itemOffset, pageToken, new ResponseCallback() {
			
			@Override
			public void onResult(String resp) {
				// The token from this response goes with the next request. An empty token means
				// there is no further page.
				pageToken = ResponseParser.parseNextToken(resp);
				ArrayList<SongRecord> tmpItems = ResponseParser.parseVideos(resp);
				
				// Skip entries without a title and entries already in the list.
				for (SongRecord song : tmpItems) {
					// Titles are trimmed, so an entry whose title is only whitespace is dropped as
					// well.
					if (!song.getTitle().trim().equals("")) {
						if (!itemKeys.containsKey(song.getSongId())) {
							items.add(song);
							itemKeys.put(song.getSongId(), "");
						}
					}
				}
				
				// The offset grows by the full pageSize even when duplicates or blank titles were
				// dropped, so it follows pages requested, not items kept.
				itemOffset += pageSize;
				
				refreshGrid(false);
				updateEmptyState();
				gridAdapter.setItems(items);
				gridAdapter.notifyDataSetChanged();
				// An empty token leaves loading true, so onScroll requests nothing more. Otherwise
				// it is cleared so the next page can load.
				loading = pageToken.equals("");
			}
			
			@Override
			public void onResult(int code) {
				updateEmptyState();
				ToastUtils.showEmptyResToast(activity, R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
				// After a failure the flag is cleared, so scrolling to the end again repeats the
				// request with the same offset and token.
				loading = false;
			}
		});
	}
	
	private void loadAlternatePage() {
	}
	
	/**
	 * When the list is not empty, it replaces PlaylistActivity.videoQueue with the current items
	 * and points queueSongIds at a new copy of itemKeys.
	 */
	private void updateEmptyState() {
		if (items.size() > 0) {
			emptyText.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			
			if (libraryType == 11 || libraryType == 13) {
				PlaylistActivity.videoQueue.clear();
				PlaylistActivity.queueSongIds.clear();
				
				for (SongRecord item : items) {
					PlaylistActivity.videoQueue.add(item);
				}
				PlaylistActivity.queueSongIds = new HashMap<String, String>(itemKeys);
			}
		}
		else {
			// The grid stays visible with emptyText as its empty view, so the message appears
			// while the adapter has no rows.
			gridView.setVisibility(View.VISIBLE);
			emptyText.setText(getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));
			gridView.setEmptyView(emptyText);
		}
	}
	
	private void refreshGrid(boolean clear) {
		// The grid is hidden and then shown again only for types 11 and 13, so other types end
		// with it hidden.
		hideGrid();
		
		if (libraryType == 11 || libraryType == 13) {
			gridView.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideGrid() {
		gridView.setVisibility(View.GONE);
	}
	
	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String title = "";
			String message = "";
			
			// Types 7, 12 and 14 each get their own title and message. Any other type opens the
			// confirm dialog with empty strings.
			switch (libraryType) {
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

			DialogUtils.showConfirm(activity, title, message, true, confirmListener);
		}
	};

	private int pendingCount = 0;

	private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Each type clears songs with a different status (7 clears 1, 12 clears 3, 14 clears
			// 0). Other types keep -1 and get the failure toast. On success the count label is
			// reset to a formatted zero.
			long result = -1;
			switch (libraryType) {
			case 7:
				result = MediaDatabase.getInstance(activity).clearSongsByStatus(1);
				break;
				
			case 12:
				result = MediaDatabase.getInstance(activity).clearSongsByStatus(3);
				break;
				
			case 14:
				result = MediaDatabase.getInstance(activity).clearSongsByStatus(0);
				break;
				
			default:
				break;
			}
			
			if (result > -1) {
				ToastUtils.showResToast(activity, R.string.zmquixpguhkm457bhvdo68d_6iefqb41kyyxof1i1);
				countText.setText("(" + Formatter.formatCount(0) + ")");
			}
			else {
				ToastUtils.showResToast(activity, R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);
			}
		}
	};
}
