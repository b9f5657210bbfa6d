/*
 * Shows the stored playlists in three lists and splits them by type: type 5 goes to the download
 * list, type 4 to the recent list, and every other type to the own list. A CallbackTask runs
 * loadCallback, which reads all playlists from MediaDatabase in onRun and passes the three new
 * lists to their adapters in onDone. The same reload runs on view creation, after an insert or
 * delete, and whenever the registered broadcast receiver fires. Row and button clicks store the
 * chosen playlist in fields inherited from MediaListFragment, such as currentPlaylist,
 * selectedLibraryValue, subMode and actionMode. They then open a detail screen or a menu dialog
 * whose listeners act on those fields.
 */
package com.quadavia.playtube.library;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.callbacks.DialogActionListener;
import com.quadavia.playtube.callbacks.GenreListener;
import com.quadavia.playtube.callbacks.Marker;
import com.quadavia.playtube.callbacks.PairIntListener;
import com.quadavia.playtube.callbacks.StringPairListener;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.adapter.MediaListAdapter;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.fragmentback.PlaylistSongReceiver;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.mainactivity.AlbumActivity;
import com.quadavia.playtube.mainactivity.MusicDetailFragment;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;
import com.quadavia.playtube.view.ListViewUtils;

import java.util.ArrayList;

