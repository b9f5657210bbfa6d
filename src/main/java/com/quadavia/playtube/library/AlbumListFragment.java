/*
 * Shows a library list chosen by a numeric library type. When the view is created, the fragment
 * reads its settings from the fragment arguments and from the host activity's intent. It then runs
 * a CallbackTask that loads cached rows from MediaDatabase, and that task's onDone either shows
 * those rows or fetches fresh songs or albums through FeedRequests. Fetched albums are written to
 * the database and read back, so the adapter shows the stored order, while fetched songs are
 * de-duplicated by id in a map kept for the fragment's life. A broadcast receiver reruns the scan
 * when its action arrives, and menu dialogs delete or clear rows by status.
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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.DialogActionListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.callbacks.StringPairListener;
import com.quadavia.playtube.customize.adapter.AlbumListAdapter;
import com.quadavia.playtube.customize.adapter.VideoListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragment.TabPagerFragment;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.fragmentback.NationSongReceiver;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.mainactivity.album.AlbumDetailFragment;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.Playlist;
import com.quadavia.playtube.model.PlaylistEntry;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class AlbumListFragment extends MediaListFragment implements View.OnClickListener, ActionBar.OnNavigationListener {

	private ActionBar actionBar;
	private NationSongReceiver songUpdateReceiver;
	private CallbackTask mediaScanTask;
	private String[] genreNames;
	private String[] genreIds;

	private ListView listView;
	LinearLayout headerLayout;
	private TextView emptyView;
	private LoadMoreListView loadMoreList;
	TextView headerTitle, countView;
	private ArrayList<SongDetail> songs = new ArrayList<SongDetail>();
	private ArrayList<SongDetail> remoteSongs = new ArrayList<SongDetail>();
	private ArrayList<Playlist> mediaItems = new ArrayList<Playlist>();

	private VideoListAdapter remoteAdapter = null;
	private VideoListAdapter songAdapter = null;
	private AlbumListAdapter mediaAdapter = null;

	// the library type and playlist type decide which list is loaded and shown
	public static String libraryId = "0";
	/**
	 * These static fields are shared by every instance and outlive one fragment; onCreate,
	 * readIntentExtras and item clicks overwrite them.
	 */
	public static int libraryType = 25;
	/**
	 * Chooses how deleteCallback removes a song: 2 deletes it from playlist libraryId, while 0, 1
	 * and 6 remove it by status 1, 0 and 3.
	 */
	public int removeMode = 3;
	public static int playlistType = 3;
	public static int currentPage = 0;
	public static String libraryName = AppConstants.appTitle;
	public static String pendingQuery = "";
	/**
	 * Set to the current list's size in onDone and before each load-more fetch.
	 */
	int loadedCount = 0;
	int pageSize = AppConstants.pageSizeSmall;
	boolean isLoading = false;

	/**
	 * Song ids already appended to remoteSongs; nothing in this class clears it, so repeated
	 * fetches of the same feed add only songs not seen before.
	 */
	private HashMap<String, String> seenIds = new HashMap<String, String>();
	protected Bundle extras = null;
	protected boolean autoRefresh = true;

	private ArrayList<MediaItem> playlists = new ArrayList<MediaItem>();
	MediaDatabase database = null;

	public AlbumListFragment() {
		super();
	}

	/**
	 * Stores the type in the arguments bundle so onCreate reads it back; the listener is kept only
	 * in the mediaEvents field, not in the bundle.
	 */
	public AlbumListFragment(int type, StringPairListener callback) {
		this();
		Bundle args = new Bundle();
		args.putInt("typeLibSelected", type);
		setArguments(args);
		this.mediaEvents = callback;
	}

	public static AlbumListFragment newInstance(int type) {
		AlbumListFragment fragment = new AlbumListFragment();
		Bundle args = new Bundle();
		args.putInt("typeLibSelected", type);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Same as the two-argument constructor; newInstance gives a fragment with no listener.
	 */
	public static AlbumListFragment newInstanceWithListener(int type, StringPairListener callback) {
		AlbumListFragment fragment = new AlbumListFragment(type, callback);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the static libraryType, with 20 when the key is missing; readIntentExtras runs
		// later in onViewCreated and overwrites it if the activity intent has extras.
		Bundle args = getArguments();
		if (args != null) {
			libraryType = args.getInt("typeLibSelected", 20);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The helper is created here, so onResume and onActivityResult depend on onCreateView
		// having run first.
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);

		this.inflater = inflater;
		View rootView = inflater.inflate(
				R.layout.nyfr8rgwdp8a2gxfprtbj6_hbu31e1p9kn7h7w4gx, container,
				false);

		emptyView = (TextView) rootView
				.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);

		headerTitle = (TextView) rootView
				.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);
		headerLayout = (LinearLayout) rootView
				.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
		// A tap on the header goes to clearClickListener, which asks before clearing the list for
		// the current type.
		headerLayout.setOnClickListener(clearClickListener);

		countView = (TextView) rootView
				.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);

		listView = (ListView) rootView
				.findViewById(R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9);
		// Both lists share itemClickListener, which reads mediaItems at the tapped position.
		listView.setOnItemClickListener(itemClickListener);

		loadMoreList = (LoadMoreListView) rootView
				.findViewById(R.id.r2dd4f3xe6sflt4zmic6q8s7v4o47xrwza8bgswd6);
		loadMoreList.setOnItemClickListener(itemClickListener);
		loadMoreList.setFastScrollEnabled(true);
		loadMoreList.setOnLoadMoreListener(loadMoreListener);

		return rootView;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: the intent extras must set libraryType before setupList builds the
		// adapters with it and starts the scan that switches on it.
		readIntentExtras();
		setupList();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		facebookHelper.onActivityResult(requestCode, resultCode, data,
				dialogCallback);
	}

	private void readIntentExtras() {
		extras = this.getActivity().getIntent().getExtras();
		if (extras != null) {
			// Bundle.getInt gives 0 and getString gives null for a missing key, so an extras
			// bundle lacking a key sets that field to 0 or null.
			currentPage = 0;
			libraryName = extras.getString("value_name_lib");
			libraryType = extras.getInt("type_lib");
			libraryId = extras.getString("value_lib_selected");
			playlistType = extras.getInt("type_playlist");
		}
		this.initActionBar();
		actionBar.setTitle(libraryName);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The genre names and the spinner adapter both come from R.array.genres, so a navigation
		// position indexes genreNames directly.
		genreNames = getResources().getStringArray(R.array.genres);
		genreIds = getResources().getStringArray(R.array.genres_id);
		ArrayAdapter<CharSequence> aActions = ArrayAdapter
				.createFromResource(
						getSherlockActivity().getSupportActionBar()
								.getThemedContext(), R.array.genres,
						R.layout.sherlock_spinner_item);
		aActions.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		getSherlockActivity().getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);
		getSherlockActivity().getSupportActionBar().setListNavigationCallbacks(
				aActions, this);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		ToastUtils.showToast(activity, "Selected: " + genreNames[itemPosition]);
		return true;
	}

	private void initActionBar() {
		actionBar = getSherlockActivity().getSupportActionBar();
	}

	private void setupList() {
		// Only mediaAdapter is attached to loadMoreList here; remoteAdapter is built and later fed
		// through setItems and notifyDataSetChanged.
		mediaAdapter = new AlbumListAdapter(activity, mediaItems,
				null, tagClickListener, libraryType);
		remoteAdapter = new VideoListAdapter(activity, remoteSongs,
				null, emptyClickListener, libraryType);
		loadMoreList.setAdapter(mediaAdapter);
		
		// The first scan starts before the receiver is registered, so a broadcast sent in between
		// does not trigger a second scan.
		startScan();

		TabPagerFragment.pendingSync = true;

		// Each broadcast calls startScan, which creates a new CallbackTask and replaces
		// mediaScanTask, so onDestroyView cancels the latest scan.
		songUpdateReceiver = new NationSongReceiver(
				new NavigationValueListener() {

					@Override
					public void handleNavigationValue(String result) {
						startScan();

					}
				});
		if (activity != null) {
			try {
				activity.registerReceiver(songUpdateReceiver, new IntentFilter(
						"com.quadavia.playtube.broadcast.ACTION_UPDATE_NATION_SONG"));
			} catch (Exception ex) {
				// the receiver may still be registered, so register it again from scratch
				try {
					activity.unregisterReceiver(songUpdateReceiver);
					activity.registerReceiver(songUpdateReceiver,
							new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_NATION_SONG"));
				} catch (Exception e) {
					// If the second attempt also fails, the fragment goes on without the receiver
					// and reports it only by toast.
					ToastUtils.showToast(activity, "UnregisterReceiver fail");
				}
			}
		}
	}

	/**
	 * onPreRun shows the loading dialog, onRun fills one of the lists from the database by
	 * libraryType, and onDone picks what to show and dismisses the dialog at its end.
	 */
	private TaskCallback scanListener = new TaskCallback() {

		@Override
		public void onPreRun() {
			Logger.log(className, "start scan media");
			DialogUtils.showLoading(activity);
		}

		@Override
		public void onRun() {
			// Types 20, 22, 23 and 25 read the database; any other type leaves the lists as they
			// were.
			switch (libraryType) {
			case 20:
				remoteSongs = MediaDatabase.getInstance(activity).getSongsByType(1);
				break;
			case 22:
				songs = MediaDatabase.getInstance(activity).getAllSongs();
				break;
			case 23:
				songs = MediaDatabase.getInstance(activity).getAllSongs();
				break;
			case 25:
				// The country label from preferences is the same key fetchMediaItems stores under,
				// so the cached rows match what a fetch saved.
				String countrySelected = AppPreferences.getInstance(activity)
						.getCountryYoutubeSupport().getLabel();
				mediaItems = MediaDatabase.getInstance(activity).getPlaylistsByCountry(
						countrySelected);
				break;
			}
		}

		@Override
		public void onDone() {

			headerLayout.setVisibility(View.GONE);

			// Types 20, 21 and 25 use the paged list. Cached rows are shown when present, or else
			// a network fetch fills the list; for 25, Formatter.shouldRefresh also forces a fetch
			// even when rows are cached.
			if (libraryType == 20
					|| libraryType == 21
					|| libraryType == 25) {
				showListView(false);
				// Takes the playlist count for all three of these types.
				loadedCount = mediaItems.size();
				// The empty view shows this text until updateEmptyState or a fetch callback
				// changes it.
				emptyView
						.setText(getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
				emptyView.setVisibility(View.VISIBLE);

				if (libraryType == 20) {
					if (remoteSongs.size() == 0) {
						fetchAndSaveSongs();
					} else {
						showListView(false);
						updateEmptyState();
						remoteAdapter.setItems(remoteSongs);
						remoteAdapter.notifyDataSetChanged();
					}
				} else if (libraryType == 21)
					fetchSongs();
				else if (libraryType == 25) {
					if (mediaItems.size() == 0
							|| com.quadavia.playtube.helper.Formatter.shouldRefresh(activity)) 
					{
						fetchMediaItems();
					} else {
						showListView(false);
						updateEmptyState();
						mediaAdapter.setItems(mediaItems);
						mediaAdapter.notifyDataSetChanged();
					}
				}
			} else if (libraryType == 7
					|| libraryType == 14
					|| libraryType == 12) {
				// Types 7, 14 and 12 show songs in the plain list, under a header with a
				// type-specific title and the song count from Formatter.formatCount wrapped in
				// parentheses.
				showListView(false);
				if (songs.size() > 0) {

					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);

					String title = activity
							.getString(R.string.bw0bvnoxzu1n7xg2f4_bescczxup8pjq2bx1nznkx);
					// Starts with the title for type 7 and replaces it for 14 and 12.
					if (libraryType == 14)
						title = activity
								.getString(R.string.f9ejjw49gj_24mstchyvefwdesb0yx5jep_cbfjix);
					else if (libraryType == 12)
						title = activity
								.getString(R.string.vup5_i0uq_ijqvirz0v1zezdd51nzk4osmbbh19nd);
					headerLayout.setVisibility(View.VISIBLE);
					headerTitle.setText(title);
					countView
							.setText("(" + Formatter.formatCount(songs.size()) + ")");

					songAdapter.setItems(songs);
					songAdapter.notifyDataSetChanged();
				} else {
					emptyView
							.setText(getString(R.string.qyes4gyiyxp2bpexzgb8jjapqbm32staexl2ll1as));
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					headerLayout.setVisibility(View.GONE);
				}

			} else if (libraryType != 0
					&& playlistType == 5) {
				// Any other non-zero type with playlistType 5 shows its songs without the header.
				showListView(false);
				if (songs.size() > 0) {
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);

					songAdapter.setItems(songs);
					songAdapter.notifyDataSetChanged();
				} else {
					emptyView
							.setText(getString(R.string.qyes4gyiyxp2bpexzgb8jjapqbm32staexl2ll1as));
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
			// Reached after every branch, including types that match none; fetches started above
			// finish later, after the dialog is gone.
			DialogUtils.dismissLoading();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		facebookHelper.onResume();
	}

	@Override
	public void onDestroyView() {
		// mediaScanTask is set by setupList, which runs from onViewCreated before this method.
		mediaScanTask.cancel(true);
		if (activity != null && songUpdateReceiver != null) {
			activity.unregisterReceiver(songUpdateReceiver);
		}
		super.onDestroyView();
	}

	private void startScan() {
		mediaScanTask = new CallbackTask(scanListener);
		mediaScanTask.execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
		// Clears the database entries keyed by currentChannel's extra value, then closes the menu.
		MediaDatabase.getInstance(activity).clearChannelEntries(
				currentChannel.getExtra());
		DialogUtils.dismissMenuDialog();
	}

	@Override
	protected void onPlaylistDialogResult(BooleanListener callback) {
		DialogUtils
				.showCheckboxDialog(
						activity,
						getString(R.string.j3o8dhl9rhtgc4rvypzesyhip6y1lwlfqltz1k7ct),
						getString(R.string.xrt2nq0vekmrzrny8m20xkp8ak_vqe6fuxbnwkikq),
						callback);
	}

	/**
	 * Used by the extended menu that tagClickListener opens for an album row; the handlers with
	 * empty bodies do nothing.
	 */
	private DialogActionListener songActionListener = new DialogActionListener() {

		@Override
		public void onEditClicked() {
			loadLibrary();
		}

		@Override
		public void onAddClicked() {
		}

		@Override
		public void onSaveClicked() {
			saveFollowedPlaylist(currentChannel);
		}

		@Override
		public void onQueueClicked() {
		}

		@Override
		public void onCloneClicked() {
		}

		@Override
		public void onShareClicked() {
		}

		@Override
		public void onResetClicked() {
			// The share link is built from selectedVideo's song id by StringUtils.watchUrl.
			String shareLink = StringUtils.watchUrl(selectedVideo.getSongId());
			showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21),
					shareLink);
			DialogUtils.dismissMenuDialog();
		}

		@Override
		public void onFixClicked() {
		}

		@Override
		public void onDownloadClicked() {
		}

		@Override
		public void onClearClicked() {
			// defaultName is filled from a format string with the channel's name before
			// openPlaylistArtist is called.
			defaultName = activity.getString(R.string.pruy2v52jw06k_bxhq0yzg2dksvp53gpm456agiiz,
					currentChannel.getName());
			openPlaylistArtist(currentChannel);
		}

		@Override
		public void onSettingsClicked() {
			DialogUtils.dismissMenuDialog();
		}
	};

	/**
	 * Routes each menu entry to one of the protected actions of this class or its base class.
	 */
	private ItemActionListener menuActionListener = new ItemActionListener() {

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
			onSongAction(selectedSong);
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
			String shareLink = StringUtils.watchUrl(selectedVideo.getSongId());
			showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21),
					shareLink);
			DialogUtils.dismissMenuDialog();
		}
	};

	protected BooleanListener deleteCallback = new BooleanListener() {

		@Override
		public void onToggle(boolean removeRemote) {

			// result stays -1 unless a delete runs, so an actionMode other than 1 or an unlisted
			// removeMode ends in the failure toast.
			long result = -1;
			if (actionMode == 1) {

				if (removeMode == 2) {
					result = MediaDatabase.getInstance(activity)
							.deleteSongFromPlaylist(libraryId, selectedVideo.getSongId());
					// The row at selectedIndex is also removed from the in-memory list, so the
					// adapter shows the change without another scan.
					songs.remove(selectedIndex);
					songAdapter.setItems(songs);
					songAdapter.notifyDataSetChanged();
				} else if (removeMode == 0
						|| removeMode == 1
						|| removeMode == 6) {
					int mStatus = 1;

					// For example, removeMode 0 gives status 1, removeMode 1 gives 0, and
					// removeMode 6 gives 3.
					if (removeMode == 1)
						mStatus = 0;
					else if (removeMode == 0)
						mStatus = 1;
					else
						mStatus = 3;
					result = MediaDatabase.getInstance(activity).removeSongByStatus(
							selectedVideo.getSongId(), mStatus);
					songs.remove(selectedIndex);
					songAdapter.setItems(songs);
					songAdapter.notifyDataSetChanged();
					// Only this branch refreshes the count in the header.
					countView.setText("("
							+ Formatter.formatCount(songs.size())
							+ ")");
				}
			}

			if (result > -1) {
				ToastUtils.showResToast(activity,
						R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);
				// On success the generic dialog closes as well.
				DialogUtils.dismissGenericDialog();
			} else
				ToastUtils
						.showResToast(activity,
								R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);

			// The menu dialog closes on both success and failure.
			DialogUtils.dismissMenuDialog();
		}
	};

	/**
	 * Each load-more request starts a new LoadMoreTask.
	 */
	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			new LoadMoreTask().execute();
		}
	};

	private class LoadMoreTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// A task cancelled before it starts skips the wait and the fetch.
			if (!isCancelled()) {
				// wait briefly before requesting more items
				try {
					Thread.sleep(AppConstants.loadMoreDelay);
				} catch (InterruptedException e) {
				}

				// Types 11 and 13 request another page after recording how many songs are already
				// loaded; for other types nothing is requested and onPostExecute only notifies
				// remoteAdapter.
				if (libraryType == 11) {
					loadedCount = remoteSongs.size();
					fetchAndSaveSongs();
				} else if (libraryType == 13) {
					loadedCount = remoteSongs.size();
					fetchSongs();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			remoteAdapter.notifyDataSetChanged();

			super.onPostExecute(result);
		}

		/**
		 * Ends the list's load-more state when the task is cancelled.
		 */
		@Override
		protected void onCancelled() {
			loadMoreList.onLoadMoreComplete();
		}
	}

	/**
	 * On a JSON reply, new songs with titles are appended to remoteSongs, the whole list is stored
	 * and the paged list is refreshed; on an error code a toast is shown. Both paths end the
	 * load-more state.
	 */
	private void fetchAndSaveSongs() {
		FeedRequests.loadTopSongs(activity,
				new ResponseCallback() {
					@Override
					public void onResult(String json) {
						ToastUtils
								.showEmptyResToast(
										activity,
										R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
						ArrayList<SongDetail> list = ResponseParser
								.parseSongs(json, 1);

						for (SongDetail song : list) {

							// Blank titles after trimming are skipped, and seenIds skips ids
							// already added; for example, a feed with ids a, b, a, all titled,
							// adds a and b once.
							if (!song.getTitle().trim()
									.equals("")) {
								if (!seenIds
										.containsKey(song
												.getSongId())) {
									remoteSongs.add(song);
									seenIds.put(song.getSongId(),
											"");
								}
							}
						}

						showListView(false);
						updateEmptyState();
						// The whole remoteSongs list is inserted, including songs from earlier
						// pages.
						MediaDatabase.getInstance(activity)
								.insertSongs(remoteSongs);

						remoteAdapter.notifyDataSetChanged();
						loadMoreList.onLoadMoreComplete();

					}

					@Override
					public void onResult(int result) {
						updateEmptyState();
						ToastUtils
								.showEmptyResToast(
										activity,
										R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
						loadMoreList.onLoadMoreComplete();
					}
				});
	}

	/**
	 * Works like fetchAndSaveSongs, except that nothing is written to the database.
	 */
	private void fetchSongs() {
		FeedRequests.loadTopSongs(activity, new ResponseCallback() {
			@Override
			public void onResult(String json) {
				ToastUtils.showEmptyResToast(activity,
						R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
				ArrayList<SongDetail> list = ResponseParser.parseSongs(json, 1);

				for (SongDetail song : list) {

					if (!song.getTitle().trim().equals("")) {
						if (!seenIds.containsKey(song.getSongId())) {
							remoteSongs.add(song);
							seenIds.put(song.getSongId(), "");
						}
					}
				}

				showListView(false);
				updateEmptyState();

				remoteAdapter.notifyDataSetChanged();
				loadMoreList.onLoadMoreComplete();
			}

			@Override
			public void onResult(int result) {
				updateEmptyState();
				ToastUtils.showEmptyResToast(activity,
						R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
				loadMoreList.onLoadMoreComplete();
			}
		});
	}
	
	/**
	 * The label is read once, before the request, so the reply is stored and read back under the
	 * same label even if the preference changes meanwhile.
	 */
	private void fetchMediaItems() {
		final String countrySelected = AppPreferences.getInstance(activity)
				.getCountryYoutubeSupport().getLabel();
		FeedRequests.loadTopAlbums(activity, new ResponseCallback() {
			@Override
			public void onResult(String json) {
				ToastUtils.showEmptyResToast(activity,
						R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
				ArrayList<Playlist> list = ResponseParser.parseAlbums(json);
				
				// Every returned album gets an order entry holding its feed index, but only albums
				// whose id is not yet saved go into remain; for example, a feed A, B with B
				// already saved yields entries (A,0) and (B,1) and inserts only A.
				ArrayList<PlaylistEntry> orderitems= new ArrayList<PlaylistEntry>();
				ArrayList<Playlist> remain= new ArrayList<Playlist>();
				HashMap<String, String> seenItems= MediaDatabase.getInstance(activity).getSavedPlaylistIds();

				for(int i=0;i<list.size();i++){
					Playlist item= list.get(i);
					if (!seenItems.containsKey(item.getId())) {
						remain.add(item);
					}
					
					PlaylistEntry orderEntry= new PlaylistEntry(item.getId(), i, countrySelected);
					orderitems.add(orderEntry);
				}

				showListView(false);
				updateEmptyState();
				
				// The country's old order rows are cleared before the new ones go in, so the feed
				// order replaces the old one, and the list is then read back from the database
				// instead of taken from the parsed list.
				MediaDatabase.getInstance(activity).clearCountryPlaylists(countrySelected);
				MediaDatabase.getInstance(activity).insertRegionAlbums(orderitems);
				MediaDatabase.getInstance(activity).insertPlaylists(remain);

				loadMediaItems(countrySelected);
			}

			@Override
			public void onResult(int result) {
				ToastUtils
						.showEmptyResToast(
								activity,
								R.string.jmdr5r4mp871f42ut612lsqakukfeql9tw286bxo0);
				// On failure the rows cached for the country are shown.
				loadMediaItems(countrySelected);
			}
		});
	}
	
	/**
	 * An empty result only updates the empty state and does not end the load-more state; a
	 * non-empty result replaces the adapter's items.
	 */
	private void loadMediaItems(String countrySelected){
		mediaItems = MediaDatabase
				.getInstance(activity).getPlaylistsByCountry(
						countrySelected);
		if(mediaItems.size()==0)
			updateEmptyState();
		else{
			mediaAdapter.setItems(mediaItems);
			mediaAdapter.notifyDataSetChanged();
			loadMoreList.onLoadMoreComplete();
		}
	}

	/**
	 * Decides from mediaItems alone. With rows, the empty view is hidden; without rows, the list
	 * stays visible and is given the empty view, so the list widget decides when to show it.
	 */
	private void updateEmptyState() {
		if (mediaItems.size() > 0) {
			emptyView.setVisibility(View.GONE);
			loadMoreList.setVisibility(View.VISIBLE);
		} else {
			loadMoreList.setVisibility(View.VISIBLE);
			emptyView
					.setText(getString(R.string.qyes4gyiyxp2bpexzgb8jjapqbm32staexl2ll1as));
			loadMoreList.setEmptyView(emptyView);
		}
	}

	/**
	 * Shows the paged list and hides the plain ListView.
	 */
	private void showListView(boolean isGrid) {
		loadMoreList.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The chosen album's id and name go into the static libraryId and libraryName before
			// the detail fragment opens.
			currentChannel = mediaItems.get(position);

			libraryId = currentChannel.getId();
			currentChannel.getArtwork();
			libraryName = currentChannel.getName();

			// The detail fragment replaces the content frame under the tag "detail" and goes on
			// the back stack, so Back returns to this list.
			activity.getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.content_frame,
							AlbumDetailFragment.newInstance(
									25,
									libraryId), "detail").addToBackStack(null)
					.commit();

		}
	};

	private View.OnClickListener tagClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// the tag holds comma separated values, the second one is the item position
			String[] tags = ((String) view.getTag()).split(",");
			// A tag such as "x,4" gives selectedIndex 4; a tag without a comma throws
			// ArrayIndexOutOfBoundsException, and a second value that is not a number throws
			// NumberFormatException.
			selectedIndex = Integer.valueOf(tags[1]);

			// deleteCallback checks that actionMode is 1 before it deletes anything.
			actionMode = 1;
			listType = libraryType;
			currentChannel = mediaItems
					.get(selectedIndex);
			DialogUtils.showExtendedMenuDialog(activity,
					currentChannel.getName(), libraryType,
					songActionListener);

		}
	};

	private View.OnClickListener emptyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
		}
	};

	private View.OnClickListener clearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Types other than 7, 12 and 14 keep an empty title and message, and the confirm
			// dialog still opens; its listener then reports failure because no clear runs.
			String m_message = "";
			String m_title = "";
			switch (libraryType) {
			case 7:
				m_title = getString(R.string.bw0bvnoxzu1n7xg2f4_bescczxup8pjq2bx1nznkx);
				m_message = getString(R.string.jdj09f2ybxund1hg_u7xv_iwmr5g_nk5o68rqndq6);
				break;
			case 12:
				m_title = getString(R.string.vup5_i0uq_ijqvirz0v1zezdd51nzk4osmbbh19nd);
				m_message = getString(R.string.k63sp5y92_j08ocmf_eve_mwd01y2nndf7twe7gl9);
				break;
			case 14:
				m_title = getString(R.string.f9ejjw49gj_24mstchyvefwdesb0yx5jep_cbfjix);
				m_message = getString(R.string.jmb3s1lol6g01jptuqvsg8026ej28z41136vtexgz);
				break;
			default:
				break;
			}
			DialogUtils.showConfirm(activity, m_title,
					m_message, true, clearConfirmListener);
		}
	};

	private DialogInterface.OnClickListener clearConfirmListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			long result = -1;
			// Type 7 clears status 1, 12 clears status 3 and 14 clears status 0, the same statuses
			// deleteCallback uses for removeMode 0, 6 and 1.
			switch (libraryType) {
			case 7:
				result = MediaDatabase.getInstance(activity)
						.clearSongsByStatus(1);
				break;
			case 12:
				result = MediaDatabase.getInstance(activity)
						.clearSongsByStatus(3);
				break;
			case 14:
				result = MediaDatabase.getInstance(activity)
						.clearSongsByStatus(0);
				break;
			default:
				break;
			}
			if (result > -1) {
				ToastUtils
						.showResToast(activity,
								R.string.zmquixpguhkm457bhvdo68d_6iefqb41kyyxof1i1);
				// On success the header count shows the formatted zero and the songs list is
				// emptied without a new scan.
				countView.setText("("
						+ Formatter.formatCount(0)
						+ ")");
				songs.clear();
				songAdapter.setItems(songs);
				songAdapter.notifyDataSetChanged();
			} else
				ToastUtils
						.showResToast(activity,
								R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);
		}
	};

}
