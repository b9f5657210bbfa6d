/*
 * Shows a song list for one library type and selected value, such as a country and genre pair, and
 * falls back to network feeds when the local database has nothing or a refresh is due. The factory
 * arguments are read in onCreate and may then be overridden by the hosting activity's intent
 * extras in onViewCreated. Both write the static typeLib, selectedValue and libTitle, which the
 * scan task, the network callbacks and the click handlers all read. Control runs from onCreateView
 * (views) to onViewCreated (arguments, title, adapter, background scan) to onDone, which binds
 * local rows or starts a fetch whose callback replaces items and calls refreshView. Row taps queue
 * playback, row tags open a menu acting on selectedSongItem, and a cache-update broadcast rebinds
 * the adapter until onDestroy unregisters it.
 */
package com.quadavia.playtube.mainactivity.genre;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.callbacks.PlaylistActionCallback;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.adapter.VideoListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.dao.RegionSongDao;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragment.YoutubeFragment;
import com.quadavia.playtube.fragmentback.CacheReceiver;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.Playlist;
import com.quadavia.playtube.model.RegionSong;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.util.AnalyticsTracker;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GenreDetailFragment extends MediaListFragment implements View.OnClickListener,
			ActionBar.OnNavigationListener {
		/**
		 * Static, so every instance shares it and it outlives the fragment; onCreate and
		 * readArguments both overwrite it.
		 */
		private static String selectedValue = "0";
		public static String libTitle = AppConstants.appTitle;
		/**
		 * Type 33 selects the region-and-genre path in the scan and in onDone; onCreate uses the
		 * same default.
		 */
		public static int typeLib = 33;

		private ActionBar supportActionBar;

		private CacheReceiver cacheReceiver;

		TextView headerText;
		TextView countLabel;
		LinearLayout clearLayout;
		private TextView emptyText;
		private LoadMoreListView listView;

		private CallbackTask scanTask;
		/**
		 * Replaced with a new list by the scan and by most network callbacks, so each of those
		 * must pass it to adapter.setItems again; only appendOnlineItems grows it in place.
		 */
		private ArrayList<SongDetail> items = new ArrayList<SongDetail>();
		private ArrayList<Playlist> albums = new ArrayList<Playlist>();
		private VideoListAdapter adapter = null;
		/**
		 * Menu mode passed to showVideoMenuDialog; itemTagClickListener sets it for types 21, 22,
		 * 23 and 33, and any other type keeps the last value.
		 */
		public int mode = 3;
		int itemCount = 0;
		int pageOffset = AppConstants.pageSizeSmall;
		boolean loading = false;
		/**
		 * Only the keys matter: ids already appended by appendOnlineItems, so a song repeated on a
		 * later page is added once.
		 */
		private HashMap<String, String> seenIds = new HashMap<String, String>();
		protected Bundle extras = null;

		protected boolean firstLoad = true;

		private ArrayList<MediaItem> cachedItems = new ArrayList<MediaItem>();
		MediaDatabase db = null;
		
		/**
		 * Without a title, onCreate falls back to AppConstants.appTitle for the action bar.
		 */
		public static GenreDetailFragment newInstance(int type, String selected) {		
			GenreDetailFragment f = new GenreDetailFragment();
			Bundle args = new Bundle();
			args.putInt("typeLibSelected", type);
			args.putString("valueLibSelected", selected);
			f.setArguments(args);
			return f;
		}

		public static GenreDetailFragment newInstance(int type, String selected, String mTitle) {		
			GenreDetailFragment f = new GenreDetailFragment();
			Bundle args = new Bundle();
			args.putInt("typeLibSelected", type);
			args.putString("valueLibSelected", selected);
			args.putString("titleActionBar", mTitle);
			f.setArguments(args);
			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Null when the fragment was built without a factory, in which case the static fields
			// keep whatever the previous instance left.
			Bundle args = getArguments();
			if (args != null) {
				typeLib = args.getInt("typeLibSelected", 33);
				// Bundle.getString returns null when the key is absent, so selectedValue can
				// become null here.
				selectedValue = args.getString("valueLibSelected");
				libTitle = args.getString("titleActionBar", AppConstants.appTitle);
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
			// Created here because onResume and onActivityResult call the helper without a null
			// check.
			facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
			facebookHelper.onCreate(savedInstanceState);
			this.inflater = inflater;
			View layout = inflater.inflate(
					R.layout.nyfr8rgwdp8a2gxfprtbj6_hbu31e1p9kn7h7w4gx, container, false);
			emptyText = (TextView) layout.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);
			headerText = (TextView) layout.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);
			clearLayout = (LinearLayout) layout.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
			clearLayout.setOnClickListener(clearClickListener);
			countLabel = (TextView) layout.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);		
			listView = (LoadMoreListView) layout.findViewById(R.id.r2dd4f3xe6sflt4zmic6q8s7v4o47xrwza8bgswd6);
			listView.setOnItemClickListener(itemPlayListener);
			listView.setFastScrollEnabled(true);
			// Added before setupList sets the adapter, since older platform versions reject
			// addHeaderView after setAdapter; the header also shifts every row position by one.
			listView.addHeaderView(listHeaderView, null, false);
			return layout;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// Must run before setupList, because the adapter constructor and the scan both read
			// typeLib and selectedValue.
			readArguments();
			setupList();
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Forwards every activity result so the helper can complete its flow and report
			// through dialogCallback.
			facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
		}

		private void readArguments() {
			// Any extras on the activity intent override the factory arguments; a missing key
			// gives 0 or null, so typeLib 0 would make the scan and onDone do nothing.
			extras = getActivity().getIntent().getExtras();
			if (extras != null) {
				songOrder = 0;
				libTitle = extras.getString("value_name_lib");
				typeLib = extras.getInt("type_lib");
				selectedValue = extras.getString("value_lib_selected");
				playlistType = extras.getInt("type_playlist");
			}

			initActionBar();
		}

		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			ToastUtils.showToast(activity, "Selected: " + navigationItems[itemPosition]);

			return true;
		}

		private String[] navigationItems;

		private void initActionBar() {
			// Get the action bar
			supportActionBar = getSherlockActivity().getSupportActionBar();
			// Uses libTitle as last written, by the extras if present, otherwise by onCreate.
			supportActionBar.setTitle(libTitle);
		}

		private void setupList() {
			// The adapter starts on the current list, normally empty; results reach it later
			// through setItems.
			adapter = new VideoListAdapter(activity, items, null, itemTagClickListener, typeLib);
			listView.setAdapter(adapter);

			startScan();

			// The callback ignores the value it receives and rebinds whatever items currently
			// holds.
			cacheReceiver = new CacheReceiver(new NavigationValueListener() {
				@Override
				public void handleNavigationValue(String navigationValue) {
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
				}
			});
			if (activity != null) {
				// If registration throws, it is retried once after an unregister, and a second
				// failure only shows a toast.
				try {
					activity.registerReceiver(cacheReceiver, new IntentFilter(
							"com.quadavia.playtube.broadcast.ACTION_UPDATE_CACHE"));
				} catch (Exception e) {
					try {
						activity.unregisterReceiver(cacheReceiver);
						activity.registerReceiver(cacheReceiver, new IntentFilter(
								"com.quadavia.playtube.broadcast.ACTION_UPDATE_CACHE"));
					} catch (Exception ee) {
						ToastUtils.showToast(activity, "UnregisterReceiver fail");
					}
				}
			}

		}

		/**
		 * A new CallbackTask is built on every call, with scanListener supplying its phases.
		 */
		private void startScan() {
			scanTask = new CallbackTask(scanListener);
			scanTask.execute(new String[0]);
		}

		private TaskCallback scanListener = new TaskCallback() {

			@Override
			public void onPreRun() {
				Logger.debug(className, "start scan media");
				DialogUtils.showLoading(activity);
			}

			@Override
			public void onRun() {
				// Only types 20, 31 and 33 read the database here. For other types items keeps its
				// previous contents, so on a first load type 35 finds it empty and onDone calls
				// fetchPlaylist(selectedValue, 4, false).
				switch (typeLib) {
				case 20:
					// Type 20 also sets the inherited defaultLibraryType to 30, then reads every
					// song for the stored country label.
					defaultLibraryType = 30;
					String country = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
					items = MediaDatabase.getInstance(activity).selectSongsByCountry(country);
					break;
				case 31:
					items = MediaDatabase.getInstance(activity).selectSongsByType(6, selectedValue);
					break;
				case 33:
					String countryId = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
					items = MediaDatabase.getInstance(activity).selectSongsByRegionAndGenre(countryId, selectedValue);
					break;
				}
			}

			@Override
			public void onDone() {
				// The clear button is hidden for every type on this screen.
				clearLayout.setVisibility(View.GONE);
				// Types 21 and 25 are accepted here but have no branch below, so they only reset
				// the list and show the empty label.
				if (typeLib == 20 || typeLib == 21
						|| typeLib == 25 || typeLib == 35
						|| typeLib == 31
						|| typeLib == 33 || typeLib == 37) {
					resetList(false);
					itemCount = items.size();
					// The empty label is shown up front; refreshView hides it once rows exist.
					emptyText.setText(activity.getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
					emptyText.setVisibility(View.VISIBLE);
					if (typeLib == 20) {
						if (itemCount == 0) {
							loadOnlineItems();
						} else {
							resetList(false);
							refreshView();
							adapter.setItems(items);
							adapter.notifyDataSetChanged();
						}
					} else if (typeLib == 35) {
						if (items.size() == 0) {
							fetchPlaylist(selectedValue, 4, false);
						} else {
							resetList(false);
							refreshView();
							adapter.setItems(items);
							adapter.notifyDataSetChanged();
						}
					} else if (typeLib == 31) {
						if (items.size() == 0) {
							fetchPlaylist(selectedValue, 6, false);
						} else {
							resetList(false);
							refreshView();
							adapter.setItems(items);
							adapter.notifyDataSetChanged();
						}
					} else if (typeLib == 33) {
						// query from local first
						if (items.size() == 0 || Formatter.shouldRefresh(activity)) {
							fetchSongs(selectedValue);
						} else {
							resetList(false);
							refreshView();
							adapter.setItems(items);
							adapter.notifyDataSetChanged();
						}
					} else if (typeLib == 37) {
						if (items.size() == 0) {
							fetchFeed(selectedValue);
						} else {
							resetList(false);
							refreshView();
							adapter.setItems(items);
							adapter.notifyDataSetChanged();
						}
					}
				}
				
				// Runs when onDone returns, which in the fetch branches is before the network
				// result arrives.
				DialogUtils.dismissLoading();
			}

		};

		private View.OnClickListener emptyClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};

		private AdapterView.OnItemClickListener itemPlayListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hands the same list object to YoutubeFragment's static field, so the player
				// reads these rows.
				YoutubeFragment.playlists = items;
				// position - 1 skips the list header
				setVideoQueue(typeLib, libTitle, selectedValue, position - 1, playlistType);
				broadcastPlayingUiStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
			}
		};

		private View.OnClickListener itemTagClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is a comma-separated string whose second field is the row index, so a
				// tag "x,4" selects items.get(4). A tag without a comma or with a non-numeric
				// field throws here.
				String[] tagParts = ((String) v.getTag()).split(",");
				selectedIndex = Integer.valueOf(tagParts[1]);
				actionMode = 1;
				switch (typeLib) {
				case 21:
					mode = 3;
					break;
				case 22:
					mode = 0;
					break;
				case 23:
					mode = 1;
					break;
				case 33:
					mode = 3;
					break;
				}

				selectedSongItem = items.get(selectedIndex);
				// Records the list type in the inherited listType alongside the selected song
				// before the menu opens.
				listType = typeLib;
				DialogUtils.showVideoMenuDialog(activity, selectedSongItem, mode,
						itemMenuListener);
			}
		};

		/**
		 * Every callback reads selectedSongItem, which only itemTagClickListener sets, so the menu
		 * must have been opened from a row tag first.
		 */
		private PlaylistActionCallback itemMenuListener = new PlaylistActionCallback() {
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
				// Stores a name formatted from the song title in the inherited defaultName before
				// openSongArtist runs.
				defaultName = activity.getString(R.string.pruy2v52jw06k_bxhq0yzg2dksvp53gpm456agiiz,
						selectedSongItem.getTitle());
				openSongArtist();
			}

			@Override
			public void onCloneClicked() {
				defaultName = activity.getString(R.string.pcv9sh9f_vzb_oh1r2oat9175c5mwldg4ee67y1el,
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
				onPlaylistDialogResult(mediaStateListener);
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
				// The menu is closed before acting on the song.
				DialogUtils.dismissMenuDialog();
				onSongClicked(selectedSongItem);
			}

			@Override
			public void onRemoveClicked() {
				DialogUtils.dismissMenuDialog();
				playSong(selectedSongItem);
			}
		};

		private ItemActionListener shareMenuListener = new ItemActionListener() {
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
				onPlaylistDialogResult(mediaStateListener);
			}

			@Override
			public void onDeleteClicked() {
				loadLibrary();
			}

			@Override
			public void onRefreshClicked() {
				// The shared text comes from the inherited selectedVideo, a field separate from
				// selectedSongItem.
				String shareText = StringUtils.watchUrl(selectedVideo.getSongId());
				showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21),
						shareText);
				DialogUtils.dismissMenuDialog();
			}

		};

		protected BooleanListener mediaStateListener = new BooleanListener() {

			@Override
			public void onToggle(boolean toggled) {
				long result = -1;
				if (result > -1) {
					ToastUtils.showResToast(activity, R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);
					DialogUtils.dismissGenericDialog();
				} else {
					ToastUtils.showResToast(activity, R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);
				}
				DialogUtils.dismissMenuDialog();

			}
		};

		/**
		 * Waits AppConstants.loadMoreDelay on a worker thread, then loads more rows for types 11
		 * and 13 only. Every other type just notifies the adapter when the task finishes.
		 */
		private class DelayedLoadTask extends AsyncTask<Void, Void, Void> {

			protected Void loadInBackground(Void... params) {
								
				if (!isCancelled()) {
					try {
						// An interrupt only cuts the wait short; loading still goes ahead.
						Thread.sleep(AppConstants.loadMoreDelay);
					} catch (InterruptedException e) {
					}
					if (typeLib == 11) {
												
						// Records the row count before the new rows are requested.
						itemCount = items.size();
						loadOnlineItems();
						
					}else if(typeLib == 13){
						itemCount = items.size();
						appendOnlineItems();
					}
				}
				return null;
			}

			/**
			 * Runs on the UI thread through onPostExecute, so notifying the adapter here is
			 * allowed.
			 */
			protected void finishLoad(Void v) {
				adapter.notifyDataSetChanged();
				super.onPostExecute(v);
			}

			@Override
			protected void onCancelled() {
				// Resets the load-more footer when the task is cancelled, because finishLoad is
				// skipped in that case.
				listView.onLoadMoreComplete();
			}

			@Override
			protected Void doInBackground(Void... params) {
				return loadInBackground(params);
			}

			

			@Override
			protected void onPostExecute(Void v) {
				
				finishLoad(v);
			}

		}

		private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {

				new DelayedLoadTask().execute();
			}
		};

		private View.OnClickListener clearClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For types other than 7, 12 and 14, the confirm dialog opens with an empty title
				// and message.
				String title = "";
				String message = "";
				switch (typeLib) {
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
				DialogUtils.showConfirm(activity, title, message, true, clearConfirmListener);
			}
		};

		private DialogInterface.OnClickListener clearConfirmListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each clearable type maps to one status value for clearSongsByStatus. Any other
				// type gives -1, which takes the failure toast.
				long result;
				switch (typeLib) {
				case 7:
					result = MediaDatabase.getInstance(activity).clearSongsByStatus(1);
					break;
				case 12:
					result = MediaDatabase.getInstance(activity).clearSongsByStatus(3);
					break;
				case 14:
					result = MediaDatabase.getInstance(activity).clearSongsByStatus(0);
					break;
				default:
					result = -1;
					break;
				}
				if (result > -1) {
					ToastUtils.showResToast(activity, R.string.zmquixpguhkm457bhvdo68d_6iefqb41kyyxof1i1);
					// On success the count label is forced to the formatted form of zero, wrapped
					// in parentheses.
					countLabel.setText("(" + Formatter.formatCount(0) + ")");
				} else {
					ToastUtils.showResToast(activity, R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);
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
			facebookHelper.onResume();
		}

		@Override
		public void onDestroy() {
			// cacheReceiver is null only if setupList never ran, in which case nothing is
			// unregistered.
			if (activity != null && cacheReceiver != null) {
				activity.unregisterReceiver(cacheReceiver);
			}
			super.onDestroy();
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				return;
			}
		}

		/**
		 * On success the response is parsed with list_type and append and replaces items; type 31
		 * also stores the rows so the next scan finds them locally. On failure it falls back to
		 * loadFromCache with the same arguments.
		 */
		private void fetchPlaylist(final String filter, final int list_type, final boolean append) {
			FeedRequests.loadArtistSongs(activity, filter, new ResponseCallback() {
				@Override
				public void onResult(String response) {
					ToastUtils.showEmptyResToast(activity, R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
					items = ResponseParser.parseFeed(response, filter, list_type, append);
					resetList(false);
					refreshView();
					if(typeLib==31){
						MediaDatabase.getInstance(activity).insertSongs(items);
					}
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
					listView.onLoadMoreComplete();
				};

				@Override
				public void onResult(int failCode) {
					ToastUtils.showEmptyResToast(activity, R.string.csdo_eive_eu5lz8h08ph89d1_mv69q8vnk3eht_4);					
					loadFromCache(filter, list_type, append);
				}
			});

		}
		/**
		 * Does nothing when append is true. Otherwise it reads songs by artist for filter, and an
		 * empty result still calls refreshView so the empty message appears.
		 */
		private void loadFromCache(String filter, final int list_type, final boolean append){
			if (!append) {
				items = MediaDatabase.getInstance(activity).selectSongsByArtist(filter);
				if (items.size() > 0) {
					resetList(false);
					refreshView();
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
				} else {
					refreshView();
				}
				listView.onLoadMoreComplete();
			}
		}
		/**
		 * Worked case: the response parses to songs A, B and C, and B is already stored. newlist
		 * becomes [A, C] while playlistEntries holds A, B and C at ranks 0, 1 and 2 for this
		 * country and genre; every song is ranked but only unseen ones are inserted.
		 */
		private void fetchSongs(String filter) {
			// The country label is read once, before the request, so the delete, the insert and
			// the reload all use the same code.
			String countryCode = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
			FeedRequests.loadTopSongsInGenre(activity, filter, new ResponseCallback() {
				@Override
				public void onResult(String response) {
					ToastUtils.showEmptyResToast(activity, R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
					
					ArrayList<SongDetail> list = ResponseParser.parseSongs(response, 1, filter);					
					 
					ArrayList<RegionSong> playlistEntries = new ArrayList<RegionSong>();	
					
					ArrayList<SongDetail> newlist = new ArrayList<SongDetail>();
					
					HashMap<String, String> oldSongs = MediaDatabase.getInstance(activity).getSongIdMap();
					String songId;					
					for(int j = 0; j<list.size(); j++) {						
						SongDetail song = list.get(j);
						songId = song.getSongId();
						if (!oldSongs.containsKey(songId)) {
							newlist.add(song);
						}
						playlistEntries.add(new RegionSong(songId, j, countryCode, filter));
					}
					resetList(false);
					refreshView();
					// This country and genre's entries are deleted before the new ranking is
					// inserted, so the reload reflects only this response.
					MediaDatabase.getInstance(activity).deleteByRegionAndGenre(countryCode, filter);
					MediaDatabase.getInstance(activity).insertRegionSongs(playlistEntries);
					MediaDatabase.getInstance(activity).insertSongs(newlist);
					
					// The list shown is re-read from the database rather than taken from the
					// parsed list, so it matches what the local path in onRun returns.
					loadFromDb(countryCode, filter);
					
				};

				@Override
				public void onResult(int failCode) {
					ToastUtils.showEmptyResToast(activity, R.string.jmdr5r4mp871f42ut612lsqakukfeql9tw286bxo0);
					// On failure, whatever rows are already stored for this country and genre are
					// shown.
					loadFromDb(countryCode, filter);
				}
			});

		}
		/**
		 * Replaces items, and refreshView is what hands it to the adapter.
		 */
		private void loadFromDb(String countryCode, String filter){
			
			items = MediaDatabase.getInstance(activity).selectSongsByRegionAndGenre(countryCode, filter);
			
			refreshView();
		}

		/**
		 * On failure items is left unchanged and only the view is refreshed.
		 */
		private void fetchFeed(String filter) {

			FeedRequests.searchItunes(activity, filter, false, new ResponseCallback() {
				@Override
				public void onResult(String response) {
					ToastUtils.showEmptyResToast(activity, R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
					items = ResponseParser.parseFeed(response);
					resetList(false);
					refreshView();
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
					listView.onLoadMoreComplete();
				}

				@Override
				public void onResult(int failCode) {
					ToastUtils.showEmptyResToast(activity, R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
					refreshView();
					listView.onLoadMoreComplete();
				}
			});

		}

		/**
		 * Same flow as fetchSongs but country-wide. Entries carry no genre, songs are parsed with
		 * RegionSongDao.defaultId, and rows are deleted and re-read by country alone.
		 */
		private void loadOnlineItems() {
			FeedRequests.loadTopSongs(activity, new ResponseCallback() {
				@Override
				public void onResult(String response) {
					ToastUtils.showEmptyResToast(activity, R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
					ArrayList<SongDetail> list = ResponseParser.parseSongs(response, 1, RegionSongDao.defaultId);					
										 
					ArrayList<RegionSong> playlistEntries = new ArrayList<RegionSong>();	
					
					ArrayList<SongDetail> newlist = new ArrayList<SongDetail>();
					
					HashMap<String, String> oldSongs = MediaDatabase.getInstance(activity).getSongIdMap();
					String songId;
					String countryCode = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
					for(int j = 0; j<list.size(); j++) {						
						SongDetail song = list.get(j);
						songId = song.getSongId();
						if (!oldSongs.containsKey(songId)) {
							newlist.add(song);
						}
						playlistEntries.add(new RegionSong(songId, j, countryCode));
					}
					resetList(false);
					refreshView();
					MediaDatabase.getInstance(activity).deleteByCountry(countryCode);
					MediaDatabase.getInstance(activity).insertRegionSongs(playlistEntries);
					MediaDatabase.getInstance(activity).insertSongs(newlist);
					
					items = MediaDatabase.getInstance(activity).selectSongsByCountry(countryCode);
					
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
					listView.onLoadMoreComplete();
				}

				@Override
				public void onResult(int failCode) {
					refreshView();
					ToastUtils.showEmptyResToast(activity, R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
					listView.onLoadMoreComplete();
				}
			});

		}

		/**
		 * Adds to the existing items in place, skipping songs whose title is blank after trimming
		 * and ids already in seenIds. A page holding a seen id X, a blank title Y and a new Z adds
		 * only Z.
		 */
		private void appendOnlineItems() {
			FeedRequests.loadTopSongs(activity, new ResponseCallback() {
				@Override
				public void onResult(String response) {
					ToastUtils.showEmptyResToast(activity, R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
					ArrayList<SongDetail> playlist = ResponseParser.parseSongs(response, 1);					 
					
					for(SongDetail song : playlist){
						if(!song.getTitle().trim().equals("")){
							if(!seenIds.containsKey(song.getSongId())){
								items.add(song);
								seenIds.put(song.getSongId(), "");
							}
						}
					}
					resetList(false);
					refreshView();
					// No setItems call is needed because the list was mutated in place, although
					// refreshView just above already rebinds it.
					adapter.notifyDataSetChanged();
					listView.onLoadMoreComplete();
				}

				@Override
				public void onResult(int failCode) {
					refreshView();
					ToastUtils.showEmptyResToast(activity, R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
					listView.onLoadMoreComplete();
				}
			});

		}
		/**
		 * Binds the header first; the list stays visible even when empty, so the header remains on
		 * screen.
		 */
		private void refreshView(){
			bindSongHeader(listView, items, libTitle, typeLib);
			if (items.size() > 0) {
				emptyText.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				// Also resets the load-more footer whenever rows exist.
				listView.onLoadMoreComplete();
			} else {
				listView.setVisibility(View.VISIBLE);
				// The label is only retexted here; its visibility is whatever the caller last set.
				emptyText.setText(getString(R.string.f6smdzo23atrrnqsriet54qhbe7mlkq4ikyve_6wo));
			}
		}
		

		/**
		 * Hides the list and immediately shows it again, so it always ends visible.
		 */
		private void resetList(boolean firstLoadDone) {
			hideList();
			listView.setVisibility(View.VISIBLE);
		}

		private void hideList() {
			listView.setVisibility(View.GONE);
		}

	}

	
	