public class PlaylistFragment extends MediaListFragment implements
		OnClickListener {

	/**
	 * The field is static, so the value that onCreate reads from the arguments is shared by every
	 * instance of this fragment; 2 is also the fallback when the argument is absent.
	 */
	public static int libraryType = 2;

	private ListView ownListView, recentListView, downloadListView;

	private TextView ownEmptyText, recentEmptyText, downloadEmptyText,
			headerText;
	private LinearLayout importButton;

	/**
	 * Each load run builds new lists instead of clearing these, so the adapters see the new
	 * contents only after onDone passes them in with setItems.
	 */
	private ArrayList<MediaItem> ownItems = new ArrayList<MediaItem>(),
			downloadItems = new ArrayList<MediaItem>(),
			recentItems = new ArrayList<MediaItem>();

	private MediaListAdapter ownAdapter = null, recentAdapter = null,
			downloadAdapter = null;

	MediaDatabase playlistDb = null;

	View footerView, playlistHeader;
	/**
	 * A fresh CallbackTask is made for each reload instead of reusing one task object.
	 */
	private CallbackTask playlistTask, syncTask;

	Marker emptyListener = new Marker() {

	};
	/**
	 * Runs in three steps through CallbackTask: onPreRun does nothing, onRun reads and splits the
	 * playlists, and onDone hands the results to the adapters.
	 */
	private TaskCallback loadCallback = new TaskCallback() {

		public void onPreRun() {
		}

		public void onRun() {
			// playlistItems keeps the full unsplit list in database order, and several click
			// handlers index into it directly.
			playlistItems = playlistDb.getAllPlaylists();
			ownItems = new ArrayList<MediaItem>();
			downloadItems = new ArrayList<MediaItem>();
			recentItems = new ArrayList<MediaItem>();
			// type 5 goes to downloads, type 4 to recent, the rest are own playlists
			for (MediaItem temp : playlistItems) {
				// For example, types 3, 4, 5, 3 give own = two items, recent = one and download =
				// one; any type other than 4 or 5, including unexpected ones, lands in own.
				if ((temp.getType() == 5) || (temp.getType() == 4)) {
					if (temp.getType() == 5) {
						downloadItems.add(temp);
					} else {
						recentItems.add(temp);
					}
				} else {
					ownItems.add(temp);
				}
			}
		}

		@Override
		public void onDone() {
			// refresh items
			defaultLibraryType = 2;
			ownAdapter.setItems(ownItems);
			ownAdapter.notifyDataSetChanged();
			downloadAdapter.setItems(downloadItems);
			downloadAdapter.notifyDataSetChanged();
			recentAdapter.setItems(recentItems);
			recentAdapter.notifyDataSetChanged();
			// The empty views and empty texts are hidden on every reload, even when a list comes
			// back empty.
			ListViewUtils.hideEmptyView(downloadListView);
			ListViewUtils.hideEmptyView(ownListView);
			ListViewUtils.hideEmptyView(recentListView);
			ownEmptyText.setVisibility(View.GONE);
			downloadEmptyText.setVisibility(View.GONE);
			recentEmptyText.setVisibility(View.GONE);

		}
	};

	public PlaylistFragment() {

	}

	/**
	 * Stores the library type in the argument bundle so onCreate can read it back; the listener is
	 * kept only in a field and is not part of the arguments.
	 */
	public PlaylistFragment(int type, StringPairListener listener) {
		Bundle arguments = new Bundle();
		arguments.putInt("typeLibSelected", type);
		setArguments(arguments);
		this.mediaEvents = listener;
	}

	public static PlaylistFragment newInstance(int type,
			StringPairListener listener) {
		PlaylistFragment frag = new PlaylistFragment(type, listener);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// Falls back to 2 when the key is missing; with no arguments at all, the static value
			// stays as it was.
			libraryType = bundle.getInt("typeLibSelected", 2);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the UiLifecycleHelper so it can complete its session flow
		// and report through dialogCallback.
		facebookHelper.onActivityResult(requestCode, resultCode, data,
				dialogCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		libraryName = activity.getString(R.string.k5sqhee52w09b085gqk4_0g6sppflt6i0vb3gurhy);
		// The helper is created here rather than in onCreate, so onResume and onActivityResult
		// depend on onCreateView having run first.
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.kz4gzrav96grya2m_wjbsjdb3crrllw9c5bk1zvx1, container, false);
		playlistHeader = inflater.inflate(R.layout.g07dd4ji_lxby4yatstkff27tgbok5osgru8nsay_, null);
		ownEmptyText = (TextView) v.findViewById(R.id.etcr89rldozjwn5y9ulcgw85j_tzufzpko9fl6dwl);
		recentEmptyText = (TextView) v.findViewById(R.id.a7dvkm2l4n18veijjv7dk6a7gd1vbkm_tax1bsvwv);
		downloadEmptyText = (TextView) v.findViewById(R.id.da6m4oie36m1y40hwukbbf_kcjedudghvhh22x2wp);
		importButton = (LinearLayout) v.findViewById(R.id.jx81_97kn9epihhjis8g_nb32cjclfcpvv1twvoj4);
		// The import button reports to this fragment's own onClick, which matches it by view id.
		importButton.setOnClickListener(this);
		footerView = inflater.inflate(R.layout.ry4um9rm1d_vsdu998rqp8mky0lnmsy2_wpo81yzv, null);
		headerText = (TextView) v.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);
		ownListView = (ListView) v.findViewById(R.id.q33r5j5ui9bsaitpi5xmv9k0zx8ydp2slni860i9_);
		ownListView.setOnItemClickListener(ownItemClick);
		downloadListView = (ListView) v.findViewById(R.id.t4toalfhqsqf9id9vokz5vyskf7vvxxs62e6zxuu9);
		downloadListView.setOnItemClickListener(downloadItemClick);
		recentListView = (ListView) v.findViewById(R.id.puepw55ji8vl3_tgnwf3ayv4qrf8lk1hnnxtmmf9u);
		recentListView.setOnItemClickListener(recentItemClick);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Each adapter gets a trailing number that matches the list it fills: 3 for own, 4 for
		// recent, 5 for download. The row body uses the no-op listener, so whole-row taps are left
		// to the ListView item listeners set in onCreateView.
		ownAdapter = new MediaListAdapter(activity, ownItems, noopClickListener, ownItemButtonClick, ownItemMenuClick, false, 3);
		ownListView.setAdapter(ownAdapter);
		recentAdapter = new MediaListAdapter(activity, recentItems, noopClickListener, recentItemButtonClick, downloadItemMenuClick, false, 4);
		recentListView.setAdapter(recentAdapter);
		downloadAdapter = new MediaListAdapter(activity, downloadItems, noopClickListener, downloadItemButtonClick, downloadItemMenuClick, false, 5);
		downloadListView.setAdapter(downloadAdapter);
		// Any broadcast this receiver catches triggers a full reload, whatever value it carries.
		playlistReceiver = new PlaylistSongReceiver(new NavigationValueListener() {
			
			@Override
			public void handleNavigationValue(String value) {
				loadPlaylists();	
			}
		});
		if (activity != null) {
			// If registering throws, the receiver is unregistered and then registered again with
			// the same action filter.
			try {
				activity.registerReceiver(playlistReceiver, new IntentFilter(
						"com.quadavia.playtube.broadcast.ACTION_UPDATE_PLAYLIST_SONG"));
			} catch (Exception ex) {
				activity.unregisterReceiver(playlistReceiver);
				activity.registerReceiver(playlistReceiver, new IntentFilter(
						"com.quadavia.playtube.broadcast.ACTION_UPDATE_PLAYLIST_SONG"));
			}
		}
		// The database must exist before loadPlaylists runs, because loadCallback reads through
		// playlistDb.
		playlistDb = new MediaDatabase(activity);
		loadPlaylists();
		boolean firstScanMusic = AppPreferences.getInstance(activity)
				.isFirstScanMusic();
		// The sync task starts only while the first-scan flag is unset, and syncCallback checks
		// the flag again before it builds the default playlist.
		if (!firstScanMusic) {
			syncTask = new CallbackTask(syncCallback);
			syncTask.execute();
		}
	}

	private void loadPlaylists() {
		playlistTask = new CallbackTask(loadCallback);
		playlistTask.execute();
	}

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
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Unregistering here pairs with the registration in onViewCreated, so a recreated view
		// registers exactly once more.
		if (activity != null && playlistReceiver != null) {
			activity.unregisterReceiver(playlistReceiver);
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jx81_97kn9epihhjis8g_nb32cjclfcpvv1twvoj4:
			openImport();
			break;
		default:
			break;
		}
	}

	private void openImport() {
		// The dialog returns a name and a choice index, and both go straight to addNewPlaylist.
		DialogUtils.showInputWithChoice(activity, new PairIntListener() {

			@Override
			public void onEvent(String first, int second) {
				addNewPlaylist(first, second);
			}

		}, 2);
	}

	private void addNewPlaylist(String name, int choice) {
		MediaItem newItem = new MediaItem();
		// The id is the current epoch time in milliseconds, written as a decimal string.
		newItem.setId(String.valueOf(System.currentTimeMillis()));
		newItem.setName(name);
		// Choices 0, 1 and 2 map to types 3, 4 and 5, so the new playlist lands in the own, recent
		// or download list; any other choice leaves the type unset here.
		if (choice == 0) {
			newItem.setType(3);
		} else if (choice == 1) {
			newItem.setType(4);
		} else if (choice == 2) {
			newItem.setType(5);
		}
		long checkId = playlistDb.insertMediaItem(newItem);
		// The reload runs only when the returned id is above -1; showConditionalToast gets the
		// same id and uses it to pick one of the two strings.
		if (checkId > -1) {
			playlistTask = new CallbackTask(loadCallback);
			playlistTask.execute();
		}
		ToastUtils.showConditionalToast(activity, checkId, getString(R.string.lt_dm63q4xtt0mvxcvkd_tj_v_f96hsmcro16yne7),getString(R.string.jbme6llmm3_ibi6p9k8e236nqb4a26o3o2w_aef4l) );
		DialogUtils.dismissRenameDialog();
	}

	private void createDefaultPlaylist() {
		// Builds a playlist item with a timestamp id and a resource name, then fills it from the
		// top-videos feed. Every callback path inserts the playlist row and reloads the lists.
		final MediaItem defaultItem = new MediaItem(
				String.valueOf(System.currentTimeMillis()),
				activity.getString(R.string.b0kekrgufot5oihheuxwsuo_xqs07vys_tdno8tm_),
				5, 0, 0, "");
		FeedRequests.loadTopVideos(activity, 0,
				"", new ResponseCallback() {

					@Override
					public void onResult(String result) {
						ArrayList<SongRecord> resultSongs = ResponseParser
								.parseVideos(result);
						if (resultSongs.size() > 0) {
							// s caps the copy at AppConstants.maxListItems: with 30 results and a
							// cap of 25, only the first 25 are kept; with 10 results, all 10 are
							// kept.
							int max = AppConstants.maxListItems;
							int s = resultSongs.size() < AppConstants.maxListItems ? resultSongs
									.size() : max;
							ArrayList<SongRecord> trackSongs = new ArrayList<SongRecord>();
							int totalRank = 0;
							for (int x = 0; x < s; x++) {
								SongRecord temp = resultSongs.get(x);
								// Each kept record gets track number 100 and adds its rank to the
								// total, so the playlist rank is the sum over the kept songs:
								// ranks 2, 5 and 3 give 10.
								temp.setTrackNumber(100);
								totalRank += temp.getRank();
								trackSongs.add(temp);
							}
							defaultItem.setRank(totalRank);
							// kind holds the number of kept songs, and extra takes the lyrics
							// field of the first kept song.
							defaultItem.setKind(trackSongs.size());
							defaultItem.setExtra(trackSongs.get(0).getLyrics());
							// The playlist row is inserted before its records are attached to it,
							// and on this branch the first-scan flag is set again after the songs
							// are stored.
							MediaDatabase.getInstance(activity).insertMediaItem(defaultItem);
							MediaDatabase.getInstance(activity).addRecordsToPlaylist(trackSongs,
									defaultItem);
							AppPreferences.getInstance(activity)
									.setFirstScanMusic(true);
						} else {
							MediaDatabase.getInstance(activity).insertMediaItem(defaultItem);
						}
						loadPlaylists();
					}

					// The int overload is the other result ResponseCallback can report; it still
					// inserts the playlist without songs and reloads.
					@Override
					public void onResult(int count) {
						MediaDatabase.getInstance(activity).insertMediaItem(defaultItem);
						loadPlaylists();
					}

				});
	}

	private OnItemClickListener ownItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Sets the library type and opens AlbumActivity with the playlist name, id and type in
			// the bundle; the row position is used directly as an index into playlistItems.
			defaultLibraryType = 2;
			actionMode = 0;
			// open the playlist detail screen
			MediaItem selected = playlistItems.get(position);
			Bundle bundle = buildArgs(defaultLibraryType, selected.getName(),
					selected.getId(), 0);
			bundle.putInt("type_playlist", selected.getType());
			startActivityWithBundle(activity, AlbumActivity.class,
					bundle);

		}
	};

	private OnItemClickListener downloadItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			defaultLibraryType = 2;
			// The position is shifted past the own and recent counts to index into playlistItems.
			// The detail fragment then replaces the content frame and joins the back stack, so
			// Back returns here.
			currentPlaylist = playlistItems.get(position + ownItems.size() + recentItems.size());
			selectedLibraryValue = currentPlaylist.getId();
			libraryName = currentPlaylist.getName();
			MusicDetailFragment musicDetailFragment = MusicDetailFragment
					.newInstance(2, selectedLibraryValue);
			activity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, musicDetailFragment, "detail")
					.addToBackStack(null).commit();
		}

	};

	private OnItemClickListener recentItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Recent rows open no screen. They only report the id and name to the listener given
			// at construction, and do nothing when there is none.
			currentPlaylist = playlistItems.get(position + ownItems.size());
			selectedLibraryValue = currentPlaylist.getId();
			libraryName = currentPlaylist.getName();
			if (mediaEvents != null) {
				mediaEvents.onPair(selectedLibraryValue, libraryName);
			}

		}

	};

	private OnClickListener ownItemButtonClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button's tag is read as an Integer list position, so a missing or non-Integer
			// tag throws on unboxing or casting.
			selectedIndex = (Integer) v.getTag();
			currentPlaylist = ownItems.get(selectedIndex);
			selectedLibraryValue = currentPlaylist.getId();
			// subMode, actionMode and listType are shared fields that the dialog handlers read
			// later, so they are set before the dialog opens.
			subMode = 2;
			actionMode = 0;
			listType = 2;
			// open a dialog
			DialogUtils.showMenuDialog(activity, selectedLibraryValue, subMode, playlistActionListener);
		}

	};

	/**
	 * Only the new, share, setting, download and stand-bar callbacks act, and the rest are empty.
	 * Going by the code, share opens the delete confirmation and setting loads the library.
	 */
	private GenreListener playlistActionListener = new GenreListener() {

		@Override
		public void onHomeClicked() {

		}

		@Override
		public void onNewClicked() {
			showRenameDialog(false);
		}

		@Override
		public void onCreateClicked() {

		}

		@Override
		public void onWebClicked() {

		}

		@Override
		public void onShareClicked() {
			showCheckboxDialog(deleteListener, getString(R.string.xejpf0xcfr8zks4j6utk7jn1iwxnoio3hq50r5r2c), getString(R.string.ds0h46sjcjke9p517x9w3qrggeg_tx02_rlgy4iem));
		}

		@Override
		public void onSettingClicked() {
			loadLibrary();
		}

		@Override
		public void onExitClicked() {

		}

		@Override
		public void onRateClicked() {

		}

		@Override
		public void onSocialClicked() {

		}

		@Override
		public void onDownloadClicked() {
			// Formats a default name from a string resource and the selected song's title, then
			// opens the artist view, so selectedSongItem must already be set.
			defaultName = activity.getString(
					R.string.pruy2v52jw06k_bxhq0yzg2dksvp53gpm456agiiz,
					selectedSongItem.getTitle());
			openSongArtist();
		}

		@Override
		public void onStandBarClicked() {
			defaultName = activity.getString(
					R.string.pcv9sh9f_vzb_oh1r2oat9175c5mwldg4ee67y1el,
					selectedSongItem.getTitle());
			openSongAlbum();
		}

	};


	private OnClickListener recentItemButtonClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			selectedIndex = (Integer) v.getTag();
			currentPlaylist = recentItems.get(selectedIndex);
			selectedLibraryValue = currentPlaylist.getId();
			// Mode 30 and actionMode 1 are set before the extended menu opens with the playlist
			// name as its title.
			subMode = 30;
			actionMode = 1;
			listType = 30;
			// open a dialog
			DialogUtils.showExtendedMenuDialog(activity, currentPlaylist.getName(), subMode, recentActionListener);
		}

	};

	/**
	 * Edit loads the library, add opens the rename dialog, save and queue lead to the two delete
	 * flows, and reset shares a watch link; the other callbacks do nothing.
	 */
	private DialogActionListener recentActionListener = new DialogActionListener() {

		@Override
		public void onEditClicked() {
			loadLibrary();
		}

		@Override
		public void onAddClicked() {
			showRenameDialog(false);
		}

		@Override
		public void onSaveClicked() {
			showDeletePlaylistDialog(deleteListener);
		}

		@Override
		public void onQueueClicked() {
			confirmDeletePlaylist(false);
		}

		@Override
		public void onCloneClicked() {

		}

		@Override
		public void onShareClicked() {

		}

		@Override
		public void onResetClicked() {
			// The link is built from selectedVideo's song id, so selectedVideo must be set; the
			// menu dialog is closed after the chooser is shown.
			String shareUrl = StringUtils.watchUrl(selectedVideo.getSongId());
			showShareChooser(
					getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21),
					shareUrl);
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

		}

		@Override
		public void onSettingsClicked() {

		}

	};

	private OnClickListener downloadItemButtonClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			selectedIndex = (Integer) v.getTag();
			currentPlaylist = downloadItems.get(selectedIndex);
			selectedLibraryValue = currentPlaylist.getId();
			// This button also sets libraryNameValue and moves defaultLibraryType to 6 along with
			// subMode and listType, and its menu gets the playlist name where the own button
			// passes the id.
			subMode = 6;
			actionMode = 2;
			libraryNameValue = currentPlaylist.getName();
			defaultLibraryType = 6;
			listType = 6;
			// open a dialog
			DialogUtils.showMenuDialog(activity, currentPlaylist.getName(), subMode, playlistActionListener);
		}

	};

	private OnClickListener ownItemMenuClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			selectedIndex = (Integer) v.getTag();
			// The tag is used directly as an index into playlistItems, and playlistType is set to
			// 3 before openLibraryPlaylist reads the shared fields.
			currentPlaylist = playlistItems.get(selectedIndex);
			playlistType = 3;
			selectedLibraryValue = currentPlaylist.getId();
			libraryNameValue = currentPlaylist.getName();
			openLibraryPlaylist();
		}

	};

	private OnClickListener downloadItemMenuClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The recent and download lists share this listener. The tag is shifted past the own
			// count, and also past the recent count only when downloadListView can find a position
			// for the tapped view. With 2 own and 3 recent playlists, tag 1 gives index 3 from the
			// recent list and 6 from the download list.
			selectedIndex = (Integer) v.getTag() + ownItems.size() + (downloadListView.getPositionForView(v) == AdapterView.INVALID_POSITION ? 0 : recentItems.size());
			currentPlaylist = playlistItems.get(selectedIndex);
			selectedLibraryValue = currentPlaylist.getId();
			libraryNameValue = currentPlaylist.getName();
			playlistType = 5;
			openLibraryPlaylist();
		}

	};

	/**
	 * Wraps the first-run check in a loading dialog, shown in onPreRun and dismissed in onDone.
	 */
	private TaskCallback syncCallback = new TaskCallback() {

		public void onPreRun() {
			// show a loading
			DialogUtils.showLoading(activity);
		}

		public void onRun() {
			boolean firstScanMusic = AppPreferences.getInstance(activity)
					.isFirstScanMusic();
			if (!firstScanMusic) {
				createDefaultPlaylist();
				// The flag is set once createDefaultPlaylist returns, so later launches skip this
				// step whatever the feed returns.
				AppPreferences.getInstance(activity).setFirstScanMusic(true);
			}
		}

		@Override
		public void onDone() {
			// hide current loading
			DialogUtils.dismissLoading();

		}
	};

	private OnClickListener noopClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// do nothing

		}

	};

	private DialogInterface.OnClickListener confirmDeleteListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Deletes the playlist row and then its entries. A result above -1 from either call
			// counts as success, showing the success toast and reloading, and the menu dialog
			// closes in both cases.
			long checkId = MediaDatabase.getInstance(activity)
					.deletePlaylist(currentPlaylist.getId());
			long entriesCheckId = MediaDatabase.getInstance(activity)
					.deletePlaylistEntries(currentPlaylist.getId());
			if (checkId > -1 || entriesCheckId > -1) {
				ToastUtils.showResToast(activity,
						R.string.lf__9fk_34el220jlv6sqqv5ust4i4y2njs0a3ndd);
				playlistTask = new CallbackTask(loadCallback);
				playlistTask.execute();
			} else {
				ToastUtils.showResToast(activity,
						R.string.gkrhix9ab0xlw3vf8qxm7ukcda3f_75fs79dfo2ns);
			}
			DialogUtils.dismissMenuDialog();
		}
	};

	/**
	 * Created in onViewCreated and null until then, which the null check in onDestroyView relies
	 * on.
	 */
	private PlaylistSongReceiver playlistReceiver;
}
