/*
 * Shows a fixed set of genres, read from string-array resources, in a staggered grid, and passes
 * the tapped genre's id and name to the listener given at construction. When the view is created,
 * a CallbackTask starts, and its onDone builds Items from three parallel arrays and hands them to
 * the adapter. The adapter and the click handler share the genres list, so a grid position indexes
 * it directly. A separate chain walks pendingItems one at a time, fetching each genre's top songs,
 * and waits between requests through a Scheduler.
 */
package com.quadavia.playtube.library2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.quadavia.playtube.R;
import com.quadavia.playtube.Scheduler;
import com.quadavia.playtube.callbacks.GenreListener;
import com.quadavia.playtube.callbacks.StringPairListener;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragment.TabPagerFragment;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.model.Item;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.mygd.grid.StaggeredGridView;
import com.quadavia.playtube.customize.adapter.GenreListAdapter;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;

import java.util.ArrayList;

public class GenreFragment extends MediaListFragment       implements AbsListView.OnScrollListener{
	/**
	 * Filled only by onDone, from the resource arrays, and given to the adapter by reference, so
	 * changes show after notifyDataSetChanged.
	 */
	private final ArrayList<Item> allItems = new ArrayList<Item>();
	private final ArrayList<Item> genres = new ArrayList<Item>();
	private StaggeredGridView gridView;
	private boolean loadingMore;
	private GenreListAdapter adapter;
	
	private CallbackTask genresTask;  
	private String[] genreNames; 
	private String[] genreAlbums;
	private String[] genreIds;

	public GenreFragment() {
		super();
	}

	public GenreFragment(StringPairListener listener) {
		new GenreFragment();
		this.mediaEvents = listener;
	}

	public static GenreFragment newInstance() {

		return new GenreFragment();
	}
	
	public static GenreFragment newInstance(StringPairListener listener) {

		return new GenreFragment(listener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	} 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.ufpn_wotxt5pgfd1j2g0d9s7xeig5v2xbhophsrl6, container, false);

		gridView = (StaggeredGridView) v.findViewById(R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi);
		gridView.setOnScrollListener(this);		
		gridView.setOnItemClickListener(itemClickListener);

		gridView.setFastScrollEnabled(true);

		// The adapter outlives the view, so a recreated view keeps the genres it already built
		// instead of showing an empty grid.
		if(adapter == null){
			adapter = new GenreListAdapter(activity, genres, itemActionListener, actionClickListener, null, false);
		}

		gridView.setAdapter(adapter);

		gridView.setEmptyView(v.findViewById(android.R.id.empty));

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadGenres();

