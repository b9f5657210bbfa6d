/*
 * Shows one song list from MediaDatabase: getHistorySongs, getCachedSongs or getFavoriteSongs,
 * picked by the libraryType given to newInstance. onCreate reads that type, onViewCreated resets
 * the shared static state and builds the adapters, and loadMedia then runs loadCallback through a
 * CallbackTask. onRun fetches the rows and onDone fills the views. Tapping an item's action button
 * stores selectedIndex and selectedVideo and opens an options dialog, whose menuListener callbacks
 * act on that stored video. Deleting one item or clearing the whole list changes both the database
 * and mediaItems, and static fields carry the current selection into PlaylistActivity.
 */
package com.quadavia.playtube.library;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.quadavia.playtube.R;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.customize.adapter.SongRecordListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.SongDetail;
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

public class HistoryListFragment extends MediaListFragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener{
    /**
     * Static, so shared by every instance. resetLibraryState sets selectedPlaylistId, sortOrder
     * and playlistType again each time a view is created, and itemClickListener copies
     * selectedPlaylistId, screenTitle and playlistType into the launch bundle.
     */
    public static String selectedPlaylistId = "0";         
	public static String screenTitle = AppConstants.appTitle;
	/**
	 * Set in onCreate from the newInstance argument. It decides which query runs, which list view
	 * is shown and which action type each item gets. It stays 0 when the fragment has no
	 * arguments, and then onRun loads nothing.
	 */
	public int libraryType = 0;
	public static int playlistType = 3;
	public static int sortOrder = 0;
	public static String emptyString = "";
	
	private ListView listView;
	private LoadMoreListView loadMoreListView;
	private CallbackTask loader;
	
	private ActionBar actionBar;
	private AdView adView;
	TextView headerTitle;
    TextView countText;
    LinearLayout headerLayout;
	private TextView emptyText;
	
	/**
	 * Backs mainAdapter. onRun replaces this reference with the database result, so later code
	 * must call mainAdapter.setItems to point the adapter at the new object. deleteCallback and
	 * clearConfirmListener change the list in place, using indices read from item tags.
	 */
	private ArrayList<SongRecord> mediaItems = new ArrayList<SongRecord>();
	/**
	 * Backs secondaryAdapter, which loadMoreListView shows for library types 11 and 13;
	 * selectedVideo comes from here for those types.
	 */
	private ArrayList<SongRecord> secondaryItems = new ArrayList<SongRecord>();
	
	private SongRecordListAdapter secondaryAdapter = null;
	private SongRecordListAdapter mainAdapter = null;
	
	/**
	 * Option set passed to showOptionsDialog. itemActionClickListener sets it from libraryType,
	 * and deleteCallback branches on it to pick what to delete.
	 */
	public int currentActionType = 3;
	
	int secondaryCount = 0;
	int defaultLimit = AppConstants.pageSizeSmall;
	boolean loading = false;
	
	private HashMap<String,String> paramsMap = new HashMap<String,String>();
	
    protected Bundle savedState = null;
    protected boolean firstLoad = true;
    
    private ArrayList<MediaItem> tracks = new ArrayList<MediaItem>();
    
