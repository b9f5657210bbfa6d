/*
 * Shows saved album playlists from the local media database in a staggered grid, with a sort
 * spinner, a clear-all confirmation, per-item menu dialogs and navigation to an album detail
 * screen. onCreate reads the library type from the fragment arguments, and onCreateView inflates
 * and wires the views. onViewCreated then applies the host activity's intent extras, sets the
 * action bar title, binds the adapter and starts a scan whose callback fills mediaItems and pushes
 * them to the adapter. A broadcast receiver re-runs the scan on each update broadcast until
 * onDestroyView unregisters it. Several static fields are shared by every instance and are
 * overwritten by intent extras and item clicks.
 */
package com.quadavia.playtube.library2;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.DialogActionListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.TabPagerFragment;
import com.quadavia.playtube.fragmentback.NationSongReceiver;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.mainactivity.album.AlbumDetailFragment;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.Playlist;
import com.quadavia.playtube.mygd.grid.StaggeredGridView;
import com.quadavia.playtube.customize.adapter.AlbumListAdapter;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SavedAlbumsFragment extends com.quadavia.playtube.fragment.MediaListFragment
		implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemSelectedListener, ActionBar.OnNavigationListener {

	/**
	 * Static, so it is shared across instances. It holds the id of the last clicked playlist,
	 * which is passed to AlbumDetailFragment, and it is also replaced by the "value_lib_selected"
	 * intent extra.
	 */
	public static String libSelected = "0";
	/**
	 * Action bar title. It starts as the app title and is replaced by the "value_name_lib" extra
	 * and by the name of a clicked item.
	 */
	public static String libName = AppConstants.appTitle;
	/**
	 * Chooses the query in scanCallback.onRun: 25 loads playlists by country and 26 loads
	 * playlists of type 5. The default 26 matches the fallback in onCreate, and the value is also
	 * passed to the adapter and the item menu dialog.
	 */
	public int libType = 26;
	public static int playlistType = 3;
	public static int libMode = 0;
	public static String queryText = "";

	private View rootView;

	private TextView emptyView;

	/**
	 * Reassigned on every startScan call, so it refers only to the most recent scan.
	 */
	private CallbackTask scanTask;

	private ActionBar actionBar;

	/**
	 * Registered in setupAdapter and unregistered in onDestroyView; the two calls must stay
	 * paired.
	 */
	private NationSongReceiver updateReceiver;

	/**
	 * Filled in onCreateOptionsMenu; onNavigationItemSelected indexes genreNames by spinner
	 * position.
	 */
	private String[] genreNames;
	private String[] genreIds;

	private StaggeredGridView gridView;

	/**
	 * Guards onScroll so that loadMore is not triggered again while this is true.
	 */
	private boolean loading;

	private AlbumListAdapter adapter;
	/**
	 * Backing list for the adapter. onRun and applySort replace it with a new list, so every
	 * replacement is followed by adapter.setItems before notifyDataSetChanged.
	 */
	private ArrayList<Playlist> mediaItems = new ArrayList<Playlist>();

	public int viewType = 3;

	TextView headerTitleView;
	TextView favoritesCountView;
	TextView songsCountView;

	LinearLayout headerLayout;

	int currentPage = 0;
	int pageSize = AppConstants.pageSizeSmall;
	boolean refreshing = false;
	private HashMap<String, String> paramMap = new HashMap<String, String>();

	protected Bundle intentExtras = null;
	protected boolean autoLoad = true;

	private ArrayList<MediaItem> playlists = new ArrayList<MediaItem>();

	MediaDatabase database = null;

	/**
	 * Stores the type under "typeLibSelected", the key onCreate reads back. Arguments are restored
	 * by the framework when the fragment is re-created, so the type survives that.
	 */
	public static SavedAlbumsFragment newInstance(int libType) {
		SavedAlbumsFragment fragment = new SavedAlbumsFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("typeLibSelected", libType);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, libType keeps its field default of 26.
		if (bundle != null) {
			libType = bundle.getInt("typeLibSelected", 26);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Created here with the saved state. onPause, onResume and onActivityResult forward to
		// this helper, so it must exist before they run.
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);

		this.inflater = inflater;
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(
				R.layout.f05ctc8zr6ccp2gzkw8qarglp00ue5et178_kketh, container,
				false);

		emptyView = (TextView) rootView
				.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);
		headerTitleView = (TextView) rootView
				.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);
		headerLayout = (LinearLayout) rootView
				.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);

		headerLayout.setOnClickListener(headerClickListener);
		favoritesCountView = (TextView) rootView
				.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);

		headerTitleView = (TextView) rootView
				.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);
		headerLayout = (LinearLayout) rootView
				.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);

		// A view keeps only one click listener, so this replaces headerClickListener set above,
		// and header taps show the clear-all confirmation.
		headerLayout.setOnClickListener(clearAllListener);
		// Uses the same id as favoritesCountView, so both fields refer to the same TextView.
		songsCountView = (TextView) rootView
				.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);

		// itemCountText, itemDurationText, sortLayout, headerSubtitle, sortSpinner and headerView
		// are not declared in this class and come from the base fragment.
		itemCountText.setVisibility(View.VISIBLE);
		itemDurationText.setVisibility(View.GONE);

		// sort list
		sortLayout.setVisibility(View.VISIBLE);
		headerSubtitle.setText(activity
				.getString(R.string.ch63sx83o12h2e17nz6ogd1nugaawotlu35e_jqkb));

		sortLayout.setOnClickListener(clearAllListener);
		sortSpinner.setOnItemSelectedListener(this);
		// Restores the saved sort index. onItemSelected compares the position with this stored
		// value, so the restore does not trigger a re-sort.
		sortSpinner.setSelection(AppPreferences.getInstance(activity)
				.getSortFavoriteAlbum());

		gridView = (StaggeredGridView) rootView
				.findViewById(R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi);

		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setFastScrollEnabled(true);
		// Because of this header, grid positions are one higher than list indexes, which
		// itemClickListener corrects.
		gridView.addHeaderView(headerView);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs before setupAdapter so that the libType taken from the extras is already in effect
		// when the adapter is built and the scan starts.
		readIntentExtras();
		setupAdapter();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView lw, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {

		// Fires when the last item is visible; for example, first 10 plus 6 visible against a
		// total of 16 gives 16 >= 16, which triggers it.
		if (!loading && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
			loading = true;

			loadMore();
		}
	}

	private void loadMore() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebookHelper.onActivityResult(requestCode, resultCode, data,
				dialogCallback);
	}

	private void readIntentExtras() {
		// Extras override the values from the arguments. Bundle.getInt returns 0 for a missing
		// key, so without "type_lib" libType becomes 0 and onRun matches neither case.
		intentExtras = getActivity().getIntent().getExtras();
		if (intentExtras != null) {
			libMode = 0;
			libName = intentExtras.getString("value_name_lib");
			libType = intentExtras.getInt("type_lib");
			libSelected = intentExtras
					.getString("value_lib_selected");
			playlistType = intentExtras.getInt("type_playlist");
		}
		// Must come before setTitle, because actionBar stays null until initActionBar assigns it.
		initActionBar();

		actionBar.setTitle(libName);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Acts only when the position differs from the stored preference, so restoring the
		// selection or reselecting the current entry leaves the list alone.
		if (AppPreferences.getInstance(activity).getSortFavoriteAlbum() != position) {

			AppPreferences.getInstance(activity).setSortFavoriteAlbum(position);

			applySort(position);

			adapter.setItems(mediaItems);
			adapter.notifyDataSetChanged();
		}
	}

	private void applySort(int sortType) {
		// sortPlaylists returns a list that replaces mediaItems, which is why callers push it to
		// the adapter afterwards.
		mediaItems = sortPlaylists(mediaItems, sortType);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Loaded before the navigation callback is registered below, because
		// onNavigationItemSelected depends on genreNames.
		genreNames = getResources().getStringArray(R.array.genres);
		genreIds = getResources().getStringArray(R.array.genres_id);

		// action bar spinner
		ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter
				.createFromResource(getSherlockActivity().getSupportActionBar()
						.getThemedContext(), R.array.genres,
						R.layout.sherlock_spinner_item);

		spinnerAdapter
				.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		// Switches the action bar to list navigation with a genre spinner; each choice calls
		// onNavigationItemSelected.
		getSherlockActivity().getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);

		getSherlockActivity().getSupportActionBar().setListNavigationCallbacks(
				spinnerAdapter, this);

	}

	@Override
	public boolean onNavigationItemSelected(int position, long id) {

		// Only shows a toast naming the genre; the list is not filtered.
		ToastUtils.showToast(activity, "Selected: " + genreNames[position]);

		return true;
	}

	private void initActionBar() {
		actionBar = getSherlockActivity().getSupportActionBar();
	}

	private void setupAdapter() {
		// The adapter is built once and kept, but the grid is bound to it again each time the view
		// is created.
		if (adapter == null) {
			adapter = new AlbumListAdapter(activity, mediaItems, null,
					gridItemClickListener, libType);
		}

		gridView.setAdapter(adapter);
		gridView.setEmptyView(rootView.findViewById(android.R.id.empty));

		// A scan starts every time the view is created.
		startScan();
		TabPagerFragment.pendingSync = true;

		// Each received update broadcast re-runs startScan for the current libType.
		updateReceiver = new NationSongReceiver(
				new NavigationValueListener() {
					@Override public void handleNavigationValue(String urlMapValue) {
						SavedAlbumsFragment.this.startScan();
					}
				}

				);
		if (activity != null) {
			try {
				activity.registerReceiver(updateReceiver, new IntentFilter(
						"com.quadavia.playtube.broadcast.ACTION_UPDATE_NATION_SONG"));
			} catch (Exception e) {
				// may already be registered
				try {
					// Retries by unregistering first; if that also fails, a toast reports it and
					// the receiver may stay unregistered.
					activity.unregisterReceiver(updateReceiver);
					activity.registerReceiver(updateReceiver, new IntentFilter(
							"com.quadavia.playtube.broadcast.ACTION_UPDATE_NATION_SONG"));
				} catch (Exception ex) {
					ToastUtils.showToast(activity, "UnregisterReceiver fail");
				}
			}
		}
	}

	private void startScan() {
		// Each call builds a new task around the shared scanCallback.
		scanTask = new CallbackTask(scanCallback);
		scanTask.execute();
	}

	/*
	 * Loads the list for the selected library type in the background.
	 */

	private TaskCallback scanCallback = new TaskCallback() {

		@Override
		public void onPreRun() {
			Logger.debug(className, "start scan media");
			DialogUtils.showLoading(activity);
		}

		@Override
		public void onRun() {

			// Any libType other than 25 or 26 leaves mediaItems unchanged.
			switch (libType) {
			case 25:

				// Country label from preferences, used as the lookup key for the playlists.
				String countryCode = AppPreferences.getInstance(activity)
						.getCountryYoutubeSupport().getLabel();

				mediaItems = MediaDatabase.getInstance(activity)
						.getPlaylistsByCountry(countryCode);

				break;
			case 26:

				mediaItems = MediaDatabase.getInstance(activity)
						.getPlaylistsByType(5);
				break;
			}

		}

		@Override
		public void onDone() {

			// The header layout is hidden after every scan, whatever the result.
			headerLayout.setVisibility(View.GONE);
			// Only types 25 and 26 refresh the grid and counters.
			if (libType == 25 || libType == 26) {

				setGridVisible(false);

				updateViewState();

				adapter.setItems(mediaItems);
				adapter.notifyDataSetChanged();

			}

			// Runs for every type, so it always balances the showLoading call in onPreRun.
			DialogUtils.dismissLoading();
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
		if (activity != null && updateReceiver != null) {
			activity.unregisterReceiver(updateReceiver);
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	private View.OnClickListener clearAllListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Opens a confirmation dialog; confirming runs clearConfirmListener, which deletes
			// every playlist in mediaItems.
			String title = activity.getString(R.string.r8cvv7nuwcwjqg1rogwpfla9_8009akzqrd6lessi);
			String message = activity
					.getString(R.string.ewvk31pw_gjgbhhpq0p5hashdvfciiq4cw9qry4gu);

			// show clear confirm dialog
			DialogUtils.showConfirm(activity, title, message, true,
					clearConfirmListener);
		}
	};

	private View.OnClickListener noopClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

		}
	};

	private DialogInterface.OnClickListener clearConfirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			// A result above -1 counts as success. On success the counters show 0 and the list is
			// emptied in place before the adapter is refreshed.
			long results = MediaDatabase.getInstance(activity)
					.deletePlaylists(mediaItems);
			if (results > -1) {
				ToastUtils
						.showResToast(activity,
								R.string.zmquixpguhkm457bhvdo68d_6iefqb41kyyxof1i1);
				songsCountView.setText("(" + Formatter.formatCount(0) + ")");

				itemCountText.setText(Formatter.formatCount(0));
				mediaItems.clear();

				adapter.setItems(mediaItems);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtils
						.showResToast(
								activity,
								R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			// skip header
			pos = pos - 1;
			if (pos < 0)
				return;

			currentChannel = mediaItems.get(pos);

			// Written to the statics so that later code, and the detail screen, see the chosen
			// album's id and name.
			libSelected = currentChannel.getId();

			currentChannel.getArtwork();

			libName = currentChannel.getName();

			// Replaces content_frame with the detail fragment of type 25 for this id.
			// addToBackStack lets Back return to this list.
			getFragmentManager()
					.beginTransaction()
					.replace(
							R.id.content_frame,
							AlbumDetailFragment.newInstance(
									25, libSelected),
							"detail").addToBackStack(null).commit();

		}
	};

	/*
	 * Handle GridView item button clicks and show the menu dialog for the selected item.
	 */
	private View.OnClickListener gridItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// The tag must be a comma-separated string whose second field is the list index. For
			// example "abc,3" gives selectedIndex 3; a tag without a comma or with a non-numeric
			// index throws.
			String idIndexStr = (String)v.getTag();
			String[] couple = idIndexStr.split(",");
			
			
			selectedIndex = Integer.valueOf(couple[1]);
			
			// These base-class fields record the context of the menu action;
			// deletePlaylistListener relies on selectedIndex matching currentChannel.
			actionMode = 1;
			listType = libType;
			currentChannel = mediaItems.get(selectedIndex);
			DialogUtils
					.showExtendedMenuDialog(activity, currentChannel.getName(), libType, mediaActionListener);
		}
	};

	/*
	 * Handle list dialog results.
	 */

	private DialogActionListener mediaActionListener = new DialogActionListener() {

		@Override
		public void onEditClicked() {
			// Builds a watch URL from selectedVideo's song id and opens a share chooser, then
			// closes the menu.
			String playlistUrl = StringUtils.watchUrl(selectedVideo.getSongId());
			showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), playlistUrl);
			DialogUtils.dismissMenuDialog();
		}

		@Override
		public void onAddClicked() {
			importPlaylist(currentChannel);
		}

		@Override
		public void onSaveClicked() {

			// The default name is formatted with the channel name before openPlaylistArtist runs.
			defaultName = activity
					.getString(
							R.string.pruy2v52jw06k_bxhq0yzg2dksvp53gpm456agiiz,
							currentChannel.getName());

			openPlaylistArtist(currentChannel);
		}

		@Override
		public void onQueueClicked() {
			loadLibrary();
		}

		@Override
		public void onCloneClicked() {

		}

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
			DialogUtils.dismissMenuDialog();
		}

		@Override
		public void onSettingsClicked() {

			// The delete dialog reports its result to deletePlaylistListener.
			showDeletePlaylistDialog(deletePlaylistListener);

		}

	};

	protected BooleanListener deletePlaylistListener = new BooleanListener() {

		@Override
		public void onToggle(boolean removeSong) {

			// delete from database
			long removed = MediaDatabase.getInstance(activity)
					.deletePlaylist(currentChannel);

			// On success the item at selectedIndex, the one chosen through gridItemClickListener,
			// is removed and the generic dialog is closed. The menu dialog is dismissed in both
			// branches.
			if (removed > -1) {
				mediaItems.remove(selectedIndex);
				adapter.setItems(mediaItems);
				adapter.notifyDataSetChanged();

				ToastUtils
						.showResToast(
								activity,
								R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);

				DialogUtils.dismissGenericDialog();
			} else {
				ToastUtils
						.showResToast(activity,
								R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);
			}
			DialogUtils.dismissMenuDialog();

		}
	};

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
			// Delegates to the importPlaylistFromUrl override below, which clears the channel
			// entries for currentChannel.
			importPlaylistFromUrl();
		}

		@Override
		public void onCacheClicked() {
			String playlistUrl = StringUtils.watchUrl(selectedVideo.getSongId());
			showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), playlistUrl);
			DialogUtils.dismissMenuDialog();
		}

		@Override
		public void onResetClicked() {
			SavedAlbumsFragment.this.onSongAction(selectedSongItem);
		}

		@Override
		public void onDeleteClicked() {
			onPlaylistDialogResult(confirmListener);

		}

		@Override
		public void onRefreshClicked() {
			loadLibrary();
		}

	};

	protected BooleanListener confirmListener = new BooleanListener() {

		@Override
		public void onToggle(boolean confirm) {
			long created = -1;

			if (created > -1) {
				ToastUtils
						.showResToast(
								activity,
								R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);

				DialogUtils.dismissGenericDialog();
			} else {
				ToastUtils
						.showResToast(activity,
								R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);
			}
			DialogUtils.dismissMenuDialog();

		}
	};

	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// DelayTask only waits, for AppConstants.loadMoreDelay.
			new DelayTask().execute();
		}
	};

	private View.OnClickListener headerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String title = "";
			String message = "";
			// Picks the title and message for types 7, 12 and 14; any other type shows the dialog
			// with empty strings.
			switch (libType) {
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
			DialogUtils.showConfirm(activity, title, message, true,
					clearListConfirmListener);
		}
	};

	private DialogInterface.OnClickListener clearListConfirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			long results;
			// Maps the type to a status: 7 to 1, 12 to 3 and 14 to 0. Any other type gets -1,
			// which leads to the failure toast.
			switch (libType) {
			case 7:
				results = MediaDatabase.getInstance(activity).clearSongsByStatus(1);
				break;
			case 12:
				results = MediaDatabase.getInstance(activity).clearSongsByStatus(3);
				break;
			case 14:
				results = MediaDatabase.getInstance(activity).clearSongsByStatus(0);
				break;
			default:
				results = -1;
				break;
			}
			if (results > -1) {
				ToastUtils
						.showResToast(activity,
								R.string.zmquixpguhkm457bhvdo68d_6iefqb41kyyxof1i1);
				// On success the counter shows 0 and the displayed list is emptied.
				favoritesCountView.setText("(" + Formatter.formatCount(0) + ")");

				mediaItems.clear();

				adapter.setItems(mediaItems);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtils
						.showResToast(
								activity,
								R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);
			}
		}
	};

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

		// Clears the database entries keyed by the channel's extra value, then closes the menu.
		MediaDatabase.getInstance(activity).clearChannelEntries(
				currentChannel.getExtra());

		DialogUtils.dismissMenuDialog();

	}

	@Override
	protected void onPlaylistDialogResult(BooleanListener listener) {
		String title = getString(R.string.j3o8dhl9rhtgc4rvypzesyhip6y1lwlfqltz1k7ct);
		String message = getString(R.string.xrt2nq0vekmrzrny8m20xkp8ak_vqe6fuxbnwkikq);
		// The listener receives the checkbox dialog's result.
		DialogUtils.showCheckboxDialog(activity, title, message, listener);
	}

	/*
	 * Update UI elements for current mode.
	 */

	private void updateViewState() {

		// With items, the empty view is hidden and both counters show the count, for example 12
		// items gives "(12)" and "12" if formatCount renders plain digits.
		if (mediaItems.size() > 0) {
			emptyView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);

			songsCountView.setText("(" + Formatter.formatCount(mediaItems.size())
					+ ")");

			itemCountText.setText(Formatter.formatCount(mediaItems.size()));

		} else {
			gridView.setVisibility(View.VISIBLE);

			// With no items, the empty text is set and registered as the grid's empty view, so the
			// grid displays it in place of the list.
			emptyView.setText(getString(R.string.qyes4gyiyxp2bpexzgb8jjapqbm32staexl2ll1as));
			gridView.setEmptyView(emptyView);

		}
	}

	private void setGridVisible(boolean visible) {
		gridView.setVisibility(View.VISIBLE);
	}

	private class DelayTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Skips the sleep if the task is already cancelled. An interrupt ends the wait early
			// and is swallowed, and onPostExecute then runs on the UI thread as AsyncTask
			// guarantees.
			if (!isCancelled()) {
				try {
					Thread.sleep(AppConstants.loadMoreDelay);
				} catch (InterruptedException e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

		@Override
		protected void onCancelled() {
		}

	}

}
