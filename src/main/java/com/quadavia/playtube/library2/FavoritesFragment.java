/*
 * Shows one stored song list from MediaDatabase in a staggered grid. The list is favorites,
 * history or cached songs, chosen by libraryType, which comes from the fragment arguments. Loading
 * runs through a CallbackTask: onRun fetches the list for libraryType, and onDone sorts it by the
 * saved spinner choice, fills the header and count, and hands it to the adapter. A broadcast
 * receiver registered in setupAdapter reloads the list on each favorite-update broadcast and is
 * unregistered in onDestroyView. Tapping a row's options button records selectedIndex,
 * selectedVideo, itemType and actionMode, and the later dialog actions and removeCallback read
 * them, so that button must come first.
 */
package com.quadavia.playtube.library2;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.mygd.grid.StaggeredGridView;
import com.quadavia.playtube.customize.adapter.SongRecordListAdapter;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragmentback.FavoriteReceiver;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.model.MediaItem;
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

public class FavoritesFragment extends MediaListFragment implements OnClickListener,
		OnScrollListener, OnItemSelectedListener {

	/**
	 * These static fields are shared by every instance of the fragment. resetPaging sets
	 * currentKey to "0", currentOffset to 0 and displayMode to 5, and itemClickListener passes
	 * currentKey and displayMode to setSongQueue.
	 */
	public static String currentKey = "0";
	public static String title = AppConstants.appTitle;
	/**
	 * Replaced in onCreate by the "typeLibSelected" argument. Only 7, 12 and 14 match cases in the
	 * load and clear switches, selecting the favorite, history and cached lists.
	 */
	public int libraryType = 7;
	public static int displayMode = 3;
	public static int currentOffset = 0;
	public static String searchText = "";

	private View rootView;
	private TextView emptyText;
	private ActionBar actionBar;

	private ArrayList<SongRecord> songs = new ArrayList<SongRecord>();
	private SongRecordListAdapter gridAdapter;

	/**
	 * Set by itemOptionsListener from libraryType (2→5, 7→0, 12→6, 14→1) and read by
	 * removeCallback to choose which database status to remove.
	 */
	public int itemType = 3;
	int pageOffset = 0;
	int pageSize = AppConstants.pageSizeMedium;
	boolean hasMore = false;

	/**
	 * Passed together with songs to setPlayQueue on every item click.
	 */
	private HashMap<String, String> songIds = new HashMap<String, String>();

	protected Bundle savedState = null;

	private StaggeredGridView gridView;

	private CallbackTask loadTask;

	protected boolean userVisible = true;
	/**
	 * Once onScroll sets this, later scroll events do not call loadMore again while it stays true.
	 */
	private boolean loadingMore;

	private FavoriteReceiver favoriteReceiver;

	private ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
	MediaDatabase database = null;

	TextView headerLabel;

	TextView countLabel;

	LinearLayout filterLayout;

	/**
	 * Stores typeId under "typeLibSelected", which onCreate reads back into libraryType. For
	 * example, newInstance(12) makes the fragment load the history list.
	 */
	public static FavoritesFragment newInstance(int typeId) {
		FavoritesFragment f = new FavoritesFragment();

		Bundle b = new Bundle();
		b.putInt("typeLibSelected", typeId);
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			// If the bundle lacks the key, 11 is used. That value matches no case in the load,
			// clear or options switches.
			libraryType = b.getInt("typeLibSelected", 11);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// title is static, so the value set here is what every instance passes to setSongQueue
		// when a row is tapped.
		title = activity.getString(R.string.navigation_name_favorite_all);
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.search_list, container,
				false);

		emptyText = (TextView) rootView.findViewById(R.id.empty);
		emptyText.setText(activity.getString(R.string.message_list_empty));

		headerLabel = (TextView) rootView.findViewById(R.id.title_text);

		filterLayout = (LinearLayout) rootView.findViewById(R.id.search_label);
		filterLayout.setOnClickListener(clearClickListener);

		countLabel = (TextView) rootView.findViewById(R.id.count_text);

		// sortLayout, itemCountText, itemDurationText, headerSubtitle, sortSpinner and headerView
		// are not declared here and are inherited from MediaListFragment.
		sortLayout.setVisibility(View.VISIBLE);
		itemCountText.setVisibility(View.VISIBLE);
		itemDurationText.setVisibility(View.VISIBLE);

		headerSubtitle.setText(activity
				.getString(R.string.prompt_help_favorite_add));
		// Tapping the sort area or the filter label opens the same clear-all confirmation.
		sortLayout.setOnClickListener(clearClickListener);
		sortSpinner.setOnItemSelectedListener(this);

		// Restores the saved sort position. onItemSelected ignores a position equal to the stored
		// one, so this restore does not re-sort or write the preference back.
		sortSpinner.setSelection(AppPreferences.getInstance(activity)
				.getSortFavoriteVideo());

		gridView = (StaggeredGridView) rootView.findViewById(R.id.grid_view);
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setFastScrollEnabled(true);
		// The header takes grid position 0, so item positions are one higher than the matching
		// songs index.
		gridView.addHeaderView(headerView);
		if (savedInstanceState == null) {

			getActivity().getLayoutInflater();

		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// resetPaging runs before setupAdapter, so the action bar is fetched and the shared paging
		// fields are reset before the first load starts.
		resetPaging();
		setupAdapter();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Fires when the last visible row reaches the end. For example, first 10 plus visible 5
		// against a total of 15 gives 15 >= 15, so loadMore runs.
		if (!loadingMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadingMore = true;
			loadMore();
		}

	}

	private void loadMore() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void resetPaging() {
		setupActionBar();
		// These writes go through this to static fields, so they affect every instance.
		this.currentOffset = 0;
		this.currentKey = "0";
		this.displayMode = 5;
	}

	/**
	 * Picks the confirmation title and question for libraryType. For any other type both stay
	 * empty, but the dialog is still shown.
	 */
	private OnClickListener clearClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			String confirmTitle = "";
			String question = "";

			switch (libraryType) {
			case 7:
				confirmTitle = activity
						.getString(R.string.clear_music_favorite_confirm);
				question = activity
						.getString(R.string.message_detail_confirm_title_music_favorite);
				break;
			case 12:
				confirmTitle = activity
						.getString(R.string.list_header_favorite_video);
				question = activity
						.getString(R.string.clear_video_favorite_confirm);
				break;
			case 14:
				confirmTitle = activity
						.getString(R.string.list_header_favorite_playlist);
				question = activity
						.getString(R.string.clear_playlist_favorite_confirm);
				break;
			default:
				break;
			}

			// Confirming the dialog runs clearConfirmListener.
			DialogUtils.showConfirm(activity, confirmTitle, question, true,
					clearConfirmListener);
		}

	};

	private OnClickListener clearConfirmListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Starts at -1, so an unmatched libraryType reports failure. The status cleared per
			// type is 7→1, 12→3 and 14→0.
			long success = -1;
			switch (libraryType) {
			case 7:
				success = MediaDatabase.getInstance(activity).clearSongsByStatus(1);
				break;
			case 12:
				success = MediaDatabase.getInstance(activity).clearSongsByStatus(3);
				break;
			case 14:
				success = MediaDatabase.getInstance(activity).clearSongsByStatus(0);
				break;
			default:
				break;
			}
			DialogUtils.dismissGenericDialog();
			if (success > -1) {
				ToastUtils.showResToast(activity,
						R.string.message_list_clear_favorite_success);
				// The counts are set straight to zero instead of being recomputed, then the
				// in-memory list is emptied and handed to the adapter.
				countLabel.setText("(" + Formatter.formatCount(0) + ")");
				itemCountText.setText(Formatter.formatCount(0));
				itemDurationText.setText(Formatter.formatDuration(0));

				songs.clear();
				gridAdapter.setItems(songs);
				gridAdapter.notifyDataSetChanged();
				updateVideoSummaryOnly(songs);
			} else {
				ToastUtils.showResToast(activity,
						R.string.message_list_clear_favorite_fail);
			}
		}

	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Acts only when the chosen position differs from the stored one. It saves the new
		// position, re-sorts and refreshes the adapter.
		if (AppPreferences.getInstance(activity).getSortFavoriteVideo() != position) {
			AppPreferences.getInstance(activity).setSortFavoriteVideo(position);
			applySort(position);
			gridAdapter.setItems(songs);
			gridAdapter.notifyDataSetChanged();
		}
	}

	private void applySort(int sortMode) {
		// sortVideos returns the list that replaces songs. Callers must hand songs to the adapter
		// afterwards, as onItemSelected and onDone do.
		songs = sortVideos(songs,sortMode);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	protected void setupActionBar() {
		actionBar = getSherlockActivity().getSupportActionBar();
	}

	private OnClickListener noopClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position 0 is the header view
			if (position == 0)
				return;
			// position - 1 maps a grid position to a songs index. For example, tapping position 3
			// queues from songs index 2. The broadcast then tells the player UI to start.
			setPlayQueue(songs, songIds);
			setSongQueue(libraryType, title, currentKey, position - 1,
					displayMode);
			broadcastPlayingUiStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
		}
	};

	private OnClickListener itemOptionsListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is expected to be "something,index". A tag without a comma or with a
			// non-numeric second part throws here.
			String flag = (String) v.getTag();
			String[] tag = flag.split(",");
			selectedIndex = Integer.valueOf(tag[1]);

			// removeCallback only deletes when actionMode is 2.
			actionMode = 2;
			switch (libraryType) {
			case 2:
				itemType = 5;
				selectedVideo = songs.get(selectedIndex);
				break;
			case 7:
				itemType = 0;
				selectedVideo = songs.get(selectedIndex);
				break;
			case 12:
				itemType = 6;
				selectedVideo = songs.get(selectedIndex);
				break;
			case 14:
				itemType = 1;
				selectedVideo = songs.get(selectedIndex);
				break;
			default:
				break;
			}

			DialogUtils.showOptionsDialog(
					activity,
					selectedVideo.getTitle(),
					itemType,
					actionListener);

		}

	};

	/**
	 * Routes the options dialog buttons to actions. Each action acts on the selectedVideo recorded
	 * by itemOptionsListener.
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
			// Shows a checkbox confirmation; confirming it calls removeCallback.
			onPlaylistDialogResult(removeCallback);

		}

		@Override
		public void onDeleteClicked() {
			loadLibrary();

		}

		@Override
		public void onRefreshClicked() {
			// Videos whose track number is not 101 are shared by a watch URL built from their song
			// id, and the menu closes. Only the 101 branch leaves the menu dialog to the
			// related-videos call.
			if (selectedVideo.getTrackNumber() != 101) {
				String videoWatchUrl = StringUtils.watchUrl(selectedVideo.getSongId());
				showShareChooser(
						activity.getString(R.string.task_share_title),
						videoWatchUrl);
				DialogUtils.dismissMenuDialog();
			} else {
				showVideoRelatedVideos(selectedVideo);
			}
		}

	};
	/**
	 * Deletes the selected item from the database and from songs. itemType 2 removes it from the
	 * playlist keyed by currentKey. itemTypes 0, 1 and 6 remove it by status 1, 0 and 3, matching
	 * the statuses cleared for libraryType 7, 14 and 12.
	 */
	protected BooleanListener removeCallback = new BooleanListener() {

		@Override
		public void onToggle(boolean result) {
			long success = -1;
			if (actionMode == 2) {
				if (itemType == 2) {
					success = MediaDatabase.getInstance(activity).deleteSongFromPlaylist(
							currentKey, selectedVideo.getSongId());

					songs.remove(selectedIndex);

					gridAdapter.setItems(songs);
					gridAdapter.notifyDataSetChanged();

				} else if (itemType == 0
						|| itemType == 1
						|| itemType == 6) {

					// Example: a row opened while libraryType is 12 has itemType 6, so this calls
					// removeSongByStatus(songId, 3).
					success = itemType == 0 ? MediaDatabase
							.getInstance(activity).removeSongByStatus(
									selectedVideo.getSongId(),
									1)
							: itemType == 1 ? MediaDatabase
									.getInstance(activity)
									.removeSongByStatus(
											selectedVideo.getSongId(),
											0)
									: MediaDatabase
											.getInstance(activity)
											.removeSongByStatus(
													selectedVideo.getSongId(),
													3);

					// selectedIndex must still point into songs. It was read from the row tag when
					// the options menu opened.
					songs.remove(selectedIndex);
					gridAdapter.setItems(songs);
					gridAdapter.notifyDataSetChanged();
					updateVideoSummaryOnly(songs);
				}

			}
			// success stays -1 for any other itemType, which shows the failure toast. The generic
			// dialog is dismissed only on success, while the menu dialog is dismissed either way.
			if (success > -1) {
				ToastUtils.showResToast(activity,
						R.string.message_list_clear_favorite_item_success);
				DialogUtils.dismissGenericDialog();
			} else {
				ToastUtils.showResToast(activity,
						R.string.message_list_clear_favorite_item_fail);
			}

			DialogUtils.dismissMenuDialog();
		}

	};

	/**
	 * Starts a LoadMoreTask, whose background step only sleeps for AppConstants.loadMoreDelay.
	 */
	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			new LoadMoreTask().execute(new Void[0]);
		}
	};

	private void setupAdapter() {

		// The adapter is created once and kept across view recreation. Later lists reach it
		// through setItems, because loadCallback and applySort replace the songs reference.
		if (gridAdapter == null) {
			gridAdapter = new SongRecordListAdapter(activity, songs, null,
					itemOptionsListener, libraryType);
		}

		gridView.setAdapter(gridAdapter);
		gridView.setEmptyView(rootView.findViewById(android.R.id.empty));

		// The first load starts before the receiver is registered, and each favorite-update
		// broadcast starts another load.
		loadFavorites();

		favoriteReceiver = new FavoriteReceiver(new NavigationValueListener() {
			@Override
			public void handleNavigationValue(String value) {
				loadFavorites();
			}
		});

		if (activity != null) {
			try {
				// If registering throws, the receiver is unregistered and registered again. If
				// that also fails, only a toast reports it.
				activity.registerReceiver(
						favoriteReceiver,
						new IntentFilter(
								"com.quadavia.playtube.broadcast.ACTION_UPDATE_FAVORITE_YOUTUBE"));

			} catch (Exception e) {
				try {
					activity.unregisterReceiver(favoriteReceiver);
					activity.registerReceiver(
							favoriteReceiver,
							new IntentFilter(
									"com.quadavia.playtube.broadcast.ACTION_UPDATE_FAVORITE_YOUTUBE"));

				} catch (Exception ee) {
					ToastUtils.showToast(activity, "UnregisterReceiver fail");
				}

			}
		}
	}

	private void loadFavorites() {
		// Each call creates a new CallbackTask, and loadTask keeps a reference only to the latest
		// one.
		loadTask = new CallbackTask(loadCallback);
		loadTask.execute(new String[0]);
	}

	private TaskCallback loadCallback = new TaskCallback() {
		@Override
		public void onPreRun() {
		}

		@Override
		public void onRun() {
			// Replaces songs with the list for libraryType. For unmatched types songs keeps its
			// previous contents.
			switch (libraryType) {
			case 7:
				songs = MediaDatabase.getInstance(
						activity).getFavoriteSongs();
				break;
			case 12:
				songs = MediaDatabase.getInstance(
						activity).getHistorySongs();
				break;
			case 14:
				songs = MediaDatabase.getInstance(
						activity).getCachedSongs();
				break;
			default:
				break;
			}

		}

		@Override
		public void onDone() {

			// The filter label is hidden on every completed load, whatever the result.
			filterLayout.setVisibility(View.GONE);

			if (libraryType == 7
					|| libraryType == 14
					|| libraryType == 12) {

				setGridVisible(false);

				// A non-empty list is sorted by the saved preference before the summary and
				// adapter update, so the displayed order matches the spinner.
				if (songs.size() > 0) {
					applySort(AppPreferences.getInstance(activity).getSortFavoriteVideo());
					updateVideoSummaryOnly(songs);

					emptyText.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					filterLayout.setVisibility(View.GONE);

					String headerText = activity
							.getString(R.string.list_header_favorite_music);
					// The header defaults to the music-favorites text; 14 uses the playlist header
					// and 12 uses the video header.
					if (libraryType == 14) {
						headerText = activity
								.getString(R.string.list_header_favorite_playlist);
					} else if (libraryType == 12) {
						headerText = activity
								.getString(R.string.list_header_favorite_video);
					}
					headerLabel.setText(headerText);
					countLabel.setText("(" + Formatter.formatCount(songs.size())
							+ ")");

					gridAdapter.setItems(songs);
					gridAdapter.notifyDataSetChanged();

				} else {
					// For an empty list the grid is hidden and the empty message shown. The
					// adapter is not handed the empty list here.
					emptyText
							.setText(activity
									.getString(R.string.message_list_empty));
					emptyText.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
					filterLayout.setVisibility(View.GONE);

				}
			}

		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// setupAdapter registers the receiver in onViewCreated, so the register and unregister
		// calls pair up with each view lifecycle.
		if (activity != null && favoriteReceiver != null) {
			activity.unregisterReceiver(favoriteReceiver);
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * The background step sleeps unless the task is already cancelled and ignores an interruption.
	 * The completion and cancel steps add nothing beyond the base class.
	 */
	private class LoadMoreTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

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

	@Override
	protected void markVideoFavorite() {
		long rows = -1;
		if (selectedVideo != null) {
			// Sets index 1 on the item before insertSong, and a return of -1 counts as failure.
			// The menu dialog closes whether or not an item was selected.
			selectedVideo.setIndex(1);

			rows = MediaDatabase.getInstance(activity).insertSong(
					selectedVideo);
			if (rows != -1) {
				ToastUtils.showResToast(activity,
						R.string.message_video_save_new_favorite_success);
			} else {
				ToastUtils.showResToast(activity,
						R.string.message_video_save_new_favorite_fail);
			}
		}

		DialogUtils.dismissMenuDialog();
	}

	@Override
	protected void addVideoToWatchLater() {
		long rows = -1;
		if (selectedVideo != null) {
			// Same flow as markVideoFavorite, but index 3 is set before inserting.
			selectedVideo.setIndex(3);

			rows = MediaDatabase.getInstance(activity).insertSong(
					selectedVideo);
			if (rows != -1) {
				ToastUtils.showResToast(activity,
						R.string.message_video_save_new_recently_success);
			} else {
				ToastUtils.showResToast(activity,
						R.string.message_video_save_new_recently_fail);
			}
		}
		DialogUtils.dismissMenuDialog();
	}

	@Override
	protected void importPlaylistFromUrl() {

		// The selected item's file path is the URL passed to FeedRequests.loadChannel. A parsed
		// track with an empty genre is not stored; otherwise its cache state is set to 0 before
		// insertTrack.
		String loadUrl = selectedVideo.getFilePath();
		FeedRequests.loadChannel(activity,
				new ResponseCallback() {

					@Override
					public void onResult(String url) {
						Track track = ResponseParser.parseChannel(url);
						if (!track.getGenre().equalsIgnoreCase("")) {
							track.setCacheState(0);
							long rows = MediaDatabase.getInstance(activity)
									.insertTrack(track);
							ToastUtils
									.showConditionalToast(
											activity,
											rows,
											activity.getString(R.string.message_media_save_track_success),
											activity.getString(R.string.message_media_save_manual_track_fail));

						}
					}

					@Override
					public void onResult(int errorCode) {
						ToastUtils
								.showToast(
										activity,
										activity.getString(R.string.message_media_save_manual_track_fail));
					}

				}, loadUrl);

		DialogUtils.dismissMenuDialog();

	}

	@Override
	protected void onPlaylistDialogResult(BooleanListener result) {
		// Shows a checkbox confirmation that reports the user's answer to the given listener.
		DialogUtils.showCheckboxConfirm(
				activity,
				activity.getString(R.string.menu_custom_playlist_delete),
				activity.getString(R.string.message_playlist_detail_confirm_title_delete),
				result);
	}

	private void setGridVisible(boolean isVisible) {
		gridView.setVisibility(View.VISIBLE);

	}

}
