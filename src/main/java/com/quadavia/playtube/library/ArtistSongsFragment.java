/*
 * Lists songs for one library selection, named by the static libType code and libValue, from the
 * local song database first and from online feeds when the stored list is empty or a refresh is
 * due. The lifecycle sets a fixed order: onCreate reads the fragment arguments, onCreateView binds
 * the views, and onViewCreated reads the activity's intent extras, builds the two adapters, starts
 * the scan task and registers a cache-update receiver. The scan task fills tracks or cachedTracks
 * from the database, and its onDone picks which of the two lists to show and whether to call one
 * of the fetch methods. Each fetch method replaces or extends tracks, may write results back to
 * the database, and rebinds tracksAdapter. Row and menu clicks store the selected song and index
 * in inherited fields that the menu and confirm callbacks read afterwards.
 */
package com.quadavia.playtube.library;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.quadavia.playtube.R;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.callbacks.PlaylistActionCallback;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.adapter.VideoListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.dao.RegionSongDao;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragmentback.CacheReceiver;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.Playlist;
import com.quadavia.playtube.model.RegionSong;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ArtistSongsFragment extends MediaListFragment implements
		View.OnClickListener, ActionBar.OnNavigationListener {

	/**
	 * Static, so every instance of this fragment shares these values; onCreate sets libType and
	 * libValue from the arguments, readIntentExtras may overwrite them with intent extras, and the
	 * scan and click handlers branch on them.
	 */
	public static String libValue = "0";
	public static String libName = AppConstants.appTitle;
	public static int libType = 0;

	/**
	 * Compared against 5 in onDone to choose the cached-list branch, and passed on as
	 * "type_playlist" when a row opens PlaylistActivity.
	 */
	public static int playlistType = 3;
	public static int pageIndex = 0;
	public static String filterText = "";
	private String[] navItems;
	private ListView listView;

	private CallbackTask scanTask;
	private LoadMoreListView loadMoreListView;
	private ActionBar actionBar;
	private AdView adView;
	/**
	 * cachedTracks backs the plain listView through cachedAdapter, and tracks backs
	 * loadMoreListView through tracksAdapter. Several methods replace these references with new
	 * lists, so each replacement is followed by setItems on the matching adapter.
	 */
	private ArrayList<SongDetail> cachedTracks = new ArrayList<SongDetail>();
	private ArrayList<SongDetail> tracks = new ArrayList<SongDetail>();
	private ArrayList<Playlist> items = new ArrayList<Playlist>();
	private VideoListAdapter tracksAdapter = null;
	private VideoListAdapter cachedAdapter = null;
	/**
	 * Chosen per libType when a row's menu button is clicked; passed to the menu dialog, and later
	 * selects which database removal actionCallback performs.
	 */
	public int playAction = 3;
	int trackCount = 0;
	int loadLimit = AppConstants.pageSizeSmall;
	boolean loading = false;
	/**
	 * Song ids already appended by fetchPageTracks, kept for the fragment's life so that a song
	 * repeated on a later page is not added twice.
	 */
	private HashMap<String, String> seenIds = new HashMap<String, String>();
	protected Bundle extras = null;
	protected boolean keepState = true;
	private ArrayList<MediaItem> playlistIds = new ArrayList<MediaItem>();
	MediaDatabase database = null;
	private CacheReceiver cacheReceiver;

	TextView headerTitle;
	TextView countText;
	LinearLayout headerLayout;

	private TextView emptyText;

	/**
	 * Packs the library type and value under the keys that onCreate reads back.
	 */
	public static ArtistSongsFragment newInstance(int inType, String inValue) {
		ArtistSongsFragment fragment = new ArtistSongsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("typeLibSelected", inType);
		bundle.putString("valueLibSelected", inValue);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle inState) {
		super.onCreate(inState);

		// fetch bundle arguments
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Falls back to type 35 when the argument is absent; libValue becomes null in that
			// case.
			libType = bundle.getInt("typeLibSelected", 35);
			libValue = bundle.getString("valueLibSelected");
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle inState) {
		super.onCreateView(inflater, container, inState);

		// The lifecycle helper is created before the layout is inflated, and onResume and
		// onActivityResult below forward to it.
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(inState);
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.nyfr8rgwdp8a2gxfprtbj6_hbu31e1p9kn7h7w4gx, container,
				false);

		emptyText = (TextView) v
				.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);

		headerTitle = (TextView) v
				.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);

		headerLayout = (LinearLayout) v
				.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
		// Tapping the header opens a confirmation to clear the cached list for the current type.
		headerLayout.setOnClickListener(clearClickListener);

		countText = (TextView) v
				.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);

		listView = (ListView) v
				.findViewById(R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9);
		// Both lists share one item click listener, which tells them apart by the parent view.
		listView.setOnItemClickListener(itemClickListener);

		loadMoreListView = (LoadMoreListView) v
				.findViewById(R.id.r2dd4f3xe6sflt4zmic6q8s7v4o47xrwza8bgswd6);
		loadMoreListView.setOnItemClickListener(itemClickListener);
		loadMoreListView.setFastScrollEnabled(true);
		// Reaching the end of the load-more list starts a DelayedLoadTask.
		loadMoreListView.setOnLoadMoreListener(loadMoreListener);

		adView = (AdView) v
				.findViewById(R.id.pmjfap1jumkjeoz4zwouovp0ld2ljbq6cv6alm1fm);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Intent extras are read before the adapters are built because setupAdapters passes
		// libType to each adapter and starts the scan that branches on it.
		readIntentExtras();
		setupAdapters();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the lifecycle helper together with the inherited
		// dialogCallback.
		facebookHelper.onActivityResult(requestCode, resultCode, data,
				dialogCallback);
	}

	/**
	 * When the hosting activity was started with extras, they replace the values from onCreate and
	 * reset pageIndex to 0; getInt returns 0 for a missing type key. The action bar title is set
	 * from libName either way.
	 */
	private void readIntentExtras() {
		extras = getActivity().getIntent().getExtras();
		if (extras != null) {
			pageIndex = 0;
			libName = extras.getString("value_name_lib");
			libType = extras.getInt("type_lib");
			libValue = extras.getString("value_lib_selected");
			playlistType = extras.getInt("type_playlist");
		}

		initActionBar();

	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Shows a toast naming the chosen navigation entry and reports the event as handled.
		ToastUtils.showToast(activity, "Selected: " + navItems[itemPosition]);
		return true;
	}

	private void initActionBar() {
		SherlockFragmentActivity activity = getSherlockActivity();

		actionBar = activity.getSupportActionBar();
		actionBar.setTitle(libName);

	}

	protected void closeMenu() {
		DialogUtils.dismissMenuDialog();
	}

	/**
	 * Each list gets its own adapter over its own backing list, built before startScan so that
	 * onDone has adapters to bind results to.
	 */
	private void setupAdapters() {
		cachedAdapter = new VideoListAdapter(activity, cachedTracks, null,
				trackClickListener, libType);
		listView.setAdapter(cachedAdapter);

		tracksAdapter = new VideoListAdapter(activity, tracks, null,
				trackClickListener, libType);
		loadMoreListView.setAdapter(tracksAdapter);

		startScan();
		
		// When the cache-update broadcast arrives, tracks is rebound and redrawn; the received
		// value is not used.
		cacheReceiver = new CacheReceiver(new NavigationValueListener() {
			
			@Override
			public void handleNavigationValue(String selectedItem) {
				tracksAdapter.setItems(tracks);
				tracksAdapter
						.notifyDataSetChanged();
			}
		});
		
		if(activity != null){
			// If registering throws, the receiver is unregistered and registered again once; a
			// second failure only shows a toast. onDestroyView undoes the registration.
			try{
				activity
			    .registerReceiver(
			    		cacheReceiver,
			        new IntentFilter(
			        "com.quadavia.playtube.broadcast.ACTION_UPDATE_CACHE"));
			}catch(Exception ex){
				try{
				activity.unregisterReceiver(cacheReceiver);
				activity
			    .registerReceiver(
			    		cacheReceiver,
			        new IntentFilter(
			        "com.quadavia.playtube.broadcast.ACTION_UPDATE_CACHE"));
				}catch(Exception ex2){
					ToastUtils.showToast(activity,
							"UnregisterReceiver fail");
				}
			}
		}
	}

	/**
	 * Starts a CallbackTask driving scanListener, whose onPreRun shows the loading dialog and
	 * whose onDone dismisses it.
	 */
	private void startScan() {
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
		facebookHelper.onResume();
	}

	@Override
	public void onDestroy() {
		// The ad view is destroyed before super.onDestroy runs.
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Unregisters the receiver registered in setupAdapters, so each view creation keeps one
		// registration.
		if(activity != null && cacheReceiver != null)
		activity.unregisterReceiver(cacheReceiver);
		super.onDestroyView();
	}

	/**
	 * Database load for the current libType: onRun only reads into the lists, and onDone decides
	 * what to show and whether to fetch.
	 */
	private TaskCallback scanListener = new TaskCallback() {
		@Override
		public void onPreRun() {
			Logger.debug(className, "start scan media");
			DialogUtils.showLoading(activity);
		}

		@Override
		public void onRun() {

			switch (libType) {

			// Type 20 loads the stored songs for the country label from preferences; the inherited
			// defaultLibraryType is set to 30 here.
			case 20:
				defaultLibraryType = 30;
				String country = AppPreferences.getInstance(
						activity).getCountryYoutubeSupport().getLabel();
				tracks = MediaDatabase.getInstance(activity)
						.selectSongsByCountry(country);
				break;

			// Types 22 and 23 both load every stored song into cachedTracks, while 31 and 33 fill
			// tracks from stored songs for libValue. Any other type leaves both lists as they
			// were.
			case 22:
				cachedTracks = MediaDatabase.getInstance(activity).getAllSongs();
				break;

			case 23:
				cachedTracks = MediaDatabase.getInstance(activity).getAllSongs();
				break;

			case 31:
				tracks = MediaDatabase.getInstance(activity).selectSongsByType(
						6, libValue);
				break;

			case 33:
				String region = AppPreferences.getInstance(activity)
						.getCountryYoutubeSupport().getLabel();
				tracks = MediaDatabase.getInstance(activity)
						.selectSongsByRegionAndGenre(region, libValue);
				break;

			default:
				break;
			}
		}

		@Override
		public void onDone() {
			// The header is hidden first; only the 7, 14 and 12 branch shows it again.
			headerLayout.setVisibility(View.GONE);
			// online lists use the load-more list, cached lists the plain one
			if (libType == 20
					|| libType == 21
					|| libType == 25
					|| libType == 35
					|| libType == 31
					|| libType == 33
					|| libType == 37) {
				// This group always shows the load-more list with its empty text set; types 21 and
				// 25 stop there, and the others fetch online when the stored list is empty.
				showTrackList(false);
				trackCount = tracks.size();

				emptyText
						.setText(activity
								.getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
				emptyText.setVisibility(View.VISIBLE);

				// Each type here calls a different fetch when nothing is stored, e.g. type 35
				// calls fetchPlaylist with libValue and result type 4, type 31 with result type 6;
				// otherwise the stored tracks are bound directly.
				if (libType == 20) {
					if (trackCount == 0) {
						fetchOnlinePlaylist();
					}else{
						showTrackList(false);
						updateEmptyState();
						tracksAdapter.setItems(tracks);
						tracksAdapter.notifyDataSetChanged();
					}
				} else if (libType == 35) {
					if (tracks.size() == 0) {
						fetchPlaylist(libValue,
								4,
								false);
					}else{
						showTrackList(false);
						updateEmptyState();
						tracksAdapter.setItems(tracks);
						tracksAdapter.notifyDataSetChanged();
					}
				} else if (libType == 31) {
					if (tracks.size() == 0) {
						fetchPlaylist(
								libValue,
								6,
								false);
					}else{
						showTrackList(false);
						updateEmptyState();
						tracksAdapter.setItems(tracks);
						tracksAdapter.notifyDataSetChanged();
					}
				} else if (libType == 33) {
					// Genre lists are fetched again not only when empty but also when
					// Formatter.shouldRefresh reports that a refresh is due.
					if (tracks.size() == 0
							|| (Formatter.shouldRefresh(activity))) {
						fetchGenreSongs(libValue);
					}else{
						showTrackList(false);
						updateEmptyState();
						tracksAdapter.setItems(tracks);
						tracksAdapter.notifyDataSetChanged();
					}
				} else if (libType == 37) {
					if (tracks.size() == 0) {
						fetchFeed(libValue);
					}else{
						showTrackList(false);
						updateEmptyState();
						tracksAdapter.setItems(tracks);
						tracksAdapter.notifyDataSetChanged();
					}
				}

			} else if (libType == 7
					|| libType == 14
					|| libType == 12) {
				showTrackList(false);

				// The header title defaults to the type 7 string and is replaced for types 14 and
				// 12.
				String headerTitleStr = activity
						.getString(R.string.bw0bvnoxzu1n7xg2f4_bescczxup8pjq2bx1nznkx);

				if (libType == 14) {
					headerTitleStr = activity
							.getString(R.string.f9ejjw49gj_24mstchyvefwdesb0yx5jep_cbfjix);
				} else if (libType == 12) {
					headerTitleStr = activity
							.getString(R.string.vup5_i0uq_ijqvirz0v1zezdd51nzk4osmbbh19nd);
				}

				// With cached songs, the plain list and header show the count in parentheses, e.g.
				// 12 songs give "(" + formatCount(12) + ")"; otherwise the empty text replaces
				// both.
				if (cachedTracks.size() > 0) {
					emptyText.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					headerLayout.setVisibility(View.VISIBLE);

					headerTitle.setText(headerTitleStr);
					countText.setText("("
							+ Formatter
									.formatCount(cachedTracks
											.size())
							+ ")");

					cachedAdapter.setItems(cachedTracks);
					cachedAdapter.notifyDataSetChanged();
				} else {
					emptyText
							.setText(getString(R.string.f6smdzo23atrrnqsriet54qhbe7mlkq4ikyve_6wo));
					emptyText.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					headerLayout.setVisibility(View.GONE);
				}
			} else if (libType != 0
					&& playlistType == 5) {

				// Reached only for a nonzero libType outside the two groups above, and only when
				// playlistType is 5; same as the previous branch but without the header.
				showTrackList(false);
				if (cachedTracks.size() > 0) {
					emptyText.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					cachedAdapter.setItems(cachedTracks);
					cachedAdapter.notifyDataSetChanged();
				} else {
					emptyText
							.setText(getString(R.string.f6smdzo23atrrnqsriet54qhbe7mlkq4ikyve_6wo));
					emptyText.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}

			// Dismisses the loading dialog shown in onPreRun, whichever branch ran.
			DialogUtils.dismissLoading();
		}
	};

	private View.OnClickListener emptyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// The list to play is handed over through a static field on PlaylistActivity,
			// cachedTracks for the plain list and tracks for the load-more list, while the row
			// position goes into the bundle.
			PlaylistActivity.songList = parent == listView ? cachedTracks : tracks;
			Bundle bundle = buildArgs(libType,
					libName, libValue, position);
			bundle.putInt("type_playlist", playlistType);
			startActivityWithBundle(activity,
					PlaylistActivity.class, bundle);

		}
	};

	private View.OnClickListener trackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view tag holds comma-separated values whose second field is the row index, e.g.
			// a tag "x,4" gives selectedIndex 4; a tag without a comma throws
			// ArrayIndexOutOfBoundsException here.
			String[] params = ((String) v.getTag()).split(",");
			selectedIndex = Integer.valueOf(params[1]);
			// actionMode 1 is the mode actionCallback checks before removing a song.
			actionMode = 1;

			// Types 22 and 23 read from cachedTracks with playAction 0 and 1; every other type
			// reads from tracks with playAction 3, and types 20 and 31 also set subMode.
			switch (libType) {
			case 20:
				playAction = 3;
				selectedSongItem = tracks.get(selectedIndex);

				subMode = 20;
				break;

			case 21:
				playAction = 3;
				selectedSongItem = tracks.get(selectedIndex);
				break;

			case 31:
				playAction = 3;
				selectedSongItem = tracks.get(selectedIndex);

				subMode = 31;
				break;

			case 22:
				playAction = 0;
				selectedSongItem = cachedTracks.get(selectedIndex);
				break;

			case 23:
				playAction = 1;
				selectedSongItem = cachedTracks.get(selectedIndex);

				break;

			default:
				playAction = 3;
				selectedSongItem = tracks.get(selectedIndex);

				break;
			}

			// Records libType in the inherited listType before the menu opens.
			listType = libType;
			DialogUtils.showVideoMenuDialog(activity, selectedSongItem, playAction,
					trackMenuListener);
		}
	};

	/**
	 * The callback names do not match what they do, so go by each body: for example
	 * onSettingsClicked favourites the song and onRemoveClicked plays it. The empty callbacks
	 * ignore those menu entries.
	 */
	private PlaylistActionCallback trackMenuListener = new PlaylistActionCallback() {

		@Override
		public void onEditClicked() {
			loadLibraryFromSong(selectedSongItem);
		}

		@Override
		public void onSettingsClicked() {
			favoriteSong(selectedSongItem);
		}

		@Override
		public void onUndoClicked() {
			searchByArtist(selectedSongItem);
		}

		@Override
		public void onQueueClicked() {
			// The queue and clone entries set defaultName from a string formatted with the song
			// title before opening the artist or album.
			defaultName = activity
					.getString(R.string.pruy2v52jw06k_bxhq0yzg2dksvp53gpm456agiiz,
							selectedSongItem.getTitle());
			openSongArtist();
		}

		@Override
		public void onCloneClicked() {
			defaultName = activity
					.getString(R.string.pcv9sh9f_vzb_oh1r2oat9175c5mwldg4ee67y1el,
							selectedSongItem.getTitle());
			openSongAlbum();
		}

		@Override
		public void onLocalClicked() {
		}

		@Override
		public void onRefreshClicked() {
		}

		@Override
		public void onCacheClicked() {
		}

		@Override
		public void onAddClicked() {
			onPlaylistDialogResult(actionCallback);
		}

		@Override
		public void onSaveClicked() {
		}

		@Override
		public void onViewClicked() {
		}

		@Override
		public void onBundleClicked() {
		}

		@Override
		public void onOptionsClicked() {
			DialogUtils.dismissMenuDialog();
			onSongClicked(selectedSongItem);
		}

		@Override
		public void onRemoveClicked() {
			DialogUtils.dismissMenuDialog();
			playSong(selectedSongItem);
		}
	};

	/**
	 * A second menu callback set whose names also differ from their actions, e.g. onDeleteClicked
	 * calls loadLibrary and onArchiveClicked opens the artist.
	 */
	private ItemActionListener cacheMenuListener = new ItemActionListener() {

		@Override
		public void onEditClicked() {
			ArtistSongsFragment.this.closeMenu();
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
			onPlaylistDialogResult(actionCallback);
		}

		@Override
		public void onDeleteClicked() {
			loadLibrary();
		}

		@Override
		public void onRefreshClicked() {
			// Builds a watch URL from selectedVideo's id and offers it through a share chooser,
			// then closes the menu.
			String shareUrl = StringUtils
					.watchUrl(selectedVideo.getSongId());
			showShareChooser(
					getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21),
					shareUrl);
			DialogUtils.dismissMenuDialog();
		}
	};

	protected BooleanListener actionCallback = new BooleanListener() {

		@Override
		public void onToggle(boolean isAction) {
			// Acts only in actionMode 1; for any other mode or playAction actionReturn stays -1
			// and is reported as failure.
			long actionReturn = -1;

			if (actionMode == 1) {
				// playAction 2 deletes the song from the playlist named by libValue and drops its
				// row from cachedTracks.
				if (playAction == 2) {
					actionReturn = MediaDatabase
							.getInstance(activity)
							.deleteSongFromPlaylist(libValue,
									selectedVideo
											.getSongId());
					cachedTracks.remove(selectedIndex);
					cachedAdapter.setItems(cachedTracks);
					cachedAdapter.notifyDataSetChanged();

				} else if (playAction == 0
						|| playAction == 1
						|| playAction == 6) {
					// playAction maps to a status code: 0 removes with status 1, 1 with status 0,
					// and 6 with status 3. The selectedIndex row is then removed from cachedTracks
					// and the count redrawn.
					if (playAction == 0) {
						actionReturn = MediaDatabase
								.getInstance(activity)
								.removeSongByStatus(
										selectedVideo.getSongId(),
										1);
					} else if (playAction == 1) {
						actionReturn = MediaDatabase
								.getInstance(activity).removeSongByStatus(
										selectedVideo.getSongId(),
										0);
					}

					else {
						actionReturn = MediaDatabase.getInstance(activity)
								.removeSongByStatus(selectedVideo.getSongId(),
										3);
					}
					cachedTracks.remove(selectedIndex);
					cachedAdapter.setItems(cachedTracks);
					cachedAdapter.notifyDataSetChanged();

					countText.setText("("
							+ Formatter.formatCount(cachedTracks
									.size()) + ")");
				}

			}

			// Any return of 0 or more counts as success and also closes the generic dialog; the
			// menu dialog closes in both cases.
			if (actionReturn > -1) {
				ToastUtils.showResToast(activity,
						R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);

				DialogUtils.dismissGenericDialog();
			} else
				ToastUtils.showResToast(activity,
						R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);

			DialogUtils.dismissMenuDialog();
		}
	};

	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Each end-of-list event starts a new task instance.
			new DelayedLoadTask().execute();
		}
	};

	private class DelayedLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			if (isCancelled()) {
				return null;
			}

			// short pause before requesting the next page
			try {
				// An interrupted sleep is ignored and the load continues.
				Thread.sleep(AppConstants.loadMoreDelay);
			} catch (InterruptedException e) {
			}

			// Type 20 fetches again and replaces the whole list, type 21 appends the next page
			// through fetchPageTracks, and any other type ends the load-more state at once.
			if (libType == 20) {
				trackCount = tracks.size();
				fetchOnlinePlaylist();
			} else if (libType == 21) {
				trackCount = tracks.size();
				fetchPageTracks();
			} else {
				loadMoreListView.onLoadMoreComplete();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Redraws the load-more list once the background step has returned.
			tracksAdapter.notifyDataSetChanged();

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// Ends the load-more state when the task is cancelled.
			loadMoreListView.onLoadMoreComplete();
		}

	}

	/**
	 * Shows the ad view once an ad loads and hides it when loading fails.
	 */
	AdListener adListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			adView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAdFailedToLoad(int i) {
			adView.setVisibility(View.GONE);
		}
	};

	private View.OnClickListener clearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Only types 7, 12 and 14 have dialog strings; for any other type the confirm shows an
			// empty title and text.
			String dialogTitle = "";
			String dialogText = "";
			switch (libType) {
			case 7:
				dialogTitle = getString(R.string.bw0bvnoxzu1n7xg2f4_bescczxup8pjq2bx1nznkx);
				dialogText = getString(R.string.jdj09f2ybxund1hg_u7xv_iwmr5g_nk5o68rqndq6);
				break;
			case 12:
				dialogTitle = getString(R.string.vup5_i0uq_ijqvirz0v1zezdd51nzk4osmbbh19nd);
				dialogText = getString(R.string.k63sp5y92_j08ocmf_eve_mwd01y2nndf7twe7gl9);
				break;
			case 14:
				dialogTitle = getString(R.string.f9ejjw49gj_24mstchyvefwdesb0yx5jep_cbfjix);
				dialogText = getString(R.string.jmb3s1lol6g01jptuqvsg8026ej28z41136vtexgz);
				break;
			}

			DialogUtils.showConfirm(activity, dialogTitle,
					dialogText, true,
					clearDialogListener);

		}
	};

	private DialogInterface.OnClickListener clearDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The pressed button is not checked. Types 7, 12 and 14 clear songs with status 1, 3
			// and 0; any other type leaves clearReturn at -1 and shows the failure toast.
			long clearReturn = -1;

			switch (libType) {
			case 7:
				clearReturn = MediaDatabase
						.getInstance(activity)
						.clearSongsByStatus(1);
				break;
			case 12:
				clearReturn = MediaDatabase.getInstance(activity)
						.clearSongsByStatus(3);
				break;
			case 14:
				clearReturn = MediaDatabase
						.getInstance(activity)
						.clearSongsByStatus(0);
				break;
			}
			// On success the count shows zero and the in-memory list is emptied to match the
			// database.
			if (clearReturn > -1) {
				ToastUtils
						.showResToast(activity,
								R.string.zmquixpguhkm457bhvdo68d_6iefqb41kyyxof1i1);

				countText.setText("("
						+ Formatter.formatCount(0)
						+ ")");
				cachedTracks.clear();
				cachedAdapter.setItems(cachedTracks);
				cachedAdapter.notifyDataSetChanged();
			} else
				ToastUtils
						.showResToast(activity,
								R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);

		}
	};

	/**
	 * Whatever the argument, shows the load-more list and hides the plain one; hideLists runs
	 * first so that both start hidden.
	 */
	private void showTrackList(boolean isCacheTab) {
		hideLists();

		loadMoreListView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);

	}

	private void hideLists() {
		listView.setVisibility(View.GONE);
		loadMoreListView.setVisibility(View.GONE);
	}

	/**
	 * Requests artist songs for inSearchQuery; on success tracks is replaced by the parsed feed,
	 * and only type 31 also stores it in the database. On an error status it falls back to
	 * loadCachedPlaylist with the same arguments.
	 */
	private void fetchPlaylist(String inSearchQuery, int resultType,
			boolean isRemote) {
		FeedRequests
				.loadArtistSongs(activity, inSearchQuery,
						new ResponseCallback() {
							@Override
							public void onResult(String response) {
								ToastUtils
										.showEmptyResToast(activity,
												R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
								tracks = ResponseParser
										.parseFeed(response,
												inSearchQuery,
												resultType, isRemote);
								showTrackList(false);
								updateEmptyState();
								if (libType == 31)
									MediaDatabase
											.getInstance(activity)
											.insertSongs(tracks);
								tracksAdapter.setItems(tracks);
								tracksAdapter.notifyDataSetChanged();

								loadMoreListView.onLoadMoreComplete();
							}

							@Override
							public void onResult(int statusCode) {
								ToastUtils
										.showEmptyResToast(activity,
												R.string.csdo_eive_eu5lz8h08ph89d1_mv69q8vnk3eht_4);
								loadCachedPlaylist(inSearchQuery,
										resultType, isRemote);
							}
						});
	}

	private void loadCachedPlaylist(String inSearchQuery, int resultType,
			boolean isRemote) {
		// Runs only for non-remote requests; the query is looked up as a country label, and the
		// load-more state is ended whether or not songs were found.
		if (!isRemote) {
			tracks = MediaDatabase.getInstance(activity)
					.selectSongsByCountry(inSearchQuery);
			if (tracks.size() > 0) {
				showTrackList(false);
				updateEmptyState();
				tracksAdapter.setItems(tracks);
				tracksAdapter.notifyDataSetChanged();
			} else {
				updateEmptyState();
			}
			loadMoreListView.onLoadMoreComplete();
		}
	}

	/**
	 * Downloads the top songs for a genre, writes them to the database for the current region,
	 * then shows the list read back from the database.
	 */
	private void fetchGenreSongs(String inGenreId) {
		String region = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();

		FeedRequests.loadTopSongsInGenre(activity, inGenreId,
				new ResponseCallback() {
					@Override
					public void onResult(String response) {
						ToastUtils
								.showEmptyResToast(activity,
										R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
						ArrayList<SongDetail> items = ResponseParser
								.parseSongs(response, 1, inGenreId);
						ArrayList<RegionSong> entries = new ArrayList<RegionSong>();
						ArrayList<SongDetail> newTracks = new ArrayList<SongDetail>();

						HashMap<String, String> songIds = MediaDatabase
								.getInstance(activity).getSongIdMap();
						SongDetail item;

						// Each parsed song gets a ranking row with its position, region and genre,
						// but only songs whose ids are not yet in the database map go into
						// newTracks. E.g. parsed A, B, C with B already stored give ranks 0, 1, 2
						// and new songs A and C.
						for (int i = 0; i < items.size(); i++) {
							item = items.get(i);

							if (!songIds.containsKey(item.getSongId())) {
								newTracks.add(item);
							}
							RegionSong entry = new RegionSong(
									item.getSongId(), i, region,
									inGenreId);
							entries.add(entry);
						}

						showTrackList(false);
						updateEmptyState();
						// Old rows for this region and genre are deleted before the new ranking is
						// inserted, so ranks from an earlier fetch do not remain.
						MediaDatabase.getInstance(activity)
								.deleteByRegionAndGenre(region, inGenreId);
						MediaDatabase.getInstance(activity)
								.insertRegionSongs(entries);
						MediaDatabase.getInstance(activity)
								.insertSongs(newTracks);

						// The display is reloaded from the database rather than from the parsed
						// list, and the error path shows whatever is already stored.
						loadCachedTracks(region, inGenreId);
					}

					@Override
					public void onResult(int statusCode) {
						ToastUtils
								.showEmptyResToast(activity,
										R.string.jmdr5r4mp871f42ut612lsqakukfeql9tw286bxo0);
						loadCachedTracks(region, inGenreId);
					}
				});
	}

	/**
	 * An empty result only updates the empty state; otherwise tracks is rebound and the load-more
	 * state ended.
	 */
	private void loadCachedTracks(String inRegion, String inGenreId) {
		tracks = MediaDatabase.getInstance(activity)
				.selectSongsByRegionAndGenre(inRegion, inGenreId);
		if (tracks.size() == 0) {
			updateEmptyState();
		} else {
			tracksAdapter.setItems(tracks);
			tracksAdapter.notifyDataSetChanged();
			loadMoreListView.onLoadMoreComplete();
		}
	}

	/**
	 * On success tracks is replaced with the parsed feed; on error the existing tracks stay and
	 * only the empty state is refreshed.
	 */
	private void fetchFeed(String inCategoryId) {
		FeedRequests.searchItunes(activity,
				inCategoryId, false, new ResponseCallback() {
					@Override
					public void onResult(String response) {
						ToastUtils
								.showEmptyResToast(activity,
										R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
						tracks = ResponseParser
								.parseFeed(response);
						showTrackList(false);
						updateEmptyState();
						tracksAdapter.setItems(tracks);
						tracksAdapter.notifyDataSetChanged();

						loadMoreListView.onLoadMoreComplete();
					}

					@Override
					public void onResult(int statusCode) {
						ToastUtils
								.showEmptyResToast(activity,
										R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
						updateEmptyState();
						loadMoreListView.onLoadMoreComplete();
					}
				});
	}

	/**
	 * Same flow as fetchGenreSongs but keyed by country alone: ranking rows carry no genre,
	 * deleteByCountry clears the old ranking, and tracks is read back with selectSongsByCountry.
	 */
	private void fetchOnlinePlaylist() {
		FeedRequests.loadTopSongs(activity,
				new ResponseCallback() {
					@Override
					public void onResult(String response) {
						ToastUtils
								.showEmptyResToast(activity,
										R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
						ArrayList<SongDetail> items = ResponseParser
								.parseSongs(response, 1,
										RegionSongDao.defaultId);
						ArrayList<RegionSong> entries = new ArrayList<RegionSong>();
						ArrayList<SongDetail> newTracks = new ArrayList<SongDetail>();

						HashMap<String, String> songIds = MediaDatabase
								.getInstance(activity).getSongIdMap();
						SongDetail item;
						String region = AppPreferences.getInstance(
								activity).getCountryYoutubeSupport().getLabel();

						for (int i = 0; i < items.size(); i++) {
							item = items.get(i);

							if (!songIds.containsKey(item.getSongId())) {
								newTracks.add(item);
							}
							RegionSong entry = new RegionSong(
									item.getSongId(), i, region);
							entries.add(entry);
						}

						showTrackList(false);
						updateEmptyState();
						MediaDatabase.getInstance(activity)
								.deleteByCountry(region);
						MediaDatabase.getInstance(activity)
								.insertRegionSongs(entries);
						MediaDatabase.getInstance(activity)
								.insertSongs(newTracks);

						tracks = MediaDatabase
								.getInstance(activity).selectSongsByCountry(region);
						tracksAdapter.setItems(tracks);
						tracksAdapter.notifyDataSetChanged();
						loadMoreListView.onLoadMoreComplete();
					}

					@Override
					public void onResult(int statusCode) {
						updateEmptyState();
						ToastUtils
								.showEmptyResToast(activity,
										R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
						loadMoreListView.onLoadMoreComplete();
					}
				});
	}

	/**
	 * Appends a page to tracks instead of replacing it, skipping songs with blank titles and ids
	 * already in seenIds; e.g. a first page a, b and a second page a, c add only c the second
	 * time.
	 */
	private void fetchPageTracks() {
		FeedRequests.loadTopSongs(activity,
				new ResponseCallback() {
					@Override
					public void onResult(String response) {
						ToastUtils
								.showEmptyResToast(activity,
										R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
						ArrayList<SongDetail> pageTracks = ResponseParser
								.parseSongs(response, 1);

						for (SongDetail track : pageTracks) {
							if (!track.getTitle().trim().equals("")
									&& !seenIds.containsKey(track.getSongId())) {
								tracks.add(track);
								seenIds.put(track.getSongId(), "");
							}
						}

						showTrackList(false);
						updateEmptyState();
						// Only redraws; tracksAdapter is not given a new list here.
						tracksAdapter
								.notifyDataSetChanged();

						loadMoreListView.onLoadMoreComplete();
					}

					@Override
					public void onResult(int statusCode) {
						updateEmptyState();
						ToastUtils
								.showEmptyResToast(activity,
										R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
						loadMoreListView.onLoadMoreComplete();
					}
				});
	}

	/**
	 * The load-more list stays visible either way; when tracks is empty the text is set and
	 * registered as its empty view, and the inherited headerView is hidden.
	 */
	private void updateEmptyState() {
		if (tracks.size() > 0) {
			emptyText.setVisibility(View.GONE);
			loadMoreListView.setVisibility(View.VISIBLE);
		} else {
			loadMoreListView.setVisibility(View.VISIBLE);
			emptyText
					.setText(getString(R.string.f6smdzo23atrrnqsriet54qhbe7mlkq4ikyve_6wo));
			loadMoreListView.setEmptyView(emptyText);
			headerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}
	}
}
