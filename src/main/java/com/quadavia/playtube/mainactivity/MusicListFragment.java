/*
 * Shows a paged video feed for one selected value as a sortable list and hands that list to the
 * player as its queue. onCreateView starts a task that binds views, reads the activity's intent
 * extras and builds the adapter, then a refresh task calls loadPage for the first page. Scrolling
 * to the end runs LoadMoreTask, which calls loadPage again with the saved page token. The songs
 * list and songIdMap build up across pages and feed the adapter, the click handlers and
 * PlaylistActivity's shared queue. The static fields are shared by every instance, so the last
 * instance to read arguments or extras sets them for all.
 */
package com.quadavia.playtube.mainactivity;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.adapter.SongRecordListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.fragmentback.PlaylistSongReceiver;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.util.AnalyticsTracker;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A fragment that shows a channel's videos, a page at a time
 */
public class MusicListFragment extends MediaListFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
		/**
		 * Static, so a value written by one instance's onCreate or readIntentExtras is what every
		 * other instance then sends to loadPage and the play queue.
		 */
		private static String selectedValue = "0";
		public static String actionBarTitle = "LibMusic";
		public static int libType = 15, playlistType = 5, pageNumber = 0;
		private PlaylistSongReceiver updateReceiver;
		private TextView emptyView;
		private LoadMoreListView listView;
		private CallbackTask refreshTask, initialScanTask;
		private View rootView;

		/**
		 * Builds up across pages and is replaced by a sorted list on each sort. The adapter is
		 * handed this list again whenever it is replaced.
		 */
		private ArrayList<SongRecord> songs = new ArrayList<SongRecord>();
		private SongRecordListAdapter songAdapter = null;
		public int selectionMode = 3;
		protected Bundle intentExtras = null;

		/**
		 * loadedCount is the offset sent with each feed request. It grows by pageSize per
		 * successful page, whatever number of items that page actually adds.
		 */
		int loadedCount = 0, pageSize = AppConstants.pageSizeSmall;
		boolean isLoadingMore = false;
		/**
		 * Holds the video ids already in songs, with empty values, so a repeated id in a later
		 * page is dropped; only the keys matter.
		 */
		private HashMap<String, String> songIdMap = new HashMap<String, String>();
		/**
		 * The token parsed from the last response. It starts empty for the first request and is
		 * not reset when the list is refreshed.
		 */
		private String nextPageToken = "";

		public MusicListFragment() {
		}

		/**
		 * The two argument keys set here are read back in onCreate. The title key is not set, so
		 * onCreate falls back to the app title.
		 */
		public static MusicListFragment newInstance(int typeLibSelected, String valueLibSelected) {
			MusicListFragment fragment = new MusicListFragment();
			Bundle args = new Bundle();
			args.putInt("typeLibSelected", typeLibSelected);
			args.putString("valueLibSelected", valueLibSelected);
			fragment.setArguments(args);
			return fragment;
		}

		public static MusicListFragment newInstanceWithTitle(int typeLibSelected, String valueLibSelected, String actionBarTitle) {
			MusicListFragment fragment = new MusicListFragment();
			Bundle args = new Bundle();
			args.putInt("typeLibSelected", typeLibSelected);
			args.putString("valueLibSelected", valueLibSelected);
			args.putString("titleActionBar", actionBarTitle);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setHasOptionsMenu(true);
			Bundle extras = getArguments();
			if (extras != null) {
				// If arguments are missing a key, the defaults are type 15 and value "0".
				// readIntentExtras runs later and overwrites these when the host activity's intent
				// has extras, so intent values win.
				libType = extras.getInt("typeLibSelected", 15);
				selectedValue = extras.getString("valueLibSelected", "0");
				actionBarTitle = extras.getString("titleActionBar", AppConstants.appTitle);
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			// The lifecycle helper has to be created in onCreateView, before the layout is
			// inflated, so its onCreate gets the saved state along with the view setup.
			facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
			facebookHelper.onCreate(savedInstanceState);
			this.inflater = inflater;
			rootView = inflater.inflate(R.layout.x487djquug60hjkfa_esz61g8swq8rao_l8lfxfxn, container, false);
			// All view binding and the first load happen through this task; no list work is done
			// directly in onCreateView.
			startInitialScan(rootView);
			AnalyticsTracker.getInstance(activity);
			AnalyticsTracker.trackScreen("PlayYoutube");
			return rootView;
		}

		private void startInitialScan(View rootView) {
			initialScanTask = new CallbackTask(initialLoadListener);
			initialScanTask.execute();
		}

		/**
		 * The three callbacks show the loading dialog, then bind views, read extras and build the
		 * adapter. The last attaches the adapter and starts the first refresh. listView and
		 * songAdapter are only non-null after onRun.
		 */
		private TaskCallback initialLoadListener = new TaskCallback() {
			@Override
			public void onPreRun() {
				Logger.debug("PlayerYoutube", "start scan media");
				DialogUtils.showLoading(activity);
			}

			@Override
			public void onRun() {
				bindViews();
				readIntentExtras();
				setupAdapter();
			}

			@Override
			public void onDone() {
				listView.setAdapter(songAdapter);
				listView.setFastScrollEnabled(true);
				refreshSongs();
				DialogUtils.dismissLoading();
			}
		};

		/**
		 * Has no work of its own in onRun. Once done, it starts a fresh refresh task and shows a
		 * confirmation toast.
		 */
		protected TaskCallback rescanListener = new TaskCallback() {
			@Override
			public void onPreRun() {
				DialogUtils.showLoading(activity);
			}

			@Override
			public void onRun() {
			}

			@Override
			public void onDone() {
				refreshTask = new CallbackTask(refreshListener);
				refreshTask.execute();
				DialogUtils.dismissLoading();
				ToastUtils.showResToast(activity, R.string.wdimqwpf6jdxmatg_uttgxevsml4hc56jzsaorjgv);
			}
		};

		private DialogInterface.OnClickListener rescanClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An empty String array is passed because the task takes varargs; the listener
				// gets no input from it.
				new CallbackTask(rescanListener).execute(new String[0]);
			}
		};

		private void bindViews() {
			emptyView = (TextView) rootView.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);
			headerStatus.setVisibility(View.GONE);
			itemCountText.setVisibility(View.VISIBLE);
			itemDurationText.setVisibility(View.VISIBLE);
			headerSubtitle.setVisibility(View.VISIBLE);
			sortSpinner.setOnItemSelectedListener(this);
			sortSpinner.setSelection(AppPreferences.getInstance(activity).getSortSong());
			listView = (LoadMoreListView) rootView.findViewById(R.id.oy251aq9fkurmozufzda0eywdgd87xd_j340pgkg6);
			listView.setOnItemClickListener(songClickListener);
			listView.setOnLoadMoreListener(loadMoreListener);
			// The header is added as a non-selectable row at position 0. This is why the click
			// handler subtracts one from the position.
			listView.addHeaderView(listHeaderView, null, false);
		}

		private void readIntentExtras() {
			// Intent values replace the fragment arguments and reset pageNumber. A missing key
			// gives null for strings and 0 for ints, so an intent with extras but without
			// "type_lib" sets libType to 0.
			intentExtras = getActivity().getIntent().getExtras();
			if (intentExtras != null) {
				pageNumber = 0;
				actionBarTitle = intentExtras.getString("value_name_lib");
				libType = intentExtras.getInt("type_lib");
				selectedValue = intentExtras.getString("value_lib_selected");
				playlistType = intentExtras.getInt("type_playlist");
			}
		}

		private void setupAdapter() {
			// The adapter wraps the same songs object. When songs is replaced by sorting, setItems
			// must be called again.
			songAdapter = new SongRecordListAdapter(activity, songs, null, moreMenuClickListener, 15);
			updateReceiver = new PlaylistSongReceiver(new NavigationValueListener() {
				@Override
				public void handleNavigationValue(String category) {
					refreshSongs();
				}
			});
			if (activity != null) {
				// If registering throws, the receiver is unregistered and registered once more. A
				// second failure there is not caught.
				try {
					activity.registerReceiver(updateReceiver, new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_PLAYLIST_SONG"));
				} catch (Exception e) {
					activity.unregisterReceiver(updateReceiver);
					activity.registerReceiver(updateReceiver, new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_PLAYLIST_SONG"));
				}
			}
		}

		private void refreshSongs() {
			refreshTask = new CallbackTask(refreshListener);
			refreshTask.execute();
		}

		/**
		 * Type 2 skips loading entirely and only dismisses the dialog. Other types show the empty
		 * message, clear the shared player queue and request the next page. songs and
		 * nextPageToken are kept, so a refresh continues from the last page rather than starting
		 * over.
		 */
		private TaskCallback refreshListener = new TaskCallback() {
			@Override
			public void onPreRun() {
				Logger.debug(className, "start scan media");
				DialogUtils.showLoading(activity);
			}

			@Override
			public void onRun() {
			}

			@Override
			public void onDone() {
				if (libType != 2) {
					showListView(false);
					// Sets the request offset to the current item count. Example: after two pages
					// of 20 unique items, loadedCount is 40 before the next request.
					loadedCount = songs.size();
					PlaylistActivity.videoQueue.clear();
					emptyView.setText(getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
					emptyView.setVisibility(View.VISIBLE);

					// Load next set of tracks
					loadPage(selectedValue);
				}
				DialogUtils.dismissLoading();
			}
		};

		@Override
		public void onResume() {
			super.onResume();
			if (songAdapter != null) {
				// Only these library types re-bind the adapter to the current songs list on
				// resume, picking up a list replaced while paused.
				if (libType == 16 || libType == 15 || libType == 17 || libType == 19) {
					songAdapter.setItems(songs);
					songAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public void onDestroy() {
			if (activity != null) {
				activity.unregisterReceiver(updateReceiver);
			}
			super.onDestroy();
		}

		private AdapterView.OnItemClickListener songClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// position counts the header row, so tapping the first song gives position 1 and
				// queue index 0.
				setPlayQueue(songs, songIdMap);
				setSongQueue(libType, actionBarTitle, selectedValue, position - 1, playlistType);
				broadcastPlayingUiStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
			}
		};
		private AdapterView.OnItemClickListener playlistClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Bundle b = buildArgs(libType, actionBarTitle, selectedValue, position);
				b.putInt("type_playlist", playlistType);
				startActivityWithBundle(activity, PlaylistActivity.class, b);
			}
		};

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Re-sorts only when the choice differs from the stored preference. The selection set
			// from that preference in bindViews therefore does not cause a sort.
			if (AppPreferences.getInstance(activity).getSortSong() != position) {
				AppPreferences.getInstance(activity).setSortSong(position);
				songs = sortVideos(songs, position);
				songAdapter.setItems(songs);
				songAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
		}

		@Override
		public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, com.actionbarsherlock.view.MenuInflater inflater) {
			inflater.inflate(R.menu.detail, menu);
		}

		@Override
		public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
			// Handled items return false; unhandled ids go to the superclass. The more-menu item
			// does nothing here.
			switch (item.getItemId()) {
				// Respond to the action bar's Up/Home button
				case android.R.id.home:
					activity.finish();
					break;
				case R.id.actionMoreMenu:
					break;
				case R.id.actionSleepTime:
					showSleepTimerDialog();
					break;
				default:
					return super.onOptionsItemSelected(item);
			}
			return false;
		}

		private void showListView(boolean smooth) {
			hideListView();
			listView.setVisibility(View.VISIBLE);
		}

		private void hideListView() {
			listView.setVisibility(View.GONE);
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		protected void importPlaylistFromUrl() {
			// Uses the file path of the item last chosen from the more menu as the channel request
			// key.
			String songUrl = selectedVideo.getFilePath();
			FeedRequests.loadChannel(activity, new ResponseCallback() {
				@Override
				public void onResult(String response) {
					Track trackInfo = ResponseParser.parseChannel(response);
					// An empty genre from the parser is treated as no result, so nothing is
					// inserted and no toast is shown.
					if (!trackInfo.getGenre().equalsIgnoreCase("")) {
						trackInfo.setCacheState(0);
						long result = MediaDatabase.getInstance(activity).insertTrack(trackInfo);
						// The insert's return value chooses between the two messages shown.
						ToastUtils.showConditionalToast(activity, result, activity.getString(R.string.ytagrqn5kfs5ivnc1m0ps25ko0jm2b3fom_2i94na), activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
					}
				}

				@Override
				public void onResult(int statusCode) {
					ToastUtils.showToast(activity, activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
				}
			}, songUrl);
			DialogUtils.dismissMenuDialog();
		}

		private void loadPage(String valSelect) {
			// Sends the page token, the selected value and the current offset. Both callbacks call
			// onLoadMoreComplete so the list leaves its loading state on success and on error.
			FeedRequests.loadPagedFeed(activity, 3, nextPageToken, valSelect, new ResponseCallback() {
				@Override
				public void onResult(String response) {
					nextPageToken = ResponseParser.parseNextToken(response);
					List<SongRecord> records = ResponseParser.parseVideos(response);
					for (SongRecord item : records) {
						// Items are skipped if their title is blank after trimming or their id is
						// already in songIdMap. Example: a page of 20 where 3 ids repeat and 1
						// title is blank adds 16 items.
						if (!item.getTitle().trim().equals("")) {
							if (!songIdMap.containsKey(item.getSongId())) {
								songs.add(item);
								songIdMap.put(item.getSongId(), "");
							}
						}
					}
					// Adds a whole page size whether or not every item was new.
					loadedCount += pageSize;
					showListView(false);
					updateEmptyState();
					songAdapter.notifyDataSetChanged();
					listView.onLoadMoreComplete();
				}

				@Override
				public void onResult(int statusCode) {
					updateEmptyState();
					listView.onLoadMoreComplete();
				}

			}, valSelect, loadedCount);
		}

		/**
		 * With items, the list is re-sorted by the stored preference and the empty view is hidden.
		 * For types 15 to 19 the player queue and its id map are rebuilt from the sorted list; the
		 * id map is copied, so later additions here do not change the player's map. With no items,
		 * the list stays visible and the empty view's text becomes the no-results message.
		 */
		private void updateEmptyState() {
			bindVideoHeader(listView, songs, actionBarTitle, libType);
			if (songs.size() > 0) {
				songs = sortVideos(songs, AppPreferences.getInstance(activity).getSortSong());
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				if (libType == 15 || libType == 16 || libType == 17 || libType == 19 || libType == 18) {
					PlaylistActivity.videoQueue.clear();
					for (SongRecord track : songs) {
						PlaylistActivity.videoQueue.add(track);
					}
					PlaylistActivity.queueSongIds = new HashMap<String, String>(songIdMap);
				}
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyView.setText(getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));
			}
		}

		/**
		 * Waits for the configured delay off the main thread, then asks for the next page. A
		 * cancelled task ends the list's loading state instead.
		 */
		private class LoadMoreTask extends AsyncTask<Void, Void, Void> {

			@Override
			protected Void doInBackground(Void... voids) {
				if (!isCancelled()) {
					try {
						Thread.sleep(AppConstants.loadMoreDelay);
					} catch (InterruptedException e) {
					}
					loadPage(selectedValue);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				songAdapter.notifyDataSetChanged();
				super.onPostExecute(result);
			}

			@Override
			protected void onCancelled() {
				listView.onLoadMoreComplete();
			}
		}

		protected BooleanListener actionCallback = new BooleanListener() {
			@Override
			public void onToggle(boolean outStatus) {
				long id = -1;
				if (id > -1) {
					ToastUtils.showResToast(activity, R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);
					DialogUtils.dismissGenericDialog();
				} else {
					ToastUtils.showResToast(activity, R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);
				}
				DialogUtils.dismissMenuDialog();
			}
		};

		private View.OnClickListener moreMenuClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view tag is a comma-separated string whose second field is the row's index
				// in songs. Example: a tag ending in ",4" selects songs.get(4).
				String[] data = ((String)v.getTag()).split(",");
				selectedIndex = Integer.valueOf(data[1]);
				actionMode = 2;
				// For type 2 the selection mode changes but selectedVideo is not reassigned, so
				// the dialog title comes from whichever item was selected last.
				if (libType == 2) {
					selectionMode = 5;
				} else {
					selectionMode = 3;
					selectedVideo = songs.get(selectedIndex);
				}
				DialogUtils.showOptionsDialog(activity, selectedVideo.getTitle(), selectionMode, popupActionListener);
			}
		};

		/**
		 * Maps each option in the item dialog to an action on selectedVideo. The method names here
		 * do not match the actions they trigger, so go by the calls.
		 */
		private ItemActionListener popupActionListener = new ItemActionListener() {
			@Override
			public void onDeleteClicked() {
				loadLibrary();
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
				onPlaylistDialogResult(actionCallback);
			}

			@Override
			public void onEditClicked() {
				markVideoFavorite();
			}

			@Override
			public void onRefreshClicked() {
				// Builds a watch link from the selected video's id and passes it to the share
				// chooser with a fixed subject string.
				String videoUrl = StringUtils.watchUrl(selectedVideo.getSongId());
				String shareSubject = getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21);
				showShareChooser(shareSubject, videoUrl);
				DialogUtils.dismissMenuDialog();
			}
		};

		private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// A new task is started for each load-more event; completion is signalled from
				// loadPage's callbacks or onCancelled.
				new LoadMoreTask().execute();
			}
		};

	}

