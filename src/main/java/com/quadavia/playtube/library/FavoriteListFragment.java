/*
 * Shows one stored song list (favorites for type 7, history for 12, cache for 14) from
 * MediaDatabase in a ListView. onViewCreated resets shared state, builds the adapters, starts a
 * load through CallbackTask and registers a receiver that reloads on favorite-update broadcasts;
 * onDestroyView unregisters it. The sort chosen in the spinner is saved in AppPreferences and
 * applied to items before they are shown. A row tap hands items to the play queue. The row menu
 * button opens an options dialog whose choices go through actionListener to base-class actions,
 * including deletion through deleteCallback. A second, load-more list is shown instead for types
 * 11 and 13.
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
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.adapter.SongRecordListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.fragmentback.FavoriteReceiver;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteListFragment extends MediaListFragment implements View.OnClickListener, 
		AdapterView.OnItemSelectedListener {
	
	/**
	 * Static, so every instance shares these. resetLibraryState puts selectedFolderId back to "0",
	 * and onCreateView overwrites title with a string resource.
	 */
	public static String selectedFolderId = "0", title = AppConstants.defaultTitle;
	/**
	 * libraryType picks the list to load and the menu actions. onCreate replaces the default 7
	 * with the "typeLibSelected" argument. resetLibraryState sets viewMode to 5, which the second
	 * branch of loadListener.onDone checks.
	 */
	public int libraryType = 7, viewMode = 3, pageCount = 0;
	public static String keyword = "";

	private LoadMoreListView loadMoreList;
	private CallbackTask loader;
		
	private FavoriteReceiver favoriteReceiver;
	private ActionBar actionBar;
		
	TextView headerTitle, countText;
	LinearLayout clearLayout;
	private TextView emptyView;
	private ListView listView;	
	/**
	 * Backs adapter. Loading and sorting assign a new list here rather than filling the old one,
	 * so adapter.setItems must follow each assignment or the adapter keeps showing the old list.
	 */
	private ArrayList<SongRecord> items = new ArrayList<SongRecord>();		
	/**
	 * Backs loadMoreAdapter, and itemMenuListener reads the selected row from it for types 11 and
	 * 13.
	 */
	private ArrayList<SongRecord> loadMoreItems = new ArrayList<SongRecord>();
	private SongRecordListAdapter loadMoreAdapter = null;
	private SongRecordListAdapter adapter = null;
	/**
	 * Set per libraryType in itemMenuListener. It picks the options shown by showOptionsDialog and
	 * which status deleteCallback removes.
	 */
	public int actionType = 3;
	/**
	 * LoadPageTask stores the size of loadMoreItems here before each page is appended.
	 */
	int loadedCount = 0, pageLimit = AppConstants.pageSizeMedium;
	boolean refreshing = false;
	/**
	 * Passed to setPlayQueue with every row tap. Nothing in this class adds entries.
	 */
	private HashMap<String, String> extraParams = new HashMap<String, String>();
	protected Bundle savedState = null;
	protected boolean keepAlive = true;
	private ArrayList<MediaItem> cachedItems = new ArrayList<MediaItem>();
	
	MediaDatabase database = null;

	/**
	 * Creates a new instance of this fragment for the given library type.
	 *
	 * @param type Library type to show.
	 * @return A new instance of this fragment.
	 */
	public static FavoriteListFragment newInstance(int type) {
		// The argument key written here must match the one onCreate reads back.
		FavoriteListFragment fragment = new FavoriteListFragment();
		Bundle args = new Bundle();
		args.putInt("typeLibSelected", type);
		fragment.setArguments(args);
		return fragment;
	}

	public FavoriteListFragment() {} // Required empty public constructor

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// When arguments exist but lack the key, the type becomes 11. With no arguments at
			// all, the field's initial 7 stays.
			libraryType = args.getInt("typeLibSelected", 11);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// title is static, so each view creation resets it for all instances.
		title = activity.getString(R.string.qxajcxzq699uiie32b48renqg43ko9yyodtt1nix3);

		// facebookHelper and sessionCallback are not declared here. The helper is rebuilt for
		// every new view and given the saved state.
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);

		this.inflater = inflater;		
		View mView = inflater.inflate(R.layout.nyfr8rgwdp8a2gxfprtbj6_hbu31e1p9kn7h7w4gx, container, false);

		emptyView = (TextView) mView.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);
		emptyView.setText(activity.getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));

		headerTitle = (TextView) mView.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);

		clearLayout = (LinearLayout) mView.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d); 
		clearLayout.setOnClickListener(clearClickListener);

		countText = (TextView) mView.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);

		listView = (ListView) mView.findViewById(R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9);
		listView.setOnItemClickListener(itemClickListener);
		listView.setFastScrollEnabled(true);
		// Adding headerView shifts every row position by one, which itemClickListener undoes by
		// treating position 0 as the header.
		listView.addHeaderView(headerView);
		
		// sortLayout, the count and duration texts, headerSubtitle and sortSpinner are not
		// declared in this class.
		sortLayout.setVisibility(View.VISIBLE);
		itemCountText.setVisibility(View.VISIBLE); 
		itemDurationText.setVisibility(View.VISIBLE);		
		headerSubtitle.setText(activity.getString(R.string.ch63sx83o12h2e17nz6ogd1nugaawotlu35e_jqkb));
		sortLayout.setOnClickListener(clearClickListener);
		sortSpinner.setOnItemSelectedListener(this);
		// Restoring the saved sort may call onItemSelected. That call does nothing, because the
		// position equals the stored preference.
		sortSpinner.setSelection(AppPreferences.getInstance(activity).getSortFavoriteVideo());
		
		loadMoreList = (LoadMoreListView) mView.findViewById(R.id.r2dd4f3xe6sflt4zmic6q8s7v4o47xrwza8bgswd6);
		loadMoreList.setOnItemClickListener(itemClickListener);
		loadMoreList.setFastScrollEnabled(true);
		loadMoreList.setOnLoadMoreListener(loadMoreListener);

		// The plain list starts visible. showResults later picks between it and the load-more list
		// by libraryType.
		listView.setVisibility(View.VISIBLE);
		loadMoreList.setVisibility(View.GONE);
	
		return mView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before setupAdapters, so that viewMode is already 5 when loadData's onDone
		// checks it.
		resetLibraryState();
		setupAdapters();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
	}
	
	private void resetLibraryState() {
		initActionBar();
		pageCount = 0;
		selectedFolderId = "0";
		viewMode = 5;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Re-sorts only on a real change. For example, with 2 stored, picking 2 again does
		// nothing, while picking 0 saves 0 and re-sorts.
		if ((AppPreferences.getInstance(activity).getSortFavoriteVideo()) != pos) {
			AppPreferences.getInstance(activity).setSortFavoriteVideo(pos);
			sortItems(pos);
			// sortItems assigns a new list to items, so the adapter has to be pointed at it again
			// before the refresh.
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void sortItems(int sort) {		
		items = sortVideos(items, sort);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	private void initActionBar() {
		actionBar = getSherlockActivity().getSupportActionBar();
	}

	private void setupAdapters() {
		// Both adapters wrap the lists as they are now. Later assignments to items reach the
		// adapter only through setItems.
		adapter = new SongRecordListAdapter(activity, items, null, itemMenuListener, libraryType);
		listView.setAdapter(adapter);
		
		loadMoreAdapter = new SongRecordListAdapter(activity, loadMoreItems, null, itemMenuListener, libraryType);
		loadMoreList.setAdapter(loadMoreAdapter);
		
		// Loads once at once. After that the receiver below reloads whenever a favorite-update
		// broadcast arrives.
		loadData();

		// Reload the list whenever the favorites change
		favoriteReceiver = new FavoriteReceiver(new NavigationValueListener() {
			@Override
			public void handleNavigationValue(String value) {
				loadData(); 
			}
		});

		// If registering throws, the receiver is unregistered and registered again. If that also
		// throws, only a toast reports it.
		try {
        	if (activity != null) activity.registerReceiver(favoriteReceiver, new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_FAVORITE_YOUTUBE"));
        } catch (Exception e) { 
        	try {
        		if (activity != null) {
        			activity.unregisterReceiver(favoriteReceiver);
        			activity.registerReceiver(favoriteReceiver, new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_FAVORITE_YOUTUBE"));
        		}
        	} catch (Exception e1) { 
        		ToastUtils.showToast(activity,"UnregisterReceiver fail");
        	}
        }
	}

	private void loadData() {
		// A new CallbackTask per load, given loadListener. Its onRun fills items and its onDone
		// updates the views.
		loader = new CallbackTask(loadListener);
		loader.execute(new String[0]);
	}
	
	private TaskCallback loadListener = new TaskCallback() {
		@Override public void onPreRun() { }
		@Override public void onRun() {
			// For any type other than 7, 12 or 14, items keeps whatever it held before.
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
			}
		}

		@Override public void onDone() {
			clearLayout.setVisibility(View.GONE);
			// Stored lists: sort by the saved preference, update the summary, pick a header per
			// type and show the count, such as "(12)" for twelve rows. An empty result shows
			// emptyView instead.
			if (libraryType == 7 || libraryType == 14 || libraryType == 12) {
				showResults(false);
				if (items.size() > 0) {
					// Sorting comes before updateVideoSummary and setItems, so both see the rows
					// in the order the user chose.
					sortItems(AppPreferences.getInstance(activity).getSortFavoriteVideo());
					updateVideoSummary(listView, items);
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					clearLayout.setVisibility(View.GONE);
					String headerText = activity.getString(R.string.bw0bvnoxzu1n7xg2f4_bescczxup8pjq2bx1nznkx);
					if (libraryType == 14) headerText = activity.getString(R.string.f9ejjw49gj_24mstchyvefwdesb0yx5jep_cbfjix);
					else if (libraryType == 12) headerText = activity.getString(R.string.vup5_i0uq_ijqvirz0v1zezdd51nzk4osmbbh19nd);
					headerTitle.setText(headerText);
					countText.setText("(" + Formatter.formatCount(items.size()) + ")");
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
				} else {
					emptyView.setText(activity.getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					clearLayout.setVisibility(View.GONE);
				}
			} else if (libraryType != 0 && viewMode == 5) {
				showResults(false);
				if (items.size() > 0) {
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
				} else {
					emptyView.setText(activity.getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		}
	}; 
	
	private View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}		
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions include the list header row, which opens nothing
			if (position == 0) return;
			setPlayQueue(items, extraParams);
			// position - 1 turns a list position into an index in items. Tapping position 3 starts
			// the queue at items index 2.
			setSongQueue(libraryType, title, selectedFolderId, (position - 1), viewMode);
			broadcastPlayingUiStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
		}
	};
	

	private View.OnClickListener itemMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must hold a comma-separated string whose second field is the row index. A
			// tag "a,4" selects index 4.
			String tag = (String) v.getTag();
			String[] parts = tag.split(",");
			selectedIndex = Integer.valueOf(parts[1]);
			actionMode = 2;
			// Maps the list type to a menu action type and the source list. Types 11 and 13 read
			// loadMoreItems, and the rest read items. For any other type, actionType and
			// selectedVideo keep their previous values.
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
				case 13:
					actionType = 3;
					selectedVideo = loadMoreItems.get(selectedIndex);
					break;	
				case 14:
					actionType = 1;
					selectedVideo = items.get(selectedIndex);
					break;
				case 12:
					actionType = 6;
					selectedVideo = items.get(selectedIndex);
					break;
			}
			DialogUtils.showOptionsDialog(activity, selectedVideo.getTitle(), actionType, actionListener);
		}
	};
	
	/**
	 * Routes each dialog button to a base-class action. The callback names do not match the
	 * actions they call, so follow the calls here.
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
			onPlaylistDialogResult(deleteCallback);
		}
		@Override
		public void onDeleteClicked() {
			loadLibrary();
		}
		@Override
		public void onRefreshClicked() {
			// Track number 101 shows related videos. Any other value shares a watch URL built from
			// the song id.
			if (selectedVideo.getTrackNumber() != 101) {
				String uri = StringUtils.watchUrl(selectedVideo.getSongId());
				String trackPageTitle = activity.getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21);
				showShareChooser(trackPageTitle, uri);
				DialogUtils.dismissMenuDialog();
			} else {
				showVideoRelatedVideos(selectedVideo);
			}
		}
	};
	
	/**
	 * Runs only when actionMode is 2. actionType 2 removes the song from the playlist
	 * selectedFolderId. Types 0, 1 and 6 remove by status 1, 0 and 3, the same statuses
	 * clearConfirmListener clears for favorites (7), cache (14) and history (12).
	 */
	protected BooleanListener deleteCallback = new BooleanListener() {
		@Override
		public void onToggle(boolean isDialog) {	
			long retId = -1;
			if (actionMode == 2) {				
				if (actionType == 2) {
					retId = MediaDatabase.getInstance(activity).deleteSongFromPlaylist(selectedFolderId, selectedVideo.getSongId());
					// Removes by index, so selectedIndex must still point at the row chosen in
					// itemMenuListener.
					items.remove(selectedIndex);
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
				} else if (actionType == 0 || actionType == 1 || actionType == 6) {
					if (actionType == 0) {
						retId = MediaDatabase.getInstance(activity).removeSongByStatus(selectedVideo.getSongId(), 1);
					} else if (actionType == 1) {
						retId = MediaDatabase.getInstance(activity).removeSongByStatus(selectedVideo.getSongId(), 0);
					} else {
						retId = MediaDatabase.getInstance(activity).removeSongByStatus(selectedVideo.getSongId(), 3);
					}					
					items.remove(selectedIndex);
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
					countText.setText("(" + Formatter.formatCount(items.size()) + ")");
				}
			}
			// Any id of 0 or more counts as success, and -1 as failure. The menu dialog is
			// dismissed in both cases.
			if (retId > -1) {
				ToastUtils.showResToast(activity, R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);
				DialogUtils.dismissGenericDialog();
			} else {
				ToastUtils.showResToast(activity, R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);
			}
			DialogUtils.dismissMenuDialog();
		}
	};
	
	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Each load-more request starts a new LoadPageTask.
			new LoadPageTask().execute();
		}
	};
	
	private void appendPage() {
	}
	
	private void appendSecondaryPage() {
	}
	
	private class LoadPageTask extends AsyncTask<Void, Void, Void> {	
		@Override
		protected Void doInBackground(Void... args) {
			if (!isCancelled()) {			
				try {
					// Waits loadMoreDelay milliseconds before appending. An interruption just ends
					// the wait early.
					Thread.sleep(AppConstants.loadMoreDelay);
				} catch (InterruptedException e) {}
				// Records the size of loadMoreItems before the append for types 11 and 13. Other
				// types append nothing.
				if (libraryType == 11) { loadedCount = loadMoreItems.size(); 
					appendPage(); 
				} else if (libraryType == 13) { loadedCount = loadMoreItems.size(); 
					appendSecondaryPage();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {	
			// Runs after doInBackground returns and refreshes the load-more rows.
			loadMoreAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// Tells the load-more list its request has ended when the task is cancelled.
			loadMoreList.onLoadMoreComplete();
		}
	}
	
	private void showResults(boolean isList) {
        // Hides both lists first, so at most one is visible. Types not named below leave both
        // hidden.
        hideResults();
        if (libraryType == 11 || libraryType == 13) {
        	loadMoreList.setVisibility(View.VISIBLE);
        } else if (libraryType == 7 || libraryType == 14 
        		|| libraryType == 12 || libraryType == 6) {
        	listView.setVisibility(View.VISIBLE);
        }
    }

    private void hideResults() {
    	listView.setVisibility(View.GONE);
    	loadMoreList.setVisibility(View.GONE);
    }
	
    /**
     * Also attached to sortLayout. It builds a confirm dialog with a title and message per type;
     * other types get empty strings.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String dialogTitle = ""; String dialogMessage = "";
			switch (libraryType) {
				case 7: 
					dialogTitle = activity.getString(R.string.jx7y22663ejlh3begqrc2du0ycwvt86l5ogw4hkly);
					dialogMessage = activity.getString(R.string.qf3b2f18c9tlks4vmold4k_c7fe31z2tn61fsup49);
					break;
				case 12: 
					dialogTitle = activity.getString(R.string.vup5_i0uq_ijqvirz0v1zezdd51nzk4osmbbh19nd);
					dialogMessage = activity.getString(R.string.k63sp5y92_j08ocmf_eve_mwd01y2nndf7twe7gl9);
					break;
				case 14: 
					dialogTitle = activity.getString(R.string.f9ejjw49gj_24mstchyvefwdesb0yx5jep_cbfjix);
					dialogMessage = activity.getString(R.string.jmb3s1lol6g01jptuqvsg8026ej28z41136vtexgz);
					break;
			}
			DialogUtils.showConfirm(activity, dialogTitle, dialogMessage, true, clearConfirmListener);
		}		
	};
	
	private DialogInterface.OnClickListener clearConfirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			long retId = -1;
			// Status per list: 1 for favorites, 3 for history and 0 for cache. These match the
			// statuses deleteCallback uses.
			switch (libraryType) {
				case 7:
					retId = MediaDatabase.getInstance(activity).clearSongsByStatus(1);
					break;
				case 12:
					retId = MediaDatabase.getInstance(activity).clearSongsByStatus(3);
					break;
				case 14:
					retId = MediaDatabase.getInstance(activity).clearSongsByStatus(0);
					break;
			}
			// On success the count, total and duration texts drop to zero, and items is emptied in
			// place before the adapter refresh.
			if (retId > -1) {
				ToastUtils.showResToast(activity, R.string.zmquixpguhkm457bhvdo68d_6iefqb41kyyxof1i1);
				countText.setText("(" + Formatter.formatCount(0) + ")");
				itemCountText.setText(Formatter.formatCount(0)); 
				itemDurationText.setText(Formatter.formatDuration(0));
				items.clear();
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtils.showResToast(activity, R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);
			}
		}		
	};
	
    @Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override   
	public void onDestroyView() {
		// Pairs with the registration in setupAdapters, so each new view registers one receiver
		// and its destruction removes it.
		if (activity != null && favoriteReceiver != null) activity.unregisterReceiver(favoriteReceiver);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		}
	}
	
	// =============================== @Override base method ================================ //
	
	@Override
	protected void markVideoFavorite() {
		// Index 1 is the value clearSongsByStatus uses for type 7. The menu dialog is dismissed
		// even when nothing is selected.
		if (selectedVideo != null) {
			selectedVideo.setIndex(1);
			long retId = MediaDatabase.getInstance(activity).insertSong(selectedVideo);
			if (retId != -1)
				ToastUtils.showResToast(activity, R.string.w5vypy0j0l3hzsf52czi5aflrolbszxtyux_188s0);
			else ToastUtils.showResToast(activity, R.string.nu3cmvoucpr_7w4ixtg55ks1s9t8ynmoc__6g8tff);
		}
		DialogUtils.dismissMenuDialog();
	}
	
	@Override
	protected void addVideoToWatchLater() {
		if (selectedVideo != null) {
			// Index 3 is the value clearSongsByStatus uses for type 12. insertSong returning -1
			// counts as failure.
			selectedVideo.setIndex(3);
			long retId = MediaDatabase.getInstance(activity).insertSong(selectedVideo);
			if (retId != -1)
				ToastUtils.showResToast(activity, R.string.l7pb_kb2jnci7kl63vkoib9xiq2p9b03pgkd38yqn);
			else ToastUtils.showResToast(activity, R.string.d41nfmj3vuopcuxr3v3i7fef6ae92h9xzya2jr6fd);
		}
		DialogUtils.dismissMenuDialog();
	}
	
	@Override
	protected void importPlaylistFromUrl() {
		// The selected video's file path is passed as the address to load. The parsed Track is
		// stored with cache state 0, but only when its genre is not empty.
		String youtubePlaylistUrl = selectedVideo.getFilePath(); 
		FeedRequests.loadChannel(activity, new ResponseCallback() {
			@Override
			public void onResult(String json) {
				Track track = ResponseParser.parseChannel(json);
				if (!track.getGenre().equalsIgnoreCase("")) {
					track.setCacheState(0);
					long retId = MediaDatabase.getInstance(activity).insertTrack(track);
					ToastUtils.showConditionalToast(activity, retId, activity.getString(R.string.ytagrqn5kfs5ivnc1m0ps25ko0jm2b3fom_2i94na), activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
				}
			}
			@Override
			public void onResult(int status) {
				ToastUtils.showEmptyToast(activity, activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
			}
		}, youtubePlaylistUrl);
		DialogUtils.dismissMenuDialog();
	}

	@Override
	protected void onPlaylistDialogResult(BooleanListener dialogCallback) {
		// A checkbox dialog whose answer reaches dialogCallback.onToggle. onResetClicked passes
		// deleteCallback here.
		String dialogTitle = activity.getString(R.string.kesjz_f8zmwv67nc5l8xdszs9ee706hlpx3jyv9mo);
		String dialogMessage = activity.getString(R.string.wsi3we2vda9h6_kq6q8zm66mn8sa3gbtye3q9wjys);
		DialogUtils.showCheckboxDialog(activity, dialogTitle, dialogMessage, dialogCallback);
	}
	
}
