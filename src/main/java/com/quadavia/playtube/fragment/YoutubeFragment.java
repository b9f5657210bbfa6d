/*
 * Runs the YouTube playback screen: a tab host of six lists (Info comments, Favorite, Playing,
 * Songs, Suggest and Author) and the shuffle, repeat, previous, play/pause and next buttons. Row
 * clicks, button presses and status broadcasts from the player all end up setting playingListType
 * and that list's index, then calling playSelected. playSelected either broadcasts a play request
 * for a stored song, or runs a search and plays a result from it when the answer arrives. Static
 * fields such as currentSong, playSongs, playlists and playingListType are shared with other
 * screens, and YouTubePlayerFragment.playerState decides whether a press plays, pauses or resumes.
 * Tabs are built in onCreateView; onViewCreated adds them, registers the receivers and starts the
 * first load; onDestroyView removes the receivers; load-more tasks append remote pages through
 * paged feed callbacks.
 */
package com.quadavia.playtube.fragment;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.quadavia.playtube.R;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.callbacks.PlaylistActionCallback;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.adapter.CommentListAdapter;
import com.quadavia.playtube.customize.adapter.SongRecordListAdapter;
import com.quadavia.playtube.customize.adapter.VideoListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.fragmentback.PlayPauseReceiver;
import com.quadavia.playtube.fragmentback.YoutubePlayingUiReceiver;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.mainactivity.MainActivity;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.quadavia.playtube.model.Metadata;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.util.AnalyticsTracker;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.InterstitialAdManager;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Fragment for music playback screen.
 */
