/*
 * Shows the user's saved playlists in a staggered grid and lets the user create, open and manage
 * them. A CallbackTask reads every playlist row from MediaDatabase and splits the rows by type
 * into three lists. Only the type-5 list is handed to the adapter. A broadcast receiver re-runs
 * that load whenever the playlist-update action arrives. Grid taps report the chosen playlist's id
 * and name to a StringPairListener, while option buttons store selection state in shared fields
 * before opening menu dialogs whose callbacks act on that state. On a first run a second task
 * inserts a default playlist and sets a preference flag so it is not inserted again.
 */
package com.quadavia.playtube.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.callbacks.DialogActionListener;
import com.quadavia.playtube.callbacks.GenreListener;
import com.quadavia.playtube.callbacks.Marker;
import com.quadavia.playtube.callbacks.PairIntListener;
import com.quadavia.playtube.callbacks.StringPairListener;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.fragmentback.PlaylistSongReceiver;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.mainactivity.AlbumActivity;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.mygd.grid.StaggeredGridView;
import com.quadavia.playtube.customize.adapter.MediaListAdapter;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;

/**
 * The scroll callbacks set loadingMore when the end of the list is reached, and onClick handles
 * the add button.
 */
public class PlaylistsFragment extends MediaListFragment implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Read from the "typeLibSelected" argument in onCreate; 2 is both this default and the
     * fallback when the argument is missing.
     */
    public int libraryType = 2;

    private LinearLayout addButton;

    private StaggeredGridView gridView;
    private MediaListAdapter adapter;

    private View rootView;

    /**
     * Stops onScroll from calling loadMore again until loadListener's onDone clears it.
     */
    private boolean loadingMore;
    View emptyView;

    private TextView emptyText;

    /**
     * All three lists are filled from the same database read: type 5 goes to playlists, type 4 to
     * downloads and every other type to songs.
     */
    private ArrayList<MediaItem> songs = new ArrayList<>();
    private ArrayList<MediaItem> playlists = new ArrayList<>();
    private ArrayList<MediaItem> downloads = new ArrayList<>();

    /**
     * Created in onViewCreated, and both addNewPlaylist and the load task read through it, so
     * neither may run before that point.
     */
    MediaDatabase dataManager = null;

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it is live only while the
     * fragment has a view.
     */
    private PlaylistSongReceiver updateReceiver;

    public PlaylistsFragment() {

    }

    /**
     * Puts the library type in the arguments so onCreate can read it back, and keeps the listener
     * in mediaEvents, which playlistSelectListener uses to report the chosen playlist.
     */
    public PlaylistsFragment(final int defaultLibraryType, final StringPairListener linkListener) {
        Bundle args = new Bundle();
        args.putInt("typeLibSelected", defaultLibraryType);
        setArguments(args);
        mediaEvents = linkListener;
    }

    /**
     * Builds the fragment with only the library type, so mediaEvents stays unset and grid taps are
     * not reported to any listener.
     */
    public static PlaylistsFragment newInstance(final int defaultLibraryType) {
        PlaylistsFragment fragment = new PlaylistsFragment();
        Bundle args = new Bundle();
        args.putInt("typeLibSelected", defaultLibraryType);
        fragment.setArguments(args);
        return fragment;
    }

    public static PlaylistsFragment newInstance(final int defaultLibraryType, final StringPairListener songOpenListener) {
        return new PlaylistsFragment(defaultLibraryType, songOpenListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            libraryType = args.getInt("typeLibSelected", 2);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadingMore) {

        } else {
            // Fires once the last visible row reaches the end. For example, first 10 plus visible
            // 5 against a total of 15 gives 15 >= 15. An empty list also triggers it, since 0 + 0
            // >= 0.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                loadingMore = true;
                loadMore();
            }
        }
    }

    private void loadMore() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Facebook helper so flows begun through it can finish
        // and report to dialogCallback.
        facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        libraryName = activity.getString(R.string.k5sqhee52w09b085gqk4_0g6sppflt6i0vb3gurhy);
        // onPause and onResume call this helper unconditionally, so they depend on onCreateView
        // having created it first.
        facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        facebookHelper.onCreate(savedInstanceState);
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.ug4l9ec3ga7b74s40n087bdaeajjbqavm2_30vd8x, container, false);
        emptyView = inflater.inflate(R.layout.nmgnqk9jy4soobgf_nu2alq04tc54d6y9ie06uoy4, null);
        addButton = (LinearLayout) rootView.findViewById(R.id.jx81_97kn9epihhjis8g_nb32cjclfcpvv1twvoj4);
        addButton.setOnClickListener(this);
        emptyText = (TextView) rootView.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);

        gridView = (StaggeredGridView) rootView.findViewById(R.id.clfo227cfvcixz_fs5gp3o5z0epudfjxlwlc_rrsm);
        // Cell positions go to playlistSelectListener, which indexes the playlists list, the same
        // list the adapter shows.
        gridView.setOnItemClickListener(playlistSelectListener);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with the playlists list built at field init. Later loads replace that
        // list object, so they pass the new one to the adapter through setItems.
        adapter = new MediaListAdapter(activity, playlists,
                emptyClickListener, optionsClickListener, menuItemClickListener, false, 5);
        gridView.setAdapter(adapter);
        // The empty view comes from the root layout's android.R.id.empty, not from the emptyView
        // inflated in onCreateView.
        gridView.setEmptyView(view.findViewById(android.R.id.empty));

        updateReceiver = new PlaylistSongReceiver(new NavigationValueListener() {
            @Override
            public void handleNavigationValue(String value) {
                reloadPlaylists();
            }
        });
        if (activity != null) {
            // If registering throws, the receiver is unregistered and registered again, so one
            // registration remains for onDestroyView to remove.
            try {
                activity.registerReceiver(updateReceiver, new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_PLAYLIST_SONG"));
            } catch (Exception e) {
                activity.unregisterReceiver(updateReceiver);
                activity.registerReceiver(updateReceiver, new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_PLAYLIST_SONG"));
            }
        }

        dataManager = new MediaDatabase(activity);
        // dataManager must exist before this call, because the load task reads through it.
        reloadPlaylists();

        // The first-run task starts only while the preference flag is false; syncListener checks
        // the flag again before inserting.
        if (!AppPreferences.getInstance(activity).isFirstScanMusic()) {
            syncLoader = new CallbackTask(syncListener);
            syncLoader.execute();
        }
    }

    private void reloadPlaylists() {

        // Each reload builds a new CallbackTask and replaces the previous reference in
        // playlistLoader.
        playlistLoader = new CallbackTask(loadListener);
        playlistLoader.execute();
    }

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
        // updateReceiver stays null if onViewCreated never ran, and this check skips unregistering
        // in that case.
        if (activity != null && updateReceiver != null) {
            activity.unregisterReceiver(updateReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jx81_97kn9epihhjis8g_nb32cjclfcpvv1twvoj4:
                showAddPlaylistDialog();
            default:
                break;
        }
    }

    private void showAddPlaylistDialog() {
        // The dialog returns a name and a choice index, which addNewPlaylist maps to a stored
        // type.
        DialogUtils.showInputWithChoice(activity, new PairIntListener() {
            @Override
            public void onEvent(final String name, final int choice) {
                addNewPlaylist(name, choice);
            }
        }, 2);
    }

    /**
     * The new item's id is the current time in milliseconds as a string. Choices 0, 1 and 2 map to
     * types 3, 4 and 5. Any other choice leaves the type unset here.
     */
    private void addNewPlaylist(final String name, final int playlistType) {
        MediaItem item = new MediaItem();
        item.setId(String.valueOf(System.currentTimeMillis()));
        item.setName(name);
        if (playlistType == 0) {
            item.setType(3);
        } else if (playlistType == 1) {
            item.setType(4);
        } else if (playlistType == 2) {
            item.setType(5);
        }
        long id = dataManager.insertMediaItem(item);

        // Only a non-negative insert id refreshes the lists; the toast and the dialog dismissal
        // below run either way.
        if (id > -1) {
            // Re-reads and re-splits every playlist row right here rather than through the load
            // task, clearing the three lists in place first so no stale rows remain.
            playlistItems = dataManager.getAllPlaylists();
            songs.clear();
            playlists.clear();
            downloads.clear();
            for (MediaItem songItem : playlistItems) {
                if (songItem.getType() == 5 || songItem.getType() == 4) {
                    if (songItem.getType() == 5) {
                        playlists.add(songItem);
                    } else {
                        downloads.add(songItem);
                    }
                } else {
                    songs.add(songItem);
                }
            }
            adapter.setItems(playlists);
            adapter.notifyDataSetChanged();
        }
        // The toast receives the insert id together with both message strings.
        ToastUtils.showConditionalToast(activity, id, getString(R.string.lt_dm63q4xtt0mvxcvkd_tj_v_f96hsmcro16yne7), getString(R.string.jbme6llmm3_ibi6p9k8e236nqb4a26o3o2w_aef4l));
        DialogUtils.dismissRenameDialog();

    }

    private void createDefaultPlaylist() {
        // Created as type 5, so after the reload it lands in the playlists bucket and appears in
        // the grid.
        MediaItem item = new MediaItem(String.valueOf(System.currentTimeMillis()), activity.getString(R.string.b0kekrgufot5oihheuxwsuo_xqs07vys_tdno8tm_), 5, 0, 0, "");
        MediaDatabase.getInstance(activity).insertMediaItem(item);

        reloadPlaylists();
    }

    private AdapterView.OnItemClickListener playlistOpenListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
            // The row is read from playlistItems, the unsplit list, and its type is passed on as
            // "type_playlist" to AlbumActivity.
            defaultLibraryType = 2;
            actionMode = 0;

            MediaItem channelItem = playlistItems.get(position);
            Bundle args = buildArgs(defaultLibraryType, channelItem.getName(), channelItem.getId(), 0);
            args.putInt("type_playlist", channelItem.getType());
            startActivityWithBundle(activity, AlbumActivity.class, args);
        }
    };
    private AdapterView.OnItemClickListener playlistSelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
            defaultLibraryType = 2;
            currentPlaylist = playlists.get(position);
            selectedLibraryValue = currentPlaylist.getId();
            libraryName = currentPlaylist.getName();
            if (mediaEvents != null)
                mediaEvents.onPair(selectedLibraryValue, libraryName);
        }
    };
    private AdapterView.OnItemClickListener songSelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
            // Offsets the position by the songs count into playlistItems. For example, with 3
            // songs and position 1 this reads index 4.
            currentPlaylist = playlistItems.get(songs.size() + position);
            selectedLibraryValue = currentPlaylist.getId();
            libraryName = currentPlaylist.getName();
            if (mediaEvents != null)
                mediaEvents.onPair(selectedLibraryValue, libraryName);
        }
    };
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    private View.OnClickListener songOptionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's tag carries the row index, which is used on the songs list.
            selectedIndex = (Integer) v.getTag();
            currentPlaylist = songs.get(selectedIndex);
            selectedLibraryValue = currentPlaylist.getId();
            subMode = 2;
            actionMode = 0;
            listType = 2;
            DialogUtils.showMenuDialog(activity, selectedLibraryValue, subMode, optionsCallback);
        }
    };
    /**
     * Each handler acts on the state stored by whichever options listener opened the menu, such as
     * currentPlaylist, selectedLibraryValue, subMode and listType.
     */
    private GenreListener optionsCallback = new GenreListener() {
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
            // Opens a checkbox dialog whose result goes to deleteListener.
            showCheckboxDialog(deleteListener, getString(R.string.xejpf0xcfr8zks4j6utk7jn1iwxnoio3hq50r5r2c), getString(R.string.q7fu4sislt6ffexfdxkp_67s8vuv20ghgv5ekd1vb));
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
            // Builds a display name from selectedSongItem's title before opening the artist view,
            // so selectedSongItem must be set by then.
            defaultName = activity.getString(R.string.pruy2v52jw06k_bxhq0yzg2dksvp53gpm456agiiz, selectedSongItem.getTitle());
            openSongArtist();
        }

        @Override
        public void onStandBarClicked() {
            // Does the same as onDownloadClicked, but with a different string and opens the album
            // view.
            defaultName = activity.getString(R.string.pcv9sh9f_vzb_oh1r2oat9175c5mwldg4ee67y1el, selectedSongItem.getTitle());
            openSongAlbum();
        }
    };
    private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedIndex = (Integer) v.getTag();
            // The tag index is read from the downloads list. Modes are set to 30 and actionMode to
            // 1 before the extended menu opens with the playlist name.
            currentPlaylist = downloads.get(selectedIndex);
            selectedLibraryValue = currentPlaylist.getId();
            subMode = 30;
            actionMode = 1;
            listType = 30;
            DialogUtils.showExtendedMenuDialog(activity, currentPlaylist.getName(), subMode, favoriteCallback);
        }
    };
    private DialogActionListener favoriteCallback = new DialogActionListener() {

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
                importPlaylist(currentChannel);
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
            // Builds a watch URL from selectedVideo's song id, offers it through a share chooser,
            // then closes the menu.
            String link = StringUtils.watchUrl(selectedVideo.getSongId());
            showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), link);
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

    Marker noopCallback = new Marker() {
    };
    private CallbackTask playlistLoader;

    private TaskCallback loadListener = new TaskCallback() {
        @Override
        public void onPreRun() {

        }

        @Override
        public void onRun() {
            // Builds fresh list objects instead of clearing the old ones, so the adapter only sees
            // the result once onDone calls setItems.
            playlistItems = dataManager.getAllPlaylists();
            songs = new ArrayList<MediaItem>();
            playlists = new ArrayList<MediaItem>();
            downloads = new ArrayList<MediaItem>();

            // type 5 goes to playlists, type 4 to downloads, everything else to songs
            for (MediaItem songItem : playlistItems) {
                if (songItem.getType() == 5 || songItem.getType() == 4) {
                    if (songItem.getType() == 5) {
                        playlists.add(songItem);
                    } else {
                        downloads.add(songItem);
                    }
                } else {
                    songs.add(songItem);
                }
            }
        }

        @Override
        public void onDone() {
            // Pushes the newly built playlists list into the adapter and clears loadingMore, so
            // the scroll callback can start another load.
            defaultLibraryType = 2;
            adapter.setItems(playlists);
            adapter.notifyDataSetChanged();
            loadingMore = false;
        }
    };

    private View.OnClickListener optionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedIndex = (Integer) v.getTag();
            // The tag index is read from the playlists list, the list the adapter shows. Menu
            // state is set to mode 6, and the name is kept in libraryNameValue for the menu
            // actions.
            currentPlaylist = playlists.get(selectedIndex);
            selectedLibraryValue = currentPlaylist.getId();
            subMode = 6;
            actionMode = 2;
            libraryNameValue = currentPlaylist.getName();
            defaultLibraryType = 6;
            listType = 6;
            DialogUtils.showMenuDialog(activity, currentPlaylist.getName(), subMode, optionsCallback);
        }
    };
    private DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Removes both the playlist row and its entries. Either result above -1 counts as
            // success and starts a reload; otherwise the failure toast is shown.
            long playlistRows = MediaDatabase.getInstance(activity).deletePlaylist(currentPlaylist.getId());
            long entryRows = MediaDatabase.getInstance(activity).deletePlaylistEntries(currentPlaylist.getId());

            if (playlistRows > -1 || entryRows > -1) {
                ToastUtils.showResToast(activity, R.string.lf__9fk_34el220jlv6sqqv5ust4i4y2njs0a3ndd);

                playlistLoader = new CallbackTask(loadListener);
                playlistLoader.execute();
            } else {
                ToastUtils.showResToast(activity, R.string.gkrhix9ab0xlw3vf8qxm7ukcda3f_75fs79dfo2ns);
            }

            // The menu dialog closes whether or not the delete succeeded.
            DialogUtils.dismissMenuDialog();
        }
    };
    private CallbackTask syncLoader;

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedIndex = (Integer) v.getTag();
            // Uses the tag index directly on playlistItems and opens it with playlistType 3.
            currentPlaylist = playlistItems.get(selectedIndex);
            playlistType = 3;
            selectedLibraryValue = currentPlaylist.getId();
            libraryNameValue = currentPlaylist.getName();
            openLibraryPlaylist();
        }
    };

    private View.OnClickListener menuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Adds the songs count to the tag index to reach the row in playlistItems. For
            // example, with tag 2 and 3 songs it reads index 5. The adapter receives this listener
            // as its menu item listener.
            selectedIndex = (Integer) v.getTag() + songs.size();
            currentPlaylist = playlistItems.get(selectedIndex);
            selectedLibraryValue = currentPlaylist.getId();
            libraryNameValue = currentPlaylist.getName();
            playlistType = 5;
            openLibraryPlaylist();
        }
    };

    private TaskCallback syncListener = new TaskCallback() {
        @Override
        public void onPreRun() {
            // The loading indicator shown here is dismissed in onDone.
            DialogUtils.showLoading(activity);
        }

        @Override
        public void onRun() {
            // The flag is set only after the default playlist is inserted, so any later run of
            // this task skips the insert.
            if (!AppPreferences.getInstance(activity).isFirstScanMusic()) {
                createDefaultPlaylist();
                AppPreferences.getInstance(activity).setFirstScanMusic(true);
            }

        }

        @Override
        public void onDone() {
            DialogUtils.dismissLoading();
        }
    };
}
