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
  public ArrayList<Track> videos = new ArrayList<Track>();
  public static String title = AppConstants.appTitle;
  public int requestType = 3;
  public int libType = 15;
  int pageOffset = 0;
  int pageStep = AppConstants.pageSizeMedium;
  View rootView2;
  TextView headerText, footerText;
  LinearLayout retryLayout;
  private TextView emptyText;
  private StaggeredGridView gridView;
  private ChannelListAdapter adapter;
  private CallbackTask scanTask;
  public static int loadCounter = 0;
  boolean hasLoaded = false;
  public static String searchQuery3 = "";
  private HashMap<String, String> seenIds = new HashMap();
  private boolean loading;
  private ActionBar actionBar12;
  protected Bundle savedState = null;
  protected boolean active = true;
  MediaDatabase database9 = null;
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
      libType = bData.getInt("typeLibSelected", 15);
    }

  }

  @Override
  public void onSaveInstanceState(Bundle arg0) {
    super.onSaveInstanceState(arg0);
    setUserVisibleHint(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    title = activity.getString(R.string.k5sqhee52w09b085gqk4_0g6sppflt6i0vb3gurhy);
    facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
    facebookHelper.onCreate(savedInstanceState);
    this.inflater = inflater;
    rootView2 = inflater.inflate(R.layout.cttkb__2sqotggtsxz4g0ki_pjmgidxypijgyz0kz, container, false);

    emptyText = (TextView) rootView2.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);
    headerText = (TextView) rootView2.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);
    retryLayout = (LinearLayout) rootView2.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
    retryLayout.setOnClickListener(retryClick);
    footerText = (TextView) rootView2.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);
    countryCode = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
    gridView = (StaggeredGridView) rootView2.findViewById(R.id.nh3td26i7z1xh42wkfk3vtvg4n23zqy5bm5_mc3pu);
    gridView.setOnScrollListener(this);
    gridView.setOnItemClickListener(itemClickListener13);
    gridView.setFastScrollEnabled(true);
    gridView.setEmptyView(rootView2.findViewById(android.R.id.empty));
    return rootView2;
  }

  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recordVideoPlayQuietly();
    setupAdapter();
  }

  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    // Load more once the end of the grid is reached, unless a load is running
    if (loading)
      return;
    if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
      loading = true;
      favoriteVideoAndRefresh();
    }
  }

  // load the next set of items
  private void favoriteVideoAndRefresh() {
    if (AppConstants.defaultQuality == 0)
    {
      fetchVideos(libType);
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
  }

  private void recordVideoPlayQuietly() {
    setupActionBar2();
    this.loadCounter = 0;
  }

  private void setupActionBar2() {
    actionBar12 = getSherlockActivity().getSupportActionBar();
  }

  private void setupAdapter() {

    if (adapter == null) {
      adapter = new ChannelListAdapter(activity, videos, null, itemTagClick, 15);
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
      DialogUtils.showLoading(activity);
    }

    @Override
    public void onRun() {
      if (libType == 15) {
        if (AppConstants.defaultQuality == 1) {
          if (AppPreferences.getInstance(activity).isYoutubeSupport())
            videos = MediaDatabase.getInstance(activity).getTopTracks("0", countryCode);
          else
            videos = MediaDatabase.getInstance(activity).getTopTracks("0", "US");
        }
      }
    }

    @Override
    public void onDone() {
      retryLayout.setVisibility(View.GONE);
      if (AppConstants.defaultQuality == 0) {
        emptyText.setText(getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
        emptyText.setVisibility(View.VISIBLE);
        fetchVideos(libType);
      } else {
        if (videos.size() == 0) {
          emptyText.setText(getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
          emptyText.setVisibility(View.VISIBLE);
          if (AppPreferences.getInstance(activity).isYoutubeSupport())
            if (videos.size() == 0)
              videos = AssetListReader.getInstance(activity).readAssetList("data/json_top.txt",
                  countryCode);
          if (videos.size() == 0) {
            MediaDatabase.getInstance(activity).resetTopTracks("US");
            videos = AssetListReader.getInstance(activity).readAssetList("data/json_top.txt",
                "US");
            MediaDatabase.getInstance(activity).insertTopTracks(videos);
          } else {
            MediaDatabase.getInstance(activity).resetTopTracks(countryCode);
            MediaDatabase.getInstance(activity).insertTopTracks(videos);
          }
        }
        showGridView(false);
        updateEmptyState();
        adapter.setItems(videos);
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

  private OnClickListener retryClick = new OnClickListener() {
    public void onClick(View arg0) {
      String title = "", msg = "";
      switch (libType) {
      case 18:
        title = getString(R.string.ii8i6ak1si1qz0s_45a6kvc3g60jbr1o55qlxu8y6);
        msg = getString(R.string.org24k3tk32xzwhjis3mcdq1yxm6t9pw2t91c15wj);
        break;
      default:
        break;
      }
      DialogUtils.showConfirm(activity, title, msg, true, dialogClickListener);
    }
  };
  private OnClickListener itemTagClick = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      String tag = (String) v.getTag();
      String array[] = tag.split(",");
      selectedIndex = Integer.valueOf(array[1]);
      requestType = 15;
      pendingPlaylist = videos.get(selectedIndex);
      DialogUtils.showSmallMenuDialog(activity, pendingPlaylist.getAlbum(), requestType,
          downloadListener);
    }
  };
  private ActivityCallbacks downloadListener = new ActivityCallbacks() {

    @Override
    public void onCreate() {
      onTrackDialogResult(pendingPlaylist);
    }

    @Override
    public void onResume() {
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

  private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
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
  private OnItemClickListener itemClickListener13 = new OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Track media = videos.get(position);
      selectedLibraryValue = media.getShareLink();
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

  private void fetchVideos(int mRequestType) {

    FeedRequests.loadMostSubscribedChannels(activity, mRequestType, pageOffset, new ResponseCallback() {

      @Override
      public void onResult(String jsonResults) {
        ToastUtils.showEmptyResToast(activity,
            R.string.vgzec68lxqrn0nsyb8zl16lbv4irvnopdiq0ciiuh);
        ArrayList<Track> videoList = ResponseParser.parseChannels(jsonResults);
        for (Track track : videoList) {
          if (track.getAlbum().trim().equals(""))
            continue;
          if (!seenIds.containsKey(track.getName())) {
            videos.add(track);
            seenIds.put(track.getName(), "");
          }
        }
        pageOffset += pageStep;
        showGridView(false);
        updateEmptyState();
        adapter.setItems(videos);
        adapter.notifyDataSetChanged();
        loading = videoList.size() < pageStep;
      }

      @Override
      public void onResult(int voteStatus) {
        if (retryCount < 3 && voteStatus == 400) /* fall back to the US region and retry */
        {
          retryCount++;
          ToastUtils.showResToast(activity, R.string.yyoxqn8it_ur0a8seeby25p3ogu6v3mvz5woeuxr3);
          Option countryOption = new Option("US", "United States", "English", "", true);
          AppPreferences.getInstance(activity).setCountryYoutubeSupportOrDefault(countryOption);
          fetchVideos(libType);
        } else {
          updateEmptyState();
          ToastUtils.showEmptyResToast(activity, R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
          loading = false;
        }
      }
    });
  }

  private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

    @Override
    public void onLoadMore() {
      new LoadTask().execute(new Void[0]);
    }
  };

  private int retryCount = 0;

  private void updateEmptyState() {
    if (videos.size() > 0) {
      emptyText.setVisibility(View.GONE);
      gridView.setVisibility(View.VISIBLE);
    } else {
      gridView.setVisibility(View.VISIBLE);
      emptyText.setText(getString(R.string.k6vt9r40az9ogkumlmksgo3mhkikcqristplnsk1e));
    }
  }

  private void showGridView(boolean isEmpty) {
    gridView.setVisibility(View.VISIBLE);
  }

  private class LoadTask extends AsyncTask<Void, Void, Void> {
    LoadTask() {
    }

    protected Void loadPage(Void... arg0) {
      if (!isCancelled()) {
        try {
          Thread.sleep(AppConstants.loadMoreDelay);
        } catch (InterruptedException e) {
        }

        if (AppConstants.defaultQuality == 0)
        {
          fetchVideos(libType);
        }
      }
      return null;
    }

    protected void finish(Void result) {
      super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
      return loadPage(arg0);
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
