/*
 * Shows a list of album playlists, and in some modes song lists, for the library type and value
 * passed in through the fragment arguments. After the view is built, setupAdapter starts a
 * background scan whose onRun reads whatever the local database already holds for that type;
 * onDone then either shows that cache or starts a remote feed request. Most album loaders store
 * the fetched results and read them back from the database before display. Each loader replaces
 * the shared albums list and hands it to albumAdapter, so clicks and menu taps can index albums by
 * adapter position. The menu dialogs share selectedIndex, actionMode and currentChannel, so the
 * item a later action works on is the one the last tap picked.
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
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.quadavia.playtube.R;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.DialogActionListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.adapter.AlbumListAdapter;
import com.quadavia.playtube.customize.adapter.VideoListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.mainactivity.AlbumActivity;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.Playlist;
import com.quadavia.playtube.model.PlaylistEntry;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ArtistAlbumsFragment extends MediaListFragment implements View.OnClickListener, ActionBar.OnNavigationListener {
	
	/** Setup an objects to store search attributes **/
	public String valueSelected = "0";
	/**
	 * Static, so every instance shares it; each list item click overwrites it with the clicked
	 * playlist's name before it goes into the detail screen arguments.
	 */
	public static String defaultValue = AppConstants.appTitle;
	/**
	 * Drives every branch in scanListener and LoadMoreTask; onCreate replaces this default with
	 * the argument value.
	 */
	public int typeSelected = 35;
	/**
	 * Sent with each item click under "type_playlist"; onDone also checks it against 5 for song
	 * lists that cannot be cleared.
	 */
	public static int playlistType = 3;
	public static int mode = 0;
	public static String searchText = "";
	
	/** Setup an list element tags for UI handling **/
	private ListView listView;
	private LoadMoreListView loadMoreList;
	private CallbackTask scanTask;
	private ActionBar actionBar;
	private AdView adView;
	private String[] navItems;
	TextView headerTitle, countText;
	LinearLayout clearLayout;
	private TextView emptyText;
	
	/** Setup an list object to store song array items **/
	private ArrayList<SongDetail> mediaItems = new ArrayList<SongDetail>();
	private ArrayList<SongDetail> suggestedItems = new ArrayList<SongDetail>();
	private ArrayList<Playlist> albums = new ArrayList<Playlist>();
	
	/** Setup all adapter objects here **/
	private VideoListAdapter suggestedAdapter = null;
	private VideoListAdapter mediaAdapter = null;
	private AlbumListAdapter albumAdapter = null;

	/** Setup the list loading values **/
	public int sourceType = 3;
	/**
	 * Set to the current list size just before more items are loaded, in onDone and LoadMoreTask.
	 */
	int count = 0, limit = AppConstants.pageSizeSmall;
	boolean isLoading = false;
	/**
	 * Song ids already added to suggestedItems; only the keys are read, so repeated loads of the
	 * same feed add no duplicates.
	 */
	private HashMap<String, String> seenIds = new HashMap<String, String>();
	
	/** Setup the bundle state values **/
	protected Bundle savedArgs = null;
	protected boolean active = true;
    
	/** Setup the parcel items for video playlists **/
	private ArrayList<MediaItem> playlists = new ArrayList<MediaItem>();
	MediaDatabase database = null;
    
    /** Creates the fragment for the given library type and value */
    public static ArtistAlbumsFragment newInstance(int type, String sender) {
		// The keys written here must match the ones onCreate reads back.
		ArtistAlbumsFragment fragment = new ArtistAlbumsFragment();
	    Bundle args = new Bundle();
	    args.putInt("typeLibSelected", type);
	    args.putString("valueLibSelected", sender);
	    fragment.setArguments(args);
	    return fragment;
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Arguments are null when the fragment is built without newInstance; the field defaults
		// (35 and "0") then stay in force.
		if (args != null) {
		    // Falls back to 36 only when the key is absent; getString returns null for a missing
		    // value key.
		    typeSelected = args.getInt("typeLibSelected", 36);
		    valueSelected = args.getString("valueLibSelected");
		}
		
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The helper is created here because onResume and onActivityResult both forward to it.
		this.facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        this.facebookHelper.onCreate(savedInstanceState);
		this.inflater = inflater;
        View v = inflater.inflate(R.layout.fragment_library, container, false);
 
        emptyText = (TextView)v.findViewById(R.id.empty_text);
        
        headerTitle = (TextView)v.findViewById(R.id.list_title);
        
        clearLayout = (LinearLayout)v.findViewById(R.id.clear_layout);
        // Only onDone makes this layout visible, and only for song lists that can be cleared.
        clearLayout.setOnClickListener(clearClickListener);
        
        countText = (TextView)v.findViewById(R.id.list_count);
        
		listView = (ListView)v.findViewById(R.id.list_view); 
		listView.setOnItemClickListener(itemClickListener);
		
		loadMoreList = (LoadMoreListView)v.findViewById(R.id.load_more_list);
		// Both lists share one click listener that indexes albums, whichever list is showing.
		loadMoreList.setOnItemClickListener(itemClickListener);
		
		loadMoreList.setFastScrollEnabled(true);
		// Reaching the end of the list starts a LoadMoreTask.
		loadMoreList.setOnLoadMoreListener(loadMoreListener);
		
		adView = (AdView)v.findViewById(R.id.ad_view);
		
		return v;
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Runs after onCreateView, so setupAdapter can rely on loadMoreList being found and the
		// scan can write to the views.
		prepareActionBar();
		
		// Seek and load any media browser adapter view items
		setupAdapter();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Facebook helper with dialogCallback so it can finish its own
		// flows.
		this.facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}
		
	/**
	 * Prepares the action bar
	 */
	private void prepareActionBar() {
		this.loadActionBar();
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Shows the chosen navigation label; returning true marks the selection as handled.
		ToastUtils.showToast(activity, "Selected: " + navItems[itemPosition]);
	    return true;
	}
	
	private void loadActionBar() {
		this.actionBar = getSherlockActivity().getSupportActionBar();
	}
	
	/**
	 * The primary adapter for list items
	 */
	private void setupAdapter() {
		// load the list adapter class
        this.albumAdapter = new AlbumListAdapter(activity, albums, null, tagClickListener, typeSelected);
        // Only albumAdapter is attached to the load-more list here; the song loaders fill
        // suggestedItems and notify suggestedAdapter.
        this.suggestedAdapter = new VideoListAdapter(activity, suggestedItems, null, noOpClickListener, typeSelected);
        loadMoreList.setAdapter(this.albumAdapter);
        this.startScan();
	}
	
	/**
	 * Starts the background load of the list for the selected type
	 */
	private void startScan() {
		// A new task is made on each scan; scanListener supplies its pre-run, run and done steps.
		scanTask = new CallbackTask(scanListener);
		scanTask.execute();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (adView != null) {
	        adView.pause();
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
	        adView.resume();
	    }
		this.facebookHelper.onResume();
	}
	
	@Override
	public void onDestroy() {
		// The ad view is released before the superclass finishes destroying the fragment.
		if (adView != null) {
            adView.destroy();
        }
		super.onDestroy();
	}
	
	@Override
    public void onDestroyView() {
        // Cancels the scan before the views go away, because its done step writes to this
        // fragment's views.
        scanTask.cancel(true);
        super.onDestroyView();  
    }
	
	@Override
	public void onClick(View v) {
    	// No id has a case, so every click routed here returns without effect.
    	switch(v.getId()) {
    		default:
    			return;
		}
	}
	
	@Override
	protected void markVideoFavorite() {
		DialogUtils.dismissMenuDialog();
	}
	
	@Override
	protected void addVideoToWatchLater() {
		DialogUtils.dismissMenuDialog();
	}
	
	@Override
	protected void importPlaylistFromUrl() {
		// A non-empty file path becomes a prefixed channel id; an empty path falls back to the
		// sort key. For example, path "abc" gives channelIdPrefix + "abc", while path "" gives
		// getSortKey().
		String key = this.selectedVideo.getFilePath();
		String id = AppConstants.channelIdPrefix + key;
		id = key.equalsIgnoreCase("") ? this.selectedVideo.getSortKey() : id;
		
		FeedRequests.loadChannel(activity, new ResponseCallback() {
			@Override
		    public void onResult(String response) {
				Track currentTrack = ResponseParser.parseChannel(response);
				// A channel whose parsed genre is empty is not stored and shows no toast.
				if (!currentTrack.getGenre().equalsIgnoreCase("")) {
					// Cache state is reset to 0 before insert; the insert result picks the success
					// or failure toast.
					currentTrack.setCacheState(0);
					long feedback = MediaDatabase.getInstance(activity).insertTrack(currentTrack);
					ToastUtils.showConditionalToast(activity, feedback, activity.getString(R.string.import_success), activity.getString(R.string.import_failed));
				}
		    }
			@Override
			public void onResult(int errorCode) {
				ToastUtils.showEmptyToast(activity, activity.getString(R.string.import_failed));
			}
		}, id);

		// The menu closes as soon as the request is issued, without waiting for the reply.
		DialogUtils.dismissMenuDialog();
	}
	
	@Override
	protected void onPlaylistDialogResult(BooleanListener callback) {
		DialogUtils.showCheckboxDialog(activity, getString(R.string.playlist_dialog_title), getString(R.string.playlist_dialog_message), callback);
	}
	
	private void loadTrending() {
        FeedRequests.loadTopSongs(activity, new ResponseCallback() {
			@Override
		    public void onResult(String response) {				
				ToastUtils.showEmptyResToast(activity, R.string.data_loaded);
				// Drops songs with a blank title and songs whose id is already in seenIds, so
				// repeated calls only append new entries.
				ArrayList<SongDetail> items = ResponseParser.parseSongs(response, 1);
				for(SongDetail obj : items){
					if(!obj.getTitle().trim().equals("") && !seenIds.containsKey(obj.getSongId())) {
						suggestedItems.add(obj);
						seenIds.put(obj.getSongId(),"");
					}
				}
				
				showList(false);
				updateEmptyState();

				// The whole accumulated suggestedItems list is written, not only the songs added
				// by this reply.
				MediaDatabase.getInstance(activity).insertSongs(suggestedItems);
				
				// update the active list view
				suggestedAdapter.notifyDataSetChanged();
				loadMoreList.onLoadMoreComplete();
		    }
			@Override
			public void onResult(int errorCode) {
				updateEmptyState();
				ToastUtils.showEmptyResToast(activity, R.string.load_failed);
				loadMoreList.onLoadMoreComplete();
			}
		});
	}
	
	/**
	 * Same filtering and display as loadTrending, but the fetched songs are not written to the
	 * database.
	 */
	private void loadNewItems() {
        FeedRequests.loadTopSongs(activity, new ResponseCallback() {
			@Override
		    public void onResult(String response) {				
				ToastUtils.showEmptyResToast(activity, R.string.data_loaded);
				ArrayList<SongDetail> items = ResponseParser.parseSongs(response, 1);
				for(SongDetail obj : items){
					if(!obj.getTitle().trim().equals("") && !seenIds.containsKey(obj.getSongId())) {
						suggestedItems.add(obj);
						seenIds.put(obj.getSongId(),"");
					}
				}
				
				showList(false);
				updateEmptyState();
				
				// update the active list view
				suggestedAdapter.notifyDataSetChanged();
				loadMoreList.onLoadMoreComplete();
		    }
			@Override
			public void onResult(int errorCode) {
				updateEmptyState();
				ToastUtils.showEmptyResToast(activity, R.string.load_failed);
				loadMoreList.onLoadMoreComplete();
			}
		});
	}
	
	private void loadCharts() {
		FeedRequests.loadTopAlbums(activity, new ResponseCallback() {
			@Override
		    public void onResult(String response) {
				
				ToastUtils.showEmptyResToast(activity, R.string.data_loaded);
				// Each parsed album gets a rank entry with its position and region, but only
				// albums not already saved are inserted as playlists. For items [A, B, C] with B
				// saved, entries are A0, B1, C2 and the inserted playlists are A and C.
				ArrayList<Playlist> items = ResponseParser.parseAlbums(response);
				ArrayList<PlaylistEntry> playlistEntries = new ArrayList<PlaylistEntry>();
				ArrayList<Playlist> playlists = new ArrayList<Playlist>();
				
				HashMap<String, String> savedIds = MediaDatabase.getInstance(activity).getSavedPlaylistIds();
				
				// Rank entries are keyed by this region label, and the stored list is read back
				// for it.
				String region = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
				
				for(int i=0; i < items.size(); i++) {
					Playlist local = items.get(i);
					if(!savedIds.containsKey(local.getId()))
						playlists.add(local);
					
					playlistEntries.add(new PlaylistEntry(local.getId(), i, region));
				}
				
				showList(false);
				updateEmptyState();

				// Old entries for the region are cleared before the new ranks go in, and the list
				// is then read back from the database so it shows the stored order.
				MediaDatabase.getInstance(activity).clearCountryPlaylists(region);
				MediaDatabase.getInstance(activity).insertRegionAlbums(playlistEntries);
				MediaDatabase.getInstance(activity).insertPlaylists(playlists);
				albums = MediaDatabase.getInstance(activity).getPlaylistsByCountry(region);
				
				albumAdapter.setItems(albums);
				albumAdapter.notifyDataSetChanged();
				loadMoreList.onLoadMoreComplete();
		    }
			@Override
			public void onResult(int errorCode) {
				updateEmptyState();
				ToastUtils.showEmptyResToast(activity, R.string.load_failed);
				loadMoreList.onLoadMoreComplete();
			}
		});
	}
	
	private void loadChannelPlaylists(final String id) {
		// Final so both callbacks can use it; the entries are saved and read back under this
		// region.
		final String region = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
		FeedRequests.loadArtistAlbums(activity, id, new ResponseCallback() {
			@Override
		    public void onResult(String response) {
				ToastUtils.showEmptyResToast(activity, R.string.data_loaded);
				ArrayList<Playlist> items = ResponseParser.parseAlbums(response);
				ArrayList<PlaylistEntry> playlistEntries = new ArrayList<PlaylistEntry>();
				ArrayList<Playlist> playlists = new ArrayList<Playlist>();
				
				HashMap<String, String> savedIds = MediaDatabase.getInstance(activity).getSavedPlaylistIds();
				for(int i=0; i < items.size(); i++) {
					Playlist local = items.get(i);
					if(!savedIds.containsKey(local.getId()))
						playlists.add(local);
					
					// Entries here carry the channel id and type 3, so clearChannelEntries and
					// getChannelPlaylists can find them by channel.
					playlistEntries.add(new PlaylistEntry(local.getId(), i, region, "", id, 3));
				}
				
				showList(false);
				updateEmptyState();

				MediaDatabase.getInstance(activity).clearChannelEntries(id);
				MediaDatabase.getInstance(activity).insertRegionAlbums(playlistEntries);
				MediaDatabase.getInstance(activity).insertPlaylists(playlists);
				
				reloadChannelPlaylists(region, id);
		    }
			@Override
			public void onResult(int errorCode) {
				ToastUtils.showEmptyResToast(activity, R.string.channel_load_failed);
				// Failure still reloads from the database, so playlists stored by an earlier fetch
				// stay visible.
				reloadChannelPlaylists(region, id);
			}
		});
	}
	
	private void reloadChannelPlaylists(String region, String id) {
		// With no stored playlists only the empty state is updated; otherwise the adapter gets the
		// list and the load-more is marked complete.
		albums = MediaDatabase.getInstance(activity).getChannelPlaylists(region, id);
		
		if (albums.size() == 0) {		
			updateEmptyState();
		} else {
			albumAdapter.setItems(albums);
			albumAdapter.notifyDataSetChanged();
			loadMoreList.onLoadMoreComplete();
		}
	}
	
	private void loadCategoryPlaylists() {
		// Unlike the other album loaders, success shows no "data loaded" toast.
		FeedRequests.loadTopAlbumsInGenre(activity, valueSelected, new ResponseCallback() {
			@Override
		    public void onResult(String response) {
				ArrayList<Playlist> items = ResponseParser.parseAlbumsInGenre(response, valueSelected);
				ArrayList<PlaylistEntry> playlistEntries = new ArrayList<PlaylistEntry>();
				ArrayList<Playlist> playlists = new ArrayList<Playlist>();
				HashMap<String, String> savedIds = MediaDatabase.getInstance(activity).getSavedPlaylistIds();
				String region = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
				
				for(int i=0; i < items.size(); i++) {
					Playlist local = items.get(i);
					if(!savedIds.containsKey(local.getId()))
						playlists.add(local);
					
					// Entries carry the genre value and type 2, keyed so clearCategoryEntries and
					// getCategoryPlaylists match them.
					playlistEntries.add(new PlaylistEntry(local.getId(), i, region, valueSelected, "", 2));
				}
				
				showList(false);
				updateEmptyState();

				// Old entries for this category are removed first, so albums that dropped out of
				// the feed no longer show.
				MediaDatabase.getInstance(activity).clearCategoryEntries(valueSelected);
				MediaDatabase.getInstance(activity).insertRegionAlbums(playlistEntries);
				MediaDatabase.getInstance(activity).insertPlaylists(playlists);
				albums = MediaDatabase.getInstance(activity).getCategoryPlaylists(valueSelected);
				
				albumAdapter.setItems(albums);
				albumAdapter.notifyDataSetChanged();
				loadMoreList.onLoadMoreComplete();
		    }
			@Override
			public void onResult(int errorCode) {
				updateEmptyState();
				ToastUtils.showEmptyResToast(activity, R.string.load_failed);
				loadMoreList.onLoadMoreComplete();
			}
		});
	}
	
	private void loadRemoteList() {
		// The parsed albums are shown directly and nothing is stored; on failure the list falls
		// back to playlists cached for valueSelected.
		FeedRequests.loadArtistAlbums(activity, valueSelected, new ResponseCallback() {
			@Override
		    public void onResult(String response) {
				albums = ResponseParser.parseAlbumsInGenre(response, valueSelected);
				
				showList(false);
				updateEmptyState();
				
				albumAdapter.setItems(albums);
				albumAdapter.notifyDataSetChanged();
				loadMoreList.onLoadMoreComplete();
		    }
			@Override
			public void onResult(int errorCode) {
				ToastUtils.showEmptyResToast(activity, R.string.remote_load_failed);
				loadCachedPlaylists();
			}
		});
	}
	
	private void loadSearchResults(String song) {
		// Search results replace albums for display only and are not written to the database.
		FeedRequests.searchItunes(activity, song, true, new ResponseCallback() {
			@Override
		    public void onResult(String response) {
				albums = ResponseParser.parseAlbums(response);
				showList(false);
				updateEmptyState();

				albumAdapter.setItems(albums);
				albumAdapter.notifyDataSetChanged();
				loadMoreList.onLoadMoreComplete();
		    }
			@Override
			public void onResult(int errorCode) {
				ToastUtils.showEmptyResToast(activity, R.string.load_failed);
				updateEmptyState();
				loadMoreList.onLoadMoreComplete();
			}
		});
	}
	
	private void loadCachedPlaylists() {
		// The load-more is marked complete in both cases, so the list is never left waiting.
		albums = MediaDatabase.getInstance(activity).getCachedPlaylists(valueSelected);
		
		if (albums.size() > 0) {
			showList(false);
			updateEmptyState();
			
			albumAdapter.setItems(albums);
			albumAdapter.notifyDataSetChanged();
		} else {
			updateEmptyState();
		}
		loadMoreList.onLoadMoreComplete();
	}
	
	/**
	 * Decides by albums alone, including after song loads. With no albums, emptyText is registered
	 * as the list's empty view so it shows while the adapter has no items.
	 */
	private void updateEmptyState() {
		if (albums.size() > 0) {
			emptyText.setVisibility(View.GONE);	
			loadMoreList.setVisibility(View.VISIBLE);
		} else {
			loadMoreList.setVisibility(View.VISIBLE);
			emptyText.setText(getString(R.string.no_items_found));
			loadMoreList.setEmptyView(emptyText);
		}
	}
	
	// Shows the load-more list and hides the plain list
	private void showList(boolean value) {
		loadMoreList.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
	/**
	 * Opens the detail screen for the selected playlist
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The position indexes albums directly, which works because every loader assigns
			// albums and then passes the same list to albumAdapter.
			currentChannel = albums.get(position);
			
			String playlistId = currentChannel.getId();
			// The artwork value is passed on under "type_id_nation".
			String nation = currentChannel.getArtwork();
			defaultValue = currentChannel.getName();
			
			Bundle args = ArtistAlbumsFragment.this.buildArgs(typeSelected, defaultValue, playlistId, position);
			args.putInt("type_playlist", playlistType);
			args.putString("type_id_nation", nation);

			ArtistAlbumsFragment.this.startActivityWithBundle(activity, AlbumActivity.class, args);
		}
	};
	
	/**
	 * Sleeps loadMoreDelay, then for type 20 or 21 records the current suggestion count and calls
	 * the matching loader; other types load nothing. An interrupted sleep is ignored and the load
	 * goes on.
	 */
	private class LoadMoreTask extends AsyncTask<Void, Void, Void> {
	    @Override
	    protected Void doInBackground(Void... params) {
	        if (!isCancelled()) {
	        	try {
	            	Thread.sleep(AppConstants.loadMoreDelay);
	            } catch (InterruptedException e) {}
	            
	        	if (typeSelected == 20) {
	            	ArtistAlbumsFragment.this.count = suggestedItems.size();
	            	ArtistAlbumsFragment.this.loadTrending();
	        	} else if (typeSelected == 21) {
	        		ArtistAlbumsFragment.this.count = suggestedItems.size();
	        		ArtistAlbumsFragment.this.loadNewItems();
	        	}
	            // Here we load more music videos/songs
	        }
	        return null;
	    }
	    @Override
	    protected void onPostExecute(Void result) {
	    	suggestedAdapter.notifyDataSetChanged();
	        super.onPostExecute(result);
	    }
	    @Override
	    protected void onCancelled() {
	    	// A cancelled load is still reported as complete to the list.
	    	ArtistAlbumsFragment.this.loadMoreList.onLoadMoreComplete();
	    }
	}
	
	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() 
		{
			new LoadMoreTask().execute();
		}
	};
	
	/**
	 * Removes the selected item once the playlist dialog is confirmed
	 */
	protected BooleanListener deleteCallback = new BooleanListener() {
		@Override
		public void onToggle(boolean value) {
			
			long feedback = -1;
			
			if (actionMode == 1) {
				if (sourceType == 2) {
					feedback = MediaDatabase.getInstance(activity).deleteSongFromPlaylist(valueSelected, selectedVideo.getSongId());							
					// The row at selectedIndex is dropped from the local list as well, so the
					// adapter matches the database without a reload.
					mediaItems.remove(selectedIndex);
					mediaAdapter.setItems(mediaItems);
					mediaAdapter.notifyDataSetChanged();
				} else if ((sourceType == 0) || (sourceType == 1) || (sourceType == 6)) {
					feedback = (sourceType == 0) ? MediaDatabase.getInstance(activity).removeSong(selectedVideo.getId(), 1) : 
						((sourceType == 1) ? MediaDatabase.getInstance(activity).removeSong(selectedVideo.getId(), 0) : MediaDatabase.getInstance(activity).removeSong(selectedVideo.getId(), 3));
					
					mediaItems.remove(selectedIndex);
					mediaAdapter.setItems(mediaItems);
					mediaAdapter.notifyDataSetChanged();
					
					countText.setText("(" + Formatter.formatCount(mediaItems.size()) + ")");
				}
			}
			
			if (feedback > -1) {
				ToastUtils.showResToast(activity, R.string.delete_success);	
				// The generic dialog closes only on success; the menu dialog closes in both cases.
				DialogUtils.dismissGenericDialog();
			} else {
				ToastUtils.showResToast(activity, R.string.delete_failed);
			}
			
			DialogUtils.dismissMenuDialog();
		}
	};
	
	/**
	 * Given to suggestedAdapter so taps on its tagged views do nothing.
	 */
	private View.OnClickListener noOpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	/**
	 * A list view click listener for tagged action menu detail items
	 */
	private View.OnClickListener tagClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			String tagData = (String) v.getTag();
			
			// The tag must be comma-separated with a numeric index as the second part. For
			// example, "x,4" selects albums[4]. A tag with one part, or a non-numeric index,
			// throws.
			String[] values = tagData.split(",");
			
			selectedIndex = Integer.valueOf(values[1]);
			// Sets the mode that deleteCallback requires before it deletes anything.
			actionMode = 1;
			
			ArtistAlbumsFragment.this.currentChannel = albums.get(selectedIndex);
			// Records the list type for the menu actions before the dialog opens.
			ArtistAlbumsFragment.this.listType = typeSelected;
			DialogUtils.showExtendedMenuDialog(activity, ArtistAlbumsFragment.this.currentChannel.getName(), typeSelected, albumMenuListener);
		}
	};
	
	/**
	 * Handles the actions picked in the item menu dialog
	 */
	private DialogActionListener albumMenuListener = new DialogActionListener() {
		@Override
		public void onEditClicked() {
		}
		@Override
		public void onAddClicked() {
			ArtistAlbumsFragment.this.importPlaylist(ArtistAlbumsFragment.this.currentChannel);
		}
		@Override
		public void onSaveClicked() {
			// The default name is built from the channel title format before the artist playlist
			// opens.
			defaultName = ArtistAlbumsFragment.this.activity.getString(R.string.channel_title_format, ArtistAlbumsFragment.this.currentChannel.getName());
			ArtistAlbumsFragment.this.openPlaylistArtist(ArtistAlbumsFragment.this.currentChannel);
		}
		@Override
		public void onQueueClicked() {
			DialogUtils.dismissMenuDialog();
		}
		@Override
		public void onCloneClicked() {
			// Shares a watch link for selectedVideo's song id, not for currentChannel.
			String url = StringUtils.watchUrl(selectedVideo.getSongId());
			showShareChooser(getString(R.string.share_via), url);
			DialogUtils.dismissMenuDialog();
		}
		
		// Unused Actions follow
		@Override
		public void onShareClicked() {
		}
		
		@Override
		public void onResetClicked() {
		}
		
		@Override
		public void onFixClicked() {
		}

		@Override
		public void onDownloadClicked() {
		}
		
		@Override
		public void onClearClicked() {
		}
		
		@Override
		public void onSettingsClicked() {
			loadLibrary();
		}
	};
	
	/**
	 * A dialog click listener for menu dialog items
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
			ArtistAlbumsFragment.this.onSongAction(selectedSongItem);
		}
		@Override
		public void onResetClicked() {
			// Opens the checkbox confirmation; deleteCallback runs with the user's choice.
			ArtistAlbumsFragment.this.onPlaylistDialogResult(deleteCallback);
		}
		@Override
		public void onDeleteClicked() {
			loadLibrary();
		}
		@Override
		public void onRefreshClicked() {
			String url = StringUtils.watchUrl(selectedVideo.getSongId());
			showShareChooser(getString(R.string.share_via), url);
			DialogUtils.dismissMenuDialog();
		}
    };
    
	AdListener adListener = new AdListener() {
		@Override
        public void onAdLoaded() {
        	// The banner appears only once an ad has loaded and hides again on failure.
        	adView.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
        	adView.setVisibility(View.GONE);
        }
    };
    
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String message = "";
			String title = "";
			// Only types 7, 12 and 14 get a title and message; any other type opens the confirm
			// dialog with empty strings.
			switch(typeSelected)
			{
			case 7:
				title = getString(R.string.title_videos);
				message = getString(R.string.confirm_clear_videos);
				break;
			case 12:
				title = getString(R.string.title_new);
				message = getString(R.string.confirm_clear_new);
				break;
			case 14:
				title = getString(R.string.title_favorites);
				message = getString(R.string.confirm_clear_favorites);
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
			
			long removed = -1;
			// Each clearable type maps to a song status: 7 to 1, 12 to 3, 14 to 0. Other types
			// leave removed at -1, so the failure toast shows.
			switch(typeSelected)
			{
			case 7:
				removed = MediaDatabase.getInstance(activity).clearSongsByStatus(1);
				break;
			case 12:
				removed = MediaDatabase.getInstance(activity).clearSongsByStatus(3);
				break;
			case 14:
				removed = MediaDatabase.getInstance(activity).clearSongsByStatus(0);
				break;
			default:
				break;
			}
			
			if (removed > -1) {
				ToastUtils.showResToast(activity, R.string.clear_success);
				// On success the count shows zero and the local song list is emptied to match the
				// database.
				countText.setText("(" + Formatter.formatCount(0) + ")");
				mediaItems.clear();
				mediaAdapter.setItems(mediaItems);
				mediaAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showResToast(activity, R.string.clear_failed);
			}
		}
	};
	
	/**
	 * Loads the list for the selected library type in the background and shows it
	 */
	private TaskCallback scanListener = new TaskCallback() {

		@Override
		public void onPreRun() {
			Logger.debug(className, "start scan media");
			DialogUtils.showLoading(activity);
		}

		@Override
		public void onRun() {
			// Types 22 and 23 load all songs, 25 loads the region's playlists, 31 and 32 load
			// category playlists, and 34 loads channel playlists. Other types leave the lists
			// unchanged, so onDone sees them empty or as a previous load left them.
			switch (typeSelected) {
			case 20:
				suggestedItems = MediaDatabase.getInstance(activity).getSongsByType(1);
				break;
			case 22:
				mediaItems = MediaDatabase.getInstance(activity).getAllSongs();
				break;
			case 23:
				mediaItems = MediaDatabase.getInstance(activity).getAllSongs();
				break;
			case 25:
				String region = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
				albums = MediaDatabase.getInstance(activity).getPlaylistsByCountry(region);
				break;
			case 31:
				albums = MediaDatabase.getInstance(activity).getCategoryPlaylists(valueSelected);
				break;
			case 32:
				albums = MediaDatabase.getInstance(activity).getCategoryPlaylists(valueSelected);
				break;
			case 34:
				String _region = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
				albums = MediaDatabase.getInstance(activity).getChannelPlaylists(_region, valueSelected);
				break;
			default:
				// no action required
				break;
			}
		}

		@Override
		public void onDone() {
			
			// Hidden first; only the clearable song branch below shows it again, and only when it
			// has items.
			clearLayout.setVisibility(View.GONE);
			
			// Types 20, 21, 25, 31, 32, 34, 35, 36 and 38 take the album or remote path in the
			// else branch; every other type is treated as a song list.
			if ((typeSelected != 20) && (typeSelected != 21) && (typeSelected != 25) && (typeSelected != 36)
					&& (typeSelected != 32) && (typeSelected != 35) && (typeSelected != 31)
					&& (typeSelected != 34) && (typeSelected != 38)) {
				
				if ((typeSelected != 7) && (typeSelected != 14) && (typeSelected != 12)) {
					// Other song types are shown only when the type is non-zero and playlistType
					// is 5; otherwise nothing beyond the hidden clear layout changes.
					if (typeSelected != 0 && playlistType == 5) {
						showList(false);
						if (mediaItems.size() > 0) {
							emptyText.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);

							mediaAdapter.setItems(mediaItems);
							mediaAdapter.notifyDataSetChanged();
						} else {
							emptyText.setText(getString(R.string.no_items_found));
							emptyText.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}
				} else {
					// song lists that can be cleared
					showList(false);
					if (mediaItems.size() > 0) {
						emptyText.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);

						clearLayout.setVisibility(View.VISIBLE);	
						// The header title defaults to videos and changes to favorites for 14 or
						// new for 12.
						String title = activity.getString(R.string.title_videos);
						if (typeSelected == 14) { title = activity.getString(R.string.title_favorites); } 
						else if (typeSelected == 12) { title = activity.getString(R.string.title_new); }
						headerTitle.setText(title);
						countText.setText("(" + Formatter.formatCount(mediaItems.size()) + ")");
						
						mediaAdapter.setItems(mediaItems);
						mediaAdapter.notifyDataSetChanged();
						
					} else {
						emptyText.setText(getString(R.string.no_items_found));
						emptyText.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						clearLayout.setVisibility(View.GONE);
					}
				}
					
			} else {
				showList(false);
				ArtistAlbumsFragment.this.count = albums.size();
				// This loading text stays until a loader's reply or updateEmptyState replaces it.
				emptyText.setText(getString(R.string.loading));
				emptyText.setVisibility(View.VISIBLE);

				if (typeSelected == 20) {
					
					// Type 20 reuses cached suggestions and fetches only when none were read.
					if (suggestedItems.size() == 0) {
						loadTrending();
					} else {
						showList(false);
						updateEmptyState();
						
						suggestedAdapter.setItems(suggestedItems);
						suggestedAdapter.notifyDataSetChanged();
					}
				} else if (typeSelected == 21) {
					// Type 21 fetches on every scan, since onRun reads nothing for it.
					loadNewItems();
				} else if (typeSelected == 25) {
					// Type 25 fetches charts only when no playlists are stored for the region.
					if (albums.size() == 0) {
						loadCharts();
					} else {
						showList(false);
						updateEmptyState();

						albumAdapter.setItems(albums);
						albumAdapter.notifyDataSetChanged();
					}
				} else if ((typeSelected != 32) && (typeSelected != 31)) {
					if ((typeSelected != 36) && (typeSelected != 35)) {
						if (typeSelected == 34) {
							// Type 34 reuses stored channel playlists unless there are none or
							// Formatter.shouldRefresh asks for a refresh.
							if (albums.size() != 0 && 
									!Formatter.shouldRefresh(activity)) {
								showList(false);
								updateEmptyState();

								albumAdapter.setItems(albums);
								albumAdapter.notifyDataSetChanged();
								
							} else {
								loadChannelPlaylists(valueSelected);
							}
						} else if (typeSelected == 38) {
							// Type 38 runs a search with valueSelected as the query; onRun reads
							// nothing for it, so albums holds only what an earlier load left.
							if (albums.size() == 0) {
								// load the remote items if the cache is empty
								loadSearchResults(valueSelected);
							} else {
								showList(false);
								updateEmptyState();

								albumAdapter.setItems(albums);
								albumAdapter.notifyDataSetChanged();
							}
						}
					} else {
						// Types 35 and 36 always fetch the remote list.
						loadRemoteList();
					}
				} else if (albums.size() == 0) {
					// Types 31 and 32 fetch only when the category has no stored playlists.
					loadCategoryPlaylists();
				} else {
					showList(false);
					updateEmptyState();

					albumAdapter.setItems(albums);
					albumAdapter.notifyDataSetChanged();
				}
			}

			// Runs once the branches above return, before any remote request started here replies;
			// those replies update the list later.
			DialogUtils.dismissLoading();
		}
	};
}