public class YoutubeFragment extends MediaListFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Mode derived from libraryType by playbackListener and updateModeFromState. It decides which
     * of the Favorite, Playing and Songs tabs updateTabsForType shows: 0 for the search modes, 15
     * for library types 15 to 19, otherwise the type itself.
     */
    public static int currentMode = 0;
    /**
     * Mode the tabs were last laid out for. It starts at -1, so the first PLAY broadcast that
     * reaches the mode branch of handleBroadcast lays the tabs out even when currentMode is still
     * 0.
     */
    public static int lastMode = -1;
    /**
     * List that drives playback and navigation: 0 the search queue, 3 author, 20 suggestions,
     * 2/7/12/14 the Favorite tab list, and 5/11/13/15 the Playing tab list. playSelected, the
     * index movers and refreshListViews all branch on this value.
     */
    public static int playingListType = 2;

    protected View infoView;

    // Music player controls
    private TextView titleView;
    private ImageButton repeatButton, shuffleButton, playPauseButton;
    private ImageButton nextButton, previousButton;

    // Library display
    private RelativeLayout containerLayout;
    private TabHost tabHost;
    private LoadMoreListView playingList;
    private LoadMoreListView suggestList;
    private LoadMoreListView authorList;
    private ListView songsList;
    private ListView favoriteList;
    private LoadMoreListView infoList;
    private TextView infoEmptyText;

    /**
     * Search queue shown in the Songs tab through playlistAdapter and indexed by playlistIndex.
     * Its items are never played directly; each is turned into a search query first.
     */
    public static ArrayList<SongDetail> playlists = new ArrayList<>();

    /**
     * Song last chosen for playback. The Info, Suggest and Author tabs key their loads on its id
     * or file path, so those loads need it to be set.
     */
    public static SongRecord currentSong;
    public static HashMap<String, String> extraParams = new HashMap<>();

    /**
     * Staging list that playbackListener copies into playSongs and then empties for library type
     * 5. moreButtonListener reads from it while listDialog is showing.
     */
    public static ArrayList<SongRecord> cachedSongs = new ArrayList<>();

    /**
     * One list object backs both playingAdapter and songsAdapter, so any add or remove shows in
     * the Playing and Favorite tabs alike.
     */
    public static ArrayList<SongRecord> playSongs = new ArrayList<>();

    /**
     * Position in playlists of the queue item that is playing or about to be searched.
     */
    public static int playlistIndex = 0;
    /**
     * Position in relatedSongs of the search result being tried. A type 0 search plays the result
     * at this position, and each ERROR broadcast moves it one further.
     */
    public static int errorIndex = 0;
    /**
     * These tab numbers follow the addTab order in addTabs. updateTabsForType uses the same
     * numbers 1 to 3 as literals, so changing the addTab order breaks both.
     */
    private static int TAB_INFO = 0;
    private static int TAB_FAVORITE = 1;
    private static int TAB_PLAYLIST = 2;
    private static int TAB_SONGS = 3;
    private static int TAB_SUGGEST = 4;
    private static int TAB_AUTHOR = 5;
    private static int MODE_INFO = 0;
    private static int MODE_FAVORITE = 1;
    private static int MODE_PLAYLIST = 2;
    private static int MODE_SONGS = 3;
    /**
     * List type of the Favorite tab. updateTabsForType sets it for states 2, 7, 12 and 14, and
     * playlistClickListener copies it into playingListType when a row is tapped.
     */
    public int secondaryListType = 7;
    /**
     * List type of the Playing tab. updateTabsForType sets it for states 5, 11, 13 and 15, and
     * songClickListener copies it into playingListType on a row tap.
     */
    public int primaryListType = 11;
    private YoutubePlayingUiReceiver playingReceiver;
    private PlayPauseReceiver playPauseReceiver;
    private View rootView;

    // Infinite scroll tracking
    private int loadMode = 5;
    /**
     * Offset of the next page, shared by every paged request. The tab loaders reset it to 0 for a
     * new song, playSelected resets it before a search, and the load-more tasks set it to the size
     * of the list being extended.
     */
    private int pageOffset = 0;
    int lastListSize = 0;
    int defaultPageSize = AppConstants.pageSizeSmall;

    // List data
    private ArrayList<SongRecord> suggestSongs = new ArrayList<>();
    private ArrayList<SongRecord> authorSongs = new ArrayList<>();
    private ArrayList<SongRecord> pendingSongs = new ArrayList<>();
    private ArrayList<Metadata> infoItems = new ArrayList<>();

    public HashMap<String, String> requestParams = new HashMap<>();
    /**
     * Results of the last type 0 search. The first play uses the entry at errorIndex, and the
     * ERROR branch of handleBroadcast steps through the later entries.
     */
    private ArrayList<SongRecord> relatedSongs = new ArrayList<>();

    // List adapters
    private SongRecordListAdapter suggestAdapter = null;
    private SongRecordListAdapter authorAdapter = null;
    private SongRecordListAdapter songsAdapter = null;
    private SongRecordListAdapter playingAdapter = null;
    private CommentListAdapter infoAdapter = null;

    private VideoListAdapter playlistAdapter = null;

    /**
     * Started at the end of initAdaptersAndReceivers to prepare the lists for the current library
     * type and then play the selected song.
     */
    private CallbackTask playbackTask;

    /**
     * A new task is made for each STOP broadcast; it stores the song that stopped.
     */
    private CallbackTask stopTask;

    // Selection state
    public int suggestIndex = 0;

    /**
     * Each list keeps its own position, so switching lists leaves the others where they were. The
     * index movers change only the one that matches playingListType.
     */
    public int authorIndex = 0;

    public int songsIndex = 0;

    public int playingIndex = 0;

    private TabHost.TabSpec playingTab;

    private TabHost.TabSpec songsTab;

    private TabHost.TabSpec infoTab;

    /**
     * Menu variant for the selected song. deleteConfirmListener branches on it to decide what a
     * removal touches: 0, 1, 5 and 6 change database rows and playSongs, while 3 only removes from
     * the search queue.
     */
    public int actionType = 3;
    private TabHost.TabSpec suggestTab;

    private TabHost.TabSpec authorTab;

    private TabHost.TabSpec favoriteTab;

    /**
     * Allows one fallback search with the current queue item when a type 0 search returns nothing.
     * It is cleared while that retry runs and set again after a success or a final failure.
     */
    private boolean retryEnabled = true;

    // Keys of the songs the tabs were last loaded for
    private String authorKey = "Author";

    /**
     * Song id the Suggest tab was last loaded for. It is also sent as the query when LoadMoreTask
     * asks for the next suggestion page.
     */
    private String relatedKey = "Related";

    private String lastInfoKey = "";

    /**
     * Query and key that LoadMoreTask sends when paging the Playing list in load mode 5.
     */
    private String localKey = "";

    // Flags and keys
    private String playlistTitle = "";
    private String artistTitle = "";
    private SongRecord selectedSong;
    private int selectedPosition = 0;
    private int selectedListType = 0;
    /**
     * Next-page tokens from the last response of each paged list. An empty token stops author and
     * suggestion paging in LoadMoreTask.
     */
    private String songsNextToken = "";
    private String suggestNextToken = "";
    private String authorNextToken = "";
    private String infoNextToken = "";

    /**
     * Tab ids are the ones given in setupTabs. loadMode is set before each load, so a later
     * load-more pages the tab now on screen. An exception, such as a change to Suggest before any
     * song is chosen, is dropped and the tab keeps its old rows.
     */
    TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {
            try {
                if (tabId.equals("Suggest")) {
                    loadMode = 20;
                    loadSuggestTab();
                } else if (tabId.equals("Author")) {
                    loadMode = 3;
                    loadAuthorTab();
                } else if (tabId.equals("Favorite")) {
                    // The favorite tab needs no reload
                } else if (tabId.equals("Songs")) {
                    refreshSearchView();
                } else if (tabId.equals("Playing")) {
                    refreshPlayingView();
                } else {
                    // Any other id, in practice Info, loads the comments of the current song.
                    loadMode = 21;
                    loadInfoTab();
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The helper gets the saved state here, and later gets every activity result through
        // onActivityResult.
        facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
        facebookHelper.onCreate(savedInstanceState);

        // Inflate the player layout and find all controls
        rootView = inflater.inflate(R.layout.pb0zq1sj6bvr31lol2cvja2dfta8f1zqzh1wubzs1, container, false);
        // The info layout is inflated without attaching it, only so its empty-state text can be
        // reached from updateInfoEmptyState.
        infoView = inflater.inflate(R.layout.humauup1v3oru80t3v0ludm6ww1ha7bihnkkz9l5p, container, false);
        infoEmptyText = (TextView) infoView.findViewById(R.id.c599r39c9k7g1ygjqf_i04dh_yytwn7donp0v80vu);
        titleView = (TextView) rootView.findViewById(R.id.smkghgqtiedgmnyssq4mkzv2o126vai7iqbkqxmkg);

        // Wire up playback control buttons
        playPauseButton = (ImageButton) rootView.findViewById(R.id.zcy468frlpq494fu051dosu9_gviof9izu_pbnxuo);
        // Every control button reports to this fragment's onClick, which dispatches on the view
        // id.
        playPauseButton.setOnClickListener(this);
        nextButton = (ImageButton) rootView.findViewById(R.id.cbr7r0ely9ly4i6vnsky7nk58al0simkrbzio8uv6);
        nextButton.setOnClickListener(this);
        previousButton = (ImageButton) rootView.findViewById(R.id.pf30newl7eo4tmwhrsvezje3vxekz1cuu8yenf3el);
        previousButton.setOnClickListener(this);
        repeatButton = (ImageButton) rootView.findViewById(R.id.a2wyx2pae_b55amdynodhbqdztnv0gfj8w9847s7z);
        repeatButton.setOnClickListener(this);
        shuffleButton = (ImageButton) rootView.findViewById(R.id.incejf8_78hd2yspacjci3j7o2ewxz428pen1c21g);
        shuffleButton.setOnClickListener(this);
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.s35sysia5r1wf7irfq5zozlf30ytq4ky2jlp4gdd5);

        // Initialize all list views
        suggestList = (LoadMoreListView) rootView.findViewById(R.id.avupc8gab_zuqf1bbposm0ul4aq8mfn3t9z5iqznr);
        suggestList.setOnItemClickListener(suggestClickListener);
        suggestList.setOnLoadMoreListener(loadMoreSuggestListener);

        authorList = (LoadMoreListView) rootView.findViewById(R.id.jnher1cx_95v4j6q9fviaik_6fsju_sbd4nep41kz);
        authorList.setOnItemClickListener(authorClickListener);
        // The author list shares the suggestion load-more listener. LoadMoreTask tells the two
        // apart by loadMode, which the tab change listener sets.
        authorList.setOnLoadMoreListener(loadMoreSuggestListener);
        favoriteList = (ListView) rootView.findViewById(R.id.amc37n5cz32etnqchax8j9b5itu7rpbu27oomlfyv);

        // The Favorite tab list plays rows through playlistClickListener. The songsList below
        // holds the search queue and plays through songItemClickListener.
        favoriteList.setOnItemClickListener(playlistClickListener);
        songsList = (ListView) rootView.findViewById(R.id.puepw55ji8vl3_tgnwf3ayv4qrf8lk1hnnxtmmf9u);
        songsList.setOnItemClickListener(songItemClickListener);
        playingList = (LoadMoreListView) rootView.findViewById(R.id.etqdsmordgoyqmuue3za8t5l3bfyf1_l787143vrd);
        playingList.setOnItemClickListener(songClickListener);
        infoList = (LoadMoreListView) rootView.findViewById(R.id.ag7iwhvnrc6n02hsyd40colozzk7_03jf26ndi95g);
        infoList.setOnLoadMoreListener(loadMoreInfoListener);
        // Tabs are only built here. addTabs adds them in onViewCreated, after the view has been
        // returned.
        setupTabs(savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tabs must exist before the first load starts, because playbackListener.onDone lays out
        // and selects tabs for the mode it picked.
        addTabs();
        initAdaptersAndReceivers();
    }

    /**
     * Initializes the tab host and registers all tab content views.
     */
    private void setupTabs(Bundle savedState) {
        tabHost = (TabHost) rootView.findViewById(R.id.qx9waoqgnd3p7tpbdbhjrsfau1mp1w3ocqpac0vws);

        // The host is set up with a LocalActivityManager that has been given the saved state
        // through dispatchCreate.
        LocalActivityManager localActivityManager = new LocalActivityManager(activity, false);
        localActivityManager.dispatchCreate(savedState);
        tabHost.setup(localActivityManager);

        // Each spec shows a list that already exists in the layout, referenced by id, so no tab
        // starts an activity.
        infoTab = tabHost.newTabSpec("Info");
        infoTab.setIndicator("Info");
        infoTab.setContent(R.id.ag7iwhvnrc6n02hsyd40colozzk7_03jf26ndi95g);

        suggestTab = tabHost.newTabSpec("Suggest");
        suggestTab.setIndicator("Suggest");
        suggestTab.setContent(R.id.avupc8gab_zuqf1bbposm0ul4aq8mfn3t9z5iqznr);

        authorTab = tabHost.newTabSpec("Author");
        authorTab.setIndicator("Author");
        authorTab.setContent(R.id.jnher1cx_95v4j6q9fviaik_6fsju_sbd4nep41kz);

        favoriteTab = tabHost.newTabSpec("Favorite");
        favoriteTab.setIndicator("Favorite");
        favoriteTab.setContent(R.id.amc37n5cz32etnqchax8j9b5itu7rpbu27oomlfyv);

        songsTab = tabHost.newTabSpec("Songs");
        songsTab.setIndicator("Songs");
        songsTab.setContent(R.id.puepw55ji8vl3_tgnwf3ayv4qrf8lk1hnnxtmmf9u);

        playingTab = tabHost.newTabSpec("Playing");
        playingTab.setIndicator("Playing");
        playingTab.setContent(R.id.etqdsmordgoyqmuue3za8t5l3bfyf1_l787143vrd);

        // The change listener is attached before any tab is added, so adding and selecting tabs
        // later can also trigger it.
        tabHost.setOnTabChangedListener(tabChangeListener);
    }

    private void addTabs() {
        // This order fixes the tab numbers: Info 0, Favorite 1, Playing 2, Songs 3, Suggest 4,
        // Author 5.
        tabHost.addTab(infoTab);
        tabHost.addTab(favoriteTab);
        tabHost.addTab(playingTab);
        tabHost.addTab(songsTab);
        tabHost.addTab(suggestTab);
        tabHost.addTab(authorTab);
        tabHost.setVisibility(View.VISIBLE);
        // Show appropriate tabs based on current list type
        updateTabsForType(currentMode);
        // Shuffle and repeat icons are set from the stored preferences, so the buttons match
        // settings changed on other screens.
        updateToggleImages();
        MainActivity.libraryTitle = libraryNameValue;
    }

    private void bindAdapters() {
        infoList.setAdapter(infoAdapter);
        suggestList.setAdapter(suggestAdapter);
        authorList.setAdapter(authorAdapter);
        playingList.setAdapter(playingAdapter);
        // The Favorite list gets songsAdapter and the songs list gets playlistAdapter, so the tab
        // labelled Songs shows the search queue.
        favoriteList.setAdapter(songsAdapter);
        songsList.setAdapter(playlistAdapter);
    }

    /**
     * Builds the six adapters, binds them, registers the two status receivers and starts the first
     * load. The suggestion and author adapters get the fixed types 20 and 3, the same numbers
     * moreButtonListener looks for in row tags; the others get libraryType.
     */
    private void initAdaptersAndReceivers() {
        infoAdapter = new CommentListAdapter(activity, infoItems);
        suggestAdapter = new SongRecordListAdapter(activity, suggestSongs, null, moreButtonListener, 20);
        authorAdapter = new SongRecordListAdapter(activity, authorSongs, null, moreButtonListener, 3);

        // Both adapters wrap the same playSongs list, so one change to it shows in two tabs.
        playingAdapter = new SongRecordListAdapter(activity, playSongs, null, moreButtonListener, libraryType);
        songsAdapter = new SongRecordListAdapter(activity, playSongs, null, moreButtonListener, libraryType);
        playlistAdapter = new VideoListAdapter(activity, playlists, null, playlistMoreListener, libraryType);
        bindAdapters();

        playingReceiver = new YoutubePlayingUiReceiver(new NavigationValueListener() {
            @Override
            public void handleNavigationValue(String value) { if (value != null) { handleBroadcast(value); } } });

        playPauseReceiver = new PlayPauseReceiver(new NavigationValueListener() {
            @Override
            public void handleNavigationValue(String value) { if (value != null) { onPlayPauseStatus(value); } } });

        if (activity != null) {
            try {
                activity.registerReceiver(playingReceiver,
                        new IntentFilter("com.quadavia.playtube.broadcast.ACTION_STATUS_YOUTUBE_PLAYING_UI"));
                activity.registerReceiver(playPauseReceiver,
                        new IntentFilter("com.quadavia.playtube.broadcast.ACTION_STATUS_YOUTUBE_PLAY_PAUSE"));
            } catch (Exception e) {
                // If registering throws, both receivers are unregistered and registered again. If
                // that also fails, a toast is the only sign.
                try {
                    activity.unregisterReceiver(playingReceiver);
                    activity.unregisterReceiver(playPauseReceiver);
                    activity.registerReceiver(playingReceiver,
                            new IntentFilter("com.quadavia.playtube.broadcast.ACTION_STATUS_YOUTUBE_PLAYING_UI"));
                    activity.registerReceiver(playPauseReceiver,
                            new IntentFilter("com.quadavia.playtube.broadcast.ACTION_STATUS_YOUTUBE_PLAY_PAUSE"));
                } catch (Exception ev) {
                    ToastUtils.showToast(activity, "UnregisterReceiver fail");
                }
            }
        }

        playbackTask = new CallbackTask(playbackListener);
        // The task is started with no arguments; playbackListener reads everything it needs from
        // fields.
        playbackTask.execute(new String[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registrations made in initAdaptersAndReceivers. Each receiver is checked for
        // null because the view can be torn down before they exist.
        if (activity != null && playingReceiver != null) {
            activity.unregisterReceiver(playingReceiver);
        }
        if (activity != null && playPauseReceiver != null) {
            activity.unregisterReceiver(playPauseReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Handles broadcast messages from the playback service.
     */
    private void handleBroadcast(String status) {

        // Completion first moves the index (except under repeat one) and then plays whatever the
        // index now points at. This branch, unlike the others, leaves the play button icon
        // unchanged.
        if (status.equals("com.quadavia.playtube.broadcast.DATA_YOUTUBE_COMPLETE")) {
            onPlaybackComplete();
            playSelected();
        } else {
            if (status.equals("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY")) {
                // Sync UI selections from the service broadcast
                songsIndex = MediaListFragment.songOrder;
                // The Favorite and Playing positions both follow MediaListFragment.songOrder,
                // whichever list is active.
                playingIndex = MediaListFragment.songOrder;
                int currentTab = tabHost.getCurrentTab();
                // An open Author or Suggest tab is reloaded only when it is not the list being
                // played, so the list the user is playing from keeps its rows. Otherwise the mode
                // is recomputed, and the tabs are laid out again only if the mode changed.
                if ((playingListType != 3) && (currentTab == TAB_AUTHOR)) {
                    loadAuthorTab();
                } else if ((playingListType != 20) && (currentTab == TAB_SUGGEST)) {
                    loadSuggestTab();
                } else {
                    updateModeFromState();
                    if (currentMode != lastMode) {
                        updateTabsForType(currentMode);
                        lastMode = currentMode;
                    }
                    // Playback now follows the recomputed mode.
                    playingListType = currentMode;
                }
                // With no current song there is nothing to play or highlight.
                if (currentSong != null) {
                    playSelected();
                }
            } else if (status.equals("com.quadavia.playtube.broadcast.DATA_YOUTUBE_STOP")) {
                // The stop is recorded only when a song was chosen; stopListener reads
                // currentSong.
                if (currentSong != null) {
                    stopTask = new CallbackTask(stopListener);
                    stopTask.execute(new String[0]);
                }
            } else if (status.equals("com.quadavia.playtube.broadcast.DATA_YOUTUBE_ERROR")) {
                // Handle playback errors by trying the next related song
                if ((errorIndex < (relatedSongs.size() - 1)) && (errorIndex < AppConstants.maxErrorSkips)) {
                    // Example: with 4 related songs and errorIndex 0, the next errors play results
                    // 1, 2 and 3. At 3 the size check fails, errorIndex goes back to 0 and the
                    // failure toast shows. maxErrorSkips caps the number of attempts in the same
                    // way.
                    errorIndex = errorIndex + 1;
                    currentSong = relatedSongs.get(errorIndex);
                    playSelected();
                } else {
                    errorIndex = 0;
                    ToastUtils.showToast(activity, activity.getString(R.string.hozkuti2jq1otm9irgjl94byvl7ga8kdnw1sj996r));
                }
            }

            // Every status except COMPLETE ends by setting the button icon from playerState.
            updatePlayButtonImage();
        }
    }

    /**
     * The status text is not read; only playerState decides the icon.
     */
    private void onPlayPauseStatus(String status) {
        updatePlayButtonImage();
    }

    /**
     * Maps library type to corresponding playback mode.
     */
    private void updateModeFromState() {
        // Same mapping as playbackListener.onRun, but it only refreshes the matching adapter and
        // loads nothing. Types with no case fall back to mode 0.
        switch (libraryType) {
            case 2:
                currentMode = 2;
                refreshPlaylistView();
                break;
            case 5:
                currentMode = 5;
                break;
            case 7:
                currentMode = 7;
                refreshPlaylistView();
                break;
            case 11:
                currentMode = 11;
                break;
            case 12:
                currentMode = 12;
                refreshFavoriteView();
                break;
            case 13:
                currentMode = 13;
                break;
            case 14:
                currentMode = 14;
                refreshHistoryView();
                break;
            case 20:
                currentMode = 0;
                break;
            default:
                currentMode = 0;
                break;
        }

        // Library types 15 to 19 share mode 15 and show the Playing list.
        if ((libraryType == 16)
            || (libraryType == 15)
            || (libraryType == 17)
            || (libraryType == 19)
            || (libraryType == 18)) {
            currentMode = 15;
            refreshPlayingView();
        }

        // Types 20, 25 and 33 are search modes and show the queue. For 20 this repeats the mode
        // the switch already set, adding the refresh.
        if ((libraryType == 20)
            || (libraryType == 25)
            || (libraryType == 33)) {
            currentMode = 0;
            refreshSearchView();
        }
    }

    /**
     * Updates toggle icons for shuffle and repeat modes.
     */
    private void updateToggleImages() {
        // Both preferences are read on each call rather than cached, so the icons follow changes
        // made elsewhere.
        if (AppPreferences.getInstance(activity).isShuffle() == AppConstants.shuffleOff) {
            shuffleButton.setImageResource(R.drawable.fp79kamvkkir48amm9_p4y4bci729hwti401g1cef);
        } else {
            shuffleButton.setImageResource(R.drawable.xuzsqsjq_uravgnrb73pj43j5r6ub39_4ril_s6pm);
        }

        // Any repeat value other than off or all gets the third icon, the same one onRepeatClicked
        // uses for repeat one.
        if (AppPreferences.getInstance(activity).getRepeat() == AppConstants.repeatOff) {
            repeatButton.setImageResource(R.drawable.u1agfqh7k0ih8omdaglo7bn3m1ll_gasb3ebaflxp);
        } else if (AppPreferences.getInstance(activity).getRepeat() == AppConstants.repeatAll) {
            repeatButton.setImageResource(R.drawable.ta7jpb7c6fw7ctn2cjvdob0pbdbksdlddocwam1oh);
        } else {
            repeatButton.setImageResource(R.drawable.evvu21h_6jt3guavfuv9pjd_xwzw8hv6v2y0lcp12);
        }
    }

    /**
     * Initial load of the playing lists for the current library type.
     */
    private TaskCallback playbackListener = new TaskCallback() {

        @Override
        public void onPreRun() {
            // A loading dialog covers the screen until onDone dismisses it.
            DialogUtils.showLoading(activity);
        }

        @Override
        public void onRun() {
            // Mode 2 is the starting value that case 2 keeps; every other case and the default
            // overwrite it.
            currentMode = 2;
            switch (libraryType) {
                case 2:
                    songsAdapter.setItems(playSongs);
                    break;
                case 5:
                    currentMode = 5;
                    loadMode = 5;
                    // Copies the staged cachedSongs into playSongs in order, then empties the
                    // cache so the same songs are not copied in twice.
                    playSongs.clear();
                    for (SongRecord song : cachedSongs) {
                        playSongs.add(song);
                    }
                    lastListSize = playSongs.size();
                    cachedSongs.clear();
                    break;
                case 7:
                    currentMode = 7;
                    refreshPlaylistView();
                    break;
                case 11:
                    currentMode = 11;
                    loadMode = 11;
                    // For types 11, 13 and 15 playSongs is used as already filled; only the size
                    // is noted.
                    lastListSize = playSongs.size();
                    break;
                case 12:
                    currentMode = 12;
                    refreshFavoriteView();
                    break;
                case 13:
                    currentMode = 13;
                    loadMode = 13;
                    lastListSize = playSongs.size();
                    break;
                case 14:
                    currentMode = 14;
                    refreshHistoryView();
                    break;
                case 20:
                    currentMode = 0;
                    break;
                default:
                    currentMode = 0;
                    break;
            }

            if ((libraryType == 16)
                || (libraryType == 15)
                || (libraryType == 17)
                || (libraryType == 19)
                || (libraryType == 18)) {

                // Library types 15 to 19 all page as mode 15.
                currentMode = 15;
                loadMode = 15;
                lastListSize = playSongs.size();
            }
        }

        @Override
        public void onDone() {
            // Only the Favorite tab modes need songsAdapter refreshed here.
            if ((currentMode == 7)
                    || (currentMode == 14)
                    || (currentMode == 12)
                    || (currentMode == 2)) {
                songsAdapter.notifyDataSetChanged();
            }

            // Lays out the tabs for the mode, then makes that mode the active list, so
            // playSelected picks the song from the matching list and index.
            updateTabsForType(currentMode);
            playingListType = currentMode;
            DialogUtils.dismissLoading();
            playSelected();
        }
    };

    /**
     * Stores the stopped song with the time it was stopped.
     */
    private TaskCallback stopListener = new TaskCallback() {

        @Override
        public void onPreRun() {
        }

        @Override
        public void onRun() {
            // Index 0 matches the status that deleteConfirmListener case 1 removes. The stop time
            // in milliseconds is stored in the playback URL field.
            currentSong.setIndex(0);
            currentSong.setPlaybackUrl(String.valueOf(System.currentTimeMillis()));
            MediaDatabase.getInstance(activity).insertSong(currentSong);
        }

        @Override
        public void onDone() {
        }
    };

    /**
     * Load more listener for the Suggest and Author tabs.
     */
    private LoadMoreListView.OnLoadMoreListener loadMoreSuggestListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // A new task is made for each request, since an AsyncTask instance can run only once.
            new LoadMoreTask().execute();
        }
    };

    /**
     * Song item click listener for the playing list.
     */
    private AdapterView.OnItemClickListener songClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            playingIndex = position;
            // Header text depends on which library the Playing tab currently holds.
            if (primaryListType == 11) {
                setHeaderTitle(getString(R.string.lqw9qi7g1rl22lolx5gqymvhi2uqe6ezg90vzhchg,
                        AppPreferences.getInstance(activity).getCountryYoutubeSupportOrDefault().getUrl()));
            } else if (primaryListType == 13) {
                setHeaderTitle(getString(R.string.ogmo049rydhms_6yfuopzpfvtckpnd3s50b7y_4hf,
                        AppPreferences.getInstance(activity).getCountryYoutubeSupportOrDefault().getUrl()));
            } else if (primaryListType == 5) {
                setHeaderTitle(getString(R.string.sxmoikn4f7o82rbz_r_lyke0t7yy_t4h2925cc_on));
            } else if (primaryListType == 15) {
                setHeaderTitle(artistTitle);
            }
            // The Playing tab becomes the active list, under the type updateTabsForType last gave
            // it.
            playingListType = primaryListType;
            currentSong = playSongs.get(playingIndex);
            // A song with track number 100 is broadcast directly and only the highlight is
            // refreshed. Any other song goes through playSelected, which for types 5, 11, 13 and
            // 15 also plays it directly.
            if (currentSong.getTrackNumber() == 100) {
                broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
                refreshListViews();
            } else {
                playSelected();
            }
        }
    };

    /**
     * Song item click listener for suggestions list.
     */
    private AdapterView.OnItemClickListener suggestClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            suggestIndex = position;
            // Suggestions become the active list; playSelected plays the tapped row and highlights
            // it.
            playingListType = 20;
            setHeaderTitle(getString(R.string.xz35ouv8egdtzdywr8iajj_9mtwd5equ_gzzsaycd));
            playSelected();
        }
    };

    /**
     * Song item click listener for artists list.
     */
    private AdapterView.OnItemClickListener artistClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            playingIndex = position;
            playingListType = 15;
            setHeaderTitle(getString(R.string.artist));
            playSelected();
        }
    };

    /**
     * Song item click listener for author list.
     */
    private AdapterView.OnItemClickListener authorClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            authorIndex = position;
            // The author list becomes the active list, with the tapped row as its position.
            playingListType = 3;
            setHeaderTitle(getString(R.string.zswikb_1sm6t1gbu35v082i282zey7v1cyhdpmbd3));
            playSelected();
        }
    };

    /**
     * Song item click listener for the favorite tab list.
     */
    private AdapterView.OnItemClickListener playlistClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Plays from the Favorite tab under whatever type updateTabsForType last gave it. For
            // types 2 and 7, playSelected turns a song without track number 100 into a search.
            songsIndex = position;
            if ((secondaryListType == 7)) {
                setHeaderTitle(getString(R.string.eb4tpuh1ru6elr7s1tf2boz9785tp_p1ub3hr9lvk));
            } else if ((secondaryListType == 12)) {
                setHeaderTitle(getString(R.string.xn7w0mmd7g_c5j8ymdir6b95p5h9n4zt47mb1o3gk));
            } else if ((secondaryListType == 14)) {
                setHeaderTitle(getString(R.string.ov5vz8o9qawfius0bu5zcqgjxnxvx2zmj135u6vxa));
            } else if ((secondaryListType == 2)) {
                setHeaderTitle(playlistTitle);
            }
            playingListType = secondaryListType;
            playSelected();
        }
    };

    private AdapterView.OnItemClickListener songItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped queue item is searched and a result is played. The Songs tab is brought
            // to the front and an analytics event is sent.
            playlistIndex = position;
            playingListType = 0;
            setHeaderTitle(libraryNameValue);
            updateTabsForType(0);
            playSelected();
            AnalyticsTracker.trackEvent("MusicYoutube", "Song row action", "");
        }
    };

    /**
     * Song action click listener for the song lists.
     * Shows menu dialog with navigation and action options.
     */
    private View.OnClickListener moreButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Row tags hold "listType,position". For example, "20,4" selects suggestSongs item
                // 4. A missing or malformed tag throws and is only logged.
                String tags = (String) v.getTag();
                String[] parts = tags.split(",");
                selectedPosition = Integer.valueOf(parts[1]);
                selectedListType = Integer.valueOf(parts[0]);
                // subMode 40 makes confirmRemoveSong use the checkbox dialog.
                subMode = 40;

                if (selectedListType == 3) {
                    actionType = 3;
                    selectedSong = authorSongs.get(selectedPosition);
                } else if (selectedListType == 20) {
                    actionType = 3;
                    selectedSong = suggestSongs.get(selectedPosition);
                } else {
                    // Any other tag type is replaced by libraryType, which picks both the action
                    // menu and the list the row comes from.
                    selectedListType = MediaListFragment.libraryType;
                    switch (selectedListType) {
                        case 2:
                            actionType = 5;
                            selectedSong = playSongs.get(selectedPosition);
                            break;
                        case 5:
                            actionType = 3;
                            // While listDialog is showing, positions refer to the staged
                            // cachedSongs rather than playSongs.
                            if (listDialog != null && listDialog.isShowing()) {
                                selectedSong = cachedSongs.get(selectedPosition);
                            } else {
                                selectedSong = playSongs.get(selectedPosition);
                            }
                            break;
                        case 7:
                            actionType = 0;
                            selectedSong = playSongs.get(selectedPosition);
                            break;
                        case 11:
                            actionType = 3;
                            selectedSong = playSongs.get(selectedPosition);
                            break;
                        case 12:
                            actionType = 6;
                            selectedSong = playSongs.get(selectedPosition);
                            break;
                        case 13:
                            actionType = 3;
                            selectedSong = playSongs.get(selectedPosition);
                            break;
                        case 14:
                            actionType = 1;
                            selectedSong = playSongs.get(selectedPosition);
                            break;
                        case 15:
                            actionType = 3;
                            selectedSong = playSongs.get(selectedPosition);
                            break;
                        case 18:
                            actionType = 3;
                            selectedSong = playSongs.get(selectedPosition);
                            break;
                        default:
                            actionType = 3;
                            selectedSong = playSongs.get(selectedPosition);
                            break;
                    }
                }

                // Both selectedSong and selectedVideo hold the tapped row for the menu's actions.
                selectedVideo = selectedSong;
                DialogUtils.showOptionsDialog(activity, selectedSong.getTitle(), actionType, songActionListener);

            } catch (Exception e) {
                Logger.error("Error more function youtube: " + e.toString());
            }
        }
    };

    /**
     * Action listener for song action dialogs.
     * Handles adding, importing, sharing and other operations on the selected song.
     */
    private ItemActionListener songActionListener = new ItemActionListener() {
        @Override
        public void onEditClicked() {
            // onEditClicked stores the song with status 1, onSettingsClicked stores it with status
            // 3, and onArchiveClicked follows the uploader's channel.
            addSongToFavorites();
        }

        @Override
        public void onSettingsClicked() {
            addSongToWatchLater();
        }

        @Override
        public void onArchiveClicked() {
            importPlaylistFromUrl();
        }

        @Override
        public void onCacheClicked() {
            showVideoPicker(selectedSong);
        }

        @Override
        public void onResetClicked() {
            // Removal asks for confirmation first; the confirm dialog reports to
            // deleteConfirmListener.
            confirmRemoveSong();
        }

        @Override
        public void onDeleteClicked() {
            loadLibrary();
        }

        @Override
        public void onRefreshClicked() {
            // Shares the watch URL built from the song id, then closes the menu.
            String shareUrl = StringUtils.watchUrl(selectedSong.getSongId());
            showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), shareUrl);
            DialogUtils.dismissMenuDialog();
        }
    };

    /**
     * Tap handler for the "more" button of playlist items.
     */
    private View.OnClickListener playlistMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the position part of the "type,position" tag is used; the row always comes from
            // playlists.
            String tags = (String) v.getTag();
            String[] parts = tags.split(",");
            selectedPosition = Integer.valueOf(parts[1]);

            // actionType 3 means a confirmed removal takes the item out of the search queue only.
            // subMode 20 selects the default title and body in confirmRemoveSong.
            actionMode = 1;
            actionType = 3;
            selectedSongItem = playlists.get(selectedPosition);
            subMode = 20;
            DialogUtils.showVideoMenuDialog(activity, selectedSongItem, actionType, playlistActionListener);
        }
    };

    /**
     * Action listener for playlist items.
     */
    private PlaylistActionCallback playlistActionListener = new PlaylistActionCallback() {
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
        }

        @Override
        public void onQueueClicked() {
        }

        @Override
        public void onCloneClicked() {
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
            DialogUtils.dismissMenuDialog();
        }

        @Override
        public void onAddClicked() {
            // With actionType 3 set, the confirm listener removes the item from the search queue.
            onPlaylistDialogResult(deleteConfirmListener);
        }

        @Override
        public void onSaveClicked() {
            // Save moves the queue item up one place and view moves it down one place.
            moveSelectedSong(-1);
        }

        @Override
        public void onViewClicked() {
            moveSelectedSong(1);
        }

        @Override
        public void onBundleClicked() {
        }

        @Override
        public void onOptionsClicked() {
            DialogUtils.dismissMenuDialog();
        }

        @Override
        public void onRemoveClicked() {
            DialogUtils.dismissMenuDialog();
            // Closes the menu before handing the queue item to playSong.
            playSong(selectedSongItem);
        }
    };

    // moves the selected song of the queue one place up (-1) or down (1); the playing one keeps playing
    private void moveSelectedSong(int step) {
        // Example: selectedPosition 2 and step -1 give target 1, and the two items swap. If item 2
        // was playing, playlistIndex becomes 1; if item 1 was, it becomes 2. At either end the
        // target is out of range and only the menu closes.
        int target = selectedPosition + step;
        if ((target >= 0) && (target < playlists.size())) {
            Collections.swap(playlists, selectedPosition, target);
            if (playlistIndex == selectedPosition) {
                playlistIndex = target;
            } else if (playlistIndex == target) {
                playlistIndex = selectedPosition;
            }
            refreshListViews();
        }
        DialogUtils.dismissMenuDialog();
    }

    /**
     * Confirmation dialog listener for removing the selected song.
     * The stored state that is changed depends on the action type of the current list.
     */
    protected BooleanListener deleteConfirmListener = new BooleanListener() {
        @Override
        public void onToggle(boolean isActive) {
            // Stays -1 when actionType matches no case, which shows the failure toast.
            long res = -1;

            switch (actionType) {
            case 0:
                // Each case removes the database status that belongs to its list. Case 0 drops
                // status 1, which addSongToFavorites writes; case 1 drops status 0, which
                // stopListener writes; case 6 drops status 3, which addSongToWatchLater writes.
                // The row then leaves playSongs.
                res = MediaDatabase.getInstance(activity).removeSongByStatus(selectedSong.getSongId(), 1);
                playSongs.remove(selectedPosition);
                songsAdapter.setItems(playSongs);
                songsAdapter.notifyDataSetChanged();
                break;
            case 1:
                res = MediaDatabase.getInstance(activity).removeSongByStatus(selectedSong.getSongId(), 0);
                playSongs.remove(selectedPosition);
                songsAdapter.setItems(playSongs);
                songsAdapter.notifyDataSetChanged();
                break;
            case 3:
                // a song of the search queue lives only in the queue
                playlists.remove(selectedPosition);
                // No stored data changes, so a queue removal always shows the success toast.
                res = 0;
                playlistAdapter.setItems(playlists);
                playlistAdapter.notifyDataSetChanged();
                break;
            case 5:
                // The result of removing status 2 is not checked; success is judged by the removal
                // from the selected playlist.
                MediaDatabase.getInstance(activity).removeSongByStatus(selectedSong.getSongId(), 2);
                res = MediaDatabase.getInstance(activity).deleteSongFromPlaylist(selectedLibraryValue, selectedSong.getSongId());
                playSongs.remove(selectedPosition);
                songsAdapter.setItems(playSongs);
                songsAdapter.notifyDataSetChanged();
                break;
            case 6:
                res = MediaDatabase.getInstance(activity).removeSongByStatus(selectedSong.getSongId(), 3);
                playSongs.remove(selectedPosition);
                songsAdapter.setItems(playSongs);
                songsAdapter.notifyDataSetChanged();
                break;
            }

            if (res > -1) {
                ToastUtils.showResToast(activity, R.string.e69drp5lesxljza5kzfeyrmbvuvv9l0jyaf_ku93e);
            } else {
                ToastUtils.showResToast(activity, R.string.wekwungp6ez22vm85zh__zl7a02wc5t6lk0k5pxkg);
            }

            // Close confirmation and menu dialogs
            DialogUtils.dismissGenericDialog();
            DialogUtils.dismissMenuDialog();
        }
    };

    @Override
    protected void importPlaylistFromUrl() {
        // The selected song's file path is used as the channel id, the same field loadAuthorTab
        // keys on.
        String channelId = selectedSong.getFilePath();
        FeedRequests.loadChannel(activity, new ResponseCallback() {
            @Override
            public void onResult(String body) {
                Track track = ResponseParser.parseChannel(body);
                // A channel whose parsed genre is empty is dropped with no message.
                if (!track.getGenre().equalsIgnoreCase("")) {
                    track.setCacheState(0);
                    // The toast depends on the insert result, and followers are told to refresh.
                    long res = MediaDatabase.getInstance(activity).insertTrack(track);
                    ToastUtils.showConditionalToast(activity, res, activity.getString(R.string.ytagrqn5kfs5ivnc1m0ps25ko0jm2b3fom_2i94na), activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
                    broadcastFollowingUpdate();
                }
            }

            @Override
            public void onResult(int errorCode) {
                ToastUtils.showEmptyToast(activity, activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
            }
        }, channelId);
        // The menu closes right away; the result arrives later through the callback.
        DialogUtils.dismissMenuDialog();
    }

    protected void confirmRemoveSong() {
        String title = getString(R.string.j3o8dhl9rhtgc4rvypzesyhip6y1lwlfqltz1k7ct);
        String body = getString(R.string.xrt2nq0vekmrzrny8m20xkp8ak_vqe6fuxbnwkikq);
        // Title and body start as the generic pair. subModes 1 to 4 and 6 swap in their own pair,
        // and 2 and 6 share one.
        switch (subMode) {
            case 1:
                title = getString(R.string.h554_hb067_8h3h29b1z7m4yrbawcz9yxd9je4amp);
                body = getString(R.string.lsnuoqma1ctxmfilzdvo69vsor1mn6wc_wlgvq562);
                break;
            case 2:
                title = getString(R.string.xejpf0xcfr8zks4j6utk7jn1iwxnoio3hq50r5r2c);
                body = getString(R.string.q7fu4sislt6ffexfdxkp_67s8vuv20ghgv5ekd1vb);
                break;
            case 3:
                title = getString(R.string.q2gn34ynifnkoxt70bn53bc1_8mx5bu8epdd442tw);
                body = getString(R.string.ds0h46sjcjke9p517x9w3qrggeg_tx02_rlgy4iem);
                break;
            case 4:
                title = getString(R.string.n0xh5uh48_phr5ibeopcmh4elgrwfxd8uwe5v18ap);
                body = getString(R.string.u6xjr3743xvhvkohez6wp416ntle6r0a606hgmn_y);
                break;
            case 6:
                title = getString(R.string.xejpf0xcfr8zks4j6utk7jn1iwxnoio3hq50r5r2c);
                body = getString(R.string.q7fu4sislt6ffexfdxkp_67s8vuv20ghgv5ekd1vb);
                break;
        }

        // Both dialog kinds report to the same listener. subMode 40 comes from moreButtonListener.
        if ((subMode == 40) ||
            (subMode == 6)) {
            DialogUtils.showCheckboxDialog(activity, title, body, deleteConfirmListener);
        } else {
            DialogUtils.showCheckboxConfirm(activity, title, body, deleteConfirmListener);
        }
    }

    private void addSongToFavorites() {
        if (selectedSong != null) {
            // Status 1 is the one deleteConfirmListener case 0 removes.
            selectedSong.setIndex(1);
            // A -1 result shows the failure toast and leaves playSongs unchanged. Any other result
            // appends the song and broadcasts the update.
            if (MediaDatabase.getInstance(activity).insertSong(selectedSong) != -1) {
                ToastUtils.showResToast(activity, R.string.w5vypy0j0l3hzsf52czi5aflrolbszxtyux_188s0);
                playSongs.add(selectedSong);
                songsAdapter.setItems(playSongs);
                songsAdapter.notifyDataSetChanged();
                broadcastFavoriteUpdate();
            } else {
                ToastUtils.showResToast(activity, R.string.nu3cmvoucpr_7w4ixtg55ks1s9t8ynmoc__6g8tff);
            }
        }
        DialogUtils.dismissMenuDialog();
    }

    private void addSongToWatchLater() {
        if (selectedSong != null) {
            // Status 3 is the one deleteConfirmListener case 6 removes.
            selectedSong.setIndex(3);
            if (MediaDatabase.getInstance(activity).insertSong(selectedSong) != -1) {
                ToastUtils.showResToast(activity, R.string.l7pb_kb2jnci7kl63vkoib9xiq2p9b03pgkd38yqn);
                playSongs.add(selectedSong);
                songsAdapter.setItems(playSongs);
                songsAdapter.notifyDataSetChanged();
                broadcastFavoriteUpdate();
            } else {
                ToastUtils.showResToast(activity, R.string.d41nfmj3vuopcuxr3v3i7fef6ae92h9xzya2jr6fd);
            }
        }
        DialogUtils.dismissMenuDialog();
    }

    private LoadMoreListView.OnLoadMoreListener loadMoreInfoListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // A new task is made for each request, since an AsyncTask instance can run only once.
            new LoadInfoTask().execute();
        }
    };

    /**
     * Loads metadata for the Info tab when the current song changed.
     */
    private void loadInfoTab() {
        // Reloads only when the song id differs, ignoring case, from the id last loaded, so coming
        // back to the tab keeps the pages already fetched. In both cases the adapter is rebound
        // and redrawn.
        if (!currentSong.getSongId().equalsIgnoreCase(lastInfoKey)) {
            lastInfoKey = currentSong.getSongId();
            infoItems.clear();
            pageOffset = 0;
            infoNextToken = "";
            loadInfo(currentSong.getSongId());
        }

        infoAdapter.setComments(infoItems);
        infoAdapter.notifyDataSetChanged();
    }

    /**
     * Loads suggestion tab data when the current song changed.
     */
    private void loadSuggestTab() {
        if (!currentSong.getSongId().equalsIgnoreCase(relatedKey)) {
            relatedKey = currentSong.getSongId();
            suggestSongs.clear();
            pageOffset = 0;
            suggestNextToken = "";
            // The song id is passed as both query and key, and the emptied token asks for the
            // first page.
            loadSongs(relatedKey, 20, suggestNextToken, currentSong.getSongId());
        }

        suggestAdapter.setItems(suggestSongs);
        suggestAdapter.notifyDataSetChanged();
    }

    /**
     * Loads author tab data when the author of the current song changed.
     */
    private void loadAuthorTab() {
        // Keyed on file path rather than song id, so songs from the same uploader share one loaded
        // list.
        if (!currentSong.getFilePath().equalsIgnoreCase(authorKey)) {
            authorKey = currentSong.getFilePath();
            authorSongs.clear();
            pageOffset = 0;
            authorNextToken = "";
            loadSongs(authorKey, 3, authorNextToken, currentSong.getFilePath());
        }

        authorAdapter.setItems(authorSongs);
        authorAdapter.notifyDataSetChanged();
    }

    private void refreshPlaylistView() {
        songsAdapter.setItems(playSongs);
        songsAdapter.notifyDataSetChanged();
    }

    private void refreshHistoryView() {
        songsAdapter.setItems(playSongs);
        songsAdapter.notifyDataSetChanged();
    }

    private void refreshFavoriteView() {
        songsAdapter.setItems(playSongs);
        songsAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the search queue shown in the Songs tab.
     */
    private void refreshSearchView() {
        playlistAdapter.setItems(playlists);
        playlistAdapter.notifyDataSetChanged();
    }

    private void refreshPlayingView() {
        // Types 5, 11, 13 and 8 keep their own load mode; every other type pages as 15.
        if (libraryType == 5) {
            loadMode = 5;
        } else if (libraryType == 11) {
            loadMode = 11;
        } else if (libraryType == 13) {
            loadMode = 13;
        } else if (libraryType == 8) {
            loadMode = 8;
        } else {
            loadMode = 15;
        }

        playingAdapter.setItems(playSongs);
        playingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; other views are ignored.
        switch (v.getId()) {
            case R.id.a2wyx2pae_b55amdynodhbqdztnv0gfj8w9847s7z:
                onRepeatClicked();
                break;
            case R.id.pf30newl7eo4tmwhrsvezje3vxekz1cuu8yenf3el:
                onPreviousClicked();
                break;
            case R.id.zcy468frlpq494fu051dosu9_gviof9izu_pbnxuo:
                onPlayPauseClicked();
                break;
            case R.id.cbr7r0ely9ly4i6vnsky7nk58al0simkrbzio8uv6:
                onNextClicked();
                break;
            case R.id.incejf8_78hd2yspacjci3j7o2ewxz428pen1c21g:
                onShuffleClicked();
                break;
            default:
                break;
        }
    }

    private void playSelected() {
        // Reads the item at the active list's index. Queue items, and Favorite tab songs of types
        // 2 and 7 whose track number is not 100, become a search; the result at errorIndex plays
        // when it arrives. Other items are broadcast at once. An out-of-range index is reset to 0
        // and nothing plays.
        switch (playingListType) {
            case 0:
                if ((playlistIndex >= 0) && (playlistIndex < playlists.size())) {
                    pageOffset = 0;
                    // pageOffset 0 asks for the first page of results.
                    loadSongsByType(Formatter.toSearchQuery(playlists.get(playlistIndex)), 0, songsNextToken, "");
                } else {
                    playlistIndex = 0;
                }
                break;
            case 2:
                if ((songsIndex >= 0) && (songsIndex < playSongs.size())) {
                    currentSong = playSongs.get(songsIndex);
                    if (currentSong.getTrackNumber() != 100) {
                        pageOffset = 0;
                        loadSongsByType(Formatter.toSearchQuery(currentSong), 0, songsNextToken, "");
                    } else {
                        currentSong = playSongs.get(songsIndex);
                        broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
                    }
                } else {
                    songsIndex = 0;
                }
                break;
            case 3:
                if ((authorIndex >= 0) && (authorIndex < authorSongs.size())) {
                    currentSong = authorSongs.get(authorIndex);
                    broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
                } else {
                    authorIndex = 0;
                }
                break;
            case 5:
                if ((playingIndex >= 0) && (playingIndex < playSongs.size())) {
                    currentSong = playSongs.get(playingIndex);
                    broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
                } else {
                    playingIndex = 0;
                }
                break;
            case 7:
                if ((songsIndex >= 0) && (songsIndex < playSongs.size())) {
                    currentSong = playSongs.get(songsIndex);
                    if (currentSong.getTrackNumber() != 100) {
                        pageOffset = 0;
                        loadSongsByType(Formatter.toSearchQuery(currentSong), 0, songsNextToken, "");
                    } else {
                        currentSong = playSongs.get(songsIndex);
                        broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
                    }
                } else {
                    songsIndex = 0;
                }
                break;
            case 11:
                if ((playingIndex >= 0) && (playingIndex < playSongs.size())) {
                    currentSong = playSongs.get(playingIndex);
                    broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
                } else {
                    playingIndex = 0;
                }
                break;
            case 12:
                if ((songsIndex >= 0) && (songsIndex < playSongs.size())) {
                    currentSong = playSongs.get(songsIndex);
                    broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
                } else {
                    songsIndex = 0;
                }
                break;
            case 13:
                if ((playingIndex >= 0) && (playingIndex < playSongs.size())) {
                    currentSong = playSongs.get(playingIndex);
                    broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
                } else {
                    playingIndex = 0;
                }
                break;
            case 14:
                if ((songsIndex >= 0) && (songsIndex < playSongs.size())) {
                    currentSong = playSongs.get(songsIndex);
                    broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
                } else {
                    songsIndex = 0;
                }
                break;
            case 15:
                if ((playingIndex >= 0) && (playingIndex < playSongs.size())) {
                    currentSong = playSongs.get(playingIndex);
                    broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
                } else {
                    playingIndex = 0;
                }
                break;
            case 20:
                if ((suggestIndex >= 0) && (suggestIndex < suggestSongs.size())) {
                    currentSong = suggestSongs.get(suggestIndex);
                    broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
                } else {
                    suggestIndex = 0;
                }
                break;
            default:
                break;
        }

        // Runs in every case, so the highlight follows the index even when nothing started.
        refreshListViews();
    }

    @Override
    protected void broadcastPlayingStatus(String status) {
        // After the broadcast, an open Author or Suggest tab is reloaded for the new song unless
        // it is the list being played. The loaders skip the request when their key is unchanged.
        super.broadcastPlayingStatus(status);
        try {
            int currentTab = tabHost.getCurrentTab();
            if ((playingListType != 3) && (currentTab == TAB_AUTHOR)) {
                loadAuthorTab();
            }
            if ((playingListType != 20) && (currentTab == TAB_SUGGEST)) {
                loadSuggestTab();
            }
        } catch (Exception e) {
            // A failure, such as having no current song, shows a long toast instead of reloading.
            ToastUtils.showLongResToast(activity, R.string.uvymryfjsbai0p2k0ynx1kcqozpuz7wypne1ln5dz);
        }
    }

    private void refreshListViews() {
        // Clears every highlight first, so only the active list shows one. The last branch covers
        // the search queue (type 0) and any type not listed.
        clearAllSelections();
        if ((playingListType == 2)
            || (playingListType == 7)
            || (playingListType == 12)
            || (playingListType == 14)) {
            songsAdapter.setSelectedPosition(songsIndex);
            songsAdapter.notifyDataSetChanged();
            favoriteList.setSelection(songsIndex);
        } else if (playingListType == 20) {
            suggestAdapter.setSelectedPosition(suggestIndex);
            suggestAdapter.notifyDataSetChanged();
            suggestList.setSelection(suggestIndex);
        } else if (playingListType == 3) {
            authorAdapter.setSelectedPosition(authorIndex);
            authorAdapter.notifyDataSetChanged();
            authorList.setSelection(authorIndex);
        } else if ((playingListType == 11)
                || (playingListType == 13)
                || (playingListType == 15)
                || (playingListType == 5)) {
            playingAdapter.setSelectedPosition(playingIndex);
            playingAdapter.notifyDataSetChanged();
            playingList.setSelection(playingIndex);
        } else {
            playlistAdapter.setSelectedPosition(playlistIndex);
            playlistAdapter.notifyDataSetChanged();
            songsList.setSelection(playlistIndex);
        }
    }

    private void clearAllSelections() {
        suggestAdapter.setSelectedPosition(-1);
        suggestAdapter.notifyDataSetChanged();
        authorAdapter.setSelectedPosition(-1);
        authorAdapter.notifyDataSetChanged();
        songsAdapter.setSelectedPosition(-1);
        songsAdapter.notifyDataSetChanged();
        playlistAdapter.setSelectedPosition(-1);
        playlistAdapter.notifyDataSetChanged();
        playingAdapter.setSelectedPosition(-1);
        playingAdapter.notifyDataSetChanged();
    }

    private void onPlayPauseClicked() {
        try {
            // The broadcast depends on the player's current state: stopped plays, playing pauses,
            // and paused or ended resumes. Any other state sends nothing.
            if (YouTubePlayerFragment.playerState == AppConstants.playerStopped) {
                broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
            } else if (YouTubePlayerFragment.playerState == AppConstants.playerPlaying) {
                broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PAUSE");
                // Pausing also clears the playlist screen's playing flag and asks the ad manager
                // for an ad.
                PlaylistActivity.isPlaying = false;
                InterstitialAdManager.getInstance(activity).requestAd(AppConstants.showAdOnPause);
            } else if ((YouTubePlayerFragment.playerState == AppConstants.playerPaused) || (YouTubePlayerFragment.playerState == AppConstants.playerEnded)) {
                broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_RESUME");
            }
        } catch (Exception e) {
            ToastUtils.showToast(activity, getString(R.string.mk1u54g1ktwdp3wz111b3cdzmpwsenjzl_dp1x3li));
        }
    }

    private void onShuffleClicked() {
        // Shuffle is a two-state toggle; the stored value, the icon and the toast change together.
        if (AppPreferences.getInstance(activity).isShuffle() == AppConstants.shuffleOff) {
            AppPreferences.getInstance(activity).setShuffle(AppConstants.shuffleOn);
            shuffleButton.setImageResource(R.drawable.xuzsqsjq_uravgnrb73pj43j5r6ub39_4ril_s6pm);
            ToastUtils.showResToast(activity, R.string.wq137lz7j9120q8dz8y7gvo0t0w97qrd3cgknv7bm);
        } else {
            AppPreferences.getInstance(activity).setShuffle(AppConstants.shuffleOff);
            shuffleButton.setImageResource(R.drawable.fp79kamvkkir48amm9_p4y4bci729hwti401g1cef);
            ToastUtils.showResToast(activity, R.string.atirylx9pcdi7ybxhwchqutzi9omyp895d1ou_ztw);
        }
    }

    private void onRepeatClicked() {
        // Cycles off, all, one, off. Any stored value other than off or all counts as one.
        if (AppPreferences.getInstance(activity).getRepeat() == AppConstants.repeatOff) {
            AppPreferences.getInstance(activity).setRepeat(AppConstants.repeatAll);
            repeatButton.setImageResource(R.drawable.ta7jpb7c6fw7ctn2cjvdob0pbdbksdlddocwam1oh);
            ToastUtils.showResToast(activity, R.string.manby3sz58u2ag2ta395x39qpyfzzqkgqp2urfp2w);
        } else if (AppPreferences.getInstance(activity).getRepeat() == AppConstants.repeatAll) {
            AppPreferences.getInstance(activity).setRepeat(AppConstants.repeatOne);
            repeatButton.setImageResource(R.drawable.evvu21h_6jt3guavfuv9pjd_xwzw8hv6v2y0lcp12);
            ToastUtils.showResToast(activity, R.string.jvegpsrr4t0f96hc4pmirinhfsmsaviahmwcq36zk);
        } else {
            AppPreferences.getInstance(activity).setRepeat(AppConstants.repeatOff);
            repeatButton.setImageResource(R.drawable.u1agfqh7k0ih8omdaglo7bn3m1ll_gasb3ebaflxp);
            ToastUtils.showResToast(activity, R.string.xduqkefm5ei0qcv1j8nnpqi074to9d_oft5rc44kl);
        }
    }

    private void onPreviousClicked() {
        playPreviousFromButton();
    }

    private void onNextClicked() {
        playNextFromButton();
    }

    /**
     * Handles the next button: moves to the next track and plays it.
     */
    private void playNextFromButton() {
        // Marks the player stopped before the next song is chosen.
        YouTubePlayerFragment.playerState = AppConstants.playerStopped;
        selectNext();
        playSelected();
    }

    /**
     * Handles the previous button: moves to the previous track and plays it.
     */
    private void playPreviousFromButton() {
        YouTubePlayerFragment.playerState = AppConstants.playerStopped;
        selectPrevious();
        playSelected();
    }

    /**
     * Shuffle picks a different index. Otherwise the index steps by one and wraps to 0 only under
     * a repeat mode. Example with 3 items at index 2: repeat all gives 0, while repeat off gives
     * 3, which playSelected then resets to 0 without playing.
     */
    public void selectNext() {
        if (AppPreferences.getInstance(activity).isShuffle() == AppConstants.shuffleOn) {
            pickRandomIndex();
        } else {
            advanceIndex();
            if ((AppPreferences.getInstance(activity).getRepeat() == AppConstants.repeatAll) || (AppPreferences.getInstance(activity).getRepeat() == AppConstants.repeatOne)) {
                wrapIndexForward();
            }
        }
    }

    /**
     * Wraps to the last item only when a repeat mode is on and one of the five indexes has reached
     * -1, as happens when stepping back from 0. With 3 items at index 0 and repeat all, the result
     * is 2. Because the check takes the minimum over all five, it does not depend on which list
     * moved.
     */
    public void selectPrevious() {
        if (AppPreferences.getInstance(activity).isShuffle() == AppConstants.shuffleOn) {
            pickRandomIndex();
        } else {
            retreatIndex();
            if (((AppPreferences.getInstance(activity).getRepeat() == AppConstants.repeatAll) || (AppPreferences.getInstance(activity).getRepeat() == AppConstants.repeatOne)) && (Math.min(Math.min(playlistIndex, playingIndex), Math.min(songsIndex, Math.min(suggestIndex, authorIndex))) == -1)) {
                wrapIndexBackward();
            }
        }
    }

    /**
     * Same routing as advanceIndex: 20 suggestions, 3 author, the Favorite tab types the songs
     * index, 0 the queue, and anything else the playing index.
     */
    private void pickRandomIndex() {
        if (playingListType == 20) {
            suggestIndex = shuffledIndex(suggestIndex, suggestSongs.size());
        } else if (playingListType == 3) {
            authorIndex = shuffledIndex(authorIndex, authorSongs.size());
        } else if ((playingListType != 2)
            && (playingListType != 7)
            && (playingListType != 12)
            && (playingListType != 14)) {
            if (playingListType == 0) {
                playlistIndex = shuffledIndex(playlistIndex, playlists.size());
            } else {
                playingIndex = shuffledIndex(playingIndex, playSongs.size());
            }
        } else {
            songsIndex = shuffledIndex(songsIndex, playSongs.size());
        }
    }

    // another index than the current one, at random (0 when the list has no other)
    private int shuffledIndex(int current, int size) {
        // Example: size 5, current 4 and a random offset of 2 give (4 + 1 + 2) % 5 = 2. Starting
        // one past current means the pick lands on current only if the offset reaches size - 1.
        return size < 2 ? 0 : (current + 1 + Formatter.randomIndex(size - 1)) % size;
    }

    private void advanceIndex() {
        // Indexes have no bound here; wrapIndexForward or playSelected handles a step past the
        // end.
        if (playingListType == 20) {
            suggestIndex = suggestIndex + 1;
        } else if (playingListType == 3) {
            authorIndex = authorIndex + 1;
        } else if ((playingListType != 2)
            && (playingListType != 7)
            && (playingListType != 12)
            && (playingListType != 14)) {
            if (playingListType == 0) {
                playlistIndex = playlistIndex + 1;
            } else {
                playingIndex = playingIndex + 1;
            }
        } else {
            songsIndex = songsIndex + 1;
        }
    }

    private void retreatIndex() {
        // Indexes can go to -1 here; selectPrevious checks for that value to decide whether to
        // wrap.
        if (playingListType == 20) {
            suggestIndex = suggestIndex - 1;
        } else if (playingListType == 3) {
            authorIndex = authorIndex - 1;
        } else if ((playingListType != 2)
            && (playingListType != 7)
            && (playingListType != 12)
            && (playingListType != 14)) {
            if (playingListType == 0) {
                playlistIndex = playlistIndex - 1;
            } else {
                playingIndex = playingIndex - 1;
            }
        } else {
            songsIndex = songsIndex - 1;
        }
    }

    private void wrapIndexForward() {
        // Resets only when the index equals the size exactly, which is what one step past the last
        // item gives.
        if (playingListType == 20) {
            if (suggestIndex == suggestSongs.size()) {
                suggestIndex = 0;
            }
        } else if (playingListType == 3) {
                if (authorIndex == authorSongs.size()) {
                    authorIndex = 0;
                }
        } else if ((playingListType != 2)
                        && (playingListType != 7)
                        && (playingListType != 12)
                        && (playingListType != 14)) {
                        if (playingListType == 0) {
                            if (playlistIndex == playlists.size()) {
                                playlistIndex = 0;
                            }
                        } else if (playingIndex == playSongs.size()) {
                                playingIndex = 0;
                        }
        } else if (songsIndex == playSongs.size()) {
                        songsIndex = 0;
        }
    }

    private void wrapIndexBackward() {
        // On an empty list this sets the index to -1, which playSelected then resets to 0.
        if (playingListType == 20) {
            suggestIndex = suggestSongs.size() - 1;
        } else if (playingListType == 3) {
            authorIndex = authorSongs.size() - 1;
        } else if ((playingListType != 2)
            && (playingListType != 7)
            && (playingListType != 12)
            && (playingListType != 14)) {
            if (playingListType == 0) {
                playlistIndex = playlists.size() - 1;
            } else {
                playingIndex = playSongs.size() - 1;
            }
        } else {
            songsIndex = playSongs.size() - 1;
        }
    }

    /** Called when playback of a song finishes. */
    public void onPlaybackComplete() {
        // Under repeat one the index stays put, so the playSelected that follows in
        // handleBroadcast plays the same song again.
        if (AppPreferences.getInstance(activity).getRepeat() != AppConstants.repeatOne) {
            selectNext();
        }
    }

    private void updatePlayButtonImage() {
        // Nothing is drawn before a song is chosen. An ended or other state leaves the icon as it
        // was.
        if (currentSong != null) {
            if (YouTubePlayerFragment.playerState == AppConstants.playerPlaying) {
                playPauseButton.setImageResource(R.drawable.y16snwvhdu0bzuamdw2301rvdnb1q9_48pv24z2a2);
            } else if ((YouTubePlayerFragment.playerState == AppConstants.playerPaused) || (YouTubePlayerFragment.playerState == AppConstants.playerStopped)) {
                playPauseButton.setImageResource(R.drawable.vl26a7mct6naidzme3yu62hgey91_p08ogmygs8cy);
            }
        }
    }

    /**
     * Updates tab visibility and titles based on current list type.
     * Shows only one of the favorite, playing and songs tabs.
     */
    private void updateTabsForType(int state) {
        // Only one of tabs 1 to 3 is visible at a time. State 0 shows Songs, states 2, 7, 12 and
        // 14 show Favorite and set secondaryListType, and any other state shows Playing and sets
        // primaryListType and loadMode. For example, state 11 selects tab 2 and sets both to 11.
        // Exceptions, such as a missing tab child, are dropped.
        try {
            if (state == 0) {
                if (tabHost.getTabWidget().getChildAt(1) != null) {
                    tabHost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
                }
                if (tabHost.getTabWidget().getChildAt(2) != null) {
                    tabHost.getTabWidget().getChildAt(2).setVisibility(View.GONE);
                }
                if (tabHost.getTabWidget().getChildAt(3) != null) {
                    tabHost.getTabWidget().getChildAt(3).setVisibility(View.VISIBLE);
                }
                tabHost.setCurrentTab(3);
                TextView tabTitle = (TextView) tabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.title);
                tabTitle.setText(activity.getString(R.string.wo4sqmm_f1o2x2eu56uxzvikl0baf7v3d5iq0uq79));
            } else if ((state != 2)
                && (state != 7)
                && (state != 12)
                && (state != 14)) {
                if (tabHost.getTabWidget().getChildAt(2) != null) {
                    tabHost.getTabWidget().getChildAt(2).setVisibility(View.VISIBLE);
                }
                if (tabHost.getTabWidget().getChildAt(1) != null) {
                    tabHost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
                }
                if (tabHost.getTabWidget().getChildAt(3) != null) {
                    tabHost.getTabWidget().getChildAt(3).setVisibility(View.GONE);
                }
                tabHost.setCurrentTab(2);
                TextView tabTitle = (TextView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
                // Playing tab states with no case, such as 20, keep the previous title, load mode
                // and primaryListType.
                switch (state) {
                    case 5:
                        tabTitle.setText(activity.getString(R.string.sxmoikn4f7o82rbz_r_lyke0t7yy_t4h2925cc_on));
                        loadMode = 5;
                        primaryListType = 5;
                        break;
                    case 11:
                        tabTitle.setText(activity.getString(R.string.k3iyunadm8ddylqz9emzuvr8gw65luz0juzss3bga));
                        loadMode = 11;
                        primaryListType = 11;
                        break;
                    case 13:
                        tabTitle.setText(activity.getString(R.string.w78px80jfp7cx34i24e3r6gtkvivrubflwzc1cweu));
                        loadMode = 13;
                        primaryListType = 13;
                        break;
                    case 15:
                        tabTitle.setText(activity.getString(R.string.artist));
                        loadMode = 15;
                        primaryListType = 15;
                        break;
                }
            } else {
                if (tabHost.getTabWidget().getChildAt(1) != null) {
                    tabHost.getTabWidget().getChildAt(1).setVisibility(View.VISIBLE);
                }
                if (tabHost.getTabWidget().getChildAt(2) != null) {
                    tabHost.getTabWidget().getChildAt(2).setVisibility(View.GONE);
                }
                if (tabHost.getTabWidget().getChildAt(3) != null) {
                    tabHost.getTabWidget().getChildAt(3).setVisibility(View.GONE);
                }
                tabHost.setCurrentTab(1);

                TextView tabTitle = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
                switch (state) {
                    case 2:
                        tabTitle.setText(activity.getString(R.string.playlist));
                        secondaryListType = 2;
                        break;
                    case 7:
                        tabTitle.setText(activity.getString(R.string.eb4tpuh1ru6elr7s1tf2boz9785tp_p1ub3hr9lvk));
                        secondaryListType = 7;
                        break;
                    case 12:
                        tabTitle.setText(activity.getString(R.string.xn7w0mmd7g_c5j8ymdir6b95p5h9n4zt47mb1o3gk));
                        secondaryListType = 12;
                        break;
                    case 14:
                        tabTitle.setText(activity.getString(R.string.ov5vz8o9qawfius0bu5zcqgjxnxvx2zmj135u6vxa));
                        secondaryListType = 14;
                        break;
                }
            }
        } catch (Exception e) { }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    private void showVideoPicker(SongRecord song) {
        // A song with an empty title gets a toast instead of the dialog, and the menu stays open.
        if ((song != null) && (!"".equals(song.getTitle()))) {
            showCommentsDialog(song);
            DialogUtils.dismissMenuDialog();
        } else {
            ToastUtils.showResToast(activity, R.string.lzuxrg_81tno299x105xett0oruobzfjojoac_do6);
        }
    }

    private void setHeaderTitle(String text) {

    }

    /**
     * Loads a page of songs for the given list type.
     * Type 0 plays the first result and retries once with the current playlist's query.
     */
    public void loadSongs(String query, int type, String pageToken, String key) {
        // Each successful response does one of three things. Type 0 replaces relatedSongs and
        // plays the result at errorIndex. Types 20 and 3 append a page and keep its next token.
        // Type 5 appends to playSongs. Other types are ignored on success.
        FeedRequests.loadPagedFeed(activity, type, pageToken, key, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                if (type == 0) {
                    relatedSongs = ResponseParser.parseVideos(response);
                    if (relatedSongs.size() > 0) {
                        retryEnabled = true;
                        if (!relatedSongs.get(errorIndex).getTitle().equalsIgnoreCase("")) {
                            currentSong = relatedSongs.get(errorIndex);
                            broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
                        } else {
                            ToastUtils.showLongResToast(activity, R.string.uvymryfjsbai0p2k0ynx1kcqozpuz7wypne1ln5dz);
                        }
                    } else if (retryEnabled && (playlistIndex < playlists.size())) {
                        retryEnabled = false;
                        String retryQuery = Formatter.toSearchQuery(playlists.get(playlistIndex));
                        loadSongs(retryQuery, 0, pageToken, key);
                    } else {
                        retryEnabled = true;
                        ToastUtils.showResToast(activity, R.string.b4y8z11s71wo1g53g7_95043d5hks1jwy1ihcvttc);
                    }
                } else {
                    if (type == 20) {
                        ArrayList<SongRecord> list = ResponseParser.parseVideos(response);
                        suggestNextToken = ResponseParser.parseNextToken(response);
                        for (SongRecord song : list) {
                            suggestSongs.add(song);
                        }
                        suggestAdapter.setItems(suggestSongs);
                        suggestAdapter.notifyDataSetChanged();
                        // Ending the load-more state lets the list ask for another page when
                        // scrolled again.
                        suggestList.onLoadMoreComplete();
                        return;
                    }
                    if (type == 3) {
                        ArrayList<SongRecord> list = ResponseParser.parseVideos(response);
                        authorNextToken = ResponseParser.parseNextToken(response);
                        for (SongRecord song : list) {
                            authorSongs.add(song);
                        }
                        authorAdapter.setItems(authorSongs);
                        authorAdapter.notifyDataSetChanged();
                        authorList.onLoadMoreComplete();
                        return;
                    }
                    if (type == 5) {
                        for (SongRecord song : ResponseParser.parseVideos(response)) {
                            playSongs.add(song);
                        }
                        playingAdapter.setItems(playSongs);
                        playingAdapter.notifyDataSetChanged();
                        playingList.onLoadMoreComplete();
                        return;
                    }
                }
            }

            @Override
            public void onResult(int errorCode) {
                // A failure only stops the spinner of the matching list; a type 0 failure shows
                // nothing.
                switch (type) {
                    case 3:
                        authorList.onLoadMoreComplete();
                        break;
                    case 5:
                        playingList.onLoadMoreComplete();
                        break;
                    case 11:
                        playingList.onLoadMoreComplete();
                        break;
                    case 20:
                        suggestList.onLoadMoreComplete();
                        break;
                    default:
                        break;
                }
            }
        }, query, pageOffset);
    }

    /**
     * Same as loadSongs, but requests the feed with the default search option.
     */
    public void loadSongsByType(String query, int type, String pageToken, String key) {
        // The response handling is the same as in loadSongs. The retry after an empty type 0
        // result goes through loadSongs, so it is sent without songSearchLimit.
        FeedRequests.loadPagedFeedWithLimit(activity, type, pageToken, key, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                if (type == 0) {
                    relatedSongs = ResponseParser.parseVideos(response);
                    if (relatedSongs.size() > 0) {
                        retryEnabled = true;
                        if (!relatedSongs.get(errorIndex).getTitle().equalsIgnoreCase("")) {
                            currentSong = relatedSongs.get(errorIndex);
                            broadcastPlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
                        } else {
                            ToastUtils.showLongResToast(activity, R.string.uvymryfjsbai0p2k0ynx1kcqozpuz7wypne1ln5dz);
                        }
                    } else if (retryEnabled && (playlistIndex < playlists.size())) {
                        retryEnabled = false;
                        String retryQuery = Formatter.toSearchQuery(playlists.get(playlistIndex));
                        loadSongs(retryQuery, 0, pageToken, key);
                    } else {
                        retryEnabled = true;
                        ToastUtils.showResToast(activity, R.string.b4y8z11s71wo1g53g7_95043d5hks1jwy1ihcvttc);
                    }
                } else {
                    if (type == 20) {
                        ArrayList<SongRecord> list = ResponseParser.parseVideos(response);
                        suggestNextToken = ResponseParser.parseNextToken(response);
                        for (SongRecord song : list) {
                            suggestSongs.add(song);
                        }
                        suggestAdapter.setItems(suggestSongs);
                        suggestAdapter.notifyDataSetChanged();
                        suggestList.onLoadMoreComplete();
                        return;
                    }
                    if (type == 3) {
                        ArrayList<SongRecord> list = ResponseParser.parseVideos(response);
                        authorNextToken = ResponseParser.parseNextToken(response);
                        for (SongRecord song : list) {
                            authorSongs.add(song);
                        }
                        authorAdapter.setItems(authorSongs);
                        authorAdapter.notifyDataSetChanged();
                        authorList.onLoadMoreComplete();
                        return;
                    }
                    if (type == 5) {
                        for (SongRecord song : ResponseParser.parseVideos(response)) {
                            playSongs.add(song);
                        }
                        playingAdapter.setItems(playSongs);
                        playingAdapter.notifyDataSetChanged();
                        playingList.onLoadMoreComplete();
                        return;
                    }
                }
            }

            @Override
            public void onResult(int errorCode) {
                switch (type) {
                    case 3:
                        authorList.onLoadMoreComplete();
                        break;
                    case 5:
                        playingList.onLoadMoreComplete();
                        break;
                    case 11:
                        playingList.onLoadMoreComplete();
                        break;
                    case 20:
                        suggestList.onLoadMoreComplete();
                        break;
                    default:
                        break;
                }
            }
        }, query, pageOffset, AppConstants.songSearchLimit);
    }

    /**
     * Loads a page of metadata for the Info tab.
     */
    public void loadInfo(String id) {
        // Appends a page of comments to infoItems and stores the token for the next page. Both
        // outcomes update the empty text and end the load-more state; a failure also shows a
        // toast.
        FeedRequests.loadComments(activity, infoNextToken, new ResponseCallback() {
            @Override
            public void onResult(String response) {
                infoNextToken = ResponseParser.parseNextToken(response);
                ArrayList<Metadata> list = ResponseParser.parseComments(response);
                for (int i = 0; i < list.size(); i++) {
                    Metadata item = list.get(i);
                    infoItems.add(item);
                }
                updateInfoEmptyState();
                finishInfoLoading();
            }

            @Override
            public void onResult(int errorCode) {
                updateInfoEmptyState();
                ToastUtils.showEmptyToast(activity, activity.getString(R.string.nfxyab9at8wueoc1siphhq1a5_1vn0_80__k9f48q));
                finishInfoLoading();
            }
        }, id, pageOffset);
    }

    public void finishInfoLoading() {
        infoAdapter.notifyDataSetChanged();
        infoList.onLoadMoreComplete();
    }

    private void updateInfoEmptyState() {
        // The list stays visible in both cases; only the empty text toggles, so an empty result
        // shows the message alongside an empty list.
        if (infoItems.size() > 0) {
            infoEmptyText.setVisibility(View.GONE);
            infoList.setVisibility(View.VISIBLE);
        } else {
            infoEmptyText.setText(activity.getString(R.string.ocx2i05tgeaa3oxd2f8v8z054tip3suiq3xi4n_oc));
            infoEmptyText.setVisibility(View.VISIBLE);
            infoList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the next page of the Info tab after a short delay.
     */
    private class LoadInfoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (!isCancelled()) {
                try {
                    // The delay spaces out page requests while scrolling. An interrupt only cuts
                    // the wait short.
                    Thread.sleep(AppConstants.loadMoreDelay);
                } catch (InterruptedException e) {
                }
                // The offset is the number of comments already held; for example, it is 20 after
                // one page of 20.
                pageOffset = infoItems.size();
                loadInfo(currentSong.getSongId());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Redraws whatever is already held; rows from the request arrive later through
            // loadInfo's callback.
            infoAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task still ends the load-more state, so the list can ask again.
            infoList.onLoadMoreComplete();
        }
    }

    /**
     * Loads the next page of the list selected by loadMode after a short delay.
     */
    private class LoadMoreTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (!isCancelled()) {
                try {
                    Thread.sleep(AppConstants.loadMoreDelay);
                } catch (InterruptedException e) {
                }
                // loadMode picks the list that grows, for example 20 after opening Suggest. Author
                // and suggestion paging send a request only while a next token exists; otherwise
                // the spinner stops. Mode 5 always requests, using the songs token. Modes 11, 13
                // and 15 request nothing here.
                switch (loadMode) {
                    case 3:
                        // The offset is the count already loaded; 25 author rows give 25.
                        pageOffset = authorSongs.size();
                        if (authorNextToken.length() > 0) {
                            loadSongs(authorKey, 3, authorNextToken, authorKey);
                            break;
                        }
                        authorList.onLoadMoreComplete();
                        break;
                    case 5:
                        pageOffset = playSongs.size();
                        loadSongs(localKey, 5, songsNextToken, localKey);
                        break;
                    case 20:
                        pageOffset = suggestSongs.size();
                        if (suggestNextToken.length() > 0) {
                            loadSongs(relatedKey, 20, suggestNextToken, relatedKey);
                            break;
                        }
                        suggestList.onLoadMoreComplete();
                        break;
                    default:
                        break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Notifies the adapter of the list that matches loadMode. Rows that arrive later from
            // the feed callback trigger their own notify.
            switch (loadMode) {
                case 3:
                    authorAdapter.notifyDataSetChanged();
                    break;
                case 5:
                    playingAdapter.notifyDataSetChanged();
                    break;
                case 11:
                    playingAdapter.notifyDataSetChanged();
                    break;
                case 13:
                    playingAdapter.notifyDataSetChanged();
                    break;
                case 15:
                    playingAdapter.notifyDataSetChanged();
                    break;
                case 20:
                    suggestAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // Ends the load-more state of the list that was being extended, so it can trigger
            // again.
            if (loadMode == 20) {
                suggestList.onLoadMoreComplete();
            } else if (loadMode == 3) {
                authorList.onLoadMoreComplete();
            } else if (loadMode == 5 || loadMode == 11 || loadMode == 13 || loadMode == 15) {
                playingList.onLoadMoreComplete();
            }
        }
    }
}
