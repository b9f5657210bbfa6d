/*
 * Shows the songs or videos of one library entry, chosen by the numeric code typeLib and the
 * string libValue. A background scan reads them from the local media database, and for some codes
 * a remote feed is requested when the local result is empty. One layout holds two lists: a plain
 * list backed by mediaList and a load-more list backed by loadMoreItems, and typeLib decides which
 * is filled and shown. The code, value and title come first from the fragment arguments in
 * onCreate and are then replaced by the activity's intent extras in onViewCreated, before the
 * adapters are built and the scan starts. Row menus save the chosen row in shared selection fields
 * that the dialog callbacks, delete included, read afterwards.
 */
package com.quadavia.playtube.mainactivity.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.adapter.VideoListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragment.YoutubeFragment;
import com.quadavia.playtube.fragmentback.CacheReceiver;
import com.quadavia.playtube.fragmentback.SongPlayingReceiver;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.DialogActionListener;
import com.quadavia.playtube.callbacks.GenreListener;
import com.quadavia.playtube.callbacks.PlaylistActionCallback;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.RegionSong;
import com.quadavia.playtube.model.SongDetail;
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

	/**
	 * Fragment listing the songs or videos of the selected library item
	 */
public class AlbumDetailFragment extends MediaListFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener,
			ActionBar.OnNavigationListener {

		/**
		 * Static, so every instance of this fragment and every anonymous listener reads the same
		 * value; it is the key passed to the database queries and remote requests.
		 */
		private static String libValue = "0";
		public static String libTitle = AppConstants.appTitle;
		/**
		 * Static code that selects the query in the scan, the list shown, the row menu mode and
		 * the clear action. onCreate sets it to 20 when the arguments lack the key.
		 */
		public static int typeLib = 0;
		public static int typePlaylist = 3;
		/**
		 * Reset to 0 whenever the intent carries extras.
		 */
		public static int extrasFlag = 0;
		public static String countryCode = "us";
		public static String keyword = "";

		private LoadMoreListView loadMoreList;
		private CallbackTask scanTask;

		private SongPlayingReceiver playbackReceiver;
		private CacheReceiver downloadReceiver;
		private ActionBar supportActionBar;
		private LinearLayout bottomLayout;

		private String[] navigationItems;

		TextView headerText;
		TextView countText;
		LinearLayout clearButtonLayout;
		private TextView emptyText;
		private ListView listView;

		/**
		 * Backs the plain list and mainAdapter. Only the scan codes 1, 2, 3 and 5 fill it.
		 */
		private ArrayList<SongDetail> mediaList = new ArrayList<SongDetail>();
		/**
		 * Backs the load-more list and loadMoreAdapter. Remote fetches either replace it wholesale
		 * or append to it.
		 */
		private ArrayList<SongDetail> loadMoreItems = new ArrayList<SongDetail>();

		private VideoListAdapter loadMoreAdapter = null;
		private VideoListAdapter mainAdapter = null;

		public int menuMode = 3;

		int resultCount = 0;

		int pageSize = AppConstants.pageSizeSmall;
		boolean loading = false;

		/**
		 * Keys are song ids already appended by the remote top-song loaders, and the values are
		 * unused empty strings. Nothing here removes a key, so a repeated id is skipped on every
		 * later page.
		 */
		private HashMap<String, String> seenIds = new HashMap<String, String>();

		protected Bundle extras = null;
		protected boolean hasMore = true;

		private ArrayList<MediaItem> playlists = new ArrayList<MediaItem>();

		MediaDatabase db = null;

		/**
		 * Scan callbacks: onPreRun shows the loading dialog, onRun picks a database query by
		 * typeLib, and onDone decides what to display and whether to go remote.
		 */
		private TaskCallback mediaScanListener = new TaskCallback() {
			@Override
			public void onPreRun() {
				Logger.debug(className, "start scan media");
				DialogUtils.showLoading(activity);
			}

			@Override
			public void onRun() {
				// Codes 1, 2, 3 and 5 replace mediaList; the other listed codes replace
				// loadMoreItems. Unlisted codes, 28, 29 and 38 among them, leave both lists as
				// they were.
				switch (typeLib) {
				case 1:
					mediaList = MediaDatabase.getInstance(activity).getAlbumSongs(libValue);
					break;
				case 2:
					mediaList = MediaDatabase.getInstance(activity).getPlaylistSongs(libValue);
					break;
				case 3:
					mediaList = MediaDatabase.getInstance(activity).getArtistSongs(libValue);
					break;
				case 5:
					mediaList = MediaDatabase.getInstance(activity).searchSongs(keyword);
					break;
				case 20:
					loadMoreItems = MediaDatabase.getInstance(activity).getSongsByType(1);
					break;
				case 25:
					loadMoreItems = MediaDatabase.getInstance(activity).getSongsByTypeAndAlbum(2, libValue);
					break;
				case 30:
					loadMoreItems = MediaDatabase.getInstance(activity).getPlaylistSongs(libValue);
					break;
				case 31:
					loadMoreItems = MediaDatabase.getInstance(activity).selectSongsByType(6, libValue);
					break;
				case 32:
					loadMoreItems = MediaDatabase.getInstance(activity).getSongsByTypeAndAlbum(6, libValue);
					break;
				case 33: {
					// The region label comes from the stored country preference, so the cached
					// rows match the region that loadPlaylistVideos writes under.
					String regionCode = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
					loadMoreItems = MediaDatabase.getInstance(activity).selectSongsByRegionAndGenre(regionCode, libValue);
					break;
				}
				case 34:
					loadMoreItems = MediaDatabase.getInstance(activity).getSongsByAlbum(libValue);
					break;
				case 36:
					loadMoreItems = MediaDatabase.getInstance(activity).getSongsByTypeAndAlbum(2, libValue);
					break;
				default:
					break;
				}
			}

			@Override
			public void onDone() {
				// The clear button is hidden at the start and is shown again only on the 7/12/14
				// branch.
				clearButtonLayout.setVisibility(View.GONE);
				// these library types are shown in the load-more list
				if (typeLib == 20 || typeLib == 33 || typeLib == 34 || typeLib == 25 || typeLib == 28 || typeLib == 29
						|| typeLib == 31 || typeLib == 32 || typeLib == 35 || typeLib == 36 || typeLib == 30 || typeLib == 38) {
					resultCount = loadMoreItems.size();
					// The placeholder is shown before any result arrives; updateListView hides it
					// once loadMoreItems has entries.
					emptyText.setText(getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
					emptyText.setVisibility(View.VISIBLE);
					// For codes 20, 25, 33, 34, 31 and 32, an empty local result starts a remote
					// request and a non-empty one is sorted and shown as is. Codes 28, 29, 36 and
					// 38 always fetch remotely, and code 30 only ever shows local rows.
					if (typeLib == 20) {
						if (loadMoreItems.size() == 0) { // load remote playlist
							loadRemoteItems();
						} else { // load local playlist
							refreshList(false);
							updateListView();
							loadMoreAdapter.setItems(loadMoreItems);
							loadMoreAdapter.notifyDataSetChanged();
						}
					} else if (typeLib == 25) {
						if (loadMoreItems.size() == 0) { // load remote search
															// list
							fetchSearchResults(libValue, countryCode);
						} else { // load local
							refreshList(false);
							updateListView();
							loadMoreAdapter.setItems(loadMoreItems);
							loadMoreAdapter.notifyDataSetChanged();
						}
					} else if (typeLib == 33) {
						if (loadMoreItems.size() == 0) { // import from remote
															// playlist
							loadPlaylistVideos(libValue);
						} else { // load local list
							refreshList(false);
							updateListView();
							loadMoreAdapter.setItems(loadMoreItems);
							loadMoreAdapter.notifyDataSetChanged();
						}
					} else if (typeLib == 34) {
						if (loadMoreItems.size() == 0) { // import from remote
															// playlist
							fetchItems(libValue, 7, true);
						} else { // load local list
							refreshList(false);
							updateListView();
							loadMoreAdapter.setItems(loadMoreItems);
							loadMoreAdapter.notifyDataSetChanged();
						}
					} else if (typeLib == 28) {
						// Feed type 4 with mode true, so if the request fails, fetchItems falls
						// back to the database lookup by album.
						fetchItems(libValue, 4, true);
					} else if (typeLib == 29 || typeLib == 36 || typeLib == 38) {
						fetchItems(libValue, 4, false);
					} else if (typeLib == 31) {
						if (loadMoreItems.size() == 0) { // load remote
															// playlist
							fetchItems(libValue, 6, false);
						} else { // load local playlist
							refreshList(false);
							updateListView();
							loadMoreAdapter.setItems(loadMoreItems);
							loadMoreAdapter.notifyDataSetChanged();
						}
					} else if (typeLib == 32) {
						if (loadMoreItems.size() == 0) { // load remote
															// playlist
							fetchItems(libValue, 6, true);
						} else { // load local playlist
							refreshList(false);
							updateListView();
							loadMoreAdapter.setItems(loadMoreItems);
							loadMoreAdapter.notifyDataSetChanged();
						}
					} else if (typeLib == 30) {
						refreshList(false);
						updateListView();
						loadMoreAdapter.setItems(loadMoreItems);
						loadMoreAdapter.notifyDataSetChanged();
					}
				} else if (typeLib == 7 || typeLib == 14 || typeLib == 12) {
					refreshList(false);
					if (mediaList.size() > 0) {
						updateSongSummary(listView, mediaList);
						emptyText.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						clearButtonLayout.setVisibility(View.VISIBLE);

						String clearTitle = activity.getString(R.string.bw0bvnoxzu1n7xg2f4_bescczxup8pjq2bx1nznkx);
						if (typeLib == 14) clearTitle = activity.getString(R.string.f9ejjw49gj_24mstchyvefwdesb0yx5jep_cbfjix);
						else if (typeLib == 12) clearTitle = activity.getString(R.string.vup5_i0uq_ijqvirz0v1zezdd51nzk4osmbbh19nd);
						headerText.setText(clearTitle);
						// The count is wrapped in parentheses, so 12 rows give "(" +
						// formatCount(12) + ")".
						countText.setText("(" + Formatter.formatCount(mediaList.size()) + ")");
						mainAdapter.setItems(mediaList);
						mainAdapter.notifyDataSetChanged();
					} else {
						emptyText.setText(getString(R.string.f6smdzo23atrrnqsriet54qhbe7mlkq4ikyve_6wo));
						emptyText.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						clearButtonLayout.setVisibility(View.GONE);
					}
				} else if (typePlaylist != 5) {
					refreshList(false);
					if (mediaList.size() > 0) {
						updateSongSummary(listView, mediaList);
						emptyText.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						mainAdapter.setItems(mediaList);
						mainAdapter.notifyDataSetChanged();
					} else {
						emptyText.setText(getString(R.string.f6smdzo23atrrnqsriet54qhbe7mlkq4ikyve_6wo));
						emptyText.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}
				// Reached on every branch, even those that started a remote request whose callback
				// runs later.
				DialogUtils.dismissLoading();
			}
		};

		private View.OnClickListener emptyClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		};

		private AdapterView.OnItemClickListener emptyItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		};

		/**
		 * Row clicks in the load-more list hand loadMoreItems to YoutubeFragment as its static
		 * playlist and start the queue there.
		 */
		private AdapterView.OnItemClickListener itemPlayListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				YoutubeFragment.playlists = loadMoreItems;
				// The non-selectable header sits at position 0, so the first song, at position 1,
				// maps to queue index 0.
				setVideoQueue(typeLib, libTitle, libValue, position - 1, typePlaylist);
				broadcastPlayingUiStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
			}
		};

		private View.OnClickListener itemMoreClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The row tag holds comma-separated parts, and the second part is the row index; a
				// tag "x,4" selects mediaList entry 4.
				String tag = (String) view.getTag();
				String[] sparts = tag.split(",");
				selectedIndex = Integer.valueOf(sparts[1]);
				selectedSongItem = mediaList.get(selectedIndex);

				libraryNameValue = getString(R.string.ylj69z5lqmgoctyxg3yfy4byudxs3v0juk1jw4607);
				subMode = 0;
				// actionMode 0 sends a later delete confirmation down the library branch of
				// deleteConfirmListener.
				actionMode = 0;
				listType = 0;

				DialogUtils.showMenuDialog(activity, selectedSongItem.getTitle(), subMode, mediaItemActionsListener);
			}
		};

		/**
		 * Menu callbacks for plain-list rows. Each works on selectedSongItem, which
		 * itemMoreClickListener set before it opened the dialog.
		 */
		private GenreListener mediaItemActionsListener = new GenreListener() {
			@Override
			public void onHomeClicked() {
				DialogUtils.dismissMenuDialog();
				onSongClicked(selectedSongItem);
			}

			@Override
			public void onCreateClicked() {
				AnalyticsTracker.trackScreen("view info more action");
				refreshList();
			}

			@Override
			public void onDownloadClicked() {
				defaultName = activity.getString(R.string.pruy2v52jw06k_bxhq0yzg2dksvp53gpm456agiiz, selectedSongItem.getTitle());
				openSongArtist();
			}

			@Override
			public void onStandBarClicked() {
				defaultName = activity.getString(R.string.pcv9sh9f_vzb_oh1r2oat9175c5mwldg4ee67y1el, selectedSongItem.getTitle());
				openSongAlbum();
			}

			@Override
			public void onSettingClicked() {
				favoriteSong(selectedSongItem);
			}

			@Override
			public void onExitClicked() {}

			@Override
			public void onSocialClicked() {}

			@Override
			public void onRateClicked() {
				// The delete confirmation goes to deleteConfirmListener, which reads the selection
				// fields saved above.
				AnalyticsTracker.trackScreen("delete more action");
				showCheckboxDialog(deleteConfirmListener, getString(R.string.j3o8dhl9rhtgc4rvypzesyhip6y1lwlfqltz1k7ct),
						getString(R.string.xrt2nq0vekmrzrny8m20xkp8ak_vqe6fuxbnwkikq));
			}

			@Override
			public void onNewClicked() {}

			@Override
			public void onWebClicked() {}

			@Override
			public void onShareClicked() {
				AnalyticsTracker.trackScreen("add playlist more action");
				loadLibraryFromSong(selectedSongItem);
			}
		};

		/**
		 * Opens the row menu for the load-more list. Codes 22 and 23 take the row from mediaList;
		 * every other code takes it from loadMoreItems.
		 */
		private View.OnClickListener playlistItemMoreClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String tag = (String) view.getTag();
				String[] sparts = tag.split(",");
				selectedIndex = Integer.valueOf(sparts[1]);

				// actionMode 1 sends a later delete down the playlist branch, where only menuMode
				// 2 removes anything.
				actionMode = 1;

				switch (typeLib) {
				case 20:
					menuMode = 3;
					selectedSongItem = loadMoreItems.get(selectedIndex);
					break;
				case 21:
					menuMode = 3;
					selectedSongItem = loadMoreItems.get(selectedIndex);
					break;
				case 22:
					menuMode = 0;
					selectedSongItem = mediaList.get(selectedIndex);
					break;
				case 23:
					menuMode = 1;
					selectedSongItem = mediaList.get(selectedIndex);
					break;
				case 30:
					// Only code 30 sets menuMode 2, the one mode whose delete confirmation removes
					// the song from playlist libValue.
					menuMode = 2;
					selectedSongItem = loadMoreItems.get(selectedIndex);
					break;
				case 33:
					menuMode = 3;
					selectedSongItem = loadMoreItems.get(selectedIndex);
					break;
				default:
					menuMode = 3;
					selectedSongItem = loadMoreItems.get(selectedIndex);
					break;
				}

				// listType is copied from the code so that the base class handlers called below
				// see which list the row came from.
				listType = typeLib;

				DialogUtils.showVideoMenuDialog(activity, selectedSongItem, menuMode, playlistItemActionsListener);
			}
		};

		/**
		 * Callbacks for the load-more row menu. Their names do not match their actions, so follow
		 * each body.
		 */
		private PlaylistActionCallback playlistItemActionsListener = new PlaylistActionCallback() {
			@Override
			public void onOptionsClicked() {
				DialogUtils.dismissMenuDialog();
				onSongClicked(selectedSongItem);
			}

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
				defaultName = activity.getString(R.string.pruy2v52jw06k_bxhq0yzg2dksvp53gpm456agiiz, selectedSongItem.getTitle());
				openSongArtist();
			}

			@Override
			public void onCloneClicked() {
				defaultName = activity.getString(R.string.pcv9sh9f_vzb_oh1r2oat9175c5mwldg4ee67y1el, selectedSongItem.getTitle());
				openSongAlbum();
			}

			@Override
			public void onLocalClicked() {}

			@Override
			public void onCacheClicked() {
				showSongRelatedVideos(selectedSongItem);
			}

			@Override
			public void onAddClicked() {}

			@Override
			public void onRefreshClicked() {
				// Opens the checkbox confirmation through the override below, with
				// deleteConfirmListener as its result handler.
				onPlaylistDialogResult(deleteConfirmListener);
			}

			@Override
			public void onSaveClicked() {}

			@Override
			public void onViewClicked() {}

			@Override
			public void onBundleClicked() {}

			@Override
			public void onRemoveClicked() {
				DialogUtils.dismissMenuDialog();
				playSong(selectedSongItem);
			}
		};

		/**
		 * Callbacks for the action-bar extended menu. They act on the whole entry (libValue,
		 * currentChannel, selectedVideo) rather than on a row.
		 */
		private DialogActionListener mainMoreActionsListener = new DialogActionListener() {

			@Override
			public void onEditClicked() {
				listType = typeLib;
				// libraryId and listType are set before loadLibrary, which takes the entry to act
				// on from them.
				libraryId = libValue;
				loadLibrary();
			}

			@Override
			public void onAddClicked() {
				showRenameDialog(true);
			}

			@Override
			public void onSaveClicked() {
				importPlaylist(currentChannel);
			}

			@Override
			public void onSettingsClicked() {
			}

			@Override
			public void onQueueClicked() {
				confirmDeletePlaylist(true);
			}

			@Override
			public void onCloneClicked() {
				DialogUtils.dismissMenuDialog();
			}

			@Override
			public void onShareClicked() {
			}

			@Override
			public void onResetClicked() {
				// The shared link is built from the song id of selectedVideo, and the menu closes
				// after the chooser opens.
				String url = StringUtils.watchUrl(selectedVideo.getSongId());
				showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), url);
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
				openPlaylistArtist(currentChannel);
			}
		};

		/**
		 * result starts at -1, and the success toast needs the database to return a value above
		 * -1. Any path that makes no database call falls through to the failure toast.
		 */
		protected BooleanListener deleteConfirmListener = new BooleanListener() {
			@Override
			public void onToggle(boolean response) {
				long result = -1;
				if (actionMode == 1) { // playlist actions
					// In the playlist branch, only menuMode 2 deletes; other modes leave result at
					// -1 and show the failure toast.
					if (menuMode == 2) {
						result = MediaDatabase.getInstance(activity).deleteSongFromPlaylist(libValue, selectedSongItem.getSongId());
						loadMoreItems.remove(selectedIndex);
						loadMoreAdapter.setItems(loadMoreItems);
						loadMoreAdapter.notifyDataSetChanged();
					}
				} else if (actionMode == 0) { // library actions
					// In the library branch the song is deleted first. For code 2 the playlist
					// link is also removed, and its return value replaces result.
					result = MediaDatabase.getInstance(activity).deleteSong(selectedSongItem);
					if (typeLib == 2) {
						result = MediaDatabase.getInstance(activity).deleteSongFromPlaylist(libValue, selectedSongItem.getSongId());
						// The row is removed by its saved index whatever the database call
						// returned.
						mediaList.remove(selectedIndex);
						mainAdapter.setItems(mediaList);
						mainAdapter.notifyDataSetChanged();
					} else {
						mediaList.remove(selectedIndex);
						mainAdapter.setItems(mediaList);
						mainAdapter.notifyDataSetChanged();
					}
				}
				if (result > -1) {
					ToastUtils.showResToast(activity, R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);
				} else {
					ToastUtils.showResToast(activity, R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);
				}
				// Both the confirmation and the row menu are closed whatever the outcome.
				DialogUtils.dismissGenericDialog();
				DialogUtils.dismissMenuDialog();
			}
		};

		private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Each load-more request starts a new LoadMoreTask.
				new LoadMoreTask().execute();
			}
		};

		/**
		 * The argument keys written here are the ones onCreate reads. The three-argument form adds
		 * the action-bar title.
		 */
		public static AlbumDetailFragment newInstance(int typeLibSelected, String valueLibSelected) {
			AlbumDetailFragment f = new AlbumDetailFragment();

			// Supply args input
			Bundle args = new Bundle();
			args.putInt("typeLibSelected", typeLibSelected);
			args.putString("valueLibSelected", valueLibSelected);
			f.setArguments(args);

			return f;
		}

		public static AlbumDetailFragment newInstance(int typeLibSelected, String valueLibSelected, String titleActionBar) {
			AlbumDetailFragment f = new AlbumDetailFragment();

			// Supply args input
			Bundle args = new Bundle();
			args.putInt("typeLibSelected", typeLibSelected);
			args.putString("valueLibSelected", valueLibSelected);
			args.putString("titleActionBar", titleActionBar);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setHasOptionsMenu(true);
			Bundle args = getArguments();

			if (args != null) {
				// Defaults apply only to keys that are missing: code 20, value "0" and the app
				// title. The fields are static, so these values reach every instance.
				typeLib = args.getInt("typeLibSelected", 20);
				libValue = args.getString("valueLibSelected", "0");
				libTitle = args.getString("titleActionBar", AppConstants.appTitle);

			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			// The Facebook lifecycle helper is created per view and receives activity results in
			// onActivityResult.
			this.facebookHelper = new UiLifecycleHelper(this.activity, this.sessionCallback);
			facebookHelper.onCreate(savedInstanceState);
			this.inflater = inflater;
			View layout = inflater.inflate(R.layout.n1h60rymo0hddmtwzut61d29xjszpg6tuduf_weoy, container, false);
			emptyText = (TextView) layout.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);
			headerText = (TextView) layout.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);
			clearButtonLayout = (LinearLayout) layout.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
			// Clearing is offered only for codes 7, 12 and 14, and onDone makes the button visible
			// only for those codes.
			clearButtonLayout.setOnClickListener(clearClickListener);
			countText = (TextView) layout.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);

			listView = (ListView) layout.findViewById(R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9);
			listView.setOnItemClickListener(emptyItemClickListener);
			listView.setFastScrollEnabled(true);
			// The same header view is added to both lists; in the load-more list it is not
			// selectable, which is why itemPlayListener subtracts one.
			listView.addHeaderView(listHeaderView);

			sortLayout.setVisibility(View.GONE);
			itemCountText.setVisibility(View.VISIBLE);
			itemDurationText.setVisibility(View.VISIBLE);
			headerStatus.setVisibility(View.VISIBLE);

			sortSpinner.setOnItemSelectedListener(this);
			// Restores the saved sort. onItemSelected compares against the saved value, so this
			// selection does not sort a second time.
			sortSpinner.setSelection(AppPreferences.getInstance(activity).getSortSong());
			loadMoreList = (LoadMoreListView) layout.findViewById(R.id.r2dd4f3xe6sflt4zmic6q8s7v4o47xrwza8bgswd6);
			loadMoreList.setOnItemClickListener(itemPlayListener);
			loadMoreList.setFastScrollEnabled(true);
			loadMoreList.addHeaderView(listHeaderView, null, false);
			bottomLayout = (LinearLayout) layout.findViewById(R.id.ku5whtfw5gj3astxc861_n21un6nm4xf4kaiqabjd);

			return layout;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// The arguments must be read first, because setupAdapters passes typeLib to the
			// adapters and starts the scan that switches on it.
			readArguments();
			setupAdapters();
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
		}

		private void readArguments() {
			initActionBar();
			// Intent extras override the fragment arguments. If extras exist but a key is missing,
			// Bundle returns null for strings and 0 for ints.
			extras = this.getActivity().getIntent().getExtras();
			if (extras != null) {
				extrasFlag = 0;
				libTitle = extras.getString("value_name_lib");
				typeLib = extras.getInt("type_lib");
				libValue = extras.getString("value_lib_selected");
				typePlaylist = extras.getInt("type_playlist");
			}
			supportActionBar.setTitle(libTitle);
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Acts only when the choice differs from the saved one; with 0 saved and 2 picked, it
			// stores 2 and re-sorts and rebinds both lists.
			if (AppPreferences.getInstance(activity).getSortSong() != position) {
				AppPreferences.getInstance(activity).setSortSong(position);
				mediaList = sortSongs(mediaList, position);
				loadMoreItems = sortSongs(loadMoreItems, position);
				mainAdapter.setItems(mediaList);
				loadMoreAdapter.setItems(loadMoreItems);
				mainAdapter.notifyDataSetChanged();
				loadMoreAdapter.notifyDataSetChanged();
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
		public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
			menuInflater.inflate(R.menu.detail, menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case android.R.id.home:
				// Home finishes the hosting activity rather than popping a fragment.
				activity.finish();
				break;
			case R.id.actionSleepTime:
				showSleepTimerDialog();
				break;
			case R.id.actionMoreMenu:
				DialogUtils.showExtendedMenuDialog(activity, libTitle, typeLib, mainMoreActionsListener);
				break;
			default:
				return super.onOptionsItemSelected(item);
			}
			// Items handled here return false; only unhandled ids reach the superclass.
			return false;
		}

		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			ToastUtils.showToast(activity, "Selected: " + navigationItems[itemPosition]);
			return true;
		}

		private void initActionBar() {
			supportActionBar = this.getSherlockActivity().getSupportActionBar();
		}

		private void setupAdapters() {
			// The static countryCode is refreshed from preferences before the scan, because
			// fetchSearchResults uses it for code 25.
			countryCode = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
			// audio list adapter
			mainAdapter = new VideoListAdapter(activity, mediaList, null, itemMoreClickListener, typeLib);
			listView.setAdapter(mainAdapter);
			// playlist list adapter
			loadMoreAdapter = new VideoListAdapter(activity, loadMoreItems, null, playlistItemMoreClickListener, typeLib);
			loadMoreList.setAdapter(loadMoreAdapter);
			// The scan starts only after both adapters exist, since onDone calls setItems on them.
			startMediaScan();

		}

		private void startMediaScan() {
			scanTask = new CallbackTask(mediaScanListener);
			scanTask.execute();
		}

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
			// Each receiver is unregistered only when it was created and the activity is still
			// attached.
			if (activity != null && playbackReceiver != null) activity.unregisterReceiver(playbackReceiver);
			if (activity != null && downloadReceiver != null) activity.unregisterReceiver(downloadReceiver);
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
				break;
			}
		}

		@Override
		protected void importPlaylistFromUrl() {
			// Builds the channel query as the prefix plus the file path; when the path is empty
			// the sort key is used instead, without the prefix.
			String channelId = selectedVideo.getFilePath();
			String query = AppConstants.channelIdPrefix + channelId;
			if (channelId.equalsIgnoreCase("")) {
				query = selectedVideo.getSortKey();
			}

			FeedRequests.loadChannel(activity, new ResponseCallback() {
				@Override
				public void onResult(String content) {
					Track track = ResponseParser.parseChannel(content);
					// A track is stored only when its parsed genre is not empty, and its cache
					// state is set to 0 before the insert.
					if (!track.getGenre().equalsIgnoreCase("")) {
						track.setCacheState(0);
						long result = MediaDatabase.getInstance(activity).insertTrack(track);
						ToastUtils.showConditionalToast(activity, result, activity.getString(R.string.ytagrqn5kfs5ivnc1m0ps25ko0jm2b3fom_2i94na),
								activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
					}
				}

				@Override
				public void onResult(int statusCode) {
					// The status-code callback shows the same failure message used for a failed
					// insert.
					ToastUtils.showEmptyToast(activity, activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
				}
			}, query);
			// The menu closes as soon as the request is sent, before any response.
			DialogUtils.dismissMenuDialog();
		}

		@Override
		protected void onPlaylistDialogResult(BooleanListener deleteListener) {
			DialogUtils.showCheckboxDialog(activity, getString(R.string.j3o8dhl9rhtgc4rvypzesyhip6y1lwlfqltz1k7ct),
					getString(R.string.xrt2nq0vekmrzrny8m20xkp8ak_vqe6fuxbnwkikq), deleteListener);
		}

		/**
		 * Appends one page of top songs to loadMoreItems. Entries with blank titles or ids already
		 * in seenIds are skipped, so if a page holds ids a and b and a was seen before, only b is
		 * added.
		 */
		private void loadRemoteItems() {
			FeedRequests.loadTopSongs(activity, new ResponseCallback() {
				@Override
				public void onResult(String content) {
					ToastUtils.showEmptyResToast(activity, R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
					ArrayList<SongDetail> result = ResponseParser.parseSongs(content, 1);
					for (SongDetail entry : result) {
						if (!entry.getTitle().trim().equals("") && !seenIds.containsKey(entry.getSongId())) {
							loadMoreItems.add(entry);
							seenIds.put(entry.getSongId(), "");
						}
					}
					// refreshList sorts the grown list before display, and the whole of
					// loadMoreItems, not just the new page, is written to the database.
					refreshList(false);
					updateListView();
					MediaDatabase.getInstance(activity).insertSongs(loadMoreItems);
					loadMoreAdapter.notifyDataSetChanged();
					loadMoreList.onLoadMoreComplete();
				}

				@Override
				public void onResult(int statusCode) {
					updateListView();
					ToastUtils.showEmptyResToast(activity, R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
					loadMoreList.onLoadMoreComplete();
				}
			});
		}

		/**
		 * Same dedup-and-append path as loadRemoteItems, but nothing is written to the database.
		 */
		private void loadRemotePlaylist() {
			FeedRequests.loadTopSongs(activity, new ResponseCallback() {
				@Override
				public void onResult(String content) {
					ToastUtils.showEmptyResToast(activity, R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
					ArrayList<SongDetail> result = ResponseParser.parseSongs(content, 1);
					for (SongDetail entry : result) {
						if (!entry.getTitle().trim().equals("") && !seenIds.containsKey(entry.getSongId())) {
							loadMoreItems.add(entry);
							seenIds.put(entry.getSongId(), "");
						}
					}
					refreshList(false);
					updateListView();
					loadMoreAdapter.notifyDataSetChanged();

					loadMoreList.onLoadMoreComplete();
				}

				@Override
				public void onResult(int statusCode) {
					updateListView();
					ToastUtils.showEmptyResToast(activity, R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
					loadMoreList.onLoadMoreComplete();
				}
			});
		}

		/**
		 * Replaces loadMoreItems with the parsed search feed (feed type 2, mode false) and caches
		 * those songs in the database.
		 */
		private void fetchSearchResults(final String query, String country) {
			FeedRequests.loadArtistSongsInCountry(activity, query, country, new ResponseCallback() {
				@Override
				public void onResult(String content) {
					ToastUtils.showEmptyResToast(activity, R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
					loadMoreItems = ResponseParser.parseFeed(content, query, 2, false);
					refreshList(false);
					updateListView();
					MediaDatabase.getInstance(activity).insertSongs(loadMoreItems);
					loadMoreAdapter.setItems(loadMoreItems);
					loadMoreAdapter.notifyDataSetChanged();
					loadMoreList.onLoadMoreComplete();
				}

				@Override
				public void onResult(int statusCode) {
					updateListView();
					ToastUtils.showEmptyResToast(activity, R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
					loadMoreList.onLoadMoreComplete();
				}
			});
		}

		/**
		 * Refreshes the cached region and genre ranking from the remote feed, then reloads from
		 * the database. The list therefore shows the stored rows, not the raw response.
		 */
		private void loadPlaylistVideos(final String playlistId) {
			FeedRequests.loadTopSongsInGenre(activity, playlistId, new ResponseCallback() {
				@Override
				public void onResult(String content) {
					ToastUtils.showEmptyResToast(activity, R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
					ArrayList<SongDetail> result = ResponseParser.parseSongs(content, 1, playlistId);
					ArrayList<RegionSong> localItems = new ArrayList<RegionSong>();
					ArrayList<SongDetail> storeItems = new ArrayList<SongDetail>();
					HashMap<String, String> storeMap = MediaDatabase.getInstance(activity).getSongIdMap();
					// This local variable hides the static countryCode field within the callback.
					String countryCode = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
					for (int r = 0; r < result.size(); r++) {
						SongDetail track = result.get(r);
						if (!storeMap.containsKey(track.getSongId())) {
							storeItems.add(track);
						}
						// Every result gets a ranking row with its position r, while only ids
						// missing from storeMap are queued as new songs. For 3 results where the
						// second is already stored, that gives 3 ranking rows at 0, 1 and 2 and 2
						// song inserts.
						localItems.add(new RegionSong(track.getSongId(), r, countryCode, playlistId));
					}
					refreshList(false);
					updateListView();
					// The old ranking for this region and genre is deleted before the new one is
					// inserted, so each fetch replaces the previous one.
					MediaDatabase.getInstance(activity).deleteByRegionAndGenre(countryCode, playlistId);
					MediaDatabase.getInstance(activity).insertRegionSongs(localItems);
					MediaDatabase.getInstance(activity).insertSongs(storeItems);

					loadMoreItems = MediaDatabase.getInstance(activity).selectSongsByRegionAndGenre(countryCode, playlistId);
					loadMoreAdapter.setItems(loadMoreItems);
					loadMoreAdapter.notifyDataSetChanged();
					loadMoreList.onLoadMoreComplete();
				}

				@Override
				public void onResult(int statusCode) {
					updateListView();
					ToastUtils.showEmptyResToast(activity, R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
					loadMoreList.onLoadMoreComplete();
				}
			});
		}

		/**
		 * Replaces loadMoreItems with the parsed feed. The songs are written to the database only
		 * when the current code is 31, 32 or 34.
		 */
		private void fetchItems(final String value, final int typeLibSelected, final boolean mode) {
			FeedRequests.loadArtistSongs(activity, value, new ResponseCallback() {
				@Override
				public void onResult(String content) {
					ToastUtils.showEmptyResToast(activity, R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
					loadMoreItems = ResponseParser.parseFeed(content, value, typeLibSelected, mode);
					refreshList(false);
					updateListView();
					if (typeLib == 31 || typeLib == 32 || typeLib == 34) MediaDatabase.getInstance(activity)
							.insertSongs(loadMoreItems);
					loadMoreAdapter.setItems(loadMoreItems);
					loadMoreAdapter.notifyDataSetChanged();
					loadMoreList.onLoadMoreComplete();
				}

				@Override
				public void onResult(int statusCode) {
					ToastUtils.showEmptyResToast(activity, R.string.csdo_eive_eu5lz8h08ph89d1_mv69q8vnk3eht_4);
					// On failure the parameters are passed on to the database fallback.
					loadFromDatabase(value, typeLibSelected, mode);

				}
			});
		}

		/**
		 * Only the mode true path reads the database, looking up songs by album with value as the
		 * key.
		 */
		private void loadFromDatabase(String value, int typeLibSelected, boolean mode) {
			if (mode == true) { // db search
				loadMoreItems = MediaDatabase.getInstance(activity).getSongsByAlbum(value);
				if (loadMoreItems.size() > 0) {
					refreshList(false);
					updateListView();
					loadMoreAdapter.setItems(loadMoreItems);
					loadMoreAdapter.notifyDataSetChanged();
				} else {
					updateListView();
				}
				loadMoreList.onLoadMoreComplete();
			}
		}

		/**
		 * Binds the header from loadMoreItems and keeps the load-more list visible. When the list
		 * is empty the placeholder text is changed, and it stays visible because onDone showed it.
		 */
		private void updateListView() {
			bindSongHeader(loadMoreList, loadMoreItems, libTitle, typeLib);
			if (loadMoreItems.size() > 0) {
				emptyText.setVisibility(View.GONE);
				loadMoreList.setVisibility(View.VISIBLE);
			} else {
				loadMoreList.setVisibility(View.VISIBLE);
				emptyText.setText(getString(R.string.f6smdzo23atrrnqsriet54qhbe7mlkq4ikyve_6wo));
			}
		}

		/**
		 * Hides both lists, then shows the one the current code uses, re-sorted by the saved
		 * preference and with its size written to the count label.
		 */
		private void refreshList(boolean upperCase) {
			hideLists();
			// these library types are shown in the load-more list
			if (typeLib == 20 || typeLib == 33 || typeLib == 34 || typeLib == 25 || typeLib == 28 || typeLib == 29
					|| typeLib == 31 || typeLib == 32 || typeLib == 35 || typeLib == 36 || typeLib == 30 || typeLib == 38) {
				int sortType = AppPreferences.getInstance(activity).getSortSong();
				loadMoreItems = sortSongs(loadMoreItems, sortType);
				loadMoreList.setVisibility(View.VISIBLE);
				itemCountText.setText(Formatter.formatCount(loadMoreItems.size()));
			} else {
				int sortType = AppPreferences.getInstance(activity).getSortSong();
				mediaList = sortSongs(mediaList, sortType);
				listView.setVisibility(View.VISIBLE);
				itemCountText.setText(Formatter.formatCount(mediaList.size()));
			}
		}

		private void hideLists() {
			listView.setVisibility(View.GONE);
			loadMoreList.setVisibility(View.GONE);
		}

		/**
		 * Asks for confirmation before clearing. Codes 7, 14 and 12 each get their own title and
		 * message; any other code leaves both empty.
		 */
		private View.OnClickListener clearClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String title = "";
				String message = "";
				switch (typeLib) {
				case 7:
					title = getString(R.string.bw0bvnoxzu1n7xg2f4_bescczxup8pjq2bx1nznkx);
					message = getString(R.string.jdj09f2ybxund1hg_u7xv_iwmr5g_nk5o68rqndq6);
					break;
				case 14:
					title = getString(R.string.f9ejjw49gj_24mstchyvefwdesb0yx5jep_cbfjix);
					message = getString(R.string.jmb3s1lol6g01jptuqvsg8026ej28z41136vtexgz);
					break;
				case 12:
					title = getString(R.string.vup5_i0uq_ijqvirz0v1zezdd51nzk4osmbbh19nd);
					message = getString(R.string.k63sp5y92_j08ocmf_eve_mwd01y2nndf7twe7gl9);
					break;
				}

				DialogUtils.showConfirm(activity, title, message, true, clearDialogListener);
			}
		};

		private DialogInterface.OnClickListener clearDialogListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each clearable code maps to a status value passed to clearSongsByStatus: 7 to 1,
				// 14 to 0 and 12 to 3. Other codes keep -1 and show the failure toast.
				long result = -1;
				switch (typeLib) {
				case 7:
					result = MediaDatabase.getInstance(activity).clearSongsByStatus(1);
					break;
				case 14:
					result = MediaDatabase.getInstance(activity).clearSongsByStatus(0);
					break;
				case 12:
					result = MediaDatabase.getInstance(activity).clearSongsByStatus(3);
					break;
				}

				if (result > -1) {
					ToastUtils.showResToast(activity, R.string.zmquixpguhkm457bhvdo68d_6iefqb41kyyxof1i1);
					// On success the count label shows a formatted zero in parentheses and the
					// plain list is emptied.
					countText.setText("(" + Formatter.formatCount(0) + ")");
					mediaList.clear();
					mainAdapter.setItems(mediaList);
					mainAdapter.notifyDataSetChanged();

				} else {
					ToastUtils.showResToast(activity, R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);
				}
			}
		};

		/**
		 * Background step for a load-more request: it waits loadMoreDelay, then codes 11 and 13
		 * record the current size and request the next remote page. An interrupted wait is
		 * ignored.
		 */
		private class LoadMoreTask extends AsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... param) {
				if (!isCancelled()) {
					try {
						Thread.sleep(AppConstants.loadMoreDelay);
					} catch (InterruptedException e) {}

					if (typeLib == 11) {
						resultCount = loadMoreItems.size();
						loadRemoteItems();
					} else if (typeLib == 13) {
						resultCount = loadMoreItems.size();
						loadRemotePlaylist();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void results) {
				// The adapter is notified after every run, including runs where the code requested
				// nothing.
				loadMoreAdapter.notifyDataSetChanged();
				super.onPostExecute(results);
			}

			@Override
			protected void onCancelled() {
				// A cancelled task still ends the load-more state, so a later scroll can request
				// again.
				loadMoreList.onLoadMoreComplete();
			}
		}

	}