	MediaDatabase database = null;
    /**
     * CallbackTask drives this in three steps: onPreRun shows the loading dialog, onRun fetches
     * rows, and onDone updates the views and dismisses the dialog.
     */
    private TaskCallback loadCallback = new TaskCallback() {
		public void onPreRun() {
			Logger.debug(className, "start scan media");
			DialogUtils.showLoading(activity);
		}
		public void onRun() {
	  		// Only types 12, 14 and 7 query the database. Any other type keeps whatever mediaItems
	  		// already holds.
	  		switch(HistoryListFragment.this.libraryType) {
    		case 12:
    			mediaItems = MediaDatabase.getInstance(activity).getHistorySongs();
    			break;
    		case 14:
    			mediaItems = MediaDatabase.getInstance(activity).getCachedSongs();
    			break;
    		case 7:
    			mediaItems = MediaDatabase.getInstance(activity).getFavoriteSongs();
    			break;
    		}
		}
		public void onDone() {
			// The header starts hidden and is shown again only when a type 7, 12 or 14 list has
			// items.
			headerLayout.setVisibility(View.GONE);
			if(libraryType == 11 
					|| libraryType == 13) { 
				updateListVisibility(false);
				secondaryCount = secondaryItems.size();
				
				emptyText.setText(getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
	    		emptyText.setVisibility(View.VISIBLE);
	    		
				if(libraryType == 11) {
					showSecondaryList();
				} else if(libraryType == 13){
					hideSecondaryList();
				}
				
			} else if(libraryType == 7
					|| libraryType == 14
					|| libraryType == 12) {
				
				updateListVisibility(false);
				// A non-empty list gets a title chosen by type and a count. For example, 5 rows
				// give "(" + formatCount(5) + ")".
				if (mediaItems.size() > 0) {
					emptyText.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					headerLayout.setVisibility(View.VISIBLE);
					
			    	String  titleString = activity.getString(R.string.bw0bvnoxzu1n7xg2f4_bescczxup8pjq2bx1nznkx);
					if(libraryType == 14) {
						titleString = activity.getString(R.string.f9ejjw49gj_24mstchyvefwdesb0yx5jep_cbfjix);
					} else if(libraryType == 12) {
						titleString = activity.getString(R.string.vup5_i0uq_ijqvirz0v1zezdd51nzk4osmbbh19nd);
					}
					
					headerTitle.setText(titleString);
					countText.setText("(" + Formatter.formatCount(mediaItems.size()) + ")");
					
					// setItems is required here because onRun swapped mediaItems for a new list,
					// while the adapter still holds the list passed in setupAdapters.
					mainAdapter.setItems(mediaItems);
					mainAdapter.notifyDataSetChanged();
				} else {
		    		emptyText.setText(getString(R.string.f6smdzo23atrrnqsriet54qhbe7mlkq4ikyve_6wo));
		    		emptyText.setVisibility(View.VISIBLE);
		    		listView.setVisibility(View.GONE);
		    		headerLayout.setVisibility(View.GONE);
		    	}
			}  else if(libraryType != 0) {
				if(playlistType == 5) {
					updateListVisibility(false);
					if (mediaItems.size() > 0) {
						emptyText.setVisibility(View.GONE);
				    	listView.setVisibility(View.VISIBLE);
				    	
				    	mainAdapter.setItems(mediaItems);
				    	mainAdapter.notifyDataSetChanged();
					} else {
			    		emptyText.setText(getString(R.string.f6smdzo23atrrnqsriet54qhbe7mlkq4ikyve_6wo));
			    		emptyText.setVisibility(View.VISIBLE);
			    		listView.setVisibility(View.GONE);
			    	}
				}
			}
			// Reached on every branch, including type 0, so the loading dialog from onPreRun is
			// always closed.
			DialogUtils.dismissLoading();
		}
	};
	
	
    /**
     * Passes the library type through fragment arguments, so it is available again when the system
     * recreates the fragment.
     */
    public static HistoryListFragment newInstance(int typeLibSelected) {
    	HistoryListFragment fragment = new HistoryListFragment();
        Bundle args = new Bundle();
        args.putInt("typeLibSelected", typeLibSelected);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        if (args != null) {
        	// A bundle that lacks the key yields 11, not 0.
        	libraryType = args.getInt("typeLibSelected", 11);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
    	// Created before the views because onResume and onActivityResult forward to this helper.
    	facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        facebookHelper.onCreate(savedInstanceState);
        
        this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.sn0c77rnj47stu315uuhfa_vl6ywj3v2hgntfmym6, 
				container, false);
		
		emptyText = (TextView) rootView.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);
    	
		headerTitle = (TextView) rootView.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi); 
    	headerLayout = (LinearLayout) rootView.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
    	// Tapping the list header opens the clear-all confirmation for the current type.
    	headerLayout.setOnClickListener(clearClickListener);
    	countText = (TextView) rootView.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);
    	
		listView = (ListView) rootView.findViewById(R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9);
		listView.setOnItemClickListener(itemClickListener);
		
		loadMoreListView = (LoadMoreListView) rootView.findViewById(R.id.r2dd4f3xe6sflt4zmic6q8s7v4o47xrwza8bgswd6);
		loadMoreListView.setOnItemClickListener(itemClickListener);
		
		loadMoreListView.setOnLoadMoreListener(loadMoreListener);
		loadMoreListView.setFastScrollEnabled(true);
		// Added before setupAdapters calls setAdapter. On older Android versions, addHeaderView
		// must come before setAdapter.
		loadMoreListView.addHeaderView(headerView, null, true);
		
		sortLayout.setVisibility(View.GONE);
		itemCountText.setVisibility(View.VISIBLE);
		itemDurationText.setVisibility(View.VISIBLE);
		
		sortSpinner.setOnItemSelectedListener(this);
		// Restores the saved sort index. setSelection can trigger onItemSelected, which writes the
		// preference only when the position changes.
		sortSpinner.setSelection(AppPreferences.getInstance(
				activity).getSortSong());
		
		//google ads
		adView = (AdView) rootView.findViewById(R.id.pmjfap1jumkjeoz4zwouovp0ld2ljbq6cv6alm1fm);
		return rootView; 
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Must run before setupAdapters, because loading starts there and onDone reads the
        // playlistType set here.
        resetLibraryState();
        setupAdapters();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}
	
	private void resetLibraryState() {
		initActionBar();
		HistoryListFragment.sortOrder = 0;
		HistoryListFragment.selectedPlaylistId = "0";
		HistoryListFragment.playlistType = 5;
	}
	
	private void initActionBar() {
		actionBar = getSherlockActivity().getSupportActionBar();
	}
	
	private void setupAdapters() {
		// Both adapters take the current list objects and libraryType, so onCreate must already
		// have set the type.
		mainAdapter = new SongRecordListAdapter(activity, mediaItems, null, 
				itemActionClickListener, libraryType);
        listView.setAdapter(mainAdapter);
        
        secondaryAdapter = new SongRecordListAdapter(activity, secondaryItems, null, 
        		itemActionClickListener, libraryType);
        loadMoreListView.setAdapter(secondaryAdapter);
        
        loadMedia();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Saves the new sort position and redraws the main list only on a real change. Reselecting
		// the same position does nothing.
		if (AppPreferences.getInstance(activity).getSortSong() != position) {
			AppPreferences.getInstance(activity).setSortSong(position);

			mainAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	private void loadMedia() {
		// A new task is made for each load and kept in loader, so onDestroyView can cancel the
		// latest one.
		loader = new CallbackTask(loadCallback);
		loader.execute();
	}
	
	public void onPause() {
		super.onPause();
		if (adView != null){
			adView.pause();
          }
		
	}

	@Override
    public void onResume() {
        super.onResume();
        facebookHelper.onResume();
    }
	
	 @Override
	 public void onDestroy() {
		 if (adView != null) {
	            adView.destroy();
	     }
		 super.onDestroy();
	 }
	 
	 @Override
	 public void onDestroyView() {
		 // Requests cancellation of the pending load before the views it updates are torn down.
		 loader.cancel(true);
		 super.onDestroyView();
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	@Override
	protected void markVideoFavorite() {
		// The index is set to 1 before insert. Status 1 is what type 7 removes and clears
		// (removeSongByStatus and clearSongsByStatus with 1). insertSong returning -1 means
		// failure, and any other value means success.
		if (selectedVideo != null) {
			selectedVideo.setIndex(1);
			long saved = MediaDatabase.getInstance(activity).insertSong(selectedVideo); 
			if (saved!= -1) {
				ToastUtils.showResToast(activity, 
						R.string.w5vypy0j0l3hzsf52czi5aflrolbszxtyux_188s0);
			} else {
				ToastUtils.showResToast(activity, 
						R.string.nu3cmvoucpr_7w4ixtg55ks1s9t8ynmoc__6g8tff);
			}
		}
		DialogUtils.dismissMenuDialog();
	}

	@Override
	protected void addVideoToWatchLater() {
		if (selectedVideo != null) {
			// Index 3 matches the status removed and cleared for type 12 (action type 6 and
			// clearSongsByStatus(3)).
			selectedVideo.setIndex(3);
			long saved = MediaDatabase.getInstance(activity).insertSong(selectedVideo); 
			if (saved!= -1) {
				ToastUtils.showResToast(activity, 
						R.string.l7pb_kb2jnci7kl63vkoib9xiq2p9b03pgkd38yqn);
			} else {
				ToastUtils.showResToast(activity, 
						R.string.d41nfmj3vuopcuxr3v3i7fef6ae92h9xzya2jr6fd);
			}
		}
		DialogUtils.dismissMenuDialog();
	}

	@Override
	protected void importPlaylistFromUrl() {
		ResponseCallback callback = new ResponseCallback() {
			@Override
			public void onResult(int flag) {
				ToastUtils.showEmptyToast(activity, activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
			}
			@Override
			public void onResult(String response) {
				// The parsed channel is saved only when its genre is non-empty. Its cache state is
				// reset to 0 first, and showConditionalToast picks the success or failure message
				// from the insert result.
				Track track = ResponseParser.parseChannel(response);
				if (!track.getGenre().equalsIgnoreCase("")) {
					track.setCacheState(0);
					long saved = MediaDatabase.getInstance(activity).insertTrack(track);
					ToastUtils.showConditionalToast(activity, saved, 
							activity.getString(R.string.ytagrqn5kfs5ivnc1m0ps25ko0jm2b3fom_2i94na), 
							activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
				}
			}
		};
		
		// fall back to the comment when there is no playlist id
		String identifier = AppConstants.channelIdPrefix+selectedVideo.getPlaylistId();
		if (selectedVideo.getPlaylistId().equalsIgnoreCase("")) {
			identifier = selectedVideo.getComment();
		}
		// The menu closes as soon as the request is sent. The result arrives later through
		// callback.
		FeedRequests.loadChannel(activity, callback, identifier);
		DialogUtils.dismissMenuDialog();
	}
	
	@Override
	protected void onPlaylistDialogResult(BooleanListener callBack) {
		// The checkbox dialog hands its result to callBack. menuListener passes deleteCallback
		// here.
		DialogUtils.showCheckboxDialog(activity, 
				getString(R.string.j3o8dhl9rhtgc4rvypzesyhip6y1lwlfqltz1k7ct), 
				getString(R.string.xrt2nq0vekmrzrny8m20xkp8ak_vqe6fuxbnwkikq), callBack);
	}
	
	
	private void showSecondaryList() {
		
    }
	
	private void hideSecondaryList() {
		
	}
	
	/**
	 * Hides both lists and then shows loadMoreListView for types 11 and 13, or listView for 6, 7,
	 * 12 and 14. Any other type leaves both hidden.
	 */
	private void updateListVisibility(boolean visible) {
		hideLists();
		if (libraryType == 11 || 
				libraryType == 13) {
			loadMoreListView.setVisibility(View.VISIBLE);
		}  else if (libraryType == 7) {
			listView.setVisibility(View.VISIBLE);
		}  else if (libraryType == 14) {
			listView.setVisibility(View.VISIBLE);
		}  else if (libraryType == 12) {
			listView.setVisibility(View.VISIBLE);
		}  else if (libraryType == 6) {
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideLists() {
		listView.setVisibility(View.GONE);
		loadMoreListView.setVisibility(View.GONE);
	}
	
	private View.OnClickListener noOpClickListener = new View.OnClickListener() {
		public void onClick(View v) {}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
			// Replaces PlaylistActivity's static song list and refills its queue with the
			// references in mediaItems. The queue is a separate list, so later removals here do
			// not shrink it.
			PlaylistActivity.songList = new ArrayList<SongDetail>();
			PlaylistActivity.videoQueue.clear();
			PlaylistActivity.videoQueue.addAll(mediaItems);
			Bundle data = buildArgs(libraryType, screenTitle, selectedPlaylistId, position);
			data.putInt("type_playlist", playlistType);
			startActivityWithBundle(activity, PlaylistActivity.class, data);
		}
	};
	
	private View.OnClickListener itemActionClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag holds comma-separated parts, and the second part is the row index. For
			// example, "x,4" selects item 4. A non-numeric second part throws
			// NumberFormatException.
			String[] viewTagArray = ((String) v.getTag()).split(",");
			selectedIndex = Integer.valueOf(viewTagArray[1]);
			actionMode = 1;
			
			// Maps library type to action type: 7→0, 12→6, 14→1, 11 and 13→3 (read from
			// secondaryItems), and 2→5. Any other type keeps the selectedVideo from the previous
			// tap.
			switch(HistoryListFragment.this.libraryType) {
			case 7:
				currentActionType = 0;
				selectedVideo = mediaItems.get(selectedIndex);
				break;
			case 12:
				currentActionType = 6;
				selectedVideo =  mediaItems.get(selectedIndex);
				break;
			case 14:
				currentActionType = 1;
				selectedVideo =  mediaItems.get(selectedIndex);
				break;
			case 13:
				currentActionType = 3;
				selectedVideo =  secondaryItems.get(selectedIndex);
				break;
			case 11:
				currentActionType = 3;
				selectedVideo =  secondaryItems.get(selectedIndex);
				break;
			case 2:
				currentActionType = 5;
				selectedVideo =  mediaItems.get(selectedIndex);
				break;
			}
			DialogUtils.showOptionsDialog(activity, selectedVideo.getTitle(), currentActionType, menuListener);
		}
	};
		
	private ItemActionListener menuListener = new ItemActionListener() {
		// Each dialog button routes to one action on selectedVideo. The reset button opens the
		// delete confirmation with deleteCallback.
		public void onEditClicked() {
			markVideoFavorite();
		}
		public void onSettingsClicked() {
			addVideoToWatchLater();
		}
		public void onArchiveClicked() {
			importPlaylistFromUrl();
		}
		public void onCacheClicked() {
			showRelatedVideos(selectedVideo);
		}
		public void onResetClicked() {
			onPlaylistDialogResult(deleteCallback);
		}
		public void onDeleteClicked() {
			loadLibrary();
		}
		
		@Override
		public void onRefreshClicked() {
			// Builds a watch URL from the song id and opens a share chooser with it.
			String url = StringUtils.watchUrl(selectedVideo.getSongId());
			showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), url);
			DialogUtils.dismissMenuDialog();
		}
	};
		
	protected BooleanListener deleteCallback = new BooleanListener() {
		public void onToggle(boolean value) {
			long success = -1;
			// actionMode is 1 only after itemActionClickListener has chosen an item. Otherwise
			// success stays -1 and the failure toast shows.
			if (actionMode == 1) {
				if (currentActionType  == 2) {
					success = MediaDatabase.getInstance(activity).deleteSongFromPlaylist
							(HistoryListFragment.selectedPlaylistId, selectedVideo.getSongId());
					
					mediaItems.remove(selectedIndex);
					mainAdapter.setItems(mediaItems);
					mainAdapter.notifyDataSetChanged();
				} else if (currentActionType  == 0 
						|| currentActionType == 1
						|| currentActionType == 6){
					
					// Action type maps to stored status: 0→1, 1→0, 6→3. For example, an item from
					// type 12 gets action 6, so removeSongByStatus(id, 3) runs.
					if(currentActionType == 0) {
						success = MediaDatabase.getInstance(activity).removeSongByStatus(selectedVideo.getSongId(), 
								1);
					} else if(currentActionType == 1) {
						success = MediaDatabase.getInstance(activity).removeSongByStatus(selectedVideo.getSongId(), 
								0);
					} else {
						success = MediaDatabase.getInstance(activity).removeSongByStatus(selectedVideo.getSongId(), 
								3);
					}
					
					// The row is removed by index before the count is rewritten. For example, 10
					// items become "(9)".
					mediaItems.remove(selectedIndex);
					
					mainAdapter.setItems(mediaItems);
					mainAdapter.notifyDataSetChanged();
					
					countText.setText("(" + Formatter.formatCount(mediaItems.size()) + ")");
				} 
			}
			// Any non-negative result, including 0, counts as success and also closes the generic
			// dialog.
			if (success > -1) {
				ToastUtils.showResToast(activity, R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);
				DialogUtils.dismissGenericDialog();
			} else {
				ToastUtils.showResToast(activity, R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);
			}
			DialogUtils.dismissMenuDialog();
		}
	};
	
	//Load more list 
	private class LoadMoreTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Skips the work when the task was cancelled before it started. Otherwise it waits
		 * loadMoreDelay and then updates secondaryCount from secondaryItems.
		 */
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				try {Thread.sleep(AppConstants.loadMoreDelay);} catch (InterruptedException e) {} 
				
				if(libraryType == 11) {
					secondaryCount = secondaryItems.size();
					showSecondaryList();
				} else if(libraryType == 13) {
					secondaryCount = secondaryItems.size();
					hideSecondaryList();
				} 
			}
			return null;
		}
		protected void onPostExecute(Void unused) {
			// Runs on the UI thread after the background step, so it is the place to refresh the
			// secondary list.
			HistoryListFragment.this.secondaryAdapter.notifyDataSetChanged();
			super.onPostExecute(unused);
		}
		protected void onCancelled() {
			// Ends the list's load-more state when the task is cancelled.
			loadMoreListView.onLoadMoreComplete();
		}
	}
	
	/**
	 * Starts a new LoadMoreTask for each request, because an AsyncTask instance can execute only
	 * once.
	 */
	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		public void onLoadMore() {
			new LoadMoreTask().execute();
		}
	};
	
	AdListener adListener = new AdListener() {
		// Shows the ad view once an ad loads and hides it when loading fails.
		public void onAdLoaded() {
			adView.setVisibility(View.VISIBLE);
			
		}
		public void onAdFailedToLoad(int errorCode) {
			adView.setVisibility(View.GONE);
		}
    };
    
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		String title = "";
    		String message = "";
    		// Picks the dialog title and message by type. Any other type leaves both empty.
    		switch (HistoryListFragment.this.libraryType) {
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
    		}
    		DialogUtils.showConfirm(activity, title, message, true, clearConfirmListener);
    	}
	};
	
	private DialogInterface.OnClickListener clearConfirmListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			long success = -1;
			// Clears by status: 7→1, 12→3, 14→0. These match the statuses that single deletes use
			// for the same types.
			switch (HistoryListFragment.this.libraryType) {
    		case 7:
    			success = MediaDatabase.getInstance(activity).clearSongsByStatus(1);
    			break;
    		case 12:
    			success = MediaDatabase.getInstance(activity).clearSongsByStatus(3);
    			break;
    		case 14:
    			success = MediaDatabase.getInstance(activity).clearSongsByStatus(0);
    			break;
			}
			
			if (success > -1) {
				ToastUtils.showResToast(activity, 
						R.string.zmquixpguhkm457bhvdo68d_6iefqb41kyyxof1i1);
				
				// On success the count shows zero and mediaItems is emptied in place, so the
				// adapter and the list view stay in sync.
				countText.setText("(" + Formatter.formatCount(0) + ")");
				mediaItems.clear();
				mainAdapter.setItems(mediaItems);
				mainAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showResToast(activity, 
						R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);
			}
		}
	};
}
