/*
 * Shows the songs of one saved playlist in a list with a header, and lets the user play, sort,
 * share or remove them. The list reloads when a playlist-update broadcast arrives. The selection
 * is read into static fields, first from the fragment arguments and then from the host activity's
 * intent extras. onCreateView starts a CallbackTask whose run step binds the views and builds the
 * adapter, and whose done step starts a second task that reads the songs from MediaDatabase. Each
 * row's menu button opens an options dialog, and deletion goes through deleteCallback using the
 * selectedIndex, actionMode and mode stored when that dialog opened.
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
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.adapter.SongRecordListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView.OnLoadMoreListener;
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

public class MusicDetailFragment extends MediaListFragment implements
			View.OnClickListener, AdapterView.OnItemSelectedListener {

		/**
		 * Used only by retryListener. When done, it starts a fresh playlist read with
		 * playlistLoadListener before hiding the spinner and showing a toast.
		 */
		protected TaskCallback loadListener = new TaskCallback() {
			@Override
			public void onPreRun() {
				DialogUtils.showLoading(activity);
			}

			@Override
			public void onRun() {
			}

			@Override
			public void onDone() {
				refreshTask = new CallbackTask(playlistLoadListener);
				refreshTask.execute();
				DialogUtils.dismissLoading();
				ToastUtils.showResToast(activity,
						R.string.wdimqwpf6jdxmatg_uttgxevsml4hc56jzsaorjgv);
			}
		};

		/**
		 * These selection fields are static, so every instance of this fragment shares them, and
		 * the latest onCreate or readIntentExtras call decides what all instances load.
		 */
		private static String libValue = "0";
		public static String libTitle = "LibMusic";
		public static int libType = 2;

		public static int typePlaylist = 5;
		public static int startIndex = 0;

		private PlaylistSongReceiver updateReceiver;

		private View contentView;
		private ListView songList;
		private TextView emptyText;
		private ArrayList<SongRecord> songs = new ArrayList<SongRecord>();
		private SongRecordListAdapter songAdapter = null;

		public int mode = 3;
		protected Bundle intentExtras = null;
		int pendingPosition = 0;
		int pageSize = AppConstants.pageSizeSmall;
		boolean loaded = false;

		private HashMap<String, String> extraParams = new HashMap<String, String>();

		private CallbackTask refreshTask;
		private CallbackTask initialLoadTask;

		/**
		 * The argument keys written here must match the ones onCreate reads. This overload leaves
		 * out the title, so onCreate falls back to AppConstants.appTitle.
		 */
		public static MusicDetailFragment newInstance(int type,
				String valueSelect) {
			MusicDetailFragment f = new MusicDetailFragment();
			Bundle args = new Bundle();
			args.putInt("typeLibSelected", type);
			args.putString("valueLibSelected", valueSelect);
			f.setArguments(args);
			return f;
		}

		public static MusicDetailFragment newInstance(int type,
				String valueSelect, String titleActionbar) {
			MusicDetailFragment f = new MusicDetailFragment();
			Bundle args = new Bundle();
			args.putInt("typeLibSelected", type);
			args.putString("valueLibSelected", valueSelect);
			args.putString("titleActionBar", titleActionbar);
			f.setArguments(args);
			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setHasOptionsMenu(true);
			Bundle args = getArguments();
			if (args != null) {
				try {
					// The defaults apply when a key is absent: type 2, value "0" and the app
					// title. Any exception leaves the static fields as they were.
					libType = args.getInt("typeLibSelected", 2);
					libValue = args.getString("valueLibSelected", "0");
					libTitle = args.getString("titleActionBar",
							AppConstants.appTitle);
				} catch (Exception e) {
				}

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

			// The helper is given savedInstanceState so that its state can be restored along with
			// the fragment.
			facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
			facebookHelper.onCreate(savedInstanceState);

			this.inflater = inflater;

			contentView = inflater.inflate(
					R.layout.yvdnwttckrlb8hjnuril6d0kyd1azzbno6o0sb96l,
					container, false);

			// load songs
			startInitialLoad(contentView);
			// getInstance is called before trackScreen, presumably so that the tracker exists
			// before the screen is recorded.
			AnalyticsTracker.getInstance(activity);
			AnalyticsTracker.trackScreen("PlayYoutube");

			return contentView;
		}

		// sets up the views and loads the list in a background task
		private void startInitialLoad(final View view) {
			initialLoadTask = new CallbackTask(scanListener);
			initialLoadTask.execute();
		}

		/**
		 * The order matters here. The views must be bound and the intent extras read before the
		 * adapter is built. Only after that can onDone attach the adapter and start reloadSongs,
		 * which depends on libType and libValue having their final values.
		 */
		private TaskCallback scanListener = new TaskCallback() {
			@Override
			public void onPreRun() {
				Logger.log("PlayerYoutube", "start scan media");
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
				songList.setAdapter(songAdapter);
				songList.setFastScrollEnabled(true);
				reloadSongs();

				DialogUtils.dismissLoading();
			}
		};

		private DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new CallbackTask(loadListener).execute();
			}
		};

		private void bindViews() {
			emptyText = (TextView) contentView
					.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);

			songList = (ListView) contentView
					.findViewById(R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9);

			songList.setOnItemClickListener(songClickListener);
			// The header sits at list position 0, which is why songClickListener subtracts one
			// from the clicked position.
			songList.addHeaderView(listHeaderView, null, false);
			sortLayout.setVisibility(View.GONE);
			itemCountText.setVisibility(View.VISIBLE);
			itemDurationText.setVisibility(View.VISIBLE);
			headerStatus.setVisibility(View.VISIBLE);
			// setSelection fires onItemSelected with the stored sort value. That call is a no-op,
			// because onItemSelected re-sorts only when the position differs from the saved
			// preference.
			sortSpinner.setOnItemSelectedListener(this);
			sortSpinner.setSelection(AppPreferences.getInstance(activity)
					.getSortSong());
		}

		private void readIntentExtras() {
			// When the host intent has extras, they override whatever the fragment arguments set
			// in onCreate, and the start index is reset to 0.
			intentExtras = getActivity().getIntent().getExtras();
			if (intentExtras != null) {
				startIndex = 0;
				libTitle = intentExtras.getString("value_name_lib");
				libType = intentExtras.getInt("type_lib");
				libValue = intentExtras.getString("value_lib_selected");
				typePlaylist = intentExtras.getInt("type_playlist");
			}
		}

		private void setupAdapter() {
			// The adapter is created with the current songs list. Later loads replace that list
			// object, so each load must also hand the new list to the adapter with setItems.
			songAdapter = new SongRecordListAdapter(activity, songs, null,
					songMenuListener, 2);

			updateReceiver = new PlaylistSongReceiver(new NavigationValueListener() {
				@Override
				public void handleNavigationValue(String value) {
					reloadSongs();
				}
			});

			if (activity != null) {
				// If registration throws, the receiver is unregistered and then registered once
				// more. A failure in that second attempt is not caught.
				try {
					activity.registerReceiver(updateReceiver, new IntentFilter(
							"com.quadavia.playtube.broadcast.ACTION_UPDATE_PLAYLIST_SONG"));
				} catch (Exception e) {
					activity.unregisterReceiver(updateReceiver);
					activity.registerReceiver(updateReceiver, new IntentFilter(
							"com.quadavia.playtube.broadcast.ACTION_UPDATE_PLAYLIST_SONG"));
				}

			}

		}

		private void reloadSongs() {
			refreshTask = new CallbackTask(playlistLoadListener);
			refreshTask.execute();
		}

		private void loadSongs(String value) {
		}

		// handle song selection
		private AdapterView.OnItemClickListener songClickListener = new AdapterView.OnItemClickListener() {
			// play a song
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long rowId) {
				// extraParams is passed as it is. The queue index is the list position minus the
				// header; for example, a tap on the first song (position 1) queues index 0.
				setPlayQueue(songs, extraParams);
				setSongQueue(libType, libTitle, libValue, position - 1,
						typePlaylist);

				broadcastPlayingUiStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");

			}
		};

		private AdapterView.OnItemClickListener playlistClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long rowId) {
				Bundle extras = buildArgs(libType, libTitle, libValue,
						position);
				extras.putInt("type_playlist", typePlaylist);
				startActivityWithBundle(activity, PlaylistActivity.class,
						extras);
			}
		};

		@Override
		public void onResume() {
			super.onResume();
		}

		@Override
		public void onPause() {
			super.onPause();
		}

		/**
		 * This unregisters the receiver that setupAdapter registered, but only if activity is
		 * still set.
		 */
		@Override
		public void onDestroy() {
			if (activity != null) {
				activity.unregisterReceiver(updateReceiver);
			}
			super.onDestroy();
		}

		private TaskCallback playlistLoadListener = new TaskCallback() {

			@Override
			public void onPreRun() {
				Logger.log(className, "start scan media");
				DialogUtils.showLoading(activity);
			}

			@Override
			public void onRun() {
				// Songs are read from the database only for type 2. For any other type, songs
				// keeps its previous contents.
				if (libType == 2) {
					songs = MediaDatabase.getInstance(
							activity).getSongRecordsByPlaylist(libValue);
				}
			}

			@Override
			public void onDone() {
				// For any type other than 2, updateListVisibility leaves the list hidden, clears
				// PlaylistActivity.videoQueue and shows the empty text instead.
				if (libType != 2) {
					updateListVisibility(false);
					PlaylistActivity.videoQueue.clear();
					emptyText.setText(getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
					emptyText.setVisibility(View.VISIBLE);
					loadSongs(libValue);
				} else {
					bindVideoHeader(songList, songs, libTitle,
							libType);
					// The header is bound from the unsorted list. The list is then sorted by the
					// saved preference before it reaches the adapter.
					songs = sortVideos(songs,
							AppPreferences.getInstance(activity)
									.getSortSong());
					updateEmptyState();
					songAdapter.setItems(songs);
					songAdapter.notifyDataSetChanged();
				}

				DialogUtils.dismissLoading();
			}
		};

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);

		}

		private View.OnClickListener songMenuListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row view's tag must be a comma-separated string whose second field is the
				// row's index into songs. For example, the tag "x,3" selects songs.get(3).
				String[] tagData = ((String) v.getTag()).split(",");
				selectedIndex = Integer.valueOf(tagData[1]);
				// actionMode 2 and mode 5 are the values deleteCallback checks before it deletes
				// anything.
				actionMode = 2;
				mode = 5;
				selectedVideo = songs.get(selectedIndex);

				DialogUtils.showOptionsDialog(activity,
						selectedVideo.getTitle(), mode, songActionListener);
			}
		};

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
				showDeletePlaylistDialog(deleteCallback);
			}

			@Override
			public void onDeleteClicked() {
				loadLibrary();
			}

			@Override
			public void onRefreshClicked() {
				// A track number other than 101 gets a share chooser with a watch URL built from
				// the song id. Track number 101 opens related videos instead.
				if (selectedVideo.getTrackNumber() != 101) {
					String link = StringUtils.watchUrl(selectedVideo
							.getSongId());
					showShareChooser(
							activity.getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21),
							link);
					DialogUtils.dismissMenuDialog();
				} else {
					showVideoRelatedVideos(selectedVideo);
				}
			}
		};

		// app menu
		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		}

		protected BooleanListener deleteCallback = new BooleanListener() {
			@Override
			public void onToggle(boolean enabled) {
				// result stays -1 unless the delete branch runs, so any other actionMode or mode
				// leads to the failure toast.
				long result = -1;
				if (actionMode == 2) {
					if (mode == 5) {
						result = MediaDatabase.getInstance(
								activity).deleteSongFromPlaylist(libValue,
								selectedVideo.getSongId());
						// The song is removed from the in-memory list by the index saved when the
						// menu opened, so the list stays in step with the database row just
						// deleted.
						songs.remove(selectedIndex);
						songAdapter.setItems(songs);
						songAdapter.notifyDataSetChanged();
					}
				}
				if (result > -1) {
					ToastUtils
							.showResToast(activity,
									R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);
					DialogUtils.dismissGenericDialog();
				} else {
					ToastUtils
							.showResToast(activity,
									R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);
				}

				// The header is rebound in every case, so that it reflects the list after any
				// removal.
				bindVideoHeader(songList, songs, libTitle, libType);

				DialogUtils.dismissMenuDialog();

			}
		};

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The sort runs only when the position changes. The new position is saved first, so
			// the next load also sorts the same way.
			if (AppPreferences.getInstance(activity).getSortSong() != position) {
				AppPreferences.getInstance(activity).setSortSong(position);
				songs = sortVideos(songs, position);
				songAdapter.setItems(songs);
				songAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {

			switch (item.getItemId()) {
			case R.id.actionMoreMenu:
				break;
			case R.id.actionSleepTime:
				showSleepTimerDialog();
				break;
			// Every branch that is handled here returns false. Only the default case defers to the
			// superclass.
			case android.R.id.home:
				// app icon in action bar clicked; go home
				activity.finish();
				return false;
			default:
				return super.onOptionsItemSelected(item);
			}

			return false;
		}

		private void updateListVisibility(boolean isHome) {
			hideList();
			if (libType == 2) {
				songList.setVisibility(View.VISIBLE);
			}

		}

		private void hideList() {
			songList.setVisibility(View.GONE);
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		protected void importPlaylistFromUrl() {
			// An empty file path makes the song's comment the query. Otherwise the query is the
			// channel prefix plus the file path.
			final String channelId = selectedVideo.getFilePath();
			String query = channelId.equalsIgnoreCase("") ? selectedVideo
					.getComment() : (AppConstants.channelIdPrefix + channelId);

			FeedRequests.loadChannel(activity, new ResponseCallback() {

				@Override
				public void onResult(String response) {
					Track track = ResponseParser.parseChannel(response);
					// A channel is inserted only when its parsed genre is non-empty, and it is
					// stored with cache state 0. The toast is then chosen from the returned row
					// id.
					if (!track.getGenre().equalsIgnoreCase("")) {

						track.setCacheState(0);

						long rowId = MediaDatabase.getInstance(
								activity).insertTrack(track);
						ToastUtils.showConditionalToast(
								activity,
								rowId,
								activity.getString(R.string.ytagrqn5kfs5ivnc1m0ps25ko0jm2b3fom_2i94na),
								activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));

					}

				}

				// The status callback shows the same message as the second string given to the
				// conditional toast above.
				@Override
				public void onResult(int status) {
					ToastUtils
							.showEmptyToast(
									activity,
									activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));

				}
			}, query);

			// The menu dialog is closed right after the request is issued, without waiting for
			// either callback.
			DialogUtils.dismissMenuDialog();

		}

		private void updateEmptyState() {
			// The list stays visible in both branches. With no songs, only the empty text's
			// wording changes, and its visibility is left as it was.
			if (songs.size() > 0) {
				emptyText.setVisibility(View.GONE);
				songList.setVisibility(View.VISIBLE);
			} else {
				songList.setVisibility(View.VISIBLE);
				emptyText.setText(getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));
			}
		}
	
		private class ReloadTask extends AsyncTask<Void, Void, Void> {

			@Override
			protected Void doInBackground(Void... arg0) {
				// After waiting AppConstants.loadMoreDelay, this calls loadSongs for the current
				// libValue unless the task was cancelled. An interrupted sleep is ignored, and the
				// load goes ahead.
				if (!isCancelled()) {
					try {
						Thread.sleep(AppConstants.loadMoreDelay);
					} catch (InterruptedException e) {
					}
					loadSongs(libValue);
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

		private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Each load-more event starts a new ReloadTask. Earlier ones are not cancelled
				// first.
				new ReloadTask().execute();
			}

		};
	}
