/*
 * Shows a grid of album playlists for the user's YouTube country. The grid is filled from the
 * local media database, or from a remote feed when nothing is saved or a refresh is due. onCreate
 * and applyIntentExtras settle libType, setupGridView binds the adapter and starts the scan, and
 * scanListener either shows the saved rows or calls fetchRemoteLibrary, which rewrites the
 * database and reloads the grid through showLibrary. A broadcast receiver re-runs the scan on
 * demand. The static selection fields are shared by every instance, and tapping an item hands its
 * id and name to the StringPairListener.
 */
package com.quadavia.playtube.home;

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
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragment.TabPagerFragment;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.DialogActionListener;
import com.quadavia.playtube.callbacks.StringPairListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.model.Playlist;
import com.quadavia.playtube.model.PlaylistEntry;
import com.quadavia.playtube.mygd.grid.StaggeredGridView;
import com.quadavia.playtube.customize.adapter.AlbumListAdapter;
import com.quadavia.playtube.fragmentback.NationSongReceiver;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumsFragment extends MediaListFragment
        implements View.OnClickListener, AbsListView.OnScrollListener, ActionBar.OnNavigationListener {

    /**
     * Static, so an album picked in one instance is seen by any other and by later instances; item
     * taps and activity intent extras both overwrite it.
     */
    public static String selectedLibId = "0";
    public static String libName = AppConstants.appTitle;
    /**
     * Only 25 makes onRun read the database, so the grid fills only for that type; onCreate and
     * applyIntentExtras can replace this default.
     */
    public int libType = 25;
    public static int playlistType = 3;
    public static int currentPage = 0;
    public static String pendingQuery = "";
    // scanner for library
    private CallbackTask scanTask;

    TextView headerTitle, countView;

    LinearLayout headerLayout;

    private View rootView;

    private ActionBar actionBar;

    private AlbumListAdapter gridAdapter;
    private StaggeredGridView gridView;
    /**
     * Guards onScroll so that loadMore fires once per burst of scroll callbacks; only showLibrary
     * with a non-empty result sets it back to false.
     */
    private boolean loading;
    /**
     * The list is replaced wholesale by onRun and showLibrary rather than changed in place, which
     * is why each refresh passes the new list to the adapter with setItems.
     */
    private ArrayList<Playlist> items = new ArrayList<Playlist>();
    public int columnCount = 3;

    int totalCount = 0;
    int maxItems = AppConstants.pageSizeSmall;
    boolean hasMore = false;

    private HashMap<String, String> selectionMap = new HashMap<String, String>();

    private NationSongReceiver updateReceiver;
    private String[] genreNames, genreIds;

    private TextView emptyMessageView;

    protected Bundle intentExtras = null;
    protected boolean isActive = true;

    MediaDatabase database = null;

    private View.OnClickListener noopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        } // noop
    };

    public AlbumsFragment() {
    }

    /**
     * Keeps the library type in the arguments bundle so it survives re-creation, but the listener
     * is held only in the field; a re-created fragment does not get mediaEvents back through this
     * path.
     */
    public AlbumsFragment(int type, StringPairListener pl) {
        Bundle args = new Bundle();
        args.putInt("typeLibSelected", type);
        setArguments(args);

        mediaEvents = pl;
    }

    /**
     * No listener is attached here, so item taps update the static selection but notify nobody.
     */
    public static AlbumsFragment newInstance(int type) {
        AlbumsFragment fragment = new AlbumsFragment();
        Bundle args = new Bundle();
        args.putInt("typeLibSelected", type);
        fragment.setArguments(args);
        return fragment;
    }

    public static AlbumsFragment newInstanceWithListener(int type, StringPairListener pl) {
        return new AlbumsFragment(type, pl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // lookup library type
        Bundle args = getArguments();

        if (args != null) {
            // A bundle without the key yields 20, which onRun does not load; with no bundle at all
            // the field keeps its default of 25.
            libType = args.getInt("typeLibSelected", 20);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The helper is created here, so onPause, onResume and onActivityResult all depend on
        // onCreateView having run first.
        facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        facebookHelper.onCreate(savedInstanceState);

        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.ufpn_wotxt5pgfd1j2g0d9s7xeig5v2xbhophsrl6, container, false);

        emptyMessageView = (TextView) rootView.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);
        headerTitle = (TextView) rootView.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);

        headerLayout = (LinearLayout) rootView.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
        // Tapping the header opens a confirm dialog whose text depends on libType, although onDone
        // hides the header once a scan finishes.
        headerLayout.setOnClickListener(confirmClickListener);
        countView = (TextView) rootView.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);

        gridView = (StaggeredGridView) rootView.findViewById(R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi);
        // The fragment itself is the scroll listener, so scrolling to the end drives loadMore
        // through onScroll.
        gridView.setOnScrollListener(this);

        // listener for item click
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setFastScrollEnabled(true);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Extras are applied first so that a libType taken from the intent is in place before
        // setupGridView builds the adapter with it and the scan's onRun switches on it.
        applyIntentExtras();
        setupGridView();
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The trigger fires when the last visible row reaches the end: first 6 + visible 4 >=
        // total 10. An empty grid gives 0 + 0 >= 0 and also fires.
        if (!loading && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
            loading = true;

            loadMore();
        }
    }

    private void loadMore() {
    }

    private void applyIntentExtras() {

        // The hosting activity's intent overrides the fragment arguments. When extras exist,
        // Bundle.getInt returns 0 for a missing key, so libType could become 0, and the paging
        // position is reset.
        intentExtras = getActivity().getIntent().getExtras();

        if (intentExtras != null) {
            currentPage = 0;
            libName = intentExtras.getString("value_name_lib");
            libType = intentExtras.getInt("type_lib");
            selectedLibId = intentExtras.getString("value_lib_selected");
            playlistType = intentExtras.getInt("type_playlist");

        }
        initActionBar();
        // Unless the intent supplied a name, this is the app title from AppConstants or whatever
        // an earlier selection left in the static field.
        actionBar.setTitle(libName);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The two arrays are parallel; onNavigationItemSelected indexes genreNames by spinner
        // position, which lines up because the spinner adapter is built from the same genres
        // array.
        genreNames = getResources().getStringArray(R.array.genres);
        genreIds = getResources().getStringArray(R.array.genres_id);

        final ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(actionBar.getThemedContext(), R.array.genres,
                R.layout.sherlock_spinner_item);
        arrayAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        // List navigation mode puts the genre spinner in the action bar, and this fragment
        // receives each selection.
        getSherlockActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSherlockActivity().getSupportActionBar().setListNavigationCallbacks(arrayAdapter, this);

    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {

        // A selection only shows a toast; it does not reload or filter the grid.
        ToastUtils.showToast(activity, "Selected: " + genreNames[itemPosition]);

        return true;
    }

    private void initActionBar() {
        actionBar = getSherlockActivity().getSupportActionBar();
    }

    private void setupGridView() {

        // The adapter is built once and kept across view re-creation, but it is bound to the newly
        // inflated grid every time.
        if (gridAdapter == null) {
            gridAdapter = new AlbumListAdapter(activity, items, null, itemTagClickListener, libType);
        }
        gridView.setAdapter(gridAdapter);
        gridView.setEmptyView(rootView.findViewById(android.R.id.empty));

        // A scan starts each time the view is set up, so returning to the fragment reloads the
        // saved data.
        startMediaScan();

        TabPagerFragment.pendingSync = true;

        // register to receive broadcast update
        updateReceiver = new NationSongReceiver(new NavigationValueListener() {
            @Override
            public void handleNavigationValue(String param) {
                startMediaScan();

            }
        });

        String actionUpdate = "com.quadavia.playtube.broadcast.ACTION_UPDATE_NATION_SONG";
        if (activity != null) {

            // If registration throws, the code unregisters and registers again; if that fails too,
            // only a toast reports it.
            try {
                activity.registerReceiver(updateReceiver, new IntentFilter(actionUpdate));

            } catch (Exception e) {

                // already registered: register again from scratch
                try {
                    activity.unregisterReceiver(updateReceiver);
                    activity.registerReceiver(updateReceiver, new IntentFilter(actionUpdate));
                } catch (Exception e2) {

                    ToastUtils.showToast(activity, "UnregisterReceiver fail");
                }
            }
        }
    }

    private void startMediaScan() {
        // scan library, run async task to retrieve the saved entries
        scanTask = new CallbackTask(scanListener);
        scanTask.execute(); // run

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

        // Matches the registration in setupGridView, so each view creation and destruction
        // registers and unregisters the receiver once.
        if (activity != null && updateReceiver != null)
            activity.unregisterReceiver(updateReceiver);

        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so clicks routed here do nothing.
        switch (v.getId()) {
        default:
            return;
        }
    }

    private TaskCallback scanListener = new TaskCallback() {
        @Override
        public void onPreRun() {

            Logger.log(className, "start scan media");
            DialogUtils.showLoading(activity);
        }

        @Override
        public void onRun() {
            // Only type 25 reads the database; for any other type, items keeps its previous
            // contents.
            switch (libType) {
            case 25:

                // The country label is the key for both the database read here and the remote
                // fetch, so the saved and fetched rows are matched by it.
                String countryCode = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();

                items = MediaDatabase.getInstance(activity).getPlaylistsByCountry(countryCode);
                break;

            default:
                break;
            }
        }

        @Override
        public void onDone() {

            headerLayout.setVisibility(View.GONE);

            // Types 20 and 21 only record the count and show the empty message. Type 25 shows the
            // saved rows when there are any and Formatter.shouldRefresh says no; for example, 12
            // saved rows and no refresh due go straight to the adapter, while 0 rows start
            // fetchRemoteLibrary.
            if ((libType == 20  ||  libType == 21
                    ||  libType == 25)) {

                setLoadingVisible(false);

                totalCount = items.size();
                // The empty message is shown before the decision; updateEmptyView hides it again
                // once items is non-empty.
                emptyMessageView.setText(getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
                emptyMessageView.setVisibility(View.VISIBLE);

                // use the saved entries unless there are none or they were not refreshed today
                if (libType == 25)
                    if (items.size() != 0  &&  !Formatter.shouldRefresh(activity)) {
                        setLoadingVisible(false);
                        updateEmptyView();
                        gridAdapter.setItems(items);
                        gridAdapter.notifyDataSetChanged();
                    }
                    else
                        fetchRemoteLibrary();
            }
            // dismiss progress
            DialogUtils.dismissLoading();
        }
    };

    // popup dialog for action on the tapped item
    private View.OnClickListener itemTagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // tag holds "...,position"
            String[] tagValue = ((String) v.getTag()).split(",");
            // A tag such as "abc,4" splits into ["abc", "4"] and gives index 4; a tag without a
            // comma would throw ArrayIndexOutOfBoundsException.
            selectedIndex = Integer.valueOf(tagValue[1]);
            actionMode = 1;
            // These fields record which item and list type the menu dialog acts on; the
            // actionCallback handlers read currentChannel afterwards.
            listType = libType;
            currentChannel = items.get(selectedIndex);
            DialogUtils.showExtendedMenuDialog(activity, currentChannel.getName(),  libType, actionCallback);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {

            // The adapter position is used directly as an index into items, which relies on the
            // adapter showing the list in the same order.
            currentChannel = items.get(position);
            selectedLibId = currentChannel.getId();
            currentChannel.getArtwork();
            libName = currentChannel.getName();
            
            // The static selection is updated before the listener is called, so a listener that
            // reads selectedLibId or libName sees the tapped item.
            if (mediaEvents != null)
                mediaEvents.onPair(selectedLibId, libName);
        }
    };

    private DialogActionListener actionCallback = new DialogActionListener() {

        @Override
        public void onEditClicked() {

            // The share link is built from selectedVideo's song id, not from currentChannel, and
            // the menu dialog closes once the chooser is shown.
            String videoUrl = StringUtils.watchUrl(selectedVideo.getSongId());
            showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), videoUrl);
            DialogUtils.dismissMenuDialog();
        }

        @Override
        public void onAddClicked() {
        }

        @Override
        public void onShareClicked() {
        }

        @Override
        public void onQueueClicked() {
            DialogUtils.dismissMenuDialog();
        }

        @Override
        public void onCloneClicked() {
        }

        @Override
        public void onSaveClicked() {
            // add channel to favorite
            saveFollowedPlaylist(currentChannel);
        }

        @Override
        public void onResetClicked() {
        }

        @Override
        public void onSettingsClicked() {

            // Prepares a default name from the channel name before opening the artist playlist
            // screen.
            defaultName = activity.getString(R.string.pruy2v52jw06k_bxhq0yzg2dksvp53gpm456agiiz, currentChannel.getName());

            openPlaylistArtist(currentChannel);

        }

        @Override
        public void onDownloadClicked() {

            loadLibrary();

        }

        @Override
        public void onClearClicked() {

        }

        @Override
        public void onFixClicked() {
        }
    };

    private ItemActionListener videoActionCallback = new ItemActionListener() {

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
            openPlaylistArtist(currentChannel);
        }

        @Override
        public void onResetClicked() {
            onPlaylistDialogResult(actionResultCallback);
        }

        @Override
        public void onDeleteClicked() {
            loadLibrary();
        }

        @Override
        public void onRefreshClicked() {
            String videoUrl = StringUtils.watchUrl(selectedVideo.getSongId());
            showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), videoUrl);
            DialogUtils.dismissMenuDialog();
        }
    };

    @Override
    protected void markVideoFavorite() {
        // The only action here is closing the menu dialog.
        DialogUtils.dismissMenuDialog();
    }

    @Override
    protected void addVideoToWatchLater() {
        DialogUtils.dismissMenuDialog();
    }

    @Override
    protected void importPlaylistFromUrl() {
        // The channel's extra value serves as the playlist id whose saved entries are cleared.
        String playlistId = currentChannel.getExtra();

        MediaDatabase.getInstance(activity).clearChannelEntries(playlistId);
        DialogUtils.dismissMenuDialog();
    }

    @Override
    protected void onPlaylistDialogResult(BooleanListener listener) {

        // The confirm dialog passes its checkbox result to the given listener through onToggle.
        DialogUtils.showCheckboxConfirm(activity, getString(R.string.j3o8dhl9rhtgc4rvypzesyhip6y1lwlfqltz1k7ct),
                getString(R.string.xrt2nq0vekmrzrny8m20xkp8ak_vqe6fuxbnwkikq), listener);
    }

    // show confirm dialog for the current library type
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String title = "", msg = "";
            // Only library types 7, 12 and 14 have texts; any other type opens the dialog with an
            // empty title and message.
            switch (libType) {
            case 7:
                title = getString(R.string.bw0bvnoxzu1n7xg2f4_bescczxup8pjq2bx1nznkx);
                msg = getString(R.string.jdj09f2ybxund1hg_u7xv_iwmr5g_nk5o68rqndq6);

                break;

            case 12:
                title = getString(R.string.vup5_i0uq_ijqvirz0v1zezdd51nzk4osmbbh19nd);
                msg = getString(R.string.k63sp5y92_j08ocmf_eve_mwd01y2nndf7twe7gl9);

                break;

            case 14:
                title = getString(R.string.f9ejjw49gj_24mstchyvefwdesb0yx5jep_cbfjix);
                msg = getString(R.string.jmb3s1lol6g01jptuqvsg8026ej28z41136vtexgz);

                break;

            default:
                break;
            }

            DialogUtils.showConfirm(activity, title, msg, true, dialogClickListener);

        }
    };

    // listener for dialog click
    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };

    protected BooleanListener actionResultCallback = new BooleanListener() {

        @Override
        public void onToggle(boolean isInsert) {

            // The message shown depends on insertId; in either branch the menu dialog is then
            // closed.
            long insertId = -1L;
            if (insertId > -1L) {
                ToastUtils.showResToast(activity, R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);

                DialogUtils.dismissGenericDialog();
            } else
                ToastUtils.showResToast(activity, R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);

            DialogUtils.dismissMenuDialog();

        }
    };

    private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // Each load-more request starts a new DelayTask, which only waits for
            // AppConstants.loadMoreDelay.
            new DelayTask().execute();
        }
    };

    
    private void fetchRemoteLibrary() {

            // Captured as final so both response callbacks use the same country for the database
            // writes and the reload.
            final String countryCode = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();

            FeedRequests.loadTopAlbums(activity, new ResponseCallback() {
                @Override
                public void onResult(String result) {

                    ToastUtils.showEmptyResToast(activity, R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);

                    // The response text is turned into Playlist objects; their list order becomes
                    // each entry's rank below.
                    ArrayList<Playlist> list = ResponseParser.parseAlbums(result);

                    ArrayList<PlaylistEntry> entries = new ArrayList<PlaylistEntry>();
                    ArrayList<Playlist> channels = new ArrayList<Playlist>();
                    
                    // ids already stored in the database
                    HashMap<String, String> map = MediaDatabase.getInstance(activity).getSavedPlaylistIds();

                    
                    // Every parsed playlist gets a country entry with its position as rank, but
                    // only playlists not saved yet become new rows. With A, B and C where A is
                    // saved, the entries are A0, B1 and C2 and the new rows are B and C.
                    for (int i = 0; i < list.size(); i++) {
                        Playlist playlist = list.get(i);
                        if (!map.containsKey(playlist.getId()))
                            channels.add(playlist); // not in list

                        entries.add(new PlaylistEntry(playlist.getId(), i, countryCode));
                    }

                    setLoadingVisible(false);
                    updateEmptyView();

                    // The country's old entries are cleared before the new ones are inserted, so
                    // the listing is replaced; clearing after inserting would wipe the fresh
                    // entries.
                    MediaDatabase.getInstance(activity).clearCountryPlaylists(countryCode);

                    MediaDatabase.getInstance(activity).insertRegionAlbums(entries);
                    MediaDatabase.getInstance(activity).insertPlaylists(channels);
                
                    // The grid is reloaded from the database rather than from the parsed list, so
                    // what it shows is exactly what was stored for the country.
                    showLibrary(countryCode);
                }

                @Override
                public void onResult(int code) {
                    ToastUtils.showEmptyResToast(activity, R.string.jmdr5r4mp871f42ut612lsqakukfeql9tw286bxo0);
                    
                    showLibrary(countryCode);

                }
            });
    }

    private void showLibrary(String countryCode) {

        // Both branches hand the list to the adapter; only a non-empty result re-enables scroll
        // loading by clearing loading.
        items = MediaDatabase.getInstance(activity).getPlaylistsByCountry(countryCode);
        
        if (items.size() == 0) {
            gridAdapter.setItems(items);
            gridAdapter.notifyDataSetChanged();
            updateEmptyView();

        } else {
            gridAdapter.setItems(items);
            gridAdapter.notifyDataSetChanged(); // update UI
            loading = false;
        }
    }

    // show no result when empty dataset
    private void updateEmptyView() {
        // With items the message is hidden; otherwise the grid stays visible but is given the
        // message view as its empty view, so the message shows in its place.
        if (items.size() > 0) {
            emptyMessageView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            emptyMessageView.setText(getString(R.string.qyes4gyiyxp2bpexzgb8jjapqbm32staexl2ll1as));
            gridView.setEmptyView(emptyMessageView);
        }

    }

    private void setLoadingVisible(boolean visible) {
        // Both callers pass false, and the body shows the grid whatever the argument.
        gridView.setVisibility(View.VISIBLE);
    }

    private class DelayTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // A cancelled task skips the sleep; an interrupted sleep is swallowed, so the task
            // simply finishes early and returns null.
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
