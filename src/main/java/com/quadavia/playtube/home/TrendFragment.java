/*
 * Shows a paged feed of videos in a staggered grid and keeps loading further pages as the user
 * scrolls toward the end. After the view is created, setupAdapter binds the adapter and starts a
 * CallbackTask whose done step, for library type 13, requests the first page; later pages come
 * from onScroll through loadMore. Each page callback stores the returned next token, appends only
 * titled songs whose ids are not yet in songIds, advances offset by pageStep and refreshes the
 * grid and adapter. The isLoading flag keeps onScroll from starting another request while one is
 * pending. Tapping an item hands the whole list to the play queue, while a row's menu opens an
 * options dialog whose actions go to songActionListener.
 */
package com.quadavia.playtube.home;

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
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.MainTabFragment;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.mygd.grid.StaggeredGridView;
import com.quadavia.playtube.customize.adapter.SongRecordListAdapter;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Library fragment showing songs in a staggered grid.
 */
public class TrendFragment extends MediaListFragment
		implements View.OnClickListener, AbsListView.OnScrollListener {

	// library state shared by all instances, but for the library type
	public static String currentCategoryId = "0";
	/**
	 * Static, so every instance shares it; onCreateView overwrites it with a string resource, and
	 * it is passed with each play queue.
	 */
	public static String libraryTitle = "TopMusicTube";
	/**
	 * Selects the feed: 11 pages through popular music videos and 13 through most viewed ones;
	 * onCreate replaces this default with the argument.
	 */
	public int libraryType = 13;
	/**
	 * Static and shared; initPaging sets it to 5 before any item can be tapped, so the value
	 * passed to setSongQueue is 5.
	 */
	public static int displayMode = 3;
	/**
	 * Reset to 0 by initPaging each time a view is created.
	 */
	public static int currentPage = 0;
	public static String keyword = "";

	private CallbackTask dataLoader;
	private ActionBar actionBar;

	// ui components
	private StaggeredGridView gridView;
	/**
	 * True while a page request is pending, and left true once the feed returns an empty next
	 * token, so onScroll stops asking for pages.
	 */
	private boolean isLoading;
	private SongRecordListAdapter adapter;
	protected View rootView;
	TextView headerTitle;
	TextView countView;
	LinearLayout headerLayout;
	private TextView emptyView;

	// list models
	private ArrayList<SongRecord> items = new ArrayList<SongRecord>();

	public int playMode = 3;
	/**
	 * offset is sent with each request and grows by pageStep after every successful page, so with
	 * pageStep N it is 2N after two pages.
	 */
	int offset = 0, pageStep = AppConstants.pageSizeMedium;
	boolean isDirty = false;
	/**
	 * Used as a set of loaded song ids to skip duplicates; the values are always empty strings.
	 */
	private HashMap<String, String> songIds = new HashMap<String, String>();
	protected Bundle savedState = null;
	protected boolean isEnabled = true;
	private ArrayList<MediaItem> playlistCache = new ArrayList<MediaItem>();
	MediaDatabase database = null;
	/**
	 * Paging token from the last response; starts empty and is replaced by the parser's result on
	 * every successful page.
	 */
	private String nextToken = "";

	// broadcast actions
	private static final String BROADCAST_PLAY = "com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY";

	/**
	 * Drives the initial load: onPreRun shows the loading dialog, and onDone, which follows onRun,
	 * sets up the empty text, starts the first fetch and dismisses the dialog.
	 */
	private TaskCallback scanListener = new TaskCallback() {

		@Override
		public void onPreRun() {
			Logger.debug(className, "start scan media");
			DialogUtils.showLoading(activity);
		}

		@Override
		public void onRun() {
			switch (libraryType) {
				default:
					return;
			}
		}

		@Override
		public void onDone() {
			// The header holds the clear-list control, which this grid view does not show.
			headerLayout.setVisibility(View.GONE);
			if (libraryType == 13) {
				refreshGridVisibility(false);
				// Resumes paging after any songs already held; on a first load items is empty, so
				// offset stays 0.
				offset = items.size();
				emptyView.setText(activity.getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
				emptyView.setVisibility(View.VISIBLE);
				if (libraryType == 13) {
					// Set before the request so that a scroll event during the first fetch does
					// not start a second one.
					isLoading = true;
					fetchNewTracks();
				}
			} else if (libraryType != 7 && libraryType != 14 && libraryType != 12 && libraryType != 0) {
			}
			DialogUtils.dismissLoading();
		}
	};

	/** Click listener that does nothing. */
	private View.OnClickListener noopClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
	        // Do nothing
	    }
	};

	/** Starts playback of the tapped item. */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The full list and its id set become the play queue, with position choosing the song
			// to start from.
			setPlayQueue(items, songIds);
			setSongQueue(libraryType, libraryTitle, currentCategoryId, position, displayMode);
			broadcastPlayingUiStatus(BROADCAST_PLAY);
	    }
	};


	/** Opens the options dialog for the clicked row; the tag holds the row index after a comma. */
	private View.OnClickListener rowClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
        	// The tag is expected as text with the row index after a comma; for example "row,4"
        	// gives selectedIndex 4, and a missing or non-numeric second part throws.
        	String[] rowInfo = ((String) view.getTag()).split(",");
        	selectedIndex = Integer.valueOf(rowInfo[1]);
        	actionMode = 2;
    		switch (libraryType) {
	    		case 11:
	        		playMode = 3;
	        		selectedVideo = items.get(selectedIndex);
	            	break;
	    		case 13:
	        		playMode = 3;
	        		selectedVideo = items.get(selectedIndex);
	            	break;
	    		default:
	    			break;
    		}
    		// subMode and actionMode record that the dialog was opened from a single song row.
    		subMode = 11;
    		DialogUtils.showOptionsDialog(activity, selectedVideo.getTitle(), playMode, songActionListener);
		}
	};

	/**
	 * Maps each dialog button to a song action; the method names of the dialog callbacks do not
	 * match the actions they trigger.
	 */
	private ItemActionListener songActionListener = new ItemActionListener() {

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
			// Builds the watch link from the selected song's id and offers it through a share
			// chooser.
			String shareUrl = StringUtils.watchUrl(selectedVideo.getSongId());
    		showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), shareUrl);
			DialogUtils.dismissMenuDialog();
		}
	};

	protected BooleanListener resultCallback = new BooleanListener() {

		@Override
		public void onToggle(boolean value) {
			if (-1L > -1L) {
        		ToastUtils.showResToast(activity, R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);
        		DialogUtils.dismissGenericDialog();
			} else {
        		ToastUtils.showResToast(activity, R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);
			}
			DialogUtils.dismissMenuDialog();
		}
	};

	/**
	 * Each load-more event starts a fresh LoadMoreTask, which waits loadMoreDelay and then
	 * requests the next page.
	 */
	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
        	// Do the background task
    		new LoadMoreTask().execute();
		}
	};
	private int retryCount = 0;

	/** Asks for confirmation before clearing the stored list of the current library type. */
	private View.OnClickListener clearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Types other than 7, 12 and 14 keep empty title and message text.
			String title = "";
			String message = "";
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
			DialogUtils.showConfirm(activity, title, message, true, clearConfirmListener);
	    }
	};

	/** Deletes the stored items of the current library type once confirmed. */
	private DialogInterface.OnClickListener clearConfirmListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			long deleted;
			// Each clearable type maps to a stored status: 7 clears status 1, 12 clears status 3
			// and 14 clears status 0; any other type gets -1 and so the failure toast.
			switch (libraryType) {
				case 7:
		            deleted = MediaDatabase.getInstance(activity).clearSongsByStatus(1);
					break;
		        case 12:
		            deleted = MediaDatabase.getInstance(activity).clearSongsByStatus(3);
					break;
				case 14:
		            deleted = MediaDatabase.getInstance(activity).clearSongsByStatus(0);
					break;
				default:
					deleted = -1L;
					break;
			}
			// Any count from 0 upward counts as success, so clearing an empty list still shows the
			// success toast and sets the count to zero.
			if (deleted > -1L) {
        		ToastUtils.showResToast(activity, R.string.zmquixpguhkm457bhvdo68d_6iefqb41kyyxof1i1);
        		countView.setText("(" + Formatter.formatCount(0) + ")");
			} else {
        		ToastUtils.showResToast(activity, R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);
			}
		}
	};

	/**
	* Creates a new instance for the given library type.
	*
	* @param libraryType - shared library view type
	* @return TrendFragment
	*/
	public static TrendFragment newInstance(int libraryType) {
		// The type is stored under "typeLibSelected" so it survives fragment recreation and is
		// read back in onCreate.
		TrendFragment fragment = new TrendFragment();
		// passes the library type
		Bundle args = new Bundle();
		args.putInt("typeLibSelected", libraryType);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Reads the library type from the arguments.
	 *
	 * @param savedState Bundle
	 */
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// get the bundled argument
		Bundle args = getArguments();
		if (args != null) {
	        // Falls back to 13 when the arguments lack the key.
	        libraryType = args.getInt("typeLibSelected", 13);
		}
    }

	/**
	* Saves the fragment state.
	*
	* @param outState Bundle
	*/
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    setUserVisibleHint(true);
	}

	/**
	* Creates the fragment's view hierarchy.
	*
	* @param inflater LayoutInflater
	* @param container ViewGroup
	* @param savedState Bundle
	* @return View
	*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		super.onCreateView(inflater, container, savedState);
		libraryTitle = activity.getString(R.string.w78px80jfp7cx34i24e3r6gtkvivrubflwzc1cweu);

		// setup UI references
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		// The helper must see the same lifecycle as the fragment; onPause, onResume and
		// onActivityResult forward to it as well.
		facebookHelper.onCreate(savedState);

		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.f05ctc8zr6ccp2gzkw8qarglp00ue5et178_kketh, container, false);

        emptyView = (TextView) rootView.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);
    	emptyView.setText(activity.getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));

		headerTitle = (TextView) rootView.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);
    	headerLayout = (LinearLayout) rootView.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
    	// Tapping the header asks to clear the stored list of this library type.
    	headerLayout.setOnClickListener(clearClickListener);
		countView = (TextView) rootView.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);

        gridView = (StaggeredGridView) rootView.findViewById(R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi);
        // The fragment itself watches scrolling, which is what pulls in later pages.
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setFastScrollEnabled(true);
        if (savedState == null) {
	        getActivity().getLayoutInflater();
        }
		return rootView;
	}

	/**
	* Called immediately after onCreateView has returned;
	*
	* @param view View
	* @param savedState Bundle
	*/
	@Override
	public void onViewCreated(View view, Bundle savedState) {
		super.onViewCreated(view, savedState);
		// Paging state must be reset before setupAdapter, because setupAdapter starts loading at
		// once.
		initPaging();
		setupAdapter();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last item is on screen; for example 20 items with the first visible at 14
		// and 6 visible gives 20 >= 20. totalItemCount > 0 stops an empty grid from triggering a
		// load.
		if (!isLoading && totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
			isLoading = true;
			loadMore();
		}
	}

	/**
	* Load More result data from servers .
	*/
	private void loadMore() {
		// Types other than 11 and 13 load nothing here, and isLoading then stays true.
		if (libraryType == 11) {
			fetchTopTracks();
		} else if (libraryType == 13) {
			fetchNewTracks();
		}
	}

	/**
	* Handles after a new activity finish and returns data back.
	*
	* @param requestCode int
	* @param resultCode int
	* @param data Intent
	*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Forward result handling to facebook
		facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
    }

	private void initPaging() {
		setupActionBar();
		// These fields are static, so resetting them here affects every instance.
		currentPage = 0;
		currentCategoryId = "0";
		displayMode = 5;
	}

	protected void setupActionBar() {
		actionBar = getSherlockActivity().getSupportActionBar();
	}

	private void setupAdapter() {
		// Keeping an existing adapter keeps its items when the view is recreated.
		if (adapter == null) {
			adapter = new SongRecordListAdapter(activity, items, null, rowClickListener, libraryType);
		}
		gridView.setAdapter(adapter);

		gridView.setEmptyView(rootView.findViewById(android.R.id.empty));
		loadData();
		MainTabFragment.isRefreshing = true;
	}

	private void loadData() {
		// A new task is built on every call because an AsyncTask instance can run only once.
		dataLoader = new CallbackTask(scanListener);
		dataLoader.execute(new String[0]);
	}

	@Override
	public void onPause() {
		super.onPause();
		facebookHelper.onPause();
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
	public void onClick(View view) {
		switch (view.getId()) {
			default:
				return;
		}
	}

	private void fetchTopTracks() {
		// Requests the page after offset using the stored token; the success callback receives raw
		// JSON and the failure callback a status code.
		FeedRequests.loadPopularMusicVideos(activity, offset, nextToken, new ResponseCallback() {
	        	@Override
				public void onResult(String json) {
					nextToken = ResponseParser.parseNextToken(json);
					List<SongRecord> result = ResponseParser.parseVideos(json);

	            	// skip untitled songs and songs already in the list
	            	for (SongRecord song : result) {
						String title = song.getTitle();
	            		// For example, a page with A (already loaded), B (blank title) and C adds
	            		// only C.
	            		if (!title.trim().equals("") && !songIds.containsKey(song.getSongId())) {
	            			items.add(song);
		            		songIds.put(song.getSongId(), "");
	            		}
	            	}
	            	// offset grows by a full pageStep even when duplicates or blank titles were
	            	// skipped.
	            	offset+=pageStep;
	        		refreshGridVisibility(false);
					updateViews();
	            	adapter.setItems(items);
	            	adapter.notifyDataSetChanged();
					// An empty token marks the last page, so isLoading stays true and no further
					// page is requested.
					isLoading = nextToken.equals("");
				}

	        	@Override
				public void onResult(int statusCode) {
					updateViews();
	                ToastUtils.showEmptyResToast(activity, R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
					isLoading = false;
				}
	        });
	}

	private void fetchNewTracks() {
		// Same flow as fetchTopTracks, but against the most viewed feed.
		FeedRequests.loadMostViewedVideos(activity, offset, nextToken, new ResponseCallback() {
	        	@Override
				public void onResult(String json) {
					nextToken = ResponseParser.parseNextToken(json);
					List<SongRecord> result = ResponseParser.parseVideos(json);

	            	// skip untitled songs and songs already in the list
	            	for (SongRecord song : result) {
						String title = song.getTitle();
	            		if (!title.trim().equals("") && !songIds.containsKey(song.getSongId())) {
	            			items.add(song);
		            		songIds.put(song.getSongId(), "");
	            		}
	            	}
	            	offset+=pageStep;
	        		refreshGridVisibility(false);
					updateViews();
	            	adapter.setItems(items);
	            	adapter.notifyDataSetChanged();
					isLoading = nextToken.equals("");
				}

	        	@Override
				public void onResult(int statusCode) {
					updateViews();
	                ToastUtils.showEmptyResToast(activity, R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
					isLoading = false;
				}
	        });
	}

	/**
	* Updates the information displayed by the views.
	*/
	private void updateViews() {
		// With songs loaded, the playlist screen's shared queue is rebuilt from items for types 11
		// and 13.
		if (items.size() > 0) {
        	emptyView.setVisibility(View.GONE);
        	gridView.setVisibility(View.VISIBLE);
            switch (libraryType) {
            case 11:
            case 13:
            	// share the loaded songs and their ids
        		PlaylistActivity.videoQueue.clear();
        		PlaylistActivity.queueSongIds.clear();
            	for (SongRecord song : items) {
            		PlaylistActivity.videoQueue.add(song);
            	}
        		// A new map built from songIds, so later additions here do not change the
        		// playlist's id map.
        		PlaylistActivity.queueSongIds = new HashMap<String, String>(songIds);
            	break;
            }
        } else {
        	// With no songs the grid stays visible but shows emptyView in place of its items.
        	gridView.setVisibility(View.VISIBLE);
			emptyView.setText(getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));
            gridView.setEmptyView(emptyView);
        }
	}

	private void refreshGridVisibility(boolean isRefresh) {
		// The grid is hidden first and shown again only for types 11 and 13; other types leave it
		// hidden.
		hideGrid();
        switch (libraryType) {
        case 11:
        case 13:
        	gridView.setVisibility(View.VISIBLE);
			break;
        }
	}

	private void hideGrid() {
		gridView.setVisibility(View.GONE);
	}

	/**
	 * Sleeps off the UI thread, then calls the fetch method that matches the library type.
	 */
	private class LoadMoreTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onCancelled() {

		}

		@Override
		protected Void doInBackground(Void... params) {
            // Waits briefly before loading the next page.
            if (!isCancelled()) {
                try {
                    // An interrupted sleep is ignored and the fetch still runs.
                    Thread.sleep(AppConstants.loadMoreDelay);
                } catch (InterruptedException e) {
                }
                if (libraryType == 11) {
                	fetchTopTracks();
                } else if (libraryType == 13) {
                	fetchNewTracks();
                }
            }
			return null;
		}

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