		TabPagerFragment.pendingSwitch = true;
	}

	private void loadGenres(){
		genresTask = new CallbackTask(genresListener);
		genresTask.execute();	
	} 

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires once the last row is in view. For example, first 6, visible 4 and total 10 gives
		// 10 >= 10. The flag stops repeat calls while it stays set.
		if (!loadingMore && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
			loadingMore = true;

			loadMore();

		}
	}

	private void loadMore() {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	} 

	/**
	 * Static, so the last tapped genre name can be read without a fragment instance. It holds the
	 * app title until a genre is tapped.
	 */
	public static String genreName = AppConstants.appTitle;
	
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The position works as an index because the adapter was built over this same list.
			Item item = genres.get(position);
			 
			AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
			 	
			genreName = item.getName();
			
			selectedLibraryValue = item.getId();
			if(mediaEvents!=null){
				mediaEvents.onPair(selectedLibraryValue, genreName);
			}
		}
	};

	private final GenreListener dialogListener = new GenreListener() {
		@Override
		public void onHomeClicked() {}
		@Override
		public void onNewClicked() {}

		@Override
		public void onCreateClicked() {  
			openLibraryPlaylist();  
		}

		@Override
		public void onWebClicked() {}

		@Override
		public void onSettingClicked() {   
		}

		@Override
		public void onShareClicked() {  
			loadLibrary(); 
		}

		@Override
		public void onExitClicked() {}
		@Override
		public void onRateClicked() {}

		@Override
		public void onSocialClicked() { 
		}
		@Override
		public void onDownloadClicked() {
			// selectedSongItem must already be set, because its title is formatted into the
			// default name.
			defaultName = activity.getString(R.string.pruy2v52jw06k_bxhq0yzg2dksvp53gpm456agiiz,selectedSongItem.getTitle());
			openSongArtist();
		}

		@Override
		public void onStandBarClicked() { 
			defaultName = activity.getString(R.string.pcv9sh9f_vzb_oh1r2oat9175c5mwldg4ee67y1el,selectedSongItem.getTitle());
			openSongAlbum();
		}
	};

	private final TaskCallback genresListener = new TaskCallback() {
		@Override
		public void onPreRun() {}

		@Override
		public void onRun() {}

		@Override
		public void onDone() { 
			genreNames = getResources().getStringArray(R.array.genres);
			 
			// The list is rebuilt only while it holds fewer items than there are names. A second
			// onDone after a full load leaves it and the adapter untouched.
			if(genres.size() < genreNames.length ){
				
				genres.clear();
				// These arrays are read at index i of the names array, so each needs at least as
				// many entries as genres, or the loop throws ArrayIndexOutOfBoundsException.
				genreIds = getResources().getStringArray(R.array.genres_id);   
				genreAlbums = getResources().getStringArray(R.array.genres_album);   
				
				for (int i = 0; i < genreNames.length; i++) { 
					Item item = new Item(genreIds[i], genreNames[i], genreAlbums[i]);

					genres.add(item);
				} 
				adapter.setItems(genres);
				adapter.notifyDataSetChanged();
			}

		}
	}; 

	private final Scheduler handler = new Scheduler();

	private final View.OnClickListener itemActionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) { 

		}
	};

	private final View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) { 

		}
	};

	private int pendingIndex = 0;
	private final ArrayList<Item> pendingItems = new ArrayList<Item>();
	/**
	 * Runs one step of the chain: while pendingIndex is inside pendingItems it loads that item,
	 * otherwise it ends the chain. With 3 items it loads indices 0, 1 and 2, then at index 3 it
	 * cancels.
	 */
	private final Runnable nextTrackRunnable = new Runnable() {
		public void run() {
			if (pendingItems.size() > 0 && pendingIndex < pendingItems.size()) {
				loadTrack(pendingIndex);
			}
			else {
				cancelPending();

				pendingItems.size();

			}
		}
	};

	// Fetches the feed for one pending item, stores its artwork and schedules the next one.
	private void loadTrack(int index) {
		Item item = pendingItems.get(index);
		final String id = item.getId();

		FeedRequests.loadTopSongsInGenre(activity, id, new ResponseCallback() {
			@Override
			public void onResult(String response) {
				// The index moves on before parsing, in both callbacks, so a failed item is not
				// retried and the chain always advances.
				pendingIndex++;

				ArrayList<SongDetail> result = ResponseParser.parseSongs(response, 4, id);
				if (result.size() > 0) {
					// Only the first parsed song's artwork is kept, stored as the item's
					// description and written to MediaDatabase.
					item.setDescription(result.get(0).getArtwork());

					MediaDatabase.getInstance(activity).updateGenre(item);
				}

				// Rescheduling here, rather than looping, keeps only one request in flight and
				// spaces them by the configured delay.
				handler.schedule(nextTrackRunnable, AppConstants.nextFetchDelay);
			}

			@Override
			public void onResult(int i) {
				pendingIndex++;

				// Errors use their own delay before the next item is tried.
				handler.schedule(nextTrackRunnable, AppConstants.nextFetchDelayAfterError);
			}
		});
	}

	private void cancelPending() {
		if (handler != null) {
			// Removes any queued run of the chain, so no further fetch starts until it is
			// scheduled again.
			handler.removeCallbacks(nextTrackRunnable);
		}
	}
}
