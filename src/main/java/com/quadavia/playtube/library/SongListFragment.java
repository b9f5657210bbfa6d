/*
 * Shows one song list, picked by the library type int in the fragment arguments: either a region
 * top-song list fetched from the server and cached in the media database, or a list read from the
 * local database. Setup happens in onViewCreated, which registers two broadcast receivers, builds
 * one adapter over songs for listView and one over remoteSongs for loadMoreList, and starts a scan
 * task. The scan's onRun reads the database, and its onDone picks which list to show and, for type
 * 20, whether to fetch from the network first. Row taps record selectedIndex, selectedSongItem and
 * sourceType, which the menu and delete callbacks later read. The static fields are shared by
 * every instance and are passed to setVideoQueue on item click.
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
import android.widget.FrameLayout;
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
import com.quadavia.playtube.fragment.TabPagerFragment;
import com.quadavia.playtube.fragment.YoutubeFragment;
import com.quadavia.playtube.fragmentback.CacheReceiver;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.fragmentback.NationSongReceiver;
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

/**
 * Fragment showing one song library list, chosen by the type passed in its arguments.
 */
public class SongListFragment extends MediaListFragment implements
        View.OnClickListener,
        ActionBar.OnNavigationListener {

    /**
     * Overwritten in setupAdapters with the suggested_source string, formatted from the region
     * URL, and passed to setVideoQueue when an item is tapped. Because it is static, the fragment
     * that ran setupAdapters last sets it for all instances.
     */
    public static String playbackSource = AppConstants.appTitle;
    /**
     * Reset to "0" on each view creation. deleteCallback uses it as the playlist id for
     * deleteSongFromPlaylist, and item clicks pass it to setVideoQueue.
     */
    public static String currentFilter = "0";
    /**
     * Starts at 3 but is set to 5 on each view creation. The generic local branch of the scan's
     * onDone runs only while it is 5.
     */
    public static int displayMode = 3;
    public static String keyword = "";

    /**
     * Static and reset to 0 on each view creation.
     */
    public static int pageIndex = 0;

    /**
     * Argument key for the library type int. onCreate reads it with a default of 20.
     */
    public static final String ARG_LIBRARY_TYPE = "typeLibSelected";

    /**
     * Keeps the type in the arguments Bundle instead of a field, because Android restores fragment
     * arguments when it recreates the fragment.
     */
    public static SongListFragment newInstance(int type) {
        SongListFragment fragment = new SongListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LIBRARY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The local list, read from the database by the scan for types 22 and 23 and shown by
     * localAdapter in listView. onRun replaces the reference, so code that shows it must hand the
     * new list to the adapter with setItems.
     */
    private ArrayList<SongDetail> songs = new ArrayList<SongDetail>();
    /**
     * The region top-song list shown by remoteAdapter in loadMoreList. It is reassigned from the
     * database in onRun and in refreshRemoteList, and fetchMoreRemoteSongs appends to it in place.
     */
    private ArrayList<SongDetail> remoteSongs = new ArrayList<SongDetail>();

    /**
     * Both adapters are created in setupAdapters, so any callback that touches them can only work
     * after onViewCreated has run.
     */
    private VideoListAdapter remoteAdapter = null, localAdapter = null;

    /**
     * Set to the size of remoteSongs in onDone and before each load-more fetch. In onDone a value
     * of 0 means the cache is empty, and that forces a server fetch for type 20.
     */
    int loadedCount = 0;

    int pageLimit = AppConstants.pageSizeSmall;

    boolean loading = false;

    private LoadMoreListView loadMoreList;

    private ListView listView;

    private TextView emptyText;

    /**
     * Each call to startScan replaces this with a new task built on scanListener.
     */
    private CallbackTask scanTask;

    private ActionBar actionBar;

    private CacheReceiver cacheReceiver;

    private NationSongReceiver nationSongReceiver;

    private ArrayList<Playlist> mediaItems = new ArrayList<>();

    TextView headerText;

    TextView countText;

    LinearLayout headerLayout;

    MediaDatabase database = null;

    /**
     * Filled from R.array.genres in onCreateOptionsMenu and indexed by the spinner position in
     * onNavigationItemSelected.
     */
    private String[] genreNames;

    private String[] genreIds;

    private ArrayList<MediaItem> playlists = new ArrayList<>();

    /**
     * Ids already appended by fetchMoreRemoteSongs. Only the keys matter; every value is "".
     * updateEmptyState copies the map into PlaylistActivity.queueSongIds.
     */
    private HashMap<String, String> seenIds = new HashMap<String, String>();

    /**
     * Defaults to 20 and is replaced from the arguments in onCreate. It selects the branch taken
     * by the scan, row-click, header and clear handlers.
     */
    public int libraryType = 20;

    /**
     * Set by rowClickListener from the library type: 3 for types 20 and 21, 0 for 22, 1 for 23. It
     * is passed to the menu dialog, and deleteCallback uses it to choose which removal to run.
     */
    public int sourceType = 3;

    protected Bundle savedState = null;

    protected boolean autoRefresh = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            libraryType = args.getInt(ARG_LIBRARY_TYPE, 20);
        }
    }

    /**
     * Callbacks run by CallbackTask in the order onPreRun, onRun, onDone. onRun only reads the
     * database into the list fields, and onDone only updates views from them.
     */
    private TaskCallback scanListener = new TaskCallback() {

        @Override
        public void onPreRun() {
            Logger.log(className, "start scan media");
        }

        @Override
        public void onRun() {
            // Type 20 loads the cached songs for the region label stored in preferences. Types 22
            // and 23 both load every stored song. Any other type leaves both lists as they were.
            switch (libraryType) {
                case 20:
                    defaultLibraryType = 30;
                    String region = AppPreferences.getInstance(activity)
                            .getCountryYoutubeSupport().getLabel();
                    remoteSongs = MediaDatabase.getInstance(activity)
                            .selectSongsByCountry(region);
                    break;
                case 22:
                    songs = MediaDatabase.getInstance(activity)
                            .getAllSongs();
                    break;
                case 23:
                    songs = MediaDatabase.getInstance(activity)
                            .getAllSongs();
                    break;
            }
        }

        @Override
        public void onDone() {
            // Hidden first; only the 7/14/12 branch below shows the header again.
            headerLayout.setVisibility(View.GONE);
            // Types 20, 21 and 25 use loadMoreList with a loading message showing. Only type 20
            // goes on to load data here; 21 and 25 just leave the message up.
            if (libraryType == 20
                    || libraryType == 21
                    || libraryType == 25) {
                showLoadMoreView(false);

                loadedCount = remoteSongs.size();
                emptyText.setText(activity
                        .getString(R.string.loading_songs));
                emptyText.setVisibility(View.VISIBLE);

                if (libraryType == 20) {
                    // fetch from the server when nothing is cached or the cache is due
                    if (loadedCount == 0 || Formatter.shouldRefresh(activity)) {
                        // The fetch is asynchronous, so returning here leaves the loading text
                        // showing until the response callback updates the list. For example, on
                        // first use remoteSongs is empty, loadedCount is 0, and this path runs.
                        // With 50 cached rows and no refresh due, the else branch shows those 50
                        // rows straight away.
                        fetchRemoteSongs();
                        return;
                    } else {
                        showLoadMoreView(false);
                        updateEmptyState();

                        // remoteSongs now refers to the list read in onRun, so the adapter is
                        // given that list explicitly before it is notified.
                        remoteAdapter.setItems(remoteSongs);
                        remoteAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }

            // Types 7, 14 and 12 show the local list under a header holding a title and count.
            // Tapping the header offers to clear the whole list. The title defaults to favorites,
            // and types 14 and 12 switch it to play-later and history.
            if (libraryType == 7
                    || libraryType == 14
                    || libraryType == 12) {
                showLoadMoreView(false);

                if (songs.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.VISIBLE);
                    String headerTxt = activity
                            .getString(R.string.library_favorites);
                    if (libraryType == 14) {
                        headerTxt = activity
                                .getString(R.string.library_play_later);
                    } else if (libraryType == 12) {
                        headerTxt = activity
                                .getString(R.string.library_history);
                    }

                    headerText.setText(headerTxt);
                    // The count goes in parentheses, e.g. 12 songs give "(" + formatCount(12) +
                    // ")". deleteCallback and clearConfirmListener rewrite it the same way.
                    countText.setText("(" + Formatter.formatCount(songs.size()) + ")");

                    localAdapter.setItems(songs);
                    localAdapter.notifyDataSetChanged();
                } else {
                    emptyText
                            .setText(getString(R.string.no_songs));
                    emptyText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    headerLayout.setVisibility(View.GONE);
                }
                return;
            } else if (libraryType != 0
                    && displayMode == 5) {
                showLoadMoreView(false);

                if (songs.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    localAdapter.setItems(songs);
                    localAdapter.notifyDataSetChanged();
                } else {
                    emptyText
                            .setText(getString(R.string.no_songs));
                    emptyText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

                return;
            }
        }

    };

    private View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * Shared by both lists. Whichever list was tapped, the playback list handed to YoutubeFragment
     * is remoteSongs, and the queue is built from the tapped position. The play action is then
     * broadcast through both status helpers.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                long id) {
            YoutubeFragment.playlists = remoteSongs;
            setVideoQueue(libraryType, playbackSource, currentFilter, position,
                    displayMode);
            broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
            broadcastPlayingUiStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");

        }
    };

    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The row tag is a comma-separated string whose second field is the row index; a tag
            // "x,4" selects index 4. A non-numeric field makes Integer.valueOf throw, and an index
            // past the end of the list makes get throw.
            String key = ((String) v.getTag());
            String[] items = key.split(",");
            selectedIndex = Integer.valueOf(items[1]);
            // Marks this as a song-row action; deleteCallback only deletes while actionMode is 1.
            actionMode = 1;
            // For an unlisted type, selectedSongItem and sourceType keep whatever values they held
            // before, and the dialog opens on those.
            switch (libraryType) {
                case 20:
                    sourceType = 3;
                    selectedSongItem = remoteSongs.get(selectedIndex);
                    subMode = 20;
                    break;
                case 21:
                    sourceType = 3;
                    selectedSongItem = remoteSongs.get(selectedIndex);
                    break;
                case 22:
                    sourceType = 0;
                    selectedSongItem = songs.get(selectedIndex);
                    break;
                case 23:
                    sourceType = 1;
                    selectedSongItem = songs.get(selectedIndex);
                    break;
                default:
                    break;
            }

            listType = libraryType;

            DialogUtils.showVideoMenuDialog(activity, selectedSongItem,
                    sourceType, songMenuListener);
        }
    };

    /**
     * The callback names do not match the actions they trigger; go by the calls. Every action
     * works on selectedSongItem as set by the last row tap, and the callbacks with empty bodies
     * ignore their buttons.
     */
    private PlaylistActionCallback songMenuListener = new PlaylistActionCallback() {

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
            searchByTitle(selectedSongItem);
        }

        @Override
        public void onQueueClicked() {
            // defaultName is formatted from the song title and assigned first, so it is in place
            // when openSongArtist runs. onCloneClicked does the same for openSongAlbum.
            defaultName = activity.getString(R.string.song_channel_title, selectedSongItem.getTitle());
            openSongArtist();
        }

        @Override
        public void onCloneClicked() {
            defaultName = activity.getString(R.string.song_detail_title, selectedSongItem.getTitle());
            openSongAlbum();
        }

        @Override
        public void onLocalClicked() {

        }

        @Override
        public void onRefreshClicked() {
            showSongRelatedVideos(selectedSongItem);
        }

        @Override
        public void onCacheClicked() {

        }

        @Override
        public void onAddClicked() {
            // Opens the delete checkbox dialog. Confirming it runs deleteCallback.
            onPlaylistDialogResult(deleteCallback);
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
            // The menu is dismissed before the song is handed on. onRemoveClicked does the same
            // before playing.
            DialogUtils.dismissMenuDialog();
            onSongClicked(selectedSongItem);
        }

        @Override
        public void onRemoveClicked() {
            DialogUtils.dismissMenuDialog();
            playSong(selectedSongItem);
        }

    };

    private ItemActionListener libraryMenuListener = new ItemActionListener() {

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
            onPlaylistDialogResult(deleteCallback);
        }

        @Override
        public void onDeleteClicked() {
            loadLibrary();
        }

        @Override
        public void onRefreshClicked() {
            // Builds the watch URL from selectedVideo's song id, not from selectedSongItem, and
            // offers it through a share chooser before closing the menu.
            String url = StringUtils.watchUrl(selectedVideo.getSongId());
            showShareChooser(
                    getString(R.string.share_via),
                    url);
            DialogUtils.dismissMenuDialog();
        }
    };

    /**
     * Deletes the selected row both from the database and from the local list. sourceType 2
     * removes the song from the playlist whose id is currentFilter. Types 0, 1 and 6 remove it by
     * status, using 1, 0 and 3 respectively. These are the same status numbers that
     * clearConfirmListener clears for library types 7, 14 and 12. The checkbox value passed in is
     * not read.
     */
    protected BooleanListener deleteCallback = new BooleanListener() {

        @Override
        public void onToggle(boolean isChecked) {
            // Stays -1 when no branch applies. A row from a remote list has sourceType 3, so
            // deleting it leaves -1 and shows delete_failed.
            long result = -1;
            if (actionMode == 1) {
                if (sourceType == 2) {
                    result = MediaDatabase.getInstance(activity)
                            .deleteSongFromPlaylist(currentFilter,
                                    selectedVideo.getSongId());
                    songs.remove(selectedIndex);
                    localAdapter.setItems(songs);
                    localAdapter.notifyDataSetChanged();
                } else if (sourceType == 0
                        || sourceType == 1
                        || sourceType == 6) {
                    if (sourceType == 0) {
                        result = MediaDatabase.getInstance(activity)
                                .removeSongByStatus(selectedVideo.getSongId(), 1);
                    } else {
                        // Worked case: sourceType 1 calls removeSongByStatus(id, 0), and
                        // sourceType 6 calls removeSongByStatus(id, 3).
                        result = sourceType == 1 ? MediaDatabase
                                .getInstance(activity).removeSongByStatus(
                                        selectedVideo.getSongId(), 0)
                                : MediaDatabase
                                        .getInstance(activity).removeSongByStatus(
                                                selectedVideo.getSongId(), 3);
                    }

                    songs.remove(selectedIndex);
                    localAdapter.setItems(songs);
                    localAdapter.notifyDataSetChanged();
                    countText.setText("(" + Formatter.formatCount(songs.size())
                            + ")");
                }
            }
            // Any result of 0 or more counts as success, and only then is the generic dialog
            // dismissed. The menu dialog is dismissed in either case.
            if (result > -1) {
                ToastUtils
                        .showResToast(
                                activity,
                                R.string.delete_success);
                DialogUtils.dismissGenericDialog();
            } else {
                ToastUtils
                        .showResToast(
                                activity,
                                R.string.delete_failed);
            }
            DialogUtils.dismissMenuDialog();
        }
    };

    /**
     * Each time the list asks for more rows, a new LoadMoreTask is started.
     */
    private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            new LoadMoreTask().execute();
        }
    };

    /**
     * Builds a clear-all confirmation for the current type. Types other than 7, 14 and 12 get an
     * empty title and message. Confirming runs clearConfirmListener.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            String title = "", message = "";
            switch (libraryType) {
                case 7:
                    title = getString(R.string.library_favorites);
                    message = getString(R.string.confirm_clear_favorites);
                    break;
                case 14:
                    title = getString(R.string.library_play_later);
                    message = getString(R.string.confirm_clear_play_later);
                    break;
                case 12:
                    title = getString(R.string.library_history);
                    message = getString(R.string.confirm_clear_history);
                    break;
                default:
                    break;
            }

            DialogUtils.showConfirm(activity, title, message, true,
                    clearConfirmListener);

        }
    };

    /**
     * Inflates fragment_library, wires both lists and returns it inside a FrameLayout that fills
     * its parent. Only loadMoreList gets fast scrolling and the load-more listener. The lifecycle
     * helper is created here, before onResume and onActivityResult forward to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        facebookHelper.onCreate(savedInstanceState);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        FrameLayout layout = new FrameLayout(getActivity());
        layout.setLayoutParams(params);

        // Stores the inflater in the inherited field for later use.
        this.inflater = inflater;

        View view = inflater.inflate(
                R.layout.fragment_library, container,
                false);
        emptyText = (TextView) view
                .findViewById(R.id.empty_text);

        headerText = (TextView) view
                .findViewById(R.id.header_title);
        headerLayout = (LinearLayout) view
                .findViewById(R.id.header_layout);
        headerLayout.setOnClickListener(headerClickListener);

        countText = (TextView) view
                .findViewById(R.id.header_count);

        listView = (ListView) view
                .findViewById(R.id.song_list);
        listView.setOnItemClickListener(itemClickListener);

        loadMoreList = (LoadMoreListView) view
                .findViewById(R.id.load_more_list);

        loadMoreList.setOnItemClickListener(itemClickListener);
        loadMoreList.setFastScrollEnabled(true);
        loadMoreList.setOnLoadMoreListener(loadMoreListener);

        layout.addView(view);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resetStateAndRegisterReceivers();
        setupAdapters();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the lifecycle helper together with dialogCallback.
        facebookHelper.onActivityResult(requestCode, resultCode, data,
                dialogCallback);

    }

    /**
     * Resets the static state for a fresh view and creates both receivers. A cache-update
     * broadcast rebinds remoteAdapter to the current remoteSongs, and a nation-song broadcast
     * reruns the database scan. onDestroyView unregisters both receivers.
     */
    private void resetStateAndRegisterReceivers() {
        initActionBar();
        pageIndex = 0;
        currentFilter = "0";

        // Value 5 enables the generic local-list branch in onDone.
        displayMode = 5;

        cacheReceiver = new CacheReceiver(new NavigationValueListener() {

            @Override
            public void handleNavigationValue(String key) {
                remoteAdapter.setItems(remoteSongs);
                remoteAdapter.notifyDataSetChanged();
            }

        });

        nationSongReceiver = new NationSongReceiver(new NavigationValueListener() {

            @Override
            public void handleNavigationValue(String key) {
                startScan();
            }

        });

        if (activity != null) {
            try {
                activity.registerReceiver(nationSongReceiver,
                        new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_NATION_SONG"));
                activity.registerReceiver(cacheReceiver,
                        new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_CACHE"));
            } catch (Exception ex) {
                // force unregister
                try {
                    activity.unregisterReceiver(nationSongReceiver);
                    activity.unregisterReceiver(cacheReceiver);
                    activity.registerReceiver(nationSongReceiver,
                            new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_NATION_SONG"));
                    activity.registerReceiver(cacheReceiver,
                            new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_CACHE"));
                } catch (Exception exs) {
                    ToastUtils.showToast(activity,
                            "UnregisterReceiver fail");
                }

            }

        }
    }

    /**
     * Waits AppConstants.loadMoreDelay, then starts a network fetch for types 11 and 13 only. The
     * fetch callbacks close the load-more footer themselves; a cancelled task closes it in
     * onCancelled.
     */
    private class LoadMoreTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (!isCancelled()) {
                try {
                    // An interruption only ends the wait early; the fetch still runs.
                    Thread.sleep(AppConstants.loadMoreDelay);
                } catch (InterruptedException e) {

                }
                if (libraryType == 11) {
                    loadedCount = remoteSongs.size();
                    fetchRemoteSongs();
                } else if (libraryType == 13) {
                    loadedCount = remoteSongs.size();
                    fetchMoreRemoteSongs();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on every completion, even for types that started no fetch.
            remoteAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            loadMoreList.onLoadMoreComplete();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both genre arrays come from resources; genreNames lines up with the spinner entries,
        // which are built from the same R.array.genres.
        genreNames = getResources().getStringArray(R.array.genres);
        genreIds = getResources().getStringArray(R.array.genres_id);

        ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(
                getSherlockActivity().getSupportActionBar()
                        .getThemedContext(),
                R.array.genres, R.layout.sherlock_spinner_item);
        list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        // Switches the action bar to list navigation with a genre spinner. This fragment receives
        // the selections.
        getSherlockActivity().getSupportActionBar()
                .setNavigationMode(
                        com.actionbarsherlock.app.ActionBar.NAVIGATION_MODE_LIST);
        getSherlockActivity().getSupportActionBar()
                .setListNavigationCallbacks(list, this);

    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {

        // Only shows a toast naming the chosen genre, then returns true to mark the selection as
        // handled.
        ToastUtils.showToast(activity,
                "Selected: " + genreNames[itemPosition]);

        return true;
    }

    private void initActionBar() {
        // Caches the support action bar from the hosting activity.
        actionBar = getSherlockActivity().getSupportActionBar();

    }

    /**
     * Uses the region URL, not the label, to format playbackSource. Both adapters share
     * rowClickListener and the current library type. The scan starts only after both adapters
     * exist, because onDone writes to them.
     */
    private void setupAdapters() {
        String region = AppPreferences.getInstance(activity)
                .getCountryYoutubeSupport().getUrl();

        playbackSource = activity.getString(
                R.string.suggested_source, region);
        localAdapter = new VideoListAdapter(activity, songs, null, rowClickListener,
                libraryType);

        listView.setAdapter(localAdapter);

        remoteAdapter = new VideoListAdapter(activity, remoteSongs, null,
                rowClickListener, libraryType);

        loadMoreList.setAdapter(remoteAdapter);

        startScan();
        // Sets the shared pendingRefresh flag on TabPagerFragment after each setup.
        TabPagerFragment.pendingRefresh = true;
    }

    /**
     * Used at setup and on each nation-song broadcast; every call runs the scan callbacks again
     * through a new task.
     */
    private void startScan() {
        scanTask = new CallbackTask(scanListener);
        scanTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the lifecycle helper.
        facebookHelper.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Both receivers are unregistered before super runs; the null checks cover a view that was
        // never set up.
        if (activity != null && cacheReceiver != null) {
            activity.unregisterReceiver(cacheReceiver);
        }
        if (activity != null && nationSongReceiver != null) {
            activity.unregisterReceiver(nationSongReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Appends a page of top songs to remoteSongs. A song is skipped when its trimmed title is
     * empty or its id is already in seenIds. For example, parsed ids A, B, A plus a song C whose
     * title is all spaces add only A and B. Either way the load-more footer is closed.
     */
    private void fetchMoreRemoteSongs() {
        FeedRequests.loadTopSongs(activity, new ResponseCallback() {

            @Override
            public void onResult(String response) {
                ToastUtils
                        .showEmptyResToast(
                                activity,
                                R.string.load_success);
                // This local list shadows the songs field; the field itself is left as it is.
                ArrayList<SongDetail> songs = ResponseParser
                        .parseSongs(response, 1);

                for (int i = 0; i < songs.size(); i++) {
                    SongDetail song = songs.get(i);

                    if (!song.getTitle().trim().equals("")
                            && !seenIds.containsKey(song.getSongId())) {
                        remoteSongs.add(song);
                        seenIds.put(song.getSongId(), "");
                    }
                }

                showLoadMoreView(false);
                updateEmptyState();
                remoteAdapter.notifyDataSetChanged();
                loadMoreList.onLoadMoreComplete();

            }

            @Override
            public void onResult(int errorCode) {
                updateEmptyState();
                ToastUtils
                        .showEmptyResToast(
                                activity,
                                R.string.load_more_failed);
                loadMoreList.onLoadMoreComplete();
            }
        });
    }

    /**
     * Replaces the cached ranking for the current region with a fresh server list. Both paths end
     * in refreshRemoteList, so the list shows whatever the database holds for that region
     * afterwards.
     */
    private void fetchRemoteSongs() {
        // Captured as final so both callbacks store and reload under the same region label, even
        // if the preference changes in the meantime.
        final String region = AppPreferences.getInstance(activity)
                .getCountryYoutubeSupport().getLabel();
        FeedRequests.loadTopSongs(activity, new ResponseCallback() {

            @Override
            public void onResult(String response) {
                ToastUtils
                        .showEmptyResToast(
                                activity,
                                R.string.load_success);
                // These locals shadow the remoteSongs and songs fields; the remoteSongs field is
                // only replaced later, by refreshRemoteList.
                ArrayList<SongDetail> remoteSongs = ResponseParser
                        .parseSongs(response, 1,
                                RegionSongDao.defaultId);
                ArrayList<RegionSong> entries = new ArrayList<RegionSong>();
                ArrayList<SongDetail> songs = new ArrayList<SongDetail>();

                HashMap<String, String> songIds = MediaDatabase.getInstance(activity).getSongIdMap();

                for (int i = 0; i < remoteSongs.size(); i++) {
                    SongDetail song = remoteSongs.get(i);

                    // store only songs not yet in the database, but rank every one
                    if (!songIds.containsKey(song.getSongId())) {
                        songs.add(song);
                    }
                    // The loop index becomes the rank, so order in the response is kept. For
                    // example, if the response is [X, Y] and Y is already stored, the entries are
                    // (X,0) and (Y,1), but only X is added to the songs to insert.
                    entries.add(new RegionSong(song.getSongId(), i, region));
                }

                showLoadMoreView(false);

                updateEmptyState();

                // The region's old rows are deleted before the new ranking is inserted, so the
                // region keeps only this response's order.
                MediaDatabase.getInstance(activity).deleteByCountry(region);
                MediaDatabase.getInstance(activity)
                        .insertRegionSongs(entries);
                MediaDatabase.getInstance(activity).insertSongs(songs);
                refreshRemoteList(region);

                // Only the success path calls markRefreshed; the error path just reloads whatever
                // rows the database already holds for the region.
                Formatter.markRefreshed(activity);

            }

            @Override
            public void onResult(int errorCode) {
                ToastUtils
                        .showEmptyResToast(
                                activity,
                                R.string.load_failed);
                refreshRemoteList(region);
            }
        });
    }

    /**
     * Reloads remoteSongs from the database for the region. An empty result falls to
     * updateEmptyState, which shows the no_songs text. Otherwise the adapter gets the new list and
     * the load-more footer is closed.
     */
    private void refreshRemoteList(String region) {
        remoteSongs = MediaDatabase.getInstance(activity)
                .selectSongsByCountry(region);

        if (remoteSongs.size() == 0) {
            updateEmptyState();

        } else {
            remoteAdapter.setItems(remoteSongs);
            remoteAdapter.notifyDataSetChanged();
            loadMoreList.onLoadMoreComplete();
        }
    }

    /**
     * With rows present, the list is shown, and for types 20 and 21 the PlaylistActivity queue is
     * cleared and its id map replaced with a copy of seenIds. With no rows, emptyText becomes the
     * list's empty view, and the list swaps it in while the adapter is empty.
     */
    private void updateEmptyState() {
        if (remoteSongs.size() > 0) {
            emptyText.setVisibility(View.GONE);
            loadMoreList.setVisibility(View.VISIBLE);
            if (libraryType == 20
                    || libraryType == 21) {
                PlaylistActivity.videoQueue.clear();
                PlaylistActivity.queueSongIds.clear();
                for (SongDetail song : remoteSongs) {
                }
                PlaylistActivity.queueSongIds = new HashMap<String, String>(
                        seenIds);
            }
        } else {
            loadMoreList.setVisibility(View.VISIBLE);
            emptyText
                    .setText(getString(R.string.no_songs));
            loadMoreList.setEmptyView(emptyText);
        }
    }

    /**
     * With either flag value, loadMoreList is shown and listView hidden.
     */
    private void showLoadMoreView(boolean remoteAsset) {
        if (remoteAsset) {
            loadMoreList.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            loadMoreList.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View viewObject) {

        // No view id is handled; every click returns at once.
        switch (viewObject.getId()) {
            default:
                return;
        }
    }

    @Override
    protected void onPlaylistDialogResult(BooleanListener deleteCallback) {
        DialogUtils
                .showCheckboxDialog(
                        activity,
                        getString(R.string.delete_dialog_title),
                        getString(R.string.delete_dialog_message),
                        deleteCallback);

    }

    /**
     * Clears a whole local list by status: type 7 clears 1, 14 clears 0, 12 clears 3. Any other
     * type keeps -1 and shows clear_failed. On success the count shows formatCount(0), and the
     * in-memory list is emptied to match.
     */
    private DialogInterface.OnClickListener clearConfirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            long result = -1;
            switch (libraryType) {
                case 7:
                    result = MediaDatabase.getInstance(activity)
                            .clearSongsByStatus(1);
                    break;
                case 14:
                    result = MediaDatabase.getInstance(activity)
                            .clearSongsByStatus(0);
                    break;
                case 12:
                    result = MediaDatabase.getInstance(activity)
                            .clearSongsByStatus(3);
                    break;
                default:
                    break;
            }

            if (result > -1) {
                ToastUtils
                        .showResToast(
                                activity,
                                R.string.clear_success);
                countText.setText("(" + Formatter.formatCount(0)
                        + ")");

                songs.clear();
                localAdapter.setItems(songs);
                localAdapter.notifyDataSetChanged();
            } else {
                ToastUtils
                        .showResToast(
                                activity,
                                R.string.clear_failed);
            }
        }
    };
}
