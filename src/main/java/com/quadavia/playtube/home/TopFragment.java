/*
 * Shows a grid of top songs for the user's chosen YouTube country. For the default type it reads
 * the stored region list from MediaDatabase and refreshes it through FeedRequests when none is
 * stored or Formatter reports a refresh is due. The library type passed to newInstance picks the
 * branch at each step: scanListener fills items (the country list) or songs (all songs), and
 * onDone decides what the grid and header show. fetchRemoteList rewrites the country's stored
 * rankings and reloads items from the database, while appendRemoteList adds unseen songs to items
 * in memory only. Two broadcast receivers registered in onViewCreated and unregistered in
 * onDestroyView rerun the scan, and the item menus route through DialogUtils to inherited play,
 * share and delete actions, with selectedIndex, selectedSongItem and actionType carrying the
 * choice between dialog steps.
 */
package com.quadavia.playtube.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.callbacks.PlaylistActionCallback;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.dao.RegionSongDao;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragment.TabPagerFragment;
import com.quadavia.playtube.fragment.YoutubeFragment;
import com.quadavia.playtube.fragmentback.CacheReceiver;
import com.quadavia.playtube.fragmentback.NationSongReceiver;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.Playlist;
import com.quadavia.playtube.model.RegionSong;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.mygd.grid.StaggeredGridView;
import com.quadavia.playtube.customize.adapter.VideoListAdapter;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * items and songs feed the same adapter, and libraryType decides which one is shown; the static
 * fields below are shared by every instance and by other screens.
 */
