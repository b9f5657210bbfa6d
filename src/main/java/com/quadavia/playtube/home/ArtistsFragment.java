/*
 * Shows a staggered grid of channel entries and fills it in one of two modes, chosen by
 * AppConstants.defaultQuality. On view creation the paging state is reset, the adapter is bound
 * and a CallbackTask scan runs. In mode 1 with libType 15 the scan reads top tracks from
 * MediaDatabase. If that gives nothing it falls back to a bundled asset list and writes it back.
 * In mode 0 it requests remote pages through FeedRequests and appends entries whose names are not
 * seen yet, and reaching the end of the grid requests the next page, guarded by the loading flag.
 * Grid taps forward an item's share link and album to the StringPairListener, and tag taps open an
 * options menu for that item.
 */
package com.quadavia.playtube.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.callbacks.ActivityCallbacks;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.StringPairListener;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.mygd.grid.StaggeredGridView;
import com.quadavia.playtube.customize.adapter.ChannelListAdapter;
import com.quadavia.playtube.fragment.MainTabFragment;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.model.Option;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.AssetListReader;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ArtistsFragment extends MediaListFragment implements OnClickListener,
    AbsListView.OnScrollListener {
  /**
   * Backs the adapter and is indexed directly by grid position in both click listeners; the scan
   * may replace it with a new list, while fetchChannels appends to it.
   */
  public ArrayList<Track> channels = new ArrayList<Track>();
  public static String title = AppConstants.appTitle;
  public int requestType = 3;
  /**
   * Selects the behaviour: 15 enables the database scan, and 18 enables the clear dialog and the
   * delete-all action.
   */
  public int libType = 15;
  /**
   * Offset of the next remote page, advanced by pageStep after each successful response, e.g. with
   * a step of 20 the requests use 0, 20, 40.
   */
  int pageOffset = 0;
  int pageStep = AppConstants.pageSizeMedium;
  View rootView;
  TextView headerText, countText;
  LinearLayout headerLayout;
  private TextView emptyText;
  private StaggeredGridView gridView;
  private ChannelListAdapter adapter;
  private CallbackTask scanTask;
  public static int loadCounter = 0;
  boolean hasLoaded = false;
  public static String searchText = "";
  /**
   * Only the keys matter; they are track names already added, so a name repeated across pages is
   * shown once.
   */
  private HashMap<String, String> seenIds = new HashMap();
  /**
   * Blocks onScroll from starting another load; it is set before each load and cleared by the
   * load's result handling.
   */
  private boolean loading;
  private ActionBar actionBar;
  protected Bundle savedState = null;
  protected boolean active = true;
  MediaDatabase database = null;
  String countryCode = "";

  // newInstance constructor for creating fragment with arguments
  public static ArtistsFragment newInstance(int typeLib) {
    ArtistsFragment fragmentFirst = new ArtistsFragment();
    Bundle args = new Bundle();
    args.putInt("typeLibSelected", typeLib);
    fragmentFirst.setArguments(args);
    return fragmentFirst;
  }

  public static ArtistsFragment newInstance(int typeLib, StringPairListener listener) {
    return new ArtistsFragment(typeLib, listener);
  }

  public ArtistsFragment() {
  }

  /**
   * The listener is kept only in the field, not in the arguments bundle, so an instance built by
   * the no-argument constructor has none.
   */
  public ArtistsFragment(int typeLib, StringPairListener listener) {
    Bundle args = new Bundle();
    args.putInt("typeLibSelected", typeLib);
    setArguments(args);
    this.mediaEvents = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bData = getArguments();
    if (bData != null) {
      // Falls back to 15 when no arguments were given or the key is absent.
      libType = bData.getInt("typeLibSelected", 15);
    }

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    setUserVisibleHint(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Writes the static title, which item clicks later overwrite with an album name.
    title = activity.getString(R.string.k5sqhee52w09b085gqk4_0g6sppflt6i0vb3gurhy);
    // The helper's lifecycle is forwarded from onPause, onResume and onActivityResult, so it must
    // exist before any of them runs.
    facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
    facebookHelper.onCreate(savedInstanceState);
    this.inflater = inflater;
    rootView = inflater.inflate(R.layout.cttkb__2sqotggtsxz4g0ki_pjmgidxypijgyz0kz, container, false);

    emptyText = (TextView) rootView.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);
    headerText = (TextView) rootView.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);
    headerLayout = (LinearLayout) rootView.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
    headerLayout.setOnClickListener(clearClickListener);
    countText = (TextView) rootView.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);
    // Read once per view; the scan's database and asset queries use this value even after the 400
    // fallback switches the stored preference to US.
    countryCode = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
    gridView = (StaggeredGridView) rootView.findViewById(R.id.nh3td26i7z1xh42wkfk3vtvg4n23zqy5bm5_mc3pu);
    gridView.setOnScrollListener(this);
    gridView.setOnItemClickListener(itemClickListener);
    gridView.setFastScrollEnabled(true);
    gridView.setEmptyView(rootView.findViewById(android.R.id.empty));
    return rootView;
  }

  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The action bar reference is taken before the scan starts, and setupAdapter starts that scan.
    resetPaging();
    setupAdapter();
  }

  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    // Load more once the end of the grid is reached, unless a load is running
    if (loading)
      return;
    // Triggers when the last visible item is the last one, e.g. first 10 plus 6 visible against 16
    // total; an empty grid (0 + 0 >= 0) also qualifies.
    if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
      loading = true;
      loadMore();
    }
  }

  // load the next set of items
  private void loadMore() {
    // In any other mode nothing is fetched and loading stays true, so later scrolls start no
    // further loads.
    if (AppConstants.defaultQuality == 0)
    {
      fetchChannels(libType);
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
  }

  private void resetPaging() {
    initActionBar();
    // Assigns the static counter through the instance, so every instance shares the reset.
    this.loadCounter = 0;
  }

  private void initActionBar() {
    actionBar = getSherlockActivity().getSupportActionBar();
  }

  private void setupAdapter() {

    if (adapter == null) {
      // Created once per fragment instance and reattached to each new grid, so a recreated view
      // keeps the existing items.
      adapter = new ChannelListAdapter(activity, channels, null, itemTagClick, 15);
    }
    gridView.setAdapter(adapter);
    startScan();
    MainTabFragment.isPlaying = true;
  }

  private void startScan() {
    scanTask = new CallbackTask(scanListener);
    scanTask.execute(new String[0]);
  }

  private TaskCallback scanListener = new TaskCallback() {

    @Override
    public void onPreRun() {
      Logger.debug(className, "start scan media");
      // Dismissed at the end of onDone in both modes.
      DialogUtils.showLoading(activity);
    }

    @Override
    public void onRun() {
      // Fills channels only for libType 15 in mode 1, using the stored region when YouTube support
      // is on and "US" otherwise.
      if (libType == 15) {
        if (AppConstants.defaultQuality == 1) {
          if (AppPreferences.getInstance(activity).isYoutubeSupport())
            channels = MediaDatabase.getInstance(activity).getTopTracks("0", countryCode);
          else
            channels = MediaDatabase.getInstance(activity).getTopTracks("0", "US");
        }
      }
    }

    @Override
    public void onDone() {
      headerLayout.setVisibility(View.GONE);
      // The remote path leaves loading untouched here; the fetch callback sets it.
      if (AppConstants.defaultQuality == 0) {
        emptyText.setText(getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
        emptyText.setVisibility(View.VISIBLE);
        fetchChannels(libType);
      } else {
        // Fallback chain: the asset list for countryCode (only with YouTube support), then the US
        // asset list. The US list replaces the database's US rows. A non-empty countryCode list
        // instead replaces that region's rows.
        if (channels.size() == 0) {
          emptyText.setText(getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
          emptyText.setVisibility(View.VISIBLE);
          if (AppPreferences.getInstance(activity).isYoutubeSupport())
            if (channels.size() == 0)
              channels = AssetListReader.getInstance(activity).readAssetList("data/json_top.txt",
                  countryCode);
          if (channels.size() == 0) {
            MediaDatabase.getInstance(activity).resetTopTracks("US");
            channels = AssetListReader.getInstance(activity).readAssetList("data/json_top.txt",
                "US");
            MediaDatabase.getInstance(activity).insertTopTracks(channels);
          } else {
            MediaDatabase.getInstance(activity).resetTopTracks(countryCode);
            MediaDatabase.getInstance(activity).insertTopTracks(channels);
          }
        }
        showGridView(false);
        updateEmptyState();
        // Needed because onRun or the fallback may have assigned a new list, while the adapter
        // still holds the one it was built with.
        adapter.setItems(channels);
        adapter.notifyDataSetChanged();
        loading = false;
      }

      DialogUtils.dismissLoading();
    }
  };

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
    super.onDestroyView();
  }

  public void onClick(View v) {
    switch (v.getId()) {
    }
  }

  private OnClickListener clearClickListener = new OnClickListener() {
    public void onClick(View arg0) {
      String title = "", msg = "";
      // Only type 18 fills the title and message; any other type shows the confirm dialog with
      // empty strings.
      switch (libType) {
      case 18:
        title = getString(R.string.ii8i6ak1si1qz0s_45a6kvc3g60jbr1o55qlxu8y6);
        msg = getString(R.string.org24k3tk32xzwhjis3mcdq1yxm6t9pw2t91c15wj);
        break;
      default:
        break;
      }
      DialogUtils.showConfirm(activity, title, msg, true, clearConfirmListener);
    }
  };
  private OnClickListener itemTagClick = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      String tag = (String) v.getTag();
      // The tag must hold an integer as its second comma-separated field, e.g. "x,3" selects item
      // 3; a tag without one throws.
      String array[] = tag.split(",");
      selectedIndex = Integer.valueOf(array[1]);
      requestType = 15;
      pendingPlaylist = channels.get(selectedIndex);
      DialogUtils.showSmallMenuDialog(activity, pendingPlaylist.getAlbum(), requestType,
          optionsCallback);
    }
  };
  /**
   * Maps the menu's choices onto these callbacks, each acting on pendingPlaylist as set by the
   * last tag click.
   */
  private ActivityCallbacks optionsCallback = new ActivityCallbacks() {

    @Override
    public void onCreate() {
      onTrackDialogResult(pendingPlaylist);
    }

    @Override
    public void onResume() {
      // Converts the item's share link into a channel URL before offering the share chooser.
      String urlTrack = StringUtils.channelUrl(pendingPlaylist.getShareLink());
      showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), urlTrack);
      DialogUtils.dismissMenuDialog();
    }

    @Override
    public void onPause() {
      showDeleteSongsDialog(resultCallback);
    }

    @Override
    public void onDestroy() {
      addPendingPlaylist();
    }
  };
  protected BooleanListener resultCallback = new BooleanListener() {

    @Override
    public void onToggle(boolean result) {
      DialogUtils.dismissMenuDialog();
    }
  };

  private DialogInterface.OnClickListener clearConfirmListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      // Stays -1 for any type other than 18, so the toast appears then too; for 18 it appears only
      // when the delete returns a negative count.
      long deletedCount = -1;
      switch (libType) {
      case 18:
        deletedCount = MediaDatabase.getInstance(activity).deleteAllChannels();
        break;
      }

      if (deletedCount <= -1) {
        ToastUtils.showResToast(activity, R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);
      }
    }
  };
  private OnItemClickListener itemClickListener = new OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Track media = channels.get(position);
      selectedLibraryValue = media.getShareLink();
      // Without a local variable here, this writes the static title field.
      title = media.getAlbum();
      if (mediaEvents != null)
        mediaEvents.onPair(selectedLibraryValue, title);
    }
  };
  private OnItemClickListener emptyItemClick = new OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
  };

  private void fetchChannels(int type) {

    FeedRequests.loadMostSubscribedChannels(activity, type, pageOffset, new ResponseCallback() {

      @Override
      public void onResult(String jsonResults) {
        // Shown on every successful response, before parsing.
        ToastUtils.showEmptyResToast(activity,
            R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
        ArrayList<Track> channelList = ResponseParser.parseChannels(jsonResults);
        for (Track track : channelList) {
          // Entries with a blank album are dropped before the duplicate check.
          if (track.getAlbum().trim().equals(""))
            continue;
          if (!seenIds.containsKey(track.getName())) {
            channels.add(track);
            seenIds.put(track.getName(), "");
          }
        }
        // Advances even when every entry on the page was a duplicate or blank.
        pageOffset += pageStep;
        showGridView(false);
        updateEmptyState();
        adapter.setItems(channels);
        adapter.notifyDataSetChanged();
        // A short page marks the end, e.g. 12 results against a step of 20 leave loading true so
        // scrolling stops requesting; a full page clears it.
        loading = channelList.size() < pageStep;
      }

      @Override
      public void onResult(int statusCode) {
        // retryCount is never reset, so at most three 400 responses over the fragment's lifetime
        // switch the region to US and retry.
        if (retryCount < 3 && statusCode == 400) /* fall back to the US region and retry */
        {
          retryCount++;
          ToastUtils.showResToast(activity, R.string.yyoxqn8it_ur0a8seeby25p3ogu6v3mvz5woeuxr3);
          Option countryOption = new Option("US", "United States", "English", "", true);
          AppPreferences.getInstance(activity).setCountryYoutubeSupportOrDefault(countryOption);
          fetchChannels(libType);
        } else {
          // Clearing loading lets a later scroll try again.
          updateEmptyState();
          ToastUtils.showEmptyResToast(activity, R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
          loading = false;
        }
      }
    });
  }

  /**
   * Runs a LoadTask, which waits loadMoreDelay and then fetches the next page in mode 0.
   */
  private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

    @Override
    public void onLoadMore() {
      new LoadTask().execute(new Void[0]);
    }
  };

  private int retryCount = 0;

  /**
   * The grid stays visible either way; when there are no items the empty text changes but its
   * visibility is left as it was.
   */
  private void updateEmptyState() {
    if (channels.size() > 0) {
      emptyText.setVisibility(View.GONE);
      gridView.setVisibility(View.VISIBLE);
    } else {
      gridView.setVisibility(View.VISIBLE);
      emptyText.setText(getString(R.string.k6vt9r40az9ogkumlmksgo3mhkikcqristplnsk1e));
    }
  }

  private void showGridView(boolean isEmpty) {
    // Makes the grid visible whatever the argument.
    gridView.setVisibility(View.VISIBLE);
  }

  private class LoadTask extends AsyncTask<Void, Void, Void> {
    LoadTask() {
    }

    protected Void loadPage(Void... params) {
      // A task cancelled before it starts skips both the delay and the request.
      if (!isCancelled()) {
        try {
          // An interrupted sleep is ignored and the request still goes out.
          Thread.sleep(AppConstants.loadMoreDelay);
        } catch (InterruptedException e) {
        }

        if (AppConstants.defaultQuality == 0)
        {
          // fetchChannels is called here from doInBackground, the task's worker thread.
          fetchChannels(libType);
        }
      }
      return null;
    }

    protected void finish(Void result) {
      // Gets here through onPostExecute, so the base implementation runs once.
      super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Void... params) {
      return loadPage(params);
    }

    @Override
    protected void onPostExecute(Void result) {
      finish(result);
    }

    @Override
    protected void onCancelled() {
    }
  }

}
