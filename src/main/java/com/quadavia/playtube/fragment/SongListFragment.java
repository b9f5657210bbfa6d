/*
 * Shows a paged online video list under a header, opens an options dialog for a chosen row and
 * sends row taps to the player. After the view exists, setupAdapters starts a CallbackTask whose
 * onDone clears the list and the static paging state and fetches the first page. The load-more
 * listener fetches further pages while a next-page token remains. A receiver registered for the
 * song-playing broadcast runs that reset again on every status update, and it is unregistered in
 * onDestroyView. The paging counters are static, so all instances share them.
 */
package com.quadavia.playtube.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.ads.AdView;
import com.quadavia.playtube.R;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.customize.adapter.SongRecordListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.fragmentback.SongPlayingReceiver;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;

public class SongListFragment extends MediaListFragment implements View.OnClickListener{
	
	// the row button's tag is "mode,position"
	private View.OnClickListener adapterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The row tag is "mode,position" and only the part after the comma is used; for a tag
			// "2,4" selectedIndex becomes 4, which then indexes playlistSongs.
			selectedIndex = Integer.valueOf(((String) view.getTag()).split(",")[1]);
			actionMode = 2;
			selectedVideo = playlistSongs.get(selectedIndex);
			// actionMode and selectedVideo must be set before the dialog opens, because the
			// menuListener actions read selectedVideo.
			DialogUtils.showOptionsDialog(activity, selectedVideo.getTitle(), 3, menuListener);
		}
	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Hands the whole loaded list to the player as its queue, then starts at the tapped
			// position using the static type fields that resetState set.
			setPlayQueue(playlistSongs, null);
			setSongQueue(selectedLibraryType, APP_NAME, DEFAULT_TYPE_ID, position, queuePlaylistType);
			broadcastPlayingUiStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
		}
	};
	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// An empty token means the last parsed response had no further page, so the footer is
			// just closed.
			if (nextPageToken.length() > 0) {
				loadPage();
			} else {
				loadMoreListView.onLoadMoreComplete();
			}
		}
	};
	/**
	 * Maps the options dialog buttons onto this fragment's actions; the callback names do not
	 * match the actions they trigger, so go by the called methods.
	 */
	private ItemActionListener menuListener = new ItemActionListener() {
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
		}

		@Override
		public void onDeleteClicked() {
			loadLibrary();
		}

		@Override
		public void onRefreshClicked() {
			// Shares the watch URL built from the selected record's song id, then closes the menu
			// dialog.
			showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), StringUtils.watchUrl(selectedVideo.getSongId()));
			DialogUtils.dismissMenuDialog();
		}
	};
	
	private View.OnClickListener headerClickListener;
	
	private ActionBar supportActionBar;
	
	private TextView emptyView;
	TextView headerTitleView, countView;
	LinearLayout headerLayout;
	private ListView listView;
	private LoadMoreListView loadMoreListView;
	
	private ArrayList<SongRecord> queueSongs;
	private ArrayList<SongRecord> playlistSongs;
	private SongRecordListAdapter queueAdapter;
	
	private SongRecordListAdapter playlistAdapter;
	
	private SongPlayingReceiver playbackReceiver;
	private AdView adView;
	private TaskCallback dataSource = new TaskCallback() {
		@Override
		public void onPreRun() {
			DialogUtils.showLoading(activity);
		}

		@Override
		public void onRun() {
		}

		@Override
		public void onDone() {
			// Resets paging before loadPage: itemCount 0 and an empty token make the request start
			// from the first page, and a fresh list is given to the adapter so old rows disappear.
			DialogUtils.dismissLoading();
			listView.setVisibility(View.GONE);
			headerTitleView.setText(R.string.w78px80jfp7cx34i24e3r6gtkvivrubflwzc1cweu);
			itemCount = 0;
			nextPageToken = "";
			playlistSongs = new ArrayList<SongRecord>();
			playlistAdapter.setItems(playlistSongs);
			loadPage();
		}
	};
	private CallbackTask queueTask;
	/**
	 * Static: written by resetState and read by itemClickListener, shared by all instances.
	 */
	public static String DEFAULT_TYPE_ID = "0";
	
	public static int selectedLibraryType = 0;
	
	public static String APP_NAME = "TopMusicTube";
	public static int queuePlaylistType = 3;
	
	public static int itemCount = 0;

	/**
	 * Token of the next page to request; loadPage overwrites it on each successful response.
	 */
	public static String nextPageToken = "";
	
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if(args != null) {
        	// With no "typeLibSelected" argument the type defaults to 11; without arguments at all
        	// the static value from any earlier instance is kept.
        	selectedLibraryType = args.getInt("typeLibSelected", 11);
        	
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    	super.onCreateView(inflater, container, bundle);
        // Created here, so onResume and onActivityResult depend on onCreateView having run first.
        facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        facebookHelper.onCreate(bundle);
        
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.nyfr8rgwdp8a2gxfprtbj6_hbu31e1p9kn7h7w4gx, container, false);
        emptyView = (TextView)view.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);
        headerTitleView = (TextView)view.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);
        headerLayout = (LinearLayout)view.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
        headerLayout.setOnClickListener(headerClickListener);
        countView = (TextView)view.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);
        listView = (ListView)view.findViewById(R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9);
        listView.setOnItemClickListener(itemClickListener);
        loadMoreListView = (LoadMoreListView)view.findViewById(R.id.r2dd4f3xe6sflt4zmic6q8s7v4o47xrwza8bgswd6);
        // Both lists share one tap listener, so a tap in either one starts playback of
        // playlistSongs.
        loadMoreListView.setOnItemClickListener(itemClickListener);
        loadMoreListView.setOnLoadMoreListener(loadMoreListener);
        adView= (AdView)view.findViewById(R.id.pmjfap1jumkjeoz4zwouovp0ld2ljbq6cv6alm1fm);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        
        resetState();
        setupAdapters();	        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Facebook helper so share-dialog outcomes reach
        // dialogCallback.
        facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
    }
    
    // grabs the action bar and resets the paging state
    private void resetState(){    
    	grabActionBar();

    	itemCount = 0;
    	DEFAULT_TYPE_ID = "0";
    	// Replaces the initial queue type 3 with 5 for every instance created after this runs.
    	queuePlaylistType = 5;
    }
    
    private void grabActionBar(){  
        supportActionBar = getSherlockActivity().getSupportActionBar();
    }
    
    private void setupAdapters(){
    	queueAdapter = new SongRecordListAdapter(activity, queueSongs, null, adapterClickListener, selectedLibraryType);
    	listView.setAdapter(queueAdapter);
    	
    	// playlistSongs is replaced in dataSource.onDone and passed to this adapter with setItems.
    	playlistAdapter = new SongRecordListAdapter(activity, playlistSongs, null, adapterClickListener, selectedLibraryType);
    	loadMoreListView.setAdapter(playlistAdapter);
    	
    	// Starts the first load before the receiver is registered; each later broadcast reruns the
    	// same reset and first-page load.
    	loadQueue();
        //registerReceiver
        playbackReceiver = new SongPlayingReceiver(new NavigationValueListener(){
			@Override
			public void handleNavigationValue(String value) {
				Logger.log("update queue");
				loadQueue();
			}       	
        });
        
        if(activity != null){
        	try{
            	// If registration throws, the receiver is unregistered and registered again; only
            	// a second failure shows the toast.
            	activity.registerReceiver(playbackReceiver, 
                		new IntentFilter("com.quadavia.playtube.broadcast.ACTION_STATUS_SONG_PLAYING"));
        	}catch(Exception exception){
        		try{
        			activity.unregisterReceiver(playbackReceiver);
        			activity.registerReceiver(playbackReceiver, 
                    		new IntentFilter("com.quadavia.playtube.broadcast.ACTION_STATUS_SONG_PLAYING"));
        			
        		}catch(Exception ex){
        			ToastUtils.showToast(activity, "UnregisterReceiver fail");
        		}       		     		
        	}           
        }
    }
    
    // one page of the online list (type 11: the most viewed videos)
    private void loadPage(){
    	// Requests from the current itemCount and token; the callback appends the results, so
    	// pages build up in playlistSongs.
    	FeedRequests.loadPopularMusicVideos(activity, itemCount, nextPageToken, new ResponseCallback() {
			@Override
			public void onResult(String response) {
				nextPageToken = ResponseParser.parseNextToken(response);
				playlistSongs.addAll(ResponseParser.parseVideos(response));
				// The count is the list size after appending, e.g. 20 rows plus a page of 20 shows
				// "(40)".
				itemCount = playlistSongs.size();
				countView.setText("(" + itemCount + ")");
				emptyView.setText(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna);
				// The empty text is shown only while no rows have loaded.
				emptyView.setVisibility(itemCount > 0 ? View.GONE : View.VISIBLE);
				playlistAdapter.notifyDataSetChanged();
				loadMoreListView.onLoadMoreComplete();
			}

			@Override
			public void onResult(int value) {
				ToastUtils.showEmptyResToast(activity, R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
				// The footer is closed on failure too, otherwise the list would stay in its
				// loading state.
				loadMoreListView.onLoadMoreComplete();
			}
    	});
    }

    private void loadQueue(){
    	queueTask = new CallbackTask(dataSource);
    	// A new task is made on each call, and queueTask keeps only the latest one.
    	queueTask.execute();
    }
    

    @Override
    public void onPause() {
        super.onPause();
        if(adView != null){
	        adView.pause();
	    }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView != null){
	        adView.resume();
	    }
        // facebookHelper comes from onCreateView, which runs before onResume.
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
        if(activity != null && playbackReceiver != null){
        	// Pairs with the registration in setupAdapters, which runs once per created view.
        	activity.unregisterReceiver(playbackReceiver);
        }
    	super.onDestroyView();
 
    }
    
	@Override
	public void onClick(View view) {
		switch (view.getId()){
		default :
			break;
		}
	}
	
    // actions picked in the menu dialog
    @Override
    protected void markVideoFavorite() {
        if(selectedVideo != null){       	
        	// Marks the record with index 1 before storing it; a result of -1 from insertSong
        	// selects the second toast.
        	selectedVideo.setIndex(1);
        	long ret = MediaDatabase.getInstance(activity).insertSong(selectedVideo);
        	if(ret != -1L){
        		ToastUtils.showResToast(activity, R.string.w5vypy0j0l3hzsf52czi5aflrolbszxtyux_188s0);
        	}else{
        		ToastUtils.showResToast(activity, R.string.nu3cmvoucpr_7w4ixtg55ks1s9t8ynmoc__6g8tff);
        	}
        }
        
        // The dialog closes whether or not a record was selected.
        DialogUtils.dismissMenuDialog();
    }

    @Override
    protected void addVideoToWatchLater() {
    	if(selectedVideo != null){
    		// Same path as markVideoFavorite, but the record is stored with index 3.
    		selectedVideo.setIndex(3);
    		long ret = MediaDatabase.getInstance(activity).insertSong(selectedVideo);
    		if(ret != -1L){
        		ToastUtils.showResToast(activity, R.string.l7pb_kb2jnci7kl63vkoib9xiq2p9b03pgkd38yqn);
        	}else{
        		ToastUtils.showResToast(activity, R.string.d41nfmj3vuopcuxr3v3i7fef6ae92h9xzya2jr6fd);
        	}
    	}
        
        DialogUtils.dismissMenuDialog();
    }

    @Override
    protected void importPlaylistFromUrl() {
        String videoUri = selectedVideo.getUri();
        // Prefixes the record's URI; when the URI is empty, the sort key is used alone as the
        // channel id.
        String channelId = AppConstants.channelIdPrefix + videoUri;
        
        if(videoUri.equalsIgnoreCase("")){
        	channelId = selectedVideo.getSortKey();
    	}
        
        FeedRequests.loadChannel(activity, new ResponseCallback() {
			@Override
			public void onResult(String response) {
				Track track = ResponseParser.parseChannel(response);
				
				// A channel whose parsed genre is empty is neither stored nor announced.
				if(!track.getGenre().equalsIgnoreCase("")){
					// Cache state is set to 0 before insertOrUpdate, so the stored track always
					// has that state; the toast chosen depends on the insert result.
					track.setCacheState(0);
					long ret = MediaDatabase.getInstance(activity).insertOrUpdate(track);
	            	
					ToastUtils.showConditionalToast(activity, ret, 
	    					activity.getString(R.string.ytagrqn5kfs5ivnc1m0ps25ko0jm2b3fom_2i94na), activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
				}
				
			}
			@Override
			public void onResult(int value) {
				ToastUtils.showEmptyToast(activity, activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
			}          
        }, channelId);
        
        // Runs right after the request is sent, so the dialog closes before the channel response
        // arrives.
        DialogUtils.dismissMenuDialog();
    }
    
    @Override
	protected void onPlaylistDialogResult(BooleanListener listener) {
    	 // Opens a checkbox dialog with two string resources and passes the caller's listener
    	 // through unchanged.
    	 DialogUtils.showCheckboxDialog(activity, getString(R.string.j3o8dhl9rhtgc4rvypzesyhip6y1lwlfqltz1k7ct), getString(R.string.xrt2nq0vekmrzrny8m20xkp8ak_vqe6fuxbnwkikq), listener);
	}

}
