/*
 * Shows the channels the user follows, read from MediaDatabase, in a staggered grid with a header,
 * a sort spinner, a clear-all action and a per-channel options menu. onCreateView inflates and
 * wires the widgets. onViewCreated then calls setupAdapter, which binds the adapter, starts a
 * CallbackTask load and registers a broadcast receiver that reloads the list when the follow list
 * changes. The items list is the state shared by all of this: the load replaces it, sorting
 * reorders it, and clear and remove change it in place. The adapter, the click listeners and the
 * removal code all index into it, so its order must match the adapter's rows. The receiver
 * registered in setupAdapter is unregistered in onDestroyView.
 */
package com.quadavia.playtube.library2;

import android.content.DialogInterface;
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
import com.quadavia.playtube.callbacks.ActivityCallbacks;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.StringPairListener;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.fragmentback.FollowingReceiver;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.mygd.grid.StaggeredGridView;
import com.quadavia.playtube.customize.adapter.ChannelListAdapter;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowingFragment extends MediaListFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener {

    /**
     * Static, so every instance shares it; itemClickListener overwrites it with the tapped
     * channel's album value before passing it to mediaEvents.
     */
    public static String selectedTitle = AppConstants.appTitle;
    /**
     * Every switch in this class handles only 18; any other value leaves the clear dialog without
     * text and makes the clear action report failure.
     */
    public int libraryType = 18;
    /**
     * Static and shared; resetState sets it back to 0 each time the view is created.
     */
    public static int sortMode = 0;
    public static String searchText = "";

    /**
     * Replaced by the load and by applyFilter, and changed in place by clear and remove; after
     * each change the list is handed to the adapter again with setItems.
     */
    private ArrayList<Track> items = new ArrayList<Track>();
    private FollowingReceiver followReceiver;
    private ActionBar actionBar;
    private StaggeredGridView gridView;
    private ChannelListAdapter gridAdapter;

    TextView headerLabel, countLabel;
    LinearLayout headerLayout;
    private TextView emptyText;
    private CallbackTask loadTask;

    /**
     * Passed to showSmallMenuDialog to pick the menu layout; itemOptionsListener sets it to 18
     * before the dialog opens.
     */
    public int itemType = 3;
    int offset = 0;
    int pageLimit = AppConstants.pageSizeMedium;
    boolean hasMore = false;
    /**
     * Set to true once the grid is scrolled to its end; nothing in this class resets it, so
     * onScroll calls loadMore at most once per instance.
     */
    private boolean loadingMore;

    private HashMap<String, String> params = new HashMap<String, String>();

    protected Bundle savedState = null;

    protected boolean firstLoad = true;

    protected Track selectedItem = new Track();

    /**
     * Stores num under "typeLibSelected"; onCreate reads that key back into libraryType.
     */
    public static FollowingFragment newInstance(int num) {
        FollowingFragment f = new FollowingFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("typeLibSelected", num);
        f.setArguments(args);

        return f;
    }

    public static FollowingFragment newInstance(int num, StringPairListener listener) {
        FollowingFragment f = newInstance(num);
        // mediaEvents is told the share link and title of a tapped channel.
        f.mediaEvents = listener;
        return f;
    }

    MediaDatabase dataHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Falls back to 18 when the argument is missing.
            libraryType = bundle.getInt("typeLibSelected", 18);
        }

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if(!loadingMore){
            // Triggers when the last visible row reaches the total, e.g. first 10 + 6 visible >=
            // 16 items.
            if(firstVisibleItem + visibleItemCount >= totalItemCount){
                // Start the lazy request.
                loadingMore = true;
                loadMore();
            }
        }
    }

    private void loadMore() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the fragment as visible to the user each time its state is saved.
        this.setUserVisibleHint(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The helper is created here, so onResume, onPause, onDestroy and onActivityResult, which
        // all forward to it, assume onCreateView has already run.
        facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        facebookHelper.onCreate(savedInstanceState);

        this.inflater = inflater;

        View view = inflater.inflate(R.layout.cttkb__2sqotggtsxz4g0ki_pjmgidxypijgyz0kz, container, false);

        emptyText = (TextView) view.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);

        // Sets up the inherited header widgets for channels: the count is shown, the duration is
        // hidden and the sort row is tappable.
        itemCountText.setVisibility(View.VISIBLE);
        itemDurationText.setVisibility(View.GONE);
        sortLayout.setVisibility(View.VISIBLE);
        headerSubtitle.setText(activity.getString(R.string.ch63sx83o12h2e17nz6ogd1nugaawotlu35e_jqkb));
        sortLayout.setOnClickListener(clearClickListener);
        sortSpinner.setOnItemSelectedListener(this);
        // Restores the saved sort position; onItemSelected ignores a position equal to the saved
        // one, so restoring it does not sort again.
        sortSpinner.setSelection(AppPreferences.getInstance(activity).getSortFavoriteArtist());


        headerLabel = (TextView) view.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);
        headerLayout = (LinearLayout) view.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
        headerLayout.setOnClickListener(clearClickListener);
        countLabel = (TextView) view.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);

        gridView = (StaggeredGridView)view.findViewById(R.id.nh3td26i7z1xh42wkfk3vtvg4n23zqy5bm5_mc3pu);
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setFastScrollEnabled(true);
        // Adding the header shifts every grid position by one, which itemClickListener undoes by
        // subtracting 1.
        gridView.addHeaderView(headerView);
        gridView.setEmptyView(view.findViewById(android.R.id.empty));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so gridView exists when setupAdapter binds to it.
        this.resetState();
        this.setupAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
    }

    private void resetState() {
        this.initActionBar();
        sortMode = 0;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Acts only on a real change: with 2 saved and 2 picked, nothing happens; picking 1 saves
        // it, sorts and rebinds.
        if(AppPreferences.getInstance(activity).getSortFavoriteArtist() != position){
            AppPreferences.getInstance(activity).setSortFavoriteArtist(position);
            this.applyFilter(position);
            gridAdapter.setItems(items);
            gridAdapter.notifyDataSetChanged();
        }
    }

    private void applyFilter(int sort) {
        // sortTracks returns the list that replaces items, so callers must pass the new reference
        // to the adapter afterwards.
        items = sortTracks(items, sort);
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

    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stay empty for any libraryType other than 18.
            String title = "";
            String message = "";
            switch (libraryType) {
                case 18:
                    title = activity.getString(R.string.ii8i6ak1si1qz0s_45a6kvc3g60jbr1o55qlxu8y6);
                    message = activity.getString(R.string.org24k3tk32xzwhjis3mcdq1yxm6t9pw2t91c15wj);
                    break;
            }

            DialogUtils.showConfirm(activity, title, message, true, clearConfirmListener);
        }
    };

    private DialogInterface.OnClickListener clearConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // -1 means failure; only results greater than -1 count as success.
            long deleteIndex = -1;
            switch (libraryType) {
                case 18:
                    deleteIndex = MediaDatabase.getInstance(activity).deleteAllChannels();
                    break;
            }

            if (deleteIndex > -1) {
                ToastUtils.showResToast(activity, R.string.zmquixpguhkm457bhvdo68d_6iefqb41kyyxof1i1);

                // Resets both counters to zero and empties the list in place, so the grid shows
                // nothing without a reload.
                countLabel.setText("(" + Formatter.formatCount(0) + ")");
                itemCountText.setText(Formatter.formatCount(0));
                items.clear();

                gridAdapter.setItems(items);
                gridAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showResToast(activity, R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);
            }
        }
    };

    private void loadItems() {
        // Each call starts a new task and drops the reference to the previous one; the broadcast
        // receiver calls this on every update.
        loadTask = new CallbackTask(loadCallback);
        loadTask.execute();
    }

    private TaskCallback loadCallback = new TaskCallback() {
        @Override
        public void onPreRun() {
        }

        @Override
        public void onRun() {
            // Swaps in a new list; the adapter keeps showing the old one until onDone calls
            // setItems.
            items = MediaDatabase.getInstance(activity).getFollowedChannels();
        }

        @Override
        public void onDone() {
            headerLayout.setVisibility(View.GONE);

            // Applies the saved sort before binding, so the first display is already in the chosen
            // order.
            applyFilter(AppPreferences.getInstance(activity).getSortFavoriteArtist());


            if (libraryType == 18) {
                gridAdapter.setItems(items);
                gridAdapter.notifyDataSetChanged();
                updateEmptyState();
            } else {
                // For other library types, the grid is not filled and a fixed message is shown
                // instead.
                emptyText.setText(activity.getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    };

    private void setupAdapter() {
        // Kept across view recreation; the existing adapter is attached to the newly inflated
        // grid.
        if (gridAdapter == null) {
            gridAdapter = new ChannelListAdapter(activity,items, null, itemOptionsListener, 18);
        }
        gridView.setAdapter(gridAdapter);
        loadItems();

        // A new receiver is created on each setup, and any broadcast with this action reloads the
        // whole list.
        followReceiver = new FollowingReceiver(new NavigationValueListener() {
            @Override
            public void handleNavigationValue(String value) {
                loadItems();
            }
        });
        if(activity != null){
            try{
                activity.registerReceiver(followReceiver, new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_FOLLOWING"));
            } catch (Exception e){
                // If registering fails, the receiver is unregistered and registered again; a toast
                // is shown if that also fails.
                try{
                    activity.unregisterReceiver(followReceiver);
                    activity.registerReceiver(followReceiver, new IntentFilter("com.quadavia.playtube.broadcast.ACTION_UPDATE_FOLLOWING"));
                } catch (Exception me){
                    ToastUtils.showToast(activity, "UnregisterReceiver fail");
                }
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the header view
            if (position == 0) return;
            // Corrects for the header, e.g. position 3 maps to items index 2.
            Track item = items.get(position - 1);
            // The share link and album become the values passed to mediaEvents.
            selectedLibraryValue = item.getShareLink();
            libraryType = 18;
            selectedTitle = item.getAlbum();
            if (mediaEvents != null) {
                mediaEvents.onPair(selectedLibraryValue, selectedTitle);
            }

        }
    };

    private AdapterView.OnItemClickListener emptyItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    private View.OnClickListener itemOptionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag must be a comma-separated String whose second field is the item index, e.g.
            // "x,4" selects items[4]; any other tag shape throws.
            String[] params = ((String) view.getTag()).split(",");
            selectedIndex = Integer.valueOf(params[1]);
            switch (libraryType) {
                case 18:
                    itemType = 18;
                    // selectedItem and selectedIndex stay set for optionsCallback and
                    // removeCallback, which act on them after the dialog closes.
                    selectedItem = items.get(selectedIndex);
                    break;
            } //end switch
            DialogUtils.showSmallMenuDialog(activity, selectedItem.getAlbum(), itemType, optionsCallback);
        }
    };

    /**
     * The four callback methods stand for the menu's four actions: track dialog, share, delete
     * confirmation and pending playlist.
     */
    private ActivityCallbacks optionsCallback = new ActivityCallbacks() {
        @Override
        public void onCreate() {
            onTrackDialogResult(selectedItem);
        }

        @Override
        public void onResume() {
            // Turns the stored share link into a channel URL before offering share targets.
            String shareLink = StringUtils.channelUrl(selectedItem.getShareLink());
            showShareChooser(activity.getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), shareLink);
            DialogUtils.dismissMenuDialog();
        }

        @Override
        public void onPause() {
            showDeleteSongsDialog(removeCallback);
        }

        @Override
        public void onDestroy() {
            addPendingPlaylist();
        }
    };

    protected BooleanListener removeCallback = new BooleanListener() {
        @Override
        public void onToggle(boolean value) {
            // Removes the channel by name in the database, then removes it by position from the
            // list; this relies on items not having changed since the menu opened.
            long deleteIndex = MediaDatabase.getInstance(activity).removeFollowedChannel(selectedItem.getName());
            if (deleteIndex > -1) {
                // selectedIndex is an int, so this removes by position, not by object.
                items.remove(selectedIndex);
                gridAdapter.setItems(items);
                gridAdapter.notifyDataSetChanged();
                ToastUtils.showResToast(activity, R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);
                DialogUtils.dismissGenericDialog();
            } else {
                ToastUtils.showResToast(activity, R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);
            }
            // The menu closes whether the removal succeeded or failed.
            DialogUtils.dismissMenuDialog();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        facebookHelper.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        facebookHelper.onPause();
    }
    @Override
    public void onDestroy() {
        facebookHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if(activity != null && followReceiver != null){
            // Pairs with the registration in setupAdapter; skipped when the activity or receiver
            // is null.
            activity.unregisterReceiver(followReceiver);
        }
        super.onDestroyView();
    }

    /*------------------ Custom Methods ------------------*/

    private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Starts a task that only waits for the configured delay.
            new DelayTask().execute();
        }
    };

    /**
     * Sleeps AppConstants.loadMoreDelay in the background unless cancelled first; an interrupt
     * just ends the wait early.
     */
    private class DelayTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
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

    private void updateEmptyState() {
        // In both branches the header layout stays hidden and the grid stays visible; only the
        // empty text and the counts differ. The label wraps the count in parentheses.
        if (items.size() > 0) {
            emptyText.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            countLabel.setText("(" + Formatter.formatCount(items.size()) + ")");
            itemCountText.setText(Formatter.formatCount(items.size()));
        } else {
            headerLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            countLabel.setText("(" + Formatter.formatCount(0) + ")");
            itemCountText.setText(Formatter.formatCount(0));
            // Shows the empty-list message when no channels are followed.
            emptyText.setText(activity.getString(R.string.k6vt9r40az9ogkumlmksgo3mhkikcqristplnsk1e));
            emptyText.setVisibility(View.VISIBLE);
        }
    }

}
