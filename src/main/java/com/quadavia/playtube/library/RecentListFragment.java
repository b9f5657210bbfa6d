/*
 * Shows one library list of song records from the media database and lets the user play, sort,
 * share, remove or clear its entries. The type passed to newInstance is stored as libraryType, and
 * that value decides which query the background load runs, which list view is visible and which
 * actions the item menu offers. The load is a CallbackTask: onRun replaces items on a worker
 * thread, and onDone sorts the result, fills the header counts and rebinds the adapter. A receiver
 * for the history-update broadcast starts the same load again. The item menu click records
 * selectedIndex, selectedVideo, actionType and actionMode, which the option and confirm callbacks
 * read afterwards, so that click must come before any of those actions.
 */
package com.quadavia.playtube.library;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.adapter.SongRecordListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragmentback.HistoryReceiver;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the spinner selection listener so the sort spinner in the inherited header can
 * re-sort the list; the view click handler has no cases.
 */
public class RecentListFragment extends MediaListFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	TextView headerTitle, countText, emptyText;
	LinearLayout footerLayout;
	private ListView listView;
	private LoadMoreListView loadMoreList;
	private ActionBar actionBar;
	/**
	 * Backs listView; the load task and applySort both assign a new list here, so every change is
	 * followed by itemAdapter.setItems with the current reference.
	 */
	private ArrayList<SongRecord> items = new ArrayList<SongRecord>();
	/**
	 * Backs loadMoreList, which showContent makes visible only for library types 11 and 13.
	 */
	private ArrayList<SongRecord> queuedItems = new ArrayList<SongRecord>();
	private SongRecordListAdapter queueAdapter = null;
	private SongRecordListAdapter itemAdapter = null;
	/**
	 * Set by the item menu click from libraryType, passed to the options dialog, and read by
	 * confirmCallback to choose what a removal deletes.
	 */
	public int actionType = 3;

	HistoryReceiver historyReceiver;
	int queueCount = 0, pageLimit = AppConstants.pageSizeMedium;
	boolean isLoading = false;
	private CallbackTask loadingTask;
	private HashMap<String, String> extras = new HashMap<String, String>();
	protected Bundle savedBundle = null;
	protected boolean enabled = true;
	MediaDatabase database = null;
	/**
	 * Static, so the title and search text are shared by every instance; screenTitle is set in
	 * onCreateView and passed to setSongQueue when an item is played.
	 */
	public static String screenTitle = AppConstants.appTitle, searchText = "";
	public static String selectedPlaylistId = "0";
	/**
	 * Defaults to 14 when the fragment has no arguments; listMode is set to 5 by resetLibraryState
	 * before the first load reads it.
	 */
	public int libraryType = 14, 
			listMode = 3, pageOffset = 0;
	
	
	public RecentListFragment() {
		super();
	}
	
	/**
	 * Stores the type under the key "typeLibSelected", which onCreate reads back into libraryType.
	 */
	public static RecentListFragment newInstance(int type) {
		RecentListFragment f = new RecentListFragment();
		
		Bundle args = new Bundle();
		args.putInt("typeLibSelected", type);
		f.setArguments(args);
		return f;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle b = this.getArguments();
		if(b != null)
		{
			// The default of 11 applies only when arguments exist but lack the key; with no
			// arguments the field keeps 14.
			libraryType = b.getInt("typeLibSelected", 11);
		}
    }

    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// keep the fragment marked as visible after its state is saved
		this.setUserVisibleHint(true);
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	
		// The lifecycle helper must be created here, because onActivityResult forwards results to
		// it without a null check.
		screenTitle = activity.getString(R.string.ov5vz8o9qawfius0bu5zcqgjxnxvx2zmj135u6vxa);
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);
		
		this.inflater = inflater;
    	
		View view = inflater.inflate(R.layout.sn0c77rnj47stu315uuhfa_vl6ywj3v2hgntfmym6, container, false);
		
		emptyText = (TextView) view.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);
		emptyText.setText(activity.getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));
		
		headerTitle = (TextView) view.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);
		footerLayout = (LinearLayout) view.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
		// The footer and the sort layout both use clearClickListener, so tapping either one opens
		// the clear confirmation for the current type.
		footerLayout.setOnClickListener(clearClickListener);
		
		countText = (TextView) view.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);
		listView = (ListView) view.findViewById(R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9);
		listView.setOnItemClickListener(itemClickListener);
		listView.setFastScrollEnabled(true);
		// The header occupies position 0, which is why the item click handler subtracts one before
		// queuing.
		listView.addHeaderView(headerView);
		
		
		
		itemCountText.setVisibility(View.VISIBLE);
		itemDurationText.setVisibility(View.VISIBLE);	
		sortLayout.setVisibility(View.VISIBLE);
		headerSubtitle.setText(activity.getString(R.string.ch63sx83o12h2e17nz6ogd1nugaawotlu35e_jqkb));
		sortLayout.setOnClickListener(clearClickListener);
		sortSpinner.setOnItemSelectedListener(this);
		// Restores the stored sort index; onItemSelected compares against that same stored value,
		// so this initial selection neither re-sorts nor rewrites the preference.
		sortSpinner.setSelection(AppPreferences.getInstance(activity).getSortCachedSong());
		
		loadMoreList = (LoadMoreListView) view.findViewById(R.id.r2dd4f3xe6sflt4zmic6q8s7v4o47xrwza8bgswd6);
		loadMoreList.setOnItemClickListener(itemClickListener);
		loadMoreList.setFastScrollEnabled(true);
		loadMoreList.setOnLoadMoreListener(loadMoreListener);
		
		return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
    	// Must run before setupAdapters, which starts the load whose onDone depends on listMode
    	// being 5 for its last branch.
    	resetLibraryState();
    	setupAdapters();
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
    	super.onActivityResult(requestCode, resultCode, intent);		
    	facebookHelper.onActivityResult(requestCode, resultCode, intent, dialogCallback);
    }
    
    private void resetLibraryState() 
    {
    	setupActionBar();
		pageOffset = 0;
		selectedPlaylistId = "0";
		listMode = 5;
    }
    
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		// Acts only on a real change: with 0 stored and position 2 picked, it saves 2, sorts and
		// rebinds; picking 2 again does nothing.
		if(AppPreferences.getInstance(activity).getSortCachedSong() != position) {
			AppPreferences.getInstance(activity).setSortCachedSong(position);
			
			applySort(position);
			// applySort assigned a new list to items, so the adapter has to be given that
			// reference before it is notified.
			itemAdapter.setItems(items);
			itemAdapter.notifyDataSetChanged();
		}
	}
	
	private void applySort(int id) {
		// Replaces items with the list returned by the inherited sortVideos for the given sort
		// index.
		items = sortVideos(items, id);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	protected void setupActionBar() {
		actionBar = getSherlockActivity().getSupportActionBar();
	}
    
    
    private View.OnClickListener noopClickListener = new View.OnClickListener() 
    {
		@Override
		public void onClick(View v) 
		{
		
		}
    };
	
	
	private void setupAdapters() {
		// Both adapters share itemMenuClickListener, which decides between items and queuedItems
		// using libraryType.
		itemAdapter = new SongRecordListAdapter(activity, items, null, itemMenuClickListener, libraryType);
		listView.setAdapter(itemAdapter);
		
		queueAdapter = new SongRecordListAdapter(activity, queuedItems, null, itemMenuClickListener, libraryType);
		loadMoreList.setAdapter(queueAdapter);
			
		// The first load starts before the receiver is registered, and each history-update
		// broadcast reruns the whole load.
		startLoading();
		
		historyReceiver = new HistoryReceiver(new NavigationValueListener() {
			
			@Override
			public void handleNavigationValue(String value) {
				Logger.log("update queue");
				startLoading();
			}
		});
		
		if(activity!=null) {
			try {
				// If registration throws, the receiver is unregistered and registered once more;
				// if that also fails, only a toast is shown.
				activity.registerReceiver(historyReceiver, 
						new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_HISTORY_YOUTUBE"));
					
			} catch (Exception e) {
				try {
					activity.unregisterReceiver(historyReceiver);
		
					activity.registerReceiver(historyReceiver, 
							new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_HISTORY_YOUTUBE"));
					
				} catch (Exception ex) {
					ToastUtils.showToast(activity, "UnregisterReceiver fail");
				}
			}
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		// loadingTask is assigned in startLoading, so this relies on onViewCreated having run; the
		// pending load is cancelled and the receiver registered in setupAdapters is removed before
		// the view is torn down.
		loadingTask.cancel(true);
		if(activity != null && historyReceiver != null) {
			activity.unregisterReceiver(historyReceiver);
		}
		super.onDestroyView();
	}
	
	
	/************************************************************************
	 * 
	 * LOAD MORE AND CLEAR FUNCTIONS
	 * 
	 ************************************************************************
	 */
	
	private void startLoading() {
		// A fresh task is built for every load and executed with an empty argument array; the
		// field keeps the latest one for cancellation.
		loadingTask = new CallbackTask(loadCallback);
		loadingTask.execute(new String[0]);
	}
	
	private TaskCallback loadCallback = new TaskCallback() {
		
		@Override
		public void onRun() {
		
			// Picks the query by type: 7 loads favorites, 12 loads history and 14 loads cached
			// songs; any other type leaves items as it was.
			switch (libraryType) {
				case 7:
		        	items = MediaDatabase.getInstance(activity).getFavoriteSongs();
					break;
					
				case 12:
		        	items = MediaDatabase.getInstance(activity).getHistorySongs();
					break;
					
				case 14:
		        	items = MediaDatabase.getInstance(activity).getCachedSongs();
					break;
					
				default:
					break;
			}
		}
		
		@Override
		public void onPreRun() {
		      
		}
		
		@Override
		public void onDone() {
			// The footer is hidden first; each branch below then chooses which list or empty
			// message is shown.
			footerLayout.setVisibility(View.GONE);
			
			// Types 11 and 13 use the load-more list, and queueCount records the queue size before
			// refreshing.
			if(libraryType == 11
					|| libraryType == 13) {
				showContent(false);
				
				queueCount = queuedItems.size();
				emptyText.setText(getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
				emptyText.setVisibility(View.VISIBLE);
					
				if(libraryType == 11) {
					refreshQueue();	
				}else if(libraryType == 13) {
					refreshFavorites();
				}
				
			}else if((libraryType == 7
					|| libraryType == 14
					|| libraryType == 12)) {
				showContent(false);
				
				// With rows present, the list is sorted by the stored preference before the
				// summary and counts are computed, so the header matches the displayed order.
				if(items.size()>0) {	
					applySort(AppPreferences.getInstance(activity).getSortCachedSong());
					
					updateVideoSummary(listView, items);
		        	
		        	emptyText.setVisibility(View.GONE);
		        	listView.setVisibility(View.VISIBLE);
					footerLayout.setVisibility(View.GONE);
					
					// The header title defaults to the type 7 string and is replaced for types 14
					// and 12, the same strings the clear dialog uses as titles.
					String clearText = activity.getString(R.string.bw0bvnoxzu1n7xg2f4_bescczxup8pjq2bx1nznkx);
		        	
					if(libraryType == 14) {
						clearText = activity.getString(R.string.f9ejjw49gj_24mstchyvefwdesb0yx5jep_cbfjix);
					}else if(libraryType == 12) {
						clearText = activity.getString(R.string.vup5_i0uq_ijqvirz0v1zezdd51nzk4osmbbh19nd);
					}
					
					headerTitle.setText(clearText);

		        	// countText shows the formatted count in parentheses, such as "(12)", while
		        	// itemCountText shows it without them.
		        	countText.setText("("+Formatter.formatCount(items.size())+")");
		        	itemCountText.setText(Formatter.formatCount(items.size()));
					itemAdapter.setItems(items);
					itemAdapter.notifyDataSetChanged();
					
				}else {
					emptyText.setText(getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));
					emptyText.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					footerLayout.setVisibility(View.GONE);
				}
				
			} else if(libraryType != 0 
					&& listMode == 5) {
				showContent(false);
				
				if(items.size()>0) {
    	        	updateVideoSummary(listView, items);
    	        	
    	        	emptyText.setVisibility(View.GONE);
    	        	listView.setVisibility(View.VISIBLE);
					itemAdapter.setItems(items);
					itemAdapter.notifyDataSetChanged();
				}else {
					emptyText.setText(getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));
					emptyText.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					
				}
			}
		}

	};
	
	
	private void refreshQueue() {
	}
	
	private void refreshFavorites() {
	}
	
	/**
	 * Hides both lists, then shows loadMoreList for types 11 and 13 or listView for 7, 14, 12 and
	 * 6; any other type leaves both hidden.
	 */
	private void showContent(boolean showLoading) {
		hideContent();
		
		if(libraryType == 11
				|| libraryType == 13) {
			loadMoreList.setVisibility(View.VISIBLE);
		}else if(libraryType == 7
				|| libraryType == 14
				|| libraryType == 12
				|| libraryType == 6) {
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideContent() {
	
		listView.setVisibility(View.GONE);
		loadMoreList.setVisibility(View.GONE);
	}
	
	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			new LoadMoreTask().execute();
		}
	};
	
	/**
	 * Waits loadMoreDelay off the main thread, records the queue size for types 11 and 13, and
	 * then notifies queueAdapter on the main thread.
	 */
	private class LoadMoreTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... unused) {
			if (!isCancelled()) {
				try {
					// An interrupted sleep is ignored, so the task simply continues early.
					Thread.sleep(AppConstants.loadMoreDelay);
				} catch (InterruptedException e) {
					// ignore
				}

				if(libraryType == 11) {
					queueCount = queuedItems.size();
					refreshQueue();

				}else if(libraryType == 13) {
					queueCount = queuedItems.size();
					refreshFavorites();
				}
				
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			queueAdapter.notifyDataSetChanged();
			
			super.onPostExecute(unused);
		}
		
		@Override
		protected void onCancelled() {
			// Notify the loading more operation has finished
			loadMoreList.onLoadMoreComplete();
		}
	}
	
	/************************************************************************
	 * 
	 * BIND ACTION FUNCTIONS
	 * 
	 ************************************************************************
	 */
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();

		switch (id) {
		
		default:
			break;
		}
	}
	
	@Override
	protected void markVideoFavorite() {

		if(selectedVideo!=null) {
			// Index 1 is the same status value that the type 7 list clears with
			// clearSongsByStatus(1) and removes with removeSongByStatus(..., 1).
			selectedVideo.setIndex(1);
			
			// insertSong returning -1 counts as failure; any other value shows the success toast
			// and broadcasts the favorite update.
			if(MediaDatabase.getInstance(activity).insertSong(selectedVideo)!=-1){
				ToastUtils.showResToast(activity, R.string.w5vypy0j0l3hzsf52czi5aflrolbszxtyux_188s0);	
				broadcastFavoriteUpdate();
			}else{
				ToastUtils.showResToast(activity, R.string.nu3cmvoucpr_7w4ixtg55ks1s9t8ynmoc__6g8tff);	
			}
		}
		
		DialogUtils.dismissMenuDialog();
	}
	
	@Override
	protected void addVideoToWatchLater() {
		if(selectedVideo!=null) {
			// Index 3 is the status value that type 12 clears and removes.
			selectedVideo.setIndex(3);

			if(MediaDatabase.getInstance(activity).insertSong(selectedVideo)!=-1){
				ToastUtils.showResToast(activity, R.string.l7pb_kb2jnci7kl63vkoib9xiq2p9b03pgkd38yqn);	
			}else{
				ToastUtils.showResToast(activity, R.string.d41nfmj3vuopcuxr3v3i7fef6ae92h9xzya2jr6fd);	
			}
		}
		
		DialogUtils.dismissMenuDialog();
	}
	
	@Override
	protected void importPlaylistFromUrl() {
		// The selected record's file path is sent as the request URL; unlike the two methods
		// above, selectedVideo is not null-checked here.
		String songUrl = selectedVideo.getFilePath();
		
		FeedRequests.loadChannel(activity, new ResponseCallback() {
			
			@Override
			public void onResult(String result) {
				Track track = ResponseParser.parseChannel(result);

				// A parsed track is stored only when its genre is non-empty; its cache state is
				// set to 0 first, and the toast is chosen by the insert result.
				if(!track.getGenre().equalsIgnoreCase("")) {
	    			track.setCacheState(0);
					
					long add = MediaDatabase.getInstance(activity).insertTrack(track);
		     		
		     		ToastUtils.showConditionalToast(activity, add, activity.getString(
		     				R.string.ytagrqn5kfs5ivnc1m0ps25ko0jm2b3fom_2i94na), 
		     				activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
		     		
					broadcastFollowingUpdate();
				}
				
			}
			
			@Override
			public void onResult(int code) {
				ToastUtils.showEmptyToast(activity, 
						activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
			}
		}, songUrl);
		
		// The menu dialog is dismissed straight away, without waiting for the asynchronous
		// response.
		DialogUtils.dismissMenuDialog(); 	
	}
	
	@Override
	protected void onPlaylistDialogResult(BooleanListener remove) {
		DialogUtils.showCheckboxDialog(activity, 
				getString(R.string.j3o8dhl9rhtgc4rvypzesyhip6y1lwlfqltz1k7ct), 
				getString(R.string.xrt2nq0vekmrzrny8m20xkp8ak_vqe6fuxbnwkikq), remove);
	}
	
	
	/************************************************************************
	 * 
	 * ITEM LISTENER BIND FUNCTIONS
	 * 
	 ************************************************************************
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() 
	{
	@Override
	  public void onItemClick(AdapterView<?> parent, View container, int position, long id) 
	  {	
		// The play queue is built from items together with the extras map, and the clicked row is
		// passed to setSongQueue as an index into it.
		setPlayQueue(items, extras);
		// position 0 is the list header
		setSongQueue(libraryType, screenTitle, selectedPlaylistId, position-1, listMode);
		broadcastPlayingUiStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
	  }
	}; 
	
	
	private View.OnClickListener itemMenuClickListener = new View.OnClickListener() 
	{
	@Override
	  public void onClick(View clicked) {
	    Object tagItem = clicked.getTag();
	    
	    // The tag must be a comma-separated String; its second field is parsed as the row index,
	    // so a tag such as "a,4" gives selectedIndex 4.
	    String tagString = (String) tagItem;
		String[] codes = tagString.split(",");
		selectedIndex = Integer.valueOf(codes[1]);
		
		// actionMode 2 is the value confirmCallback requires before it deletes anything.
		actionMode = 2;	
		
		// Maps type to dialog action: 2 to 5, 7 to 0, 11 and 13 to 3, 12 to 6, 14 to 1; types 11
		// and 13 read queuedItems, the rest read items, and other types keep the previous
		// selectedVideo.
		switch (libraryType) {
		case 2:
			actionType = 5;
			selectedVideo = items.get(selectedIndex);
			
			break;
		case 7:
			actionType = 0;
			selectedVideo = items.get(selectedIndex);
			
			break;
		case 11:
			actionType = 3;
			
			selectedVideo = queuedItems.get(selectedIndex);
			break;
		case 12:
			actionType = 6;
			selectedVideo = items.get(selectedIndex);
			
			break;
		case 13:
			actionType = 3;
			
			selectedVideo = queuedItems.get(selectedIndex);
			break;
		case 14:
			actionType = 1;
			selectedVideo = items.get(selectedIndex);	
			
			break;
		default:
			break;
		}
	

	    DialogUtils.showOptionsDialog(activity,
			selectedVideo.getTitle(), actionType, itemActionListener);

	  }
	}; 
	
	/**
	 * Routes the options dialog buttons: edit marks as favorite, settings adds to watch later,
	 * archive imports from the URL, cache shows related videos, reset asks for removal, delete
	 * reloads the library and refresh shares.
	 */
	private ItemActionListener itemActionListener = new ItemActionListener() {
		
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

			// The confirmation dialog hands its result to confirmCallback, which uses the
			// selection recorded by the menu click.
			onPlaylistDialogResult(confirmCallback);
		}
		
		@Override
		public void onDeleteClicked() {
			loadLibrary();
		}
		
		@Override
		public void onRefreshClicked() {
			// The share link is built from the song id rather than the file path.
			String songUrl = StringUtils.watchUrl(selectedVideo.getSongId());
	    	showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), songUrl);
	    	DialogUtils.dismissMenuDialog();
		}

	};
	
	protected BooleanListener confirmCallback = new BooleanListener() {
		
		@Override
		public void onToggle(boolean resultOk) {
			// Stays -1 when actionMode is not 2 or actionType is not 0, 1, 2 or 6, which leads to
			// the failure toast.
			long resultCode = -1;
			
			if(actionMode == 2) {
			
				// Action 2 deletes the song from the playlist named by selectedPlaylistId.
				if(actionType == 2){	
					
					resultCode = MediaDatabase.getInstance(activity).deleteSongFromPlaylist(selectedPlaylistId, 
							 									selectedVideo.getSongId());
				
					items.remove(selectedIndex);
					itemAdapter.setItems(items);
					itemAdapter.notifyDataSetChanged();
					
				}else if(actionType == 0 ||
						actionType == 1 ||
						actionType == 6) {
					
					// Status chosen by action: 0 (type 7) removes status 1, 1 (type 14) removes
					// status 0, and 6 (type 12) removes status 3, the same values
					// clearDialogListener uses for those types.
					resultCode = actionType == 0 ?
									MediaDatabase.getInstance(activity).removeSongByStatus(selectedVideo.getSongId(), 
																			1) :
										actionType == 1 ? 
											MediaDatabase.getInstance(activity).removeSongByStatus(selectedVideo.getSongId(), 
			 																		0) :
												MediaDatabase.getInstance(activity).removeSongByStatus(selectedVideo.getSongId(), 
			 																		3);
													
					items.remove(selectedIndex);
					itemAdapter.setItems(items);
					itemAdapter.notifyDataSetChanged();
					countText.setText("("+Formatter.formatCount(items.size())+")");
				}
			}
				
			// Any non-negative result counts as success, which also dismisses the generic dialog;
			// the menu dialog is dismissed in both cases.
			if(resultCode>-1) {
				ToastUtils.showResToast(activity, R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);
				DialogUtils.dismissGenericDialog(); 
			}else {
				ToastUtils.showResToast(activity, R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);
			}
			
			DialogUtils.dismissMenuDialog(); 
		}
	};
	
	
	private View.OnClickListener clearClickListener = new View.OnClickListener () 
	{
	@Override
	  public void onClick(View view) 
	  {
		// Types other than 7, 12 and 14 keep an empty title and message, but the confirmation is
		// still shown.
		String title = "", message = "";
		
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

		// The positive answer is handled by clearDialogListener, which clears by the status that
		// matches libraryType.
		DialogUtils.showConfirm(activity, title, message, true, clearDialogListener);
	  }
	};
	
	private DialogInterface.OnClickListener clearDialogListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	    	// Stays -1 for types other than 7, 12 and 14, which gives the failure toast.
	    	long rowCount = -1;
	    	
	        switch (libraryType) {
			case 7:
				// Clears statuses 1, 3 and 0 for types 7, 12 and 14, matching the single-row
				// removal statuses in confirmCallback.
				rowCount = MediaDatabase.getInstance(activity).clearSongsByStatus(1);
				break;
				
			case 12:
				rowCount = MediaDatabase.getInstance(activity).clearSongsByStatus(3);
				break;
				
			case 14:
				rowCount = MediaDatabase.getInstance(activity).clearSongsByStatus(0);
				break;
				
			default:
		
				break;
	        }
	        
	        if(rowCount >-1) {	
	        	ToastUtils.showResToast(activity, R.string.zmquixpguhkm457bhvdo68d_6iefqb41kyyxof1i1);
	        	// On success every counter is set to zero and items is cleared in place, so the
	        	// adapter keeps the same list reference.
	        	countText.setText("("+Formatter.formatCount(0)+")");
	        	itemCountText.setText(Formatter.formatCount(0));
	        	itemDurationText.setText(Formatter.formatDuration(0));
	        	items.clear();
				itemAdapter.setItems(items);
				itemAdapter.notifyDataSetChanged();
					
	        }else {
	        	ToastUtils.showResToast(activity, R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);
	        }
	        
	    }
	};

}