public class TopFragment extends MediaListFragment implements View.OnClickListener,
		AbsListView.OnScrollListener, ActionBar.OnNavigationListener {
	/**
	 * Static; reset to "0" in initPagingAndReceivers and passed to setVideoQueue and
	 * deleteSongFromPlaylist.
	 */
	public static String selectedId = "0";

	/**
	 * Static; setupAdapter overwrites it with a string formatted from the country setting, and
	 * item clicks pass it to setVideoQueue.
	 */
	public static String title = AppConstants.appTitle;
	/**
	 * Selects the branch taken in scanListener, onDone, the menus and paging; set from the
	 * "typeLibSelected" argument, default 20.
	 */
	public int libraryType = 20;
	/**
	 * Static; starts at 3, but initPagingAndReceivers sets it to 5 before the first scan, and the
	 * last branch of onDone checks for 5.
	 */
	public static int displayMode = 3;

	public static int pageOffset = 0;
	public static String searchText = "";

	private ActionBar actionBar;
	private CacheReceiver cacheReceiver;
	private NationSongReceiver nationSongReceiver;

	private StaggeredGridView gridView;
	private TextView emptyText;

	private VideoListAdapter adapter;
	/**
	 * Set when the end of the grid scrolls into view and cleared only by the remote-list callbacks
	 * and by reloadItems with a non-empty result, so onScroll does not call loadMore again in the
	 * meantime.
	 */
	private boolean loading;

	TextView headerTitle;
	TextView countText;
	LinearLayout headerLayout;
	private View rootView;

	/**
	 * songs holds database song lists (types 22 and 23) and items holds the country or remote list
	 * (types 20, 21, 11 and 13); setItems points the adapter at one or the other.
	 */
	private ArrayList<SongDetail> songs = new ArrayList<SongDetail>();
	private ArrayList<SongDetail> items = new ArrayList<SongDetail>();
	private ArrayList<Playlist> playlists = new ArrayList<Playlist>();

	public int actionType = 3;
	int itemCount = 0;
	int pageSize = AppConstants.pageSizeSmall;
	boolean finished = false;

	/**
	 * Song ids already added by appendRemoteList, where only the keys matter; updateEmptyState
	 * copies this map into PlaylistActivity.queueSongIds.
	 */
	private HashMap<String, String> seenIds = new HashMap<String, String>();
	protected Bundle savedBundle = null;
	protected boolean keepAlive = true;


	private ArrayList<MediaItem> tracks = new ArrayList<MediaItem>();
	MediaDatabase database = null;
	/**
	 * Stores the library type in the arguments so onCreate can read it back, including after the
	 * fragment is recreated.
	 */
	public static TopFragment newInstance(int typeLibSelected) {
		TopFragment fragment = new TopFragment();
		Bundle args = new Bundle();
		args.putInt("typeLibSelected", typeLibSelected);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is retained across configuration changes, so fields such as adapter survive
		// and setupAdapter reuses the existing adapter.
		setRetainInstance(true);
		final Bundle args = getArguments();
		if (args != null) {
			libraryType = args.getInt("typeLibSelected", 20);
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
		// The helper is created for each view and receives the lifecycle calls in onPause,
		// onResume and onActivityResult.
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The inflated layout is wrapped in a full-size FrameLayout, and the wrapper is what the
		// fragment returns.
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setLayoutParams(params);
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.f05ctc8zr6ccp2gzkw8qarglp00ue5et178_kketh,
                container, false);

		emptyText = (TextView) rootView.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);
		headerTitle = (TextView) rootView.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);
		headerLayout = (LinearLayout) rootView.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
		// Tapping the header opens the clear-list confirmation that clearClickListener builds for
		// types 7, 12 and 14.
		headerLayout.setOnClickListener(clearClickListener);
		countText = (TextView) rootView.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);
		gridView = (StaggeredGridView) rootView
				.findViewById(R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi);
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setFastScrollEnabled(true);
		if (savedInstanceState == null) {
			inflater = getActivity().getLayoutInflater();
		}

		fl.addView(rootView);
		return fl;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// Order matters here: the statics and receivers are set up first, then setupAdapter binds
		// the grid and starts the first scan.
		initPagingAndReceivers();
		setupAdapter();
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		facebookHelper.onActivityResult(requestCode, resultCode, data,
				dialogCallback);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Load the next page once the end of the grid is visible
		if ((firstVisibleItem + visibleItemCount) >= totalItemCount
				&& !loading) {
			loading = true;
			// Only types 11 and 13 request more; for other types loading stays true, so later
			// scrolls do not call loadMore until a callback clears it.
			loadMore();
		}
	}

	/**
	 * Type 11 refetches the whole country list and type 13 appends unseen songs; itemCount records
	 * the list size before the request.
	 */
	private void loadMore() {
		if (libraryType == 11) {
			itemCount = items.size();
			fetchRemoteList();
		} else if (libraryType == 13) {
			itemCount = items.size();
			appendRemoteList();
		}
	}
	/**
	 * Resets the shared statics, then creates both receivers, either of whose broadcasts reruns
	 * startScan so the grid reloads from the database.
	 */
	private void initPagingAndReceivers() {
		initActionBar();
		pageOffset = 0;
		selectedId = "0";
		displayMode = 5;


		cacheReceiver = new CacheReceiver(new NavigationValueListener() {
			@Override
			public void handleNavigationValue(String value) {
				startScan();
			}
		});
		nationSongReceiver = new NationSongReceiver(new NavigationValueListener() {
			@Override
			public void handleNavigationValue(String value) {
				startScan();
			}
		});

		if (activity != null) {
			try {
				activity.registerReceiver(
						nationSongReceiver,
						new IntentFilter(
								"com.quadavia.playtube.broadcast.ACTION_UPDATE_NATION_SONG"));
				activity.registerReceiver(cacheReceiver, new IntentFilter(
						"com.quadavia.playtube.broadcast.ACTION_UPDATE_CACHE"));
			} catch (Exception e) {
				// Already registered: unregister and register again
				try {
					// When registration throws, both receivers are unregistered and registered
					// again; if that also throws, only a toast is shown and the fragment carries
					// on without them.
					activity.unregisterReceiver(nationSongReceiver);
					activity.unregisterReceiver(cacheReceiver);
					activity.registerReceiver(
							nationSongReceiver,
							new IntentFilter(
									"com.quadavia.playtube.broadcast.ACTION_UPDATE_NATION_SONG"));
					activity.registerReceiver(cacheReceiver, new IntentFilter(
							"com.quadavia.playtube.broadcast.ACTION_UPDATE_CACHE"));
				} catch (Exception ex) {
					ToastUtils.showToast(activity, "UnregisterReceiver fail");
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// genreNames must be loaded before onNavigationItemSelected indexes it with the spinner
		// position.
		genreNames = getResources().getStringArray(R.array.genres);
		genreIds = getResources().getStringArray(R.array.genres_id);

		ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter
				.createFromResource(getSherlockActivity()
						.getSupportActionBar().getThemedContext(),
						R.array.genres,
						R.layout.sherlock_spinner_item);

		spinnerAdapter
				.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		// List navigation puts the genre spinner in the action bar, with this fragment as its
		// callback.
		getSherlockActivity().getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);

		getSherlockActivity().getSupportActionBar().setListNavigationCallbacks(
				spinnerAdapter, this);
	}

	private String[] genreNames;
	private String[] genreIds;

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// itemPosition indexes the same genres array that built the spinner, so the two stay
		// aligned; returning true marks the selection handled.
		ToastUtils.showToast(activity, "Selected: " + genreNames[itemPosition]);
		return true;
	}

	private void initActionBar() {
		actionBar = getSherlockActivity().getSupportActionBar();
	}

	private void setupAdapter() {

		// The title is formatted with getUrl() of the country setting, while the scan and the
		// fetch key their rows by getLabel().
		String countryName = AppPreferences.getInstance(activity)
				.getCountryYoutubeSupport().getUrl();
		title = activity.getString(R.string.cuqmgtw08pg03w0gzp4vnt6yl7bnt0u1mp4t0zppv, countryName);

		// The adapter is created once and kept across view recreation; later updates swap its list
		// with setItems.
		if (adapter == null) {
			adapter = new VideoListAdapter(activity, items, null,
					itemMenuClickListener, libraryType);
		}

		gridView.setAdapter(adapter);

		gridView.setEmptyView(rootView.findViewById(android.R.id.empty));
		startScan();
		TabPagerFragment.pendingRefresh = true;
	}

	private CallbackTask scanTask;

	private void startScan() {

		// Each call wraps scanListener in a new CallbackTask: onRun loads the data and onDone
		// updates the views.
		scanTask = new CallbackTask(scanListener);
		scanTask.execute();
	}

	private TaskCallback scanListener = new TaskCallback() {

		@Override
		public void onPreRun() {
			Logger.debug(className, "start scan media");
		}

		@Override
		public void onRun() {
			// Only types 20, 22 and 23 load anything; for other types items and songs keep their
			// previous contents when onDone reads them.
			switch (libraryType) {
			case 20:
				defaultLibraryType = 30;

				String countryCode = AppPreferences.getInstance(activity)
						.getCountryYoutubeSupport().getLabel();
				// Replaces items with a new list of the country's stored songs, selected by the
				// label of the country setting.
				items = MediaDatabase.getInstance(activity).selectSongsByCountry(
						countryCode);
				break;
			case 22:
				songs = MediaDatabase.getInstance(activity).getAllSongs();
				break;
			case 23:
				songs = MediaDatabase.getInstance(activity).getAllSongs();
				break;

			default:

			}

		}

		@Override
		public void onDone() {

			// The header is hidden first and shown again only in the type 7, 12 and 14 branch when
			// songs is non-empty.
			headerLayout.setVisibility(View.GONE);

			if (libraryType == 20
					|| libraryType == 21
					|| libraryType == 25) {
				showList(false);
				itemCount = items.size();

				emptyText.setText(activity
						.getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));

				emptyText.setVisibility(View.VISIBLE);
				if (libraryType == 20) {
					// Fetch the list again when none is stored or it was not refreshed today
					if (itemCount == 0
							|| Formatter.shouldRefresh(activity)) {
						fetchRemoteList();
					} else {
						// The stored list is current, so it is shown without a network call; for
						// example, 25 stored rows with shouldRefresh false put those 25 in the
						// grid and make no request.
						showList(false);
						updateEmptyState();
						adapter.setItems(items);
						adapter.notifyDataSetChanged();
					}
				}
			} else if (libraryType == 7
					|| libraryType == 14
					|| libraryType == 12) {
				showList(false);

				// The header title starts with one string and is replaced for types 14 and 12; the
				// count shows songs.size() in parentheses, so 8 songs gives "(" + formatCount(8) +
				// ")".
				if (songs.size() > 0) {
					emptyText.setVisibility(View.GONE);
					headerLayout.setVisibility(View.VISIBLE);
					String title = activity
							.getString(R.string.bw0bvnoxzu1n7xg2f4_bescczxup8pjq2bx1nznkx);
					if (libraryType == 14) {
						title = activity.getString(R.string.f9ejjw49gj_24mstchyvefwdesb0yx5jep_cbfjix);
					} else if (libraryType == 12) {
						title = activity.getString(R.string.vup5_i0uq_ijqvirz0v1zezdd51nzk4osmbbh19nd);
					}
					headerTitle.setText(title);
					countText.setText("(" + Formatter.formatCount(songs.size())
							+ ")");
					adapter.setItems(items);
					adapter.notifyDataSetChanged();

				} else {
					emptyText.setText(getString(R.string.f6smdzo23atrrnqsriet54qhbe7mlkq4ikyve_6wo));
					emptyText.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
					headerLayout.setVisibility(View.GONE);
				}

			} else if (libraryType != 0
					&& displayMode == 5) {
				// Other nonzero types reach this branch only while displayMode is 5; songs feeds
				// the adapter, and an empty list hides the grid.
				showList(false);
				if (songs.size() > 0) {
					emptyText.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					adapter.setItems(songs);
					adapter.notifyDataSetChanged();
				} else {
					emptyText.setText(getString(R.string.f6smdzo23atrrnqsriet54qhbe7mlkq4ikyve_6wo));
					emptyText.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
				}

			}


		}

	};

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

		// Matches the registration in initPagingAndReceivers; the null checks cover a view
		// destroyed before the receivers were created.
		if (activity != null && cacheReceiver != null) {
			activity.unregisterReceiver(cacheReceiver);
		}

		if (activity != null && nationSongReceiver != null) {
			activity.unregisterReceiver(nationSongReceiver);
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		}

	}



	private View.OnClickListener noopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
								long id) {

			// YoutubeFragment.playlists gets the same list object as items, not a copy, and the
			// queue is built from libraryType, the shared title and selectedId before the play
			// broadcast is sent.
			YoutubeFragment.playlists = items;
			setVideoQueue(libraryType, title, selectedId, position,
					displayMode);
			broadcastPlayingUiStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");

		}

	};
	private View.OnClickListener itemMenuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is a comma-separated string whose second field is the row index; a tag whose
			// second field is 4 selects index 4 of items or songs.
			String data = (String) v.getTag();
			String[] bits = data.split(",");
			selectedIndex = Integer.valueOf(bits[1]);
			actionMode = 1;
			// Types 20 and 21 take the song from items with actionType 3; types 22 and 23 take it
			// from songs with actionType 0 and 1. Other types leave selectedSongItem as it was.
			switch (libraryType) {
			case 20:
				actionType = 3;

				selectedSongItem = items.get(selectedIndex);
				subMode = 20;
				break;
			case 21:
				actionType = 3;

				selectedSongItem = items.get(selectedIndex);

				break;
			case 22:
				actionType = 0;
				selectedSongItem = songs.get(selectedIndex);

				break;
			case 23:
				actionType = 1;

				selectedSongItem = songs.get(selectedIndex);
				break;

			}
			listType = libraryType;

			// The dialog reports the chosen button through songMenuCallback, which acts on the
			// selectedSongItem set here.
			DialogUtils.showVideoMenuDialog(activity, selectedSongItem,
					actionType, songMenuCallback);
		}
	};
	/**
	 * Handlers map dialog buttons to inherited actions on selectedSongItem; read the bodies, since
	 * onRemoveClicked plays the song and onRefreshClicked opens the removal confirmation.
	 */
	private PlaylistActionCallback songMenuCallback = new PlaylistActionCallback() {

		@Override
		public void onRefreshClicked() {

			onPlaylistDialogResult(removeCallback);
		}

		@Override
		public void onRemoveClicked() {
			DialogUtils.dismissMenuDialog();
			playSong(selectedSongItem);
		}

		@Override
		public void onQueueClicked() {
			DialogUtils.dismissMenuDialog();
			onSongClicked(selectedSongItem);
		}

		@Override
		public void onAddClicked() {
		}

		@Override
		public void onOptionsClicked() {
		}

		@Override
		public void onLocalClicked() {

		}

		@Override
		public void onSaveClicked() {
		}

		@Override
		public void onCacheClicked() {
			showSongRelatedVideos(selectedSongItem);
		}

		@Override
		public void onUndoClicked() {

		}

		@Override
		public void onCloneClicked() {

			// defaultName is set before openSongAlbum is called, so this assignment must stay
			// ahead of that call.
			defaultName = activity.getString(R.string.pcv9sh9f_vzb_oh1r2oat9175c5mwldg4ee67y1el,
					selectedSongItem.getTitle());
			openSongAlbum();
		}

		@Override
		public void onViewClicked() {

			defaultName = activity.getString(R.string.pruy2v52jw06k_bxhq0yzg2dksvp53gpm456agiiz,
					selectedSongItem.getTitle());
			openSongArtist();

		}

		@Override
		public void onBundleClicked() {

			searchByTitle(selectedSongItem);

		}

		@Override
		public void onSettingsClicked() {

			favoriteSong(selectedSongItem);
		}

		@Override
		public void onEditClicked() {

			loadLibraryFromSong(selectedSongItem);
		}
	};
	/**
	 * A second menu callback that acts on the inherited selection fields; most handlers open
	 * album, artist or search screens.
	 */
	private ItemActionListener listMenuCallback = new ItemActionListener() {

		@Override
		public void onEditClicked() {

			markVideoFavorite();
		}

		@Override
		public void onSettingsClicked() {

			openSongAlbum();
		}

		@Override
		public void onArchiveClicked() {

			openSongArtist();
		}

		@Override
		public void onCacheClicked() {

			searchByArtist(selectedSongItem);
		}

		@Override
		public void onResetClicked() {

			onPlaylistDialogResult(removeCallback);

		}

		@Override
		public void onDeleteClicked() {

			loadLibrary();
		}

		@Override
		public void onRefreshClicked() {

			// The share link is built from selectedVideo, not selectedSongItem, so selectedVideo
			// must be set before this button can be used.
			String shareUrl = StringUtils.watchUrl(selectedVideo.getSongId());
			showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), shareUrl);
			DialogUtils.dismissMenuDialog();
		}
	};

	/**
	 * Runs after the checkbox confirmation from onPlaylistDialogResult; value is not read, and
	 * nothing is deleted unless actionMode is 1.
	 */
	protected BooleanListener removeCallback = new BooleanListener() {

		@Override
		public void onToggle(boolean value) {

			long countDelete = -1;
			if (actionMode == 1) {
				// actionType 2 removes the song from the selectedId playlist, while 0, 1 and 6
				// remove by status 1, 0 and 3, the same codes clearConfirmListener uses for types
				// 7, 14 and 12. For example, type 22 sets actionType 0, so status 1 is removed.
				if (actionType == 2) {
					countDelete = MediaDatabase.getInstance(activity)
							.deleteSongFromPlaylist(selectedId,selectedVideo.getSongId());
					// The row is dropped from songs at selectedIndex so the grid matches the
					// database without a rescan.
					songs.remove(selectedIndex);
					adapter.setItems(songs);
					adapter.notifyDataSetChanged();
				} else if (actionType == 0
						|| actionType == 1
						|| actionType == 6) {
					if (actionType == 0) {
						countDelete = MediaDatabase.getInstance(activity)
								.removeSongByStatus(selectedVideo.getSongId(),
										1);
					} else if (actionType == 1) {
						countDelete = MediaDatabase.getInstance(activity)
								.removeSongByStatus(selectedVideo.getSongId(),
										0);

					} else {
						countDelete = MediaDatabase.getInstance(activity)
								.removeSongByStatus(selectedVideo.getSongId(),
										3);
					}
					songs.remove(selectedIndex);
					adapter.setItems(songs);
					adapter.notifyDataSetChanged();
					countText.setText("(" + Formatter.formatCount(songs.size())
							+ ")");
				}
			}

			// countDelete stays -1 when no branch ran, for example actionType 3 from types 20 and
			// 21, and those cases show the failure toast.
			if (countDelete > -1) {
				ToastUtils.showResToast(activity, R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);
				DialogUtils.dismissGenericDialog();
			} else {
				ToastUtils.showResToast(activity, R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);
			}
			DialogUtils.dismissMenuDialog();
		}
	};
	/**
	 * Each load-more event starts a new RefreshTask, which waits loadMoreDelay before requesting
	 * the next page.
	 */
	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			new RefreshTask().execute();
		}
	};

	private class RefreshTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// doInBackground runs off the UI thread, so the sleep does not block the screen; the
			// remote request is started from that thread.
			if (!isCancelled()) {
				try {
					Thread.sleep(AppConstants.loadMoreDelay);
				} catch (InterruptedException e) {
				}

				if (libraryType == 11) {

					itemCount = items.size();
					fetchRemoteList();
				} else if (libraryType == 13) {
					itemCount = items.size();
					appendRemoteList();
				}
			}
			return null;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread once doInBackground returns and refreshes the grid.
			adapter.notifyDataSetChanged();

			super.onPostExecute(result);
		}

	}

	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String message = "";
			String title = "";
			// Types other than 7, 12 and 14 leave the title and message empty.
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
			}
			DialogUtils.showConfirm(activity, title, message, true,
					clearConfirmListener);
		}
	};
	private DialogInterface.OnClickListener clearConfirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			long countDelete = -1;
			// Clears by status code for each type: 7 uses 1, 12 uses 3 and 14 uses 0; other types
			// keep -1 and show the failure toast.
			switch (libraryType) {
			case 7:
				countDelete = MediaDatabase.getInstance(activity)
						.clearSongsByStatus(1);
				break;
			case 12:
				countDelete = MediaDatabase.getInstance(activity)
						.clearSongsByStatus(3);
				break;
			case 14:
				countDelete = MediaDatabase.getInstance(activity)
						.clearSongsByStatus(0);
				break;
			}

			// On success the count shows zero and songs is emptied in place, so the list handed to
			// the adapter is empty too.
			if (countDelete > -1) {
				ToastUtils.showResToast(activity,R.string.zmquixpguhkm457bhvdo68d_6iefqb41kyyxof1i1);
				countText.setText("(" + Formatter.formatCount(0) + ")");
				songs.clear();
				adapter.setItems(songs);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtils.showResToast(activity,R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);
			}
		}
	};


	@Override
	protected void onPlaylistDialogResult(BooleanListener listener) {
		// Overrides the inherited prompt with a checkbox confirmation that passes the answer to
		// listener, which is removeCallback in both calls here.
		DialogUtils.showCheckboxConfirm(activity,
				getString(R.string.j3o8dhl9rhtgc4rvypzesyhip6y1lwlfqltz1k7ct),
				getString(R.string.xrt2nq0vekmrzrny8m20xkp8ak_vqe6fuxbnwkikq),
				listener);

	}

	/**
	 * Replaces the stored ranking for the current country: parse the feed, store songs not yet
	 * known, rewrite the country's rank rows, then reload items from the database.
	 */
	private void fetchRemoteList() {
		String countryCode = AppPreferences.getInstance(activity)
				.getCountryYoutubeSupport().getLabel();

		FeedRequests.loadTopSongs(activity, new ResponseCallback() {

			@Override
			public void onResult(String response) {
				ToastUtils
						.showEmptyResToast(activity,R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
				String authorId = RegionSongDao.defaultId;
				ArrayList<SongDetail> newItems = ResponseParser.parseSongs(
						response,1, authorId);

				ArrayList<RegionSong> playlistItems = new ArrayList<RegionSong>();
				ArrayList<SongDetail> allSongs = new ArrayList<SongDetail>();
				SongDetail currItem;

				HashMap<String, String> existing = MediaDatabase
						.getInstance(activity).getSongIdMap();
				// Store only songs not yet in the database, but keep every position in the region list
				for (int pli = 0; pli < newItems.size(); pli++) {
					currItem = newItems.get(pli);
					if (!existing.containsKey(currItem.getSongId())) {
						allSongs.add(currItem);
					}
					// pli is the song's position in the feed and is stored with its id and the
					// country; for a feed A, B, C where B is already stored, songs A and C are
					// inserted, and rank rows A 0, B 1 and C 2 are all written.
					RegionSong pe = new RegionSong(currItem.getSongId(),
							pli, countryCode);
					playlistItems.add(pe);
				}

				showList(false);
				// updateEmptyState runs here on the old items; the database writes below replace
				// them through reloadItems.
				updateEmptyState();

				// The delete comes before the insert, so the country keeps only this feed's ranks
				// and no stale ones.
				MediaDatabase.getInstance(activity).deleteByCountry(countryCode);
				MediaDatabase.getInstance(activity).insertRegionSongs(
						playlistItems);
				MediaDatabase.getInstance(activity).insertSongs(
						allSongs);
				reloadItems(countryCode);

				// Marking the refresh lets later scans reuse the stored list until
				// Formatter.shouldRefresh returns true again.
				Formatter.markRefreshed(activity);
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				loading = false;


			}

			@Override
			public void onResult(int errorCode) {
				// The error path skips the delete, so the stored ranking from the last success is
				// shown again.
				ToastUtils.showEmptyResToast(activity,R.string.jmdr5r4mp871f42ut612lsqakukfeql9tw286bxo0);
				reloadItems(countryCode);

			}

		});
	}

	/**
	 * Rebuilds items from the database; loading is cleared only when rows are found, and an empty
	 * result shows the empty text instead.
	 */
	private void reloadItems(String countryCode) {
		items = MediaDatabase.getInstance(activity).selectSongsByCountry(countryCode);
		if (items.size() == 0) {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
			updateEmptyState();
		} else {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
			loading = false;
		}
	}

	/**
	 * Adds songs from the feed to items in memory without writing to the database.
	 */
	private void appendRemoteList() {
		FeedRequests.loadTopSongs(activity, new ResponseCallback() {

			@Override
			public void onResult(String response) {
				ToastUtils.showEmptyResToast(activity,R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
				ArrayList<SongDetail> newFiltered = ResponseParser
						.parseSongs(response,1);
				for (SongDetail si : newFiltered) {
					// Titles that are blank after trimming are skipped, and seenIds keeps a song
					// from being added twice across pages.
					if (si.getTitle().trim()
							.equals(""))
						continue;
					if (!seenIds.containsKey(si.getSongId())) {
						items.add(si);
						seenIds.put(si.getSongId(), "");
					}
				}

				showList(false);
				updateEmptyState();

				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				loading = false;

			}

			@Override
			public void onResult(int errorCode) {
				// On error loading is cleared so the next scroll to the end can try again.
				updateEmptyState();
				ToastUtils.showEmptyResToast(activity,R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
				adapter.notifyDataSetChanged();
				loading = false;

			}

		});
	}

	/**
	 * Shows the grid when items has rows; for types 20 and 21 it also clears PlaylistActivity's
	 * shared queue and replaces queueSongIds with a copy of seenIds.
	 */
	private void updateEmptyState() {
		if (items.size() > 0) {
			emptyText.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			if (libraryType == 20
					|| libraryType == 21) {
				PlaylistActivity.videoQueue.clear();
				PlaylistActivity.queueSongIds.clear();

				for (SongDetail ri : items) {

				}
				PlaylistActivity.queueSongIds = new HashMap<String, String>(
						seenIds);

			}
		} else {
			// With no items the grid stays visible, but emptyText becomes its empty view, so the
			// message appears while the adapter is empty.
			gridView.setVisibility(View.VISIBLE);
			emptyText.setText(getString(R.string.f6smdzo23atrrnqsriet54qhbe7mlkq4ikyve_6wo));
			gridView.setEmptyView(emptyText);
		}
	}

	/**
	 * Always makes the grid visible; doShow is not read.
	 */
	private void showList(boolean doShow) {
		gridView.setVisibility(View.VISIBLE);

	}

}
