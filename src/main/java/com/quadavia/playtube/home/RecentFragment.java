/*
 * Shows one of several song lists read from MediaDatabase in a grid with a header row; the list is
 * picked by an integer library type passed in the fragment arguments. onViewCreated resets the
 * static paging values and builds the adapter, which starts a load through CallbackTask and
 * registers a broadcast receiver that reloads the list on each history-update broadcast. The
 * shared items list is replaced by the load and by sorting, shrunk by removals and clears, and
 * handed back to the adapter after each change. Row taps build a play queue, and row action
 * buttons open an options dialog whose choices run favourite, watch-later, import, share and
 * remove actions on selectedVideo.
 */
package com.quadavia.playtube.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragmentback.HistoryReceiver;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.mygd.grid.StaggeredGridView;
import com.quadavia.playtube.customize.adapter.SongRecordListAdapter;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RecentFragment extends MediaListFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Static, so every instance shares it. resetPaging sets it back to "0", and it is passed to
     * setSongQueue and to deleteSongFromPlaylist as the playlist key.
     */
    public static String currentKey = "0";
    public static String libraryTitle = AppConstants.appTitle;
    /**
     * Chooses which list is loaded and how actions behave: 14 loads getCachedSongs, clears status
     * 0 and uses actionType 1; 7 loads getFavoriteSongs, clears status 1 and uses actionType 0; 12
     * loads getHistorySongs, clears status 3 and uses actionType 6.
     */
    public int libraryType = 14;
    /**
     * Static and shared. resetPaging overwrites it with 5 before it is passed to setSongQueue on a
     * row tap.
     */
    public static int displayMode = 3;
    public static int offset = 0;
    public static String emptyTitle = "";


    private HistoryReceiver historyReceiver;


    private ActionBar actionBar;
    private StaggeredGridView gridView;
    /**
     * Set by onScroll just before loadMore; while it is true, onScroll returns at once.
     */
    private boolean loadingMore;

    private CallbackTask queueLoader;
    private SongRecordListAdapter gridAdapter;
    private View rootView;
    private TextView emptyText;
    /**
     * Indices match grid positions minus one, because the header is row 0. The loader and
     * applySort can replace this reference, so the adapter must be given it again after each
     * change.
     */
    private ArrayList<SongRecord> items = new ArrayList<SongRecord>();
    public int actionType = 3;
    int currentIndex = 0;
    int pageSize = AppConstants.pageSizeMedium;
    boolean hasMore = false;
    private HashMap<String, String> songIds = new HashMap<String, String>();
    protected Bundle savedState = null;
    protected boolean autoLoad = true;

    private ArrayList<MediaItem> allItems = new ArrayList<MediaItem>();
    MediaDatabase database = null;

    /**
     * Stores the type under "typeLibSelected", which onCreate reads back.
     */
    public static RecentFragment newInstance(int obj) {
        RecentFragment fragment = new RecentFragment();

        Bundle args = new Bundle();
        args.putInt("typeLibSelected", obj);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // If the arguments lack the key, the type becomes 11. No switch here handles 11, so
            // onRun loads nothing and onDone only hides the header.
            libraryType = args.getInt("typeLibSelected", 11);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    TextView headerTitle, countText;
    LinearLayout headerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Static, so it is overwritten on every view creation; setSongQueue receives it as the
        // queue title.
        libraryTitle = activity.getString(R.string.ov5vz8o9qawfius0bu5zcqgjxnxvx2zmj135u6vxa);
        // Created before any activity result can arrive, because onActivityResult forwards results
        // to this helper.
        facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        facebookHelper.onCreate(savedInstanceState);
        this.inflater = inflater;
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        rootView = inflater.inflate(R.layout.f05ctc8zr6ccp2gzkw8qarglp00ue5et178_kketh, container,
                false);
        emptyText = (TextView) rootView.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);

        emptyText.setText(activity.getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));
        headerTitle = (TextView) rootView.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
        // Both the header layout and sortLayout open the clear confirmation through
        // clearClickListener.
        headerLayout.setOnClickListener(clearClickListener);
        countText = (TextView) rootView.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);
        // These count, duration and sort views are inherited fields, not declared in this class;
        // they are only made visible and filled here.
        itemCountText.setVisibility(View.VISIBLE);
        itemDurationText.setVisibility(View.VISIBLE);
        sortLayout.setVisibility(View.VISIBLE);
        headerSubtitle.setText(activity.getString(R.string.ch63sx83o12h2e17nz6ogd1nugaawotlu35e_jqkb));
        sortLayout.setOnClickListener(clearClickListener);
        // The listener is set before the stored selection is restored. onItemSelected ignores a
        // position equal to the stored preference, so this restore does not trigger a second sort.
        sortSpinner.setOnItemSelectedListener(this);
        sortSpinner.setSelection(AppPreferences.getInstance(activity).getSortCachedSong());

        gridView = (StaggeredGridView) rootView.findViewById(R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi);
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setFastScrollEnabled(true); // The ListView will draw a handle that the user can drag in order to quickly scroll through the content.
        // Adding the header shifts every row down by one, which is why itemClickListener ignores
        // position 0 and subtracts one from the others.
        gridView.addHeaderView(headerView);
        if (savedInstanceState == null) {
            getActivity().getLayoutInflater();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Static paging values are reset before initAdapter starts the load, so a queue built from
        // this list sees offset 0, key "0" and mode 5.
        resetPaging();
        initAdapter();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadingMore) {
            return;
        } else if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            loadMore();
        }
    }

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private void loadMore() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the Facebook helper along with dialogCallback, after the parent has
        // handled them.
        facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
    }

    private void resetPaging() {
        // Also refreshes the cached action bar reference, since this runs on each onViewCreated.
        initActionBar();
        offset = 0;
        currentKey = "0";
        displayMode = 5;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // position 0 is the header view
            if (position == 0) return;
            // Queues the whole list with the tapped index. For example, tapping grid position 3
            // starts at items index 2.
            setPlayQueue(items, songIds);
            setSongQueue(libraryType, libraryTitle, currentKey, position - 1, displayMode);
            broadcastPlayingUiStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
        }
    };

    private View.OnClickListener itemActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // the tag holds "<...>,<position>"
            String tag = (String) v.getTag();
            // The tag must be a String holding a comma; the text after the first comma is parsed
            // as the index into items.
            String[] parts = tag.split(",");
            selectedIndex = Integer.valueOf(parts[1]);
            // Mode 2 is the only mode in which removeCallback deletes anything.
            actionMode = 2;

            // Each handled type sets actionType and selectedVideo. For any other type, both keep
            // the values left by the previous tap.
            switch (libraryType) {
                case 14:
                    actionType = 1;
                    selectedVideo = items.get(selectedIndex);
                    break;
                case 7:
                    actionType = 0;
                    selectedVideo = items.get(selectedIndex);
                    break;
                case 12:
                    actionType = 6;
                    selectedVideo = items.get(selectedIndex);
                    break;
                case 2:
                    actionType = 5;
                    selectedVideo = items.get(selectedIndex);
                    break;
            }
            // The options dialog gets actionType, and menuActionListener receives whichever option
            // is chosen.
            DialogUtils.showOptionsDialog(activity, selectedVideo.getTitle(), actionType, menuActionListener);
        }
    };

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Acts only on a real change. It saves the new position first, so the loader's later
        // applySort uses the same order.
        if (AppPreferences.getInstance(activity).getSortCachedSong() != position) {
            AppPreferences.getInstance(activity).setSortCachedSong(position);
            applySort(position);
            // sortVideos may return a different list object, so the adapter is handed the current
            // reference before it is notified.
            this.gridAdapter.setItems(items);
            this.gridAdapter.notifyDataSetChanged();
        }
    }

    private void applySort(int mode) {
        items = sortVideos(items, mode);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    private void initActionBar() {
        actionBar = getSherlockActivity().getSupportActionBar();
    }

    private void initAdapter() {
        if (gridAdapter == null) {
            // Built only once per fragment instance. When the view is rebuilt, the same adapter is
            // attached to the new grid.
            gridAdapter = new SongRecordListAdapter(activity, items, null, itemActionListener, libraryType);
        }
        gridView.setAdapter(gridAdapter);
        gridView.setEmptyView(rootView.findViewById(android.R.id.empty));

        // Each call starts a fresh load and registers a new receiver. onDestroyView unregisters
        // it, which keeps the pairing one to one per view.
        loadItems();
        historyReceiver = new HistoryReceiver(new NavigationValueListener() {

            @Override
            public void handleNavigationValue(String pbPosition) {
                Logger.debug("update queue");
                // The broadcast's value is ignored; the whole list is re-read from the database.
                loadItems();

            }
        });
        if (activity != null) {
            try {
                // If registering throws, the receiver is unregistered and registered again. If
                // that also fails, only a toast reports it.
                activity.registerReceiver(historyReceiver,
                        new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_HISTORY_YOUTUBE"));
            } catch (Exception e) {
                try {
                    activity.unregisterReceiver(historyReceiver);
                    activity.registerReceiver(historyReceiver,
                            new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_HISTORY_YOUTUBE"));
                } catch (Exception e2) {
                    ToastUtils.showToast(activity, "UnregisterReceiver fail");
                }
            }
        }
    }

    private void loadItems() {
        // A new CallbackTask is made for every load, and it reports back through loaderCallbacks.
        queueLoader = new CallbackTask(loaderCallbacks);
        queueLoader.execute(new String[0]);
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
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (activity != null && historyReceiver != null) {
            // Mirrors the registration in initAdapter, so the receiver stops reloading once the
            // view is gone.
            activity.unregisterReceiver(historyReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private TaskCallback loaderCallbacks = new TaskCallback() {

        @Override
        public void onPreRun() {
        }

        @Override
        public void onRun() {
            // Replaces items with the database list for the three handled types. Any other type
            // leaves items as it was.
            switch (libraryType) {
                case 14:
                    items = MediaDatabase.getInstance(activity).getCachedSongs();
                    break;
                case 7:
                    items = MediaDatabase.getInstance(activity).getFavoriteSongs();
                    break;
                case 12:
                    items = MediaDatabase.getInstance(activity).getHistorySongs();
                    break;

            }
        }

        @Override
        public void onDone() {
            // The header is hidden whatever the outcome, so a count is never shown over an empty
            // list.
            headerLayout.setVisibility(View.GONE);

            // Types other than 7, 14 and 12 stop here, and the grid visibility is left unchanged.
            if (libraryType == 7 || libraryType == 14
                    || libraryType == 12) {
                setLoading(false);
                if (items.size() > 0) {
                    // Sorts with the saved preference before the summary and the adapter are
                    // updated, so both show the sorted order.
                    applySort(AppPreferences.getInstance(activity).getSortCachedSong());
                    updateVideoSummaryOnly(items);
                    emptyText.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.GONE);
                    // The default title is used for type 7; types 14 and 12 replace it.
                    String title = activity.getString(R.string.bw0bvnoxzu1n7xg2f4_bescczxup8pjq2bx1nznkx);
                    if (libraryType == 14) {
                        title = activity.getString(R.string.f9ejjw49gj_24mstchyvefwdesb0yx5jep_cbfjix);
                    } else if (libraryType == 12) {
                        title = activity.getString(R.string.vup5_i0uq_ijqvirz0v1zezdd51nzk4osmbbh19nd);
                    }
                    headerTitle.setText(title);

                    // The count is shown in brackets, for example "(" + formatted 25 + ")".
                    countText.setText("(" + Formatter.formatCount(items.size()) + ")");
                    itemCountText.setText(Formatter.formatCount(items.size()));
                    gridAdapter.setItems(items);
                    gridAdapter.notifyDataSetChanged();
                } else {
                    // An empty result shows the empty text and hides the grid.
                    emptyText.setText(getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));
                    emptyText.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    headerLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    private View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // For a type not in the switch, the confirmation opens with an empty title and
            // message.
            String title = "";
            String message = "";
            switch (libraryType) {
                case 14:
                    title = getString(R.string.f9ejjw49gj_24mstchyvefwdesb0yx5jep_cbfjix);
                    message = getString(R.string.jmb3s1lol6g01jptuqvsg8026ej28z41136vtexgz);
                    break;
                case 7:
                    title = getString(R.string.bw0bvnoxzu1n7xg2f4_bescczxup8pjq2bx1nznkx);
                    message = getString(R.string.jdj09f2ybxund1hg_u7xv_iwmr5g_nk5o68rqndq6);
                    break;
                case 12:
                    title = getString(R.string.vup5_i0uq_ijqvirz0v1zezdd51nzk4osmbbh19nd);
                    message = getString(R.string.k63sp5y92_j08ocmf_eve_mwd01y2nndf7twe7gl9);
                    break;

            }
            // clearConfirmListener does the clearing only after the user confirms.
            DialogUtils.showConfirm(activity, title, message, true, clearConfirmListener);
        }
    };

    private View.OnClickListener clearConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // -1 means nothing was cleared. It stays -1 for unhandled types, which leads to the
            // failure toast.
            long status = -1;
            switch (libraryType) {
                case 14:
                    status = MediaDatabase.getInstance(activity).clearSongsByStatus(0);
                    break;
                case 7:
                    status = MediaDatabase.getInstance(activity).clearSongsByStatus(1);
                    break;
                case 12:
                    status = MediaDatabase.getInstance(activity).clearSongsByStatus(3);
                    break;

            }
            DialogUtils.dismissGenericDialog();
            // Any status of 0 or more counts as success. The count texts and duration are reset to
            // zero, and the list is emptied in place so the adapter's reference stays valid.
            if (status > -1) {
                ToastUtils.showResToast(activity, R.string.zmquixpguhkm457bhvdo68d_6iefqb41kyyxof1i1);
                countText.setText("(" + Formatter.formatCount(0) + ")");
                itemCountText.setText(Formatter.formatCount(0));
                itemDurationText.setText(Formatter.formatDuration(0));
                items.clear();
                gridAdapter.setItems(items);
                gridAdapter.notifyDataSetChanged();
                updateVideoSummaryOnly(items);
            } else {
                ToastUtils.showResToast(activity, R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);
            }
        }
    };

    @Override
    protected void markVideoFavorite() {
        // With no selected song, only the menu is dismissed.
        if (selectedVideo != null) {
            // Index 1 is the same value that clearConfirmListener uses for type 7 and that
            // removeCallback uses for actionType 0.
            selectedVideo.setIndex(1);
            long id = MediaDatabase.getInstance(activity).insertSong(selectedVideo);
            if (id != -1) {
                ToastUtils.showResToast(activity, R.string.w5vypy0j0l3hzsf52czi5aflrolbszxtyux_188s0);
                // Favourite listeners are notified only when insertSong did not return -1.
                broadcastFavoriteUpdate();
            } else {
                ToastUtils.showResToast(activity, R.string.nu3cmvoucpr_7w4ixtg55ks1s9t8ynmoc__6g8tff);
            }
        }
        DialogUtils.dismissMenuDialog();
    }

    @Override
    protected void addVideoToWatchLater() {
        if (selectedVideo != null) {
            // Index 3 matches the status that type 12 clears and that actionType 6 removes.
            selectedVideo.setIndex(3);
            long id = MediaDatabase.getInstance(activity).insertSong(selectedVideo);
            if (id != -1) {
                ToastUtils.showResToast(activity, R.string.l7pb_kb2jnci7kl63vkoib9xiq2p9b03pgkd38yqn);
            } else {
                ToastUtils.showResToast(activity, R.string.d41nfmj3vuopcuxr3v3i7fef6ae92h9xzya2jr6fd);
            }
        }
        DialogUtils.dismissMenuDialog();
    }

    @Override
    protected void importPlaylistFromUrl() {
        // The selected song's file path is used as the channel URL. selectedVideo is not checked
        // for null here, unlike the two methods above.
        String url = selectedVideo.getFilePath();
        ResponseCallback responseCallback = new ResponseCallback() {

            @Override
            public void onResult(String data) {
                Track feed = ResponseParser.parseChannel(data);
                // Only a parsed channel with a non-empty genre is stored. Its cache state is set
                // to 0 first, and the following-update broadcast is sent even if the insert
                // returns -1.
                if (!feed.getGenre().equalsIgnoreCase("")) {
                    feed.setCacheState(0);
                    long id = MediaDatabase.getInstance(activity).insertTrack(feed);
                    ToastUtils.showConditionalToast(activity, id, activity.getString(R.string.ytagrqn5kfs5ivnc1m0ps25ko0jm2b3fom_2i94na),
                            activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
                    broadcastFollowingUpdate();

                }
            }

            @Override
            public void onResult(int size) {
                ToastUtils.showEmptyToast(activity, activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));


            }
        };
        // The request is started and the menu is dismissed at once, without waiting for the
        // response.
        FeedRequests.loadChannel(activity, responseCallback, url);
        DialogUtils.dismissMenuDialog();
    }

    @Override
    protected void onPlaylistDialogResult(BooleanListener listener) {
        // Through menuActionListener.onResetClicked, the listener passed here is removeCallback,
        // so the checkbox dialog leads to removal.
        DialogUtils.showCheckboxDialog(activity, getString(R.string.j3o8dhl9rhtgc4rvypzesyhip6y1lwlfqltz1k7ct), getString(R.string.xrt2nq0vekmrzrny8m20xkp8ak_vqe6fuxbnwkikq), listener);
    }

    // hides the grid, then shows it again for the library types handled here
    private void setLoading(boolean loading) {
        hideGrid();
        // Type 6 is included here, though onRun loads nothing for it.
        if (libraryType == 7 || libraryType == 14 || libraryType == 12 || libraryType == 6)
            gridView.setVisibility(View.VISIBLE);
    }

    //hide all grid below actionbar
    private void hideGrid() {
        gridView.setVisibility(View.GONE);
    }

    /**
     * Acts only when actionMode is 2, which itemActionListener sets. selectedIndex and
     * selectedVideo must still refer to the tapped row, so the list must not have been reloaded in
     * between.
     */
    protected BooleanListener removeCallback = new BooleanListener() {

        @Override
        public void onToggle(boolean checked) {
            long status = -1;
            if (actionMode == 2) {
                // type 2 removes the song from its playlist; 0, 1 and 6 remove it from favourites, cache or history
                if (actionType == 2) {
                    // Deletes by the static currentKey and the song id, then drops the row at
                    // selectedIndex from the in-memory list.
                    status = MediaDatabase.getInstance(activity).deleteSongFromPlaylist(currentKey, selectedVideo.getSongId());
                    items.remove(selectedIndex);
                    gridAdapter.setItems(items);
                    gridAdapter.notifyDataSetChanged();
                } else if (actionType == 0 || actionType == 1
                        || actionType == 6) {
                    // Maps actionType to a database status: 0 gives 1, 1 gives 0, and 6 gives 3.
                    // For example, a row from type 14 has actionType 1, so removeSongByStatus(id,
                    // 0) runs, the same status that clearing type 14 uses.
                    status = actionType == 0 ? MediaDatabase.getInstance(activity).removeSongByStatus(selectedVideo.getSongId(), 1) : actionType == 1 ? MediaDatabase.getInstance(activity).removeSongByStatus(selectedVideo.getSongId(), 0) : MediaDatabase.getInstance(activity).removeSongByStatus(selectedVideo.getSongId(), 3);
                    items.remove(selectedIndex);
                    gridAdapter.setItems(items);
                    gridAdapter.notifyDataSetChanged();
                    updateVideoSummaryOnly(items);
                }
            }
            // The confirm dialog is closed only on success. The menu dialog is dismissed in both
            // cases.
            if (status > -1) {
                ToastUtils.showResToast(activity, R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);
                DialogUtils.dismissGenericDialog();
            } else {
                ToastUtils.showResToast(activity, R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);

            }
            DialogUtils.dismissMenuDialog();
        }


    };
    /**
     * Routes each dialog callback to an action; the callback names differ from the actions they
     * trigger.
     */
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
            importPlaylistFromUrl();
        }

        @Override
        public void onCacheClicked() {
            showRelatedVideos(selectedVideo);
        }

        @Override
        public void onResetClicked() {

            onPlaylistDialogResult(removeCallback);

        }

        @Override
        public void onDeleteClicked() {
            // Delegates to the inherited loadLibrary.
            loadLibrary();
        }

        @Override
        public void onRefreshClicked() {
            // Builds the share link from the song id and dismisses the menu after the chooser
            // opens.
            String url = StringUtils.watchUrl(selectedVideo.getSongId());
            showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), url);
            DialogUtils.dismissMenuDialog();
        }

    };

    private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Each load-more request starts a new SleepTask.
            new SleepTask().execute();
        }
    };

    /**
     * Waits AppConstants.loadMoreDelay milliseconds in doInBackground. It skips the wait if
     * already cancelled, and an interrupt ends the wait early without an error.
     */
    private class SleepTask extends AsyncTask<Void, Void, Void> {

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
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

}
