package com.quadavia.playtube.fragment;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.widget.SearchView;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.plus.PlusShare;
import com.quadavia.playtube.R;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.callbacks.PairIntListener;
import com.quadavia.playtube.callbacks.PlaylistActionCallback;
import com.quadavia.playtube.callbacks.StringListener;
import com.quadavia.playtube.callbacks.StringPairListener;
import com.quadavia.playtube.common.CacheManager;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.common.ImageLoader;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.dao.YoutubeSongDao;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.mainactivity.AlbumActivity;
import com.quadavia.playtube.mainactivity.ArtistActivity;
import com.quadavia.playtube.mainactivity.MainActivityHelper;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.quadavia.playtube.model.DownloadTask;
import com.quadavia.playtube.model.Item;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.Playlist;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.dialog.AppListAdapter;
import com.quadavia.playtube.dialog.SearchResultDialog;
import com.quadavia.playtube.dialog.SleepTimerDialog;
import com.quadavia.playtube.dialog.CommentsDialog;
import com.quadavia.playtube.dialog.SuggestionAdapter;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.InterstitialAdManager;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MediaListFragment extends SherlockFragment {
  /**
   * Used as the name argument when openSongArtist, openPlaylistArtist and openSongAlbum build
   * their launch bundles.
   */
  public static String defaultName = AppConstants.appTitle;
  /**
   * selectedLibraryValue, libraryName, libraryType, playlistType and songOrder are static, so
   * every instance of this class and its subclasses shares them; setSongQueue and setVideoQueue
   * overwrite all five together, and openLibraryPlaylist reads selectedLibraryValue and
   * playlistType back.
   */
  public static String selectedLibraryValue = "0";
  public static String libraryName = AppConstants.appTitle;
  public static int libraryType = 7;

  public static int playlistType = 3;
  public static int songOrder = 0;

  protected static Playlist currentChannel = new Playlist();
  protected static Track currentEntry = new Track();
  /**
   * Static; its id picks the playlist that deleteListener removes, renamePlaylist updates,
   * removeSongFromPlaylist edits and the subMode 6 branch of itemClickListener copies from, so it
   * must be set before those run.
   */
  protected static MediaItem currentPlaylist = new MediaItem();
  public static ArrayList<SongDetail> songQueue = new ArrayList<>();
  /**
   * Set from getActivity() in onCreateView; most helpers use it as their Context, so they need the
   * view to have been created first.
   */
  public FragmentActivity activity;
  protected AppPreferences appSettings;
  protected TextView actionBarTitle, headerCountText, headerDurationText,
          headerSubtitle, headerStatus;
  protected View actionBarView, headerView, listHeaderView;
  protected ActionBar actionBar;
  protected LayoutInflater inflater;
  protected ViewGroup containerView;
  protected UiLifecycleHelper facebookHelper;
  protected TextView subtitleText,
          titleText, itemCountText,
          itemDurationText;
  protected ImageView thumbnailView, backButton;
  protected LinearLayout sortLayout;
  protected Spinner sortSpinner;

  protected SearchResultDialog listDialog;
  protected CallbackTask loadTask;
  protected SuggestionAdapter suggestionAdapter;
  protected SearchView searchView;
  protected StringPairListener mediaEvents;
  public View rootView;

  public TextView titleView = null;
  /**
   * getClass() resolves at run time, so in a subclass this holds the subclass's simple name;
   * freeMemory uses it as the log tag.
   */
  protected String className = getClass().getSimpleName();
  /**
   * actionMode, subMode and listType select the branch itemClickListener takes when a playlist is
   * picked; subMode 6 there means copy every record of currentPlaylist rather than only
   * selectedVideo.
   */
  protected int actionMode = 0;
  protected int subMode = 0;
  protected String searchQuery = "";
  protected SongDetail selectedSong = new SongDetail();
  protected MediaItem selectedPlaylist = new MediaItem();
  protected Item selectedEntry = new Item();
  protected SongDetail pendingSong = new SongDetail();
  protected SongDetail targetSong = new SongDetail();
  protected String libraryId = "0";
  protected int listType = 20;
  protected int selectedIndex = 0;
  protected int defaultLibraryType = 6;
  protected String libraryNameValue = "";
  protected SongDetail songItem = new SongDetail();
  /**
   * The record every video action works on; moreClickListener, loadLibraryFromSong and
   * favoriteSong set it before a menu is shown or a write is made.
   */
  protected SongRecord selectedVideo = new SongRecord();
  protected SongDetail selectedSongItem = new SongDetail();
  protected SongDetail pendingItem = new SongDetail();
  protected Track pendingPlaylist = new Track();
  protected String pendingTitle = "";
  protected String pendingUrl = "";
  /**
   * Null until loadLibrary or loadLibraryFromSong creates it; libraryLoadListener.onRun and
   * addNewPlaylist read it, so they only work after one of those two has run.
   */
  protected MediaDatabase database = null;
  /**
   * Filled by libraryLoadListener.onRun; itemClickListener indexes it with the clicked position,
   * so the list dialog must show these items in this order.
   */
  protected ArrayList<MediaItem> playlistItems = new ArrayList<>();
  /**
   * Search results list handed to SearchResultDialog by reference; search clears it,
   * moreClickListener reads an entry by index and searchItemListener copies it into
   * PlaylistActivity.videoQueue.
   */
  protected ArrayList<SongRecord> videoList = new ArrayList<SongRecord>();
  /**
   * Pending share action for the Facebook session callback; onFacebookSessionState only shows its
   * error dialog while this is not NONE.
   */
  protected ShareAction shareAction = ShareAction.NONE;

  /**
   * Routes Facebook session changes to onFacebookSessionState so the handling can be overridden
   * there.
   */
  protected Session.StatusCallback sessionCallback = new Session.StatusCallback() {
    @Override
    public void call(Session session, SessionState state, Exception exception) {
      onFacebookSessionState(session, state, exception);
    }
  };
  /**
   * Receives the result of a share dialog presented by shareFacebookLink and only logs it.
   */
  protected FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
    @Override
    public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
      Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
    }

    @Override
    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
      Log.d("HelloFacebook", "Success!");
    }
  };
  private boolean shareInProgress;
  private ImageLoader imageLoader;
  /**
   * Set by showRenameDialog and confirmDeletePlaylist; when true, a successful rename or delete
   * also closes the host activity.
   */
  private boolean finishOnSuccess = false;
  private SleepTimerDialog sleepTimerDialog = null;
  private CommentsDialog commentsDialog;
  /**
   * Loads the saved playlists that the add-to-playlist dialog lists; loadLibrary,
   * loadLibraryFromSong and addNewPlaylist each run it through a new CallbackTask.
   */
  private TaskCallback libraryLoadListener = new TaskCallback() {

    @Override
    public void onPreRun() {
      DialogUtils.showLoading(activity);
    }

    @Override
    public void onRun() {
      actionMode = 2;
      // Items are requested with type 5, the same type addNewPlaylist stores for kind 2.
      playlistItems = database.getMediaItemsByType(5);
    }

    @Override
    public void onDone() {
      // The dialog gets a title only when listType is 50; otherwise an empty string is passed.
      String title = listType == 50
              ? activity.getString(R.string.spnmi467ssdl08m_sbu9rwg_c8jbeihgq_2enucxe) : "";
      // itemClickListener handles a pick of an existing playlist, and the PairIntListener creates
      // a new one through addNewPlaylist with the typed name and the chosen kind.
      DialogUtils.showListDialog(activity, playlistItems, itemClickListener, new PairIntListener() {
        @Override
        public void onEvent(String s, int sortKey) {
          addNewPlaylist(s, sortKey);
        }
      }, actionMode, title);
      // Closes the loading indicator opened in onPreRun, then the menu dialog the list was opened
      // from.
      DialogUtils.dismissLoading();
      DialogUtils.dismissMenuDialog();
    }
  };
  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

      long result = -1;
      // pos indexes playlistItems directly, so it relies on the dialog listing playlistItems
      // without a header row or reordering.
      MediaItem targetItem = playlistItems.get(pos);
      ArrayList<SongDetail> tmp = new ArrayList<>();

      // the mode is forced here, so only the video branch below is reached
      actionMode = 2;
      if (actionMode == 0) {
        if (listType == 0) {
          selectedSongItem.setPlaybackUrl(String.valueOf(System.currentTimeMillis()));
          tmp.clear();
          if (!"".equalsIgnoreCase(selectedSongItem.getTitle())) {
            tmp.add(selectedSongItem);
            long value = insertNewSongs(tmp);
            if (value < 0) {
              onPlaylistInserted(value);
              return;
            }
            result = MediaDatabase.getInstance(activity).addSongsToItem(tmp, targetItem);
          }
        } else if (listType == 2) {
          tmp = (ArrayList<SongDetail>) database.getPlaylistSongs(currentPlaylist.getId());
          if (tmp.size() > 0) {
            result = MediaDatabase.getInstance(activity).addSongsToItem(tmp, targetItem);
          }
        }
      }

      if (actionMode == 1) {
        if (listType == 20 || listType == 21 || listType == 27 || listType == 37) {
          selectedSongItem.setPlaybackUrl(String.valueOf(System.currentTimeMillis()));
          tmp.clear();
          if (!"".equalsIgnoreCase(selectedSongItem.getTitle())) {
            tmp.add(selectedSongItem);
            long value = insertNewSongs(tmp);
            if (value < 0) {
              onPlaylistInserted(value);
              return;
            }
            result = MediaDatabase.getInstance(activity).addSongsToItem(tmp, targetItem);
          }
        } else if (listType == 30) {
          ArrayList<SongDetail> songs = new ArrayList<>();
          if (subMode == 30) {
            songs = (ArrayList<SongDetail>) MediaDatabase.getInstance(activity).getPlaylistSongs(currentPlaylist.getId());
          } else {
            songs.add(selectedSongItem);
          }
          result = MediaDatabase.getInstance(activity).addSongsToItem(songs, targetItem);
        }
      } else if (actionMode == 2) {
        ArrayList<SongRecord> entries = new ArrayList<>();
        // Stamps the selected record with the current time in milliseconds as a string; sortVideos
        // with a nonzero sort type reads this back as a Long, so newly added records sort ahead of
        // older stamped ones.
        selectedVideo.setPlaybackUrl(String.valueOf(System.currentTimeMillis()));
        // With subMode 6 every record of currentPlaylist is copied into the target; any other
        // value copies only selectedVideo.
        if (subMode == 6) {
          entries = (ArrayList<SongRecord>) MediaDatabase.getInstance(activity).getSongRecordsByPlaylist(currentPlaylist.getId());
        } else {
          entries.add(selectedVideo);
        }
        result = MediaDatabase.getInstance(activity).addRecordsToPlaylist(entries, targetItem);
      }

      // Reports through onPlaylistInserted: -1 gives the failure toast, any other value the
      // success toast and a playlist broadcast, and the list dialog closes either way.
      onPlaylistInserted(result);
    }
  };
  /**
   * Receives the name typed in the rename dialog opened by showRenameDialog.
   */
  protected StringListener playlistListener = new StringListener() {
    @Override
    public void onMessage(String value) {
      renamePlaylist(value);
    }
  };
  protected BooleanListener deleteListener = new BooleanListener() {
    @Override
    public void onToggle(boolean value) {
      // The playlist row and its entries are deleted by separate calls, and success needs only one
      // of them above -1, e.g. results -1 and 0 still give the success toast and the broadcast.
      long result = MediaDatabase.getInstance(activity).deletePlaylist(currentPlaylist.getId());
      long result2 = MediaDatabase.getInstance(activity).deletePlaylistEntries(currentPlaylist.getId());
      if (result > -1 || result2 > -1) {
        ToastUtils.showResToast(activity, R.string.lf__9fk_34el220jlv6sqqv5ust4i4y2njs0a3ndd);
        broadcastPlaylistUpdate();
        if (finishOnSuccess) {
          activity.finish();
        }
      } else {
        ToastUtils.showResToast(activity, R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);
      }
      DialogUtils.dismissGenericDialog();
      DialogUtils.dismissMenuDialog();
    }
  };
  /**
   * Only the options and remove entries act: options hands targetSong to onSongClicked, which does
   * nothing in this class, and remove closes the menu and opens targetSong's credits link through
   * playSong.
   */
  private PlaylistActionCallback songListener = new PlaylistActionCallback() {
    @Override
    public void onEditClicked() {

    }

    @Override
    public void onSettingsClicked() {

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

    }

    @Override
    public void onCacheClicked() {

    }

    @Override
    public void onAddClicked() {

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
      onSongClicked(targetSong);
    }

    @Override
    public void onRemoveClicked() {
      DialogUtils.dismissMenuDialog();
      playSong(targetSong);
    }
  };
  SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
    @Override
    public boolean onQueryTextSubmit(String query) {

      // Submitting runs the search, announces the new keyword so listeners reload, then lets the
      // interstitial manager show an ad; returning true tells SearchView the submit was handled.
      search(query);
      broadcastKeySearchUpdate();
      InterstitialAdManager.getInstance(activity).showAdOnNavigate();
      return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

      // Each keystroke rebuilds the suggestion cursor from saved keywords; returning false keeps
      // SearchView's default handling.
      updateSearchSuggestions(newText);
      return false;
    }
  };
  SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {

    @Override
    public boolean onSuggestionClick(int position) {

      Cursor cursor = (Cursor) suggestionAdapter.getItem(position);
      // Reads the display text from SUGGEST_COLUMN_TEXT_1, so updateSearchSuggestions must place
      // the keyword in that column of SuggestionAdapter.columns.
      String txt = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
      // Passing true submits the query, which goes through queryListener.onQueryTextSubmit and so
      // runs search with the suggestion text.
      searchView.setQuery(txt, true);
      return true;
    }

    @Override
    public boolean onSuggestionSelect(int position) {

      return false;
    }
  };
  private View.OnClickListener moreClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      try {
        // The view's tag is a comma-separated string whose second part is the row index, e.g. a
        // tag of "x,3" selects videoList entry 3; a missing tag, a non-numeric part or an index
        // outside videoList is caught and only logged.
        String[] parts = ((String) v.getTag()).split(",");
        selectedIndex = Integer.valueOf(parts[1]);
        actionMode = 2;
        selectedVideo = videoList.get(selectedIndex);

        // Choices from this dialog come back through videoActionListener, which acts on the
        // selectedVideo set just above.
        DialogUtils.showOptionsDialog(activity, selectedVideo.getTitle(), 3, videoActionListener);
      } catch (Exception e) {
        Logger.error("Error more function youtube: " + e.toString());
      }
    }
  };
  private AdapterView.OnItemClickListener searchItemListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
      // Replaces PlaylistActivity's static queues with the current search results before
      // launching, so the opened screen plays from this list starting at pos.
      PlaylistActivity.songList.clear();
      PlaylistActivity.videoQueue.clear();
      for (SongRecord record : videoList) {
        PlaylistActivity.videoQueue.add(record);
      }
      // Type 5 goes into both type_lib and type_playlist, e.g. tapping row 2 after searching
      // "jazz" gives type_lib 5, value_name_lib "jazz", value_lib_selected "0", order_song_playing
      // 2 and value_query_search "jazz".
      Bundle bundle = buildArgs(5, searchQuery, "0", pos);
      bundle.putInt("type_playlist", 5);
      bundle.putString("value_query_search", searchQuery);
      startActivityWithBundle(activity, PlaylistActivity.class, bundle);
    }
  };
  /**
   * Maps options-dialog entries to actions on selectedVideo: edit favourites it, settings adds it
   * to watch later without a timestamp, archive follows its channel, cache opens the comments
   * dialog, delete starts the add-to-playlist flow and refresh shares its watch link.
   */
  private ItemActionListener videoActionListener = new ItemActionListener() {
    @Override
    public void onEditClicked() {
      favoriteVideoAndRefresh();
    }

    @Override
    public void onSettingsClicked() {
      addVideoToWatchLaterUndated();
    }

    @Override
    public void onArchiveClicked() {
      importPlaylistFromUrl();
    }

    @Override
    public void onCacheClicked() {
      showVideoPicker(selectedVideo);
    }

    @Override
    public void onResetClicked() {

    }

    @Override
    public void onDeleteClicked() {
      loadLibrary();
    }

    @Override
    public void onRefreshClicked() {
      String link = StringUtils.watchUrl(selectedVideo.getSongId());
      showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), link);
      DialogUtils.dismissMenuDialog();
    }
  };

  public boolean isShareInProgress() {

    return shareInProgress;
  }

  public void setShareInProgress(boolean value) {

    shareInProgress = value;
  }

  protected void onFacebookSessionState(Session session, SessionState state, Exception exception) {

    // The error dialog shows only while a share is pending and the session failed by cancel or
    // authorization error; the pending action is then dropped so a later token update does not
    // resume it.
    if (shareAction != ShareAction.NONE
            && (exception instanceof FacebookOperationCanceledException
            || exception instanceof FacebookAuthorizationException)) {
      new AlertDialog.Builder(activity)
              .setTitle(R.string.v6kb7wza0s305jp0vnvj7nnpxm_6h5r58gwcmmsdp)
              .setMessage(R.string.cldyk43i113wx_pwj0i8f49rlrevctz7oyqtppsux)
              .setPositiveButton(R.string.vh51li6mzak2xpsjuvfiq1b3hh4bid47smgbtqdih, null).show();
      shareAction = ShareAction.NONE;

    } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
      resetShareAction();

    }
  }

  protected void resetShareAction() {

    // The field is cleared before the switch reads the saved copy, so the pending action is
    // consumed once even if handling it triggers another session callback.
    ShareAction action = shareAction;
    shareAction = ShareAction.NONE;
    switch (action) {

    }
  }

  protected void showShareChooser(String title, final String shareText) {

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(title);

    // Lists every activity that accepts a plain-text ACTION_SEND; if none match, the chooser opens
    // with no entries.
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    PackageManager pm = activity.getPackageManager();
    final List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
    final AppListAdapter adapter = new AppListAdapter(activity, R.layout.uctyissagrum5gkgj69jgtlcou53m89y74af46_eg, infos.toArray());
    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int index) {
        // Matching is by substring of the package name, so any package whose name contains
        // "facebook" goes to the SDK share dialog instead of a plain intent.
        ResolveInfo info = (ResolveInfo) adapter.getItem(index);
        if (info.activityInfo.packageName.contains("facebook")) {
          shareFacebookLink(shareText);
        } else if (info.activityInfo.packageName.contains("com.google.android.apps.plus")) {
          // The Google+ app gets a PlusShare intent whose content URL is the shared link and whose
          // text carries the app name as a hashtag, started with request code 0.
          Intent shareIntent = new PlusShare.Builder(activity).setType("text/plain")
                  .setText("Share by #" + activity.getString(R.string.ipajriq4wbs4qv5b8dt1ehieuwmoydevbnratq5ni) + "\n")
                  .setContentUrl(Uri.parse(shareText)).getIntent();
          startActivityForResult(shareIntent, 0);
        } else {
          // Other apps get an explicit ACTION_SEND aimed at the chosen activity by package and
          // class name, with a formatted subject and the link as text, so no second system chooser
          // appears.
          Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
          shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
          shareIntent.setType("text/plain");
          shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.yph6inqgqncsg2___6kl7az_1ui59e8w__4es7w2r, activity.getString(R.string.ipajriq4wbs4qv5b8dt1ehieuwmoydevbnratq5ni)));
          shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
          startActivity(shareIntent);
        }
      }
    });
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  protected void shareFacebookLink(String link) {

    // present() opens the share dialog and its pending call goes to facebookHelper so the
    // lifecycle helper can deliver the result to dialogCallback; facebookHelper is not assigned in
    // this class and must be set before this runs.
    FacebookDialog dialog = buildFacebookShareDialog(link).build();
    facebookHelper.trackPendingDialogCall(dialog.present());
  }

  /**
   * Returns the builder unbuilt; shareFacebookLink calls build() on it.
   */
  protected FacebookDialog.ShareDialogBuilder buildFacebookShareDialog(String link) {

    return new FacebookDialog.ShareDialogBuilder(activity).setLink(link);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // activity and inflater are cached first because every later step and most helpers of this
    // class use them.
    activity = getActivity();
    this.inflater = inflater;

    appSettings = AppPreferences.getInstance(activity);
    // The cache limit is set before the image loader is fetched and initialised.
    setMemoryLimit();
    imageLoader = ImageLoader.getInstance(activity);
    imageLoader.init();

    // Inflated with a null parent, so the layout root's layout parameters are not applied until
    // the view is added to a parent.
    headerView = inflater.inflate(R.layout.y6zu28uogkleqxz96al4ao9ryrx_pdlmccoy65lmf, null);
    headerCountText = (TextView) headerView.findViewById(R.id.s8do5i9hs6pmbht70a9av6_cdaysb9890z7nm12qt);
    headerDurationText = (TextView) headerView.findViewById(R.id.pgpks0a8_6yj1ulhdp4hxjz0xk3npjtynoon_4hza);
    headerStatus = (TextView) headerView.findViewById(R.id.swenkkywv69co0535tz0l63bpcnpnwr67pstte_hv);
    headerCountText.setVisibility(View.VISIBLE);
    headerDurationText.setVisibility(View.VISIBLE);

    headerSubtitle = (TextView) headerView.findViewById(R.id.whvw_8trztqsyrktskjvkidqkdxgx_enai3ujcshs);
    sortLayout = (LinearLayout) headerView.findViewById(R.id.t331iigpoleur7nmci8z1kyz914f2sq_haiqtcosj);
    sortSpinner = (Spinner) headerView.findViewById(R.id.jb_dw1bgap4k_xm0q9ww7bd0vvaops6o82rp5l4nt);
    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.sort_song, android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    sortSpinner.setAdapter(adapter);

    // The list header reuses the count, duration and status ids of the summary header, so the
    // lookups below return views inside listHeaderView, distinct from the ones found in headerView
    // above.
    listHeaderView = inflater.inflate(R.layout.wlqwwn_tzli6vh6f6tm2vvn2axi6y4ahi54pshrol, null);
    thumbnailView = (ImageView) listHeaderView.findViewById(R.id.te_yfh0p1mo7r0lo40utdus_n1jp3lxh0zfrfihfb);
    backButton = (ImageView) listHeaderView.findViewById(R.id.furn716f14t_n5qris8tu3vjwjkfx4fj37nyef1wx);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        broadcastBackFragment();
      }
    });
    titleText = (TextView) listHeaderView.findViewById(R.id.v0j1031_pkom9z6fvelymze00dwa3ory02g06ncb4);
    subtitleText = (TextView) listHeaderView.findViewById(R.id.e70d9j018ypu5kw95gnniyr_a6smo823tjh3o1r6e);
    itemCountText = (TextView) listHeaderView.findViewById(R.id.s8do5i9hs6pmbht70a9av6_cdaysb9890z7nm12qt);
    itemDurationText = (TextView) listHeaderView.findViewById(R.id.pgpks0a8_6yj1ulhdp4hxjz0xk3npjtynoon_4hza);
    // headerStatus is looked up again here, so from now on it refers to the status view inside
    // listHeaderView rather than the one in headerView.
    headerStatus = (TextView) listHeaderView.findViewById(R.id.swenkkywv69co0535tz0l63bpcnpnwr67pstte_hv);
    itemCountText.setVisibility(View.GONE);
    itemDurationText.setVisibility(View.GONE);
    // rootView is returned as it stands; this method does not assign it.
    MainActivityHelper.resetState();
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {

    super.onActivityCreated(savedInstanceState);

  }

  @Override
  public void onResume() {

    super.onResume();

  }

  protected void setupActionBar() {

    // Needs the host to be a Sherlock activity with a support action bar; the default title is
    // hidden and replaced by a custom view.
    actionBar = getSherlockActivity().getSupportActionBar();
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowCustomEnabled(true);
    actionBar.setDisplayShowTitleEnabled(false);

    actionBarView = LayoutInflater.from(activity).inflate(R.layout.humauup1v3oru80t3v0ludm6ww1ha7bihnkkz9l5p, null);
    actionBarTitle = (TextView) actionBarView.findViewById(R.id.c599r39c9k7g1ygjqf_i04dh_yytwn7donp0v80vu);
    // The custom title starts with the action bar's current title; setSelected(true) lets a
    // marquee-ellipsized TextView scroll.
    actionBarTitle.setText(actionBar.getTitle());
    actionBarTitle.setSelected(true);
    actionBar.setCustomView(actionBarView);
    ColorDrawable cd = new ColorDrawable(activity.getResources().getColor(R.color.color_tab_pager));
    actionBar.setBackgroundDrawable(cd);
  }

  /**
   * Fills listHeaderView for a song list: name as title, first song's artwork as thumbnail, artist
   * as subtitle only for subType 25, then count and total duration.
   */
  protected void bindSongHeader(ListView list, final ArrayList<SongDetail> songs, String name, int subType) {
    titleText.setText(name);
    if (songs.size() > 0) {
      String value = songs.get(0).getArtwork();
      imageLoader.displayImage(value, thumbnailView);
      if (subType == 25) {
        subtitleText.setText(songs.get(0).getArtist());
        subtitleText.setVisibility(View.VISIBLE);
      }
    }
    itemCountText.setText(Formatter.formatCount(songs.size()));
    // Sums getPosition over all songs and multiplies by 1000 for Formatter.formatDuration, e.g.
    // values 120, 95 and 0 give 215 and then 215000; a total of 0 or less, including an empty
    // list, hides the duration view.
    int dur = 0;
    for (SongDetail song : songs) {
      dur = dur + song.getPosition();
    }
    if (dur <= 0) {
      itemDurationText.setVisibility(View.GONE);
    } else {
      // The leading " | " separates the duration from the count shown beside it; the video variant
      // below writes the duration without it.
      itemDurationText.setText(" | " + Formatter.formatDuration(dur * 1000));
      itemDurationText.setVisibility(View.VISIBLE);
    }
    listHeaderView.setVisibility(View.VISIBLE);
  }

  /**
   * Record variant of bindSongHeader: the thumbnail comes from the first record's getLyrics value
   * and the duration total from getRank.
   */
  protected void bindVideoHeader(ListView list, final ArrayList<SongRecord> songs, String name, int subType) {
    titleText.setText(name);
    if (songs.size() > 0) {
      String value = songs.get(0).getLyrics();
      imageLoader.displayImage(value, thumbnailView);
      if (subType == 25) {
        subtitleText.setText(songs.get(0).getArtist());
        subtitleText.setVisibility(View.VISIBLE);
      }
    }
    itemCountText.setText(Formatter.formatCount(songs.size()));
    int dur = 0;
    for (SongRecord song : songs) {
      dur = dur + song.getRank();
    }
    if (dur <= 0) {
      itemDurationText.setVisibility(View.GONE);
    } else {
      itemDurationText.setText(Formatter.formatDuration(dur * 1000));
      itemDurationText.setVisibility(View.VISIBLE);
    }
    listHeaderView.setVisibility(View.VISIBLE);
  }

  /**
   * Updates the summary headerView, not listHeaderView, with the song count and total duration,
   * using the same sum and hide rule as bindSongHeader.
   */
  protected void updateSongSummary(ListView list, final ArrayList<SongDetail> songs) {
    headerCountText.setText(Formatter.formatCount(songs.size()));
    int dur = 0;
    for (SongDetail song : songs) {
      dur = dur + song.getPosition();
    }
    if (dur <= 0) {
      headerDurationText.setVisibility(View.GONE);
    } else {
      headerDurationText.setText(Formatter.formatDuration(dur * 1000));
      headerDurationText.setVisibility(View.VISIBLE);
    }
    headerView.setVisibility(View.VISIBLE);
  }

  /**
   * Same as updateSongSummary for records, summing getRank instead of getPosition.
   */
  protected void updateVideoSummary(ListView list, final ArrayList<SongRecord> songs) {
    headerCountText.setText(Formatter.formatCount(songs.size()));
    int dur = 0;
    for (SongRecord song : songs) {
      dur = dur + song.getRank();
    }
    if (dur <= 0) {
      headerDurationText.setVisibility(View.GONE);
    } else {
      headerDurationText.setText(Formatter.formatDuration(dur * 1000));
      headerDurationText.setVisibility(View.VISIBLE);
    }
    headerView.setVisibility(View.VISIBLE);
  }

  /**
   * Same summary as updateVideoSummary, taking only the records.
   */
  protected void updateVideoSummaryOnly(final ArrayList<SongRecord> songs) {
    headerCountText.setText(Formatter.formatCount(songs.size()));
    int dur = 0;
    for (SongRecord song : songs) {
      dur = dur + song.getRank();
    }
    if (dur <= 0) {
      headerDurationText.setVisibility(View.GONE);
    } else {
      headerDurationText.setText(Formatter.formatDuration(dur * 1000));
      headerDurationText.setVisibility(View.VISIBLE);
    }
    headerView.setVisibility(View.VISIBLE);
  }

  /**
   * Builds the launch extras type_lib, value_lib_selected, value_name_lib and order_song_playing;
   * callers add keys such as type_playlist or type_id_nation before starting the activity.
   */
  protected Bundle buildArgs(int type, String name, String value, int order) {
    Bundle bundle = new Bundle();
    bundle.putInt("type_lib", type);
    bundle.putString("value_lib_selected", value);
    bundle.putString("value_name_lib", name);
    bundle.putInt("order_song_playing", order);
    return bundle;
  }

  /**
   * Records the chosen library in the static fields and moves YoutubeFragment's play index to
   * order; currentSong changes only when order is below playSongs.size(), e.g. order 4 with 3
   * songs sets playlistIndex to 4 but leaves currentSong as it was.
   */
  protected void setSongQueue(int type, String name, String value, int order, int subType) {
    libraryType = type;
    selectedLibraryValue = value;
    songOrder = order;
    libraryName = name;
    playlistType = subType;

    YoutubeFragment.playlistIndex = songOrder;
    if (YoutubeFragment.playlistIndex < YoutubeFragment.playSongs.size()) {
      YoutubeFragment.currentSong = YoutubeFragment.playSongs.get(YoutubeFragment.playlistIndex);
    }
  }


  /**
   * Like setSongQueue but reads YoutubeFragment.playlists, converts the entry with
   * YoutubeSongDao.fromOnlineSong and sets playingListType to 0, both only when order is in range.
   */
  protected void setVideoQueue(int type, String name, String value, int order, int subType) {
    libraryType = type;
    selectedLibraryValue = value;
    songOrder = order;
    libraryName = name;
    playlistType = subType;

    YoutubeFragment.playlistIndex = songOrder;
    if (YoutubeFragment.playlistIndex < YoutubeFragment.playlists.size()) {
      YoutubeFragment.currentSong = YoutubeSongDao.fromOnlineSong(YoutubeFragment.playlists.get(YoutubeFragment.playlistIndex));
      YoutubeFragment.playingListType = 0;
    }
  }

  /**
   * Starts the add-to-playlist flow: a fresh MediaDatabase is created for libraryLoadListener,
   * which loads the playlists and shows the pick dialog for selectedVideo.
   */
  protected void loadLibrary() {
    database = new MediaDatabase(activity);
    loadTask = new CallbackTask(libraryLoadListener);
    loadTask.execute();
  }

  /**
   * Converts the song into selectedVideo first, so the playlist picked next receives this song as
   * a record.
   */
  protected void loadLibraryFromSong(SongDetail song) {
    selectedVideo = YoutubeSongDao.fromOnlineSong(song);
    database = new MediaDatabase(activity);
    loadTask = new CallbackTask(libraryLoadListener);
    loadTask.execute();
  }

  /**
   * Stamps pendingPlaylist with cache state 0 and the current millisecond time as its username
   * before insertTrack; -1 counts as failure, and the menu dialog closes in every case, even when
   * pendingPlaylist is null.
   */
  protected void addPendingPlaylist() {
    if (pendingPlaylist != null) {
      pendingPlaylist.setCacheState(0);
      pendingPlaylist.setUsername(String.valueOf(System.currentTimeMillis()));
      long val = MediaDatabase.getInstance(activity).insertTrack(pendingPlaylist);
      if (val != -1) {
        ToastUtils.showResToast(activity, R.string.ytagrqn5kfs5ivnc1m0ps25ko0jm2b3fom_2i94na);
        broadcastFollowingUpdate();
      } else {
        ToastUtils.showResToast(activity, R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg);
      }
    }
    DialogUtils.dismissMenuDialog();
  }

  protected void onTrackDialogResult(Track data) {
    DialogUtils.dismissMenuDialog();
  }

  protected void onPlaylistDialogResult(BooleanListener listener) {
    DialogUtils.showCheckboxDialog(activity, getString(R.string.h554_hb067_8h3h29b1z7m4yrbawcz9yxd9je4amp),
            getString(R.string.lsnuoqma1ctxmfilzdvo69vsor1mn6wc_wlgvq562), listener);
  }

  protected void showDeleteSongsDialog(BooleanListener listener) {
    DialogUtils.showCheckboxDialog(activity, getString(R.string.q2gn34ynifnkoxt70bn53bc1_8mx5bu8epdd442tw),
            getString(R.string.ds0h46sjcjke9p517x9w3qrggeg_tx02_rlgy4iem), listener);
  }

  /**
   * Shares the watch link built from selectedVideo's id through showShareChooser.
   */
  protected void shareSelectedVideo() {
    String link = StringUtils.watchUrl(selectedVideo.getSongId());
    showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), link);
    DialogUtils.dismissMenuDialog();
  }

  /**
   * Saves selectedVideo with index 1 and broadcasts the favourite update only on success;
   * favoriteVideoAndRefresh makes the same write but broadcasts whatever the result.
   */
  protected void markVideoFavorite() {
    if (selectedVideo != null) {
      selectedVideo.setIndex(1);
      long val = MediaDatabase.getInstance(activity).insertSong(selectedVideo);
      if (val != -1) {
        ToastUtils.showResToast(activity, R.string.w5vypy0j0l3hzsf52czi5aflrolbszxtyux_188s0);
        broadcastFavoriteUpdate();
      } else {
        ToastUtils.showResToast(activity, R.string.nu3cmvoucpr_7w4ixtg55ks1s9t8ynmoc__6g8tff);
      }
    }
    DialogUtils.dismissMenuDialog();
  }

  /**
   * Saves selectedVideo with index 3 after stamping its playbackUrl with the current time, so the
   * date sort places it ahead of older stamped entries; addVideoToWatchLaterUndated writes the
   * same index without the stamp.
   */
  protected void addVideoToWatchLater() {
    if (selectedVideo != null) {
      selectedVideo.setIndex(3);
      selectedVideo.setPlaybackUrl(String.valueOf(System.currentTimeMillis()));
      long val = MediaDatabase.getInstance(activity).insertSong(selectedVideo);
      if (val != -1) {
        ToastUtils.showResToast(activity, R.string.l7pb_kb2jnci7kl63vkoib9xiq2p9b03pgkd38yqn);
      } else {
        ToastUtils.showResToast(activity, R.string.d41nfmj3vuopcuxr3v3i7fef6ae92h9xzya2jr6fd);
      }
    }
    DialogUtils.dismissMenuDialog();
  }

  /**
   * Follows the channel whose id is read from selectedVideo's getFilePath; the menu closes at
   * once, before the response arrives.
   */
  protected void importPlaylistFromUrl() {
    String channelId = selectedVideo.getFilePath();
    FeedRequests.loadChannel(activity, new ResponseCallback() {
      @Override
      public void onResult(String data) {
        Track pl = ResponseParser.parseChannel(data);
        // A parsed channel with an empty genre is skipped silently: nothing is stored, no toast is
        // shown and no broadcast is sent.
        if (!pl.getGenre().equalsIgnoreCase("")) {
          pl.setCacheState(0);
          pl.setUsername(String.valueOf(System.currentTimeMillis()));
          long val = MediaDatabase.getInstance(activity).insertTrack(pl);
          ToastUtils.showConditionalToast(activity, val, activity.getString(R.string.ytagrqn5kfs5ivnc1m0ps25ko0jm2b3fom_2i94na),
                  activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
          broadcastFollowingUpdate();
        }
      }

      @Override
      public void onResult(int code) {
        ToastUtils.showEmptyToast(activity, activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
      }
    }, channelId);
    DialogUtils.dismissMenuDialog();
  }

  protected void showRelatedVideos(SongRecord video) {
    showCommentsDialog(video);
    DialogUtils.dismissMenuDialog();
  }

  /**
   * Dismisses any comments dialog still open, so this field holds at most one live dialog, then
   * opens a new one for video.
   */
  protected void showCommentsDialog(SongRecord video) {
    if (commentsDialog != null) {
      commentsDialog.dismiss();
    }
    commentsDialog = new CommentsDialog(activity, video);
    commentsDialog.show();
  }

  protected void showDeletePlaylistDialog(BooleanListener listener) {
    DialogUtils.showCheckboxDialog(activity, getString(R.string.j3o8dhl9rhtgc4rvypzesyhip6y1lwlfqltz1k7ct),
            getString(R.string.xrt2nq0vekmrzrny8m20xkp8ak_vqe6fuxbnwkikq), listener);
  }

  protected void onSongAction(SongDetail song) {

    DialogUtils.dismissMenuDialog();
  }

  /**
   * Converts the song to a record and stores it as a favourite through markVideoFavorite.
   */
  protected void favoriteSong(SongDetail song) {
    selectedVideo = YoutubeSongDao.fromOnlineSong(song);
    markVideoFavorite();
    DialogUtils.dismissMenuDialog();
  }

  /**
   * Opens PlaylistActivity with defaultLibraryType as type, libraryNameValue as name, the static
   * selectedLibraryValue and playlistType, and order 0.
   */
  protected void openLibraryPlaylist() {
    DialogUtils.dismissMenuDialog();
    Bundle bundle = buildArgs(defaultLibraryType, libraryNameValue, selectedLibraryValue, 0);
    bundle.putInt("type_playlist", playlistType);
    startActivityWithBundle(activity, PlaylistActivity.class, bundle);
  }

  /**
   * Removes selectedSongItem from currentPlaylist by song id; a result above -1 shows the success
   * toast.
   */
  protected void removeSongFromPlaylist() {
    DialogUtils.dismissMenuDialog();
    if (MediaDatabase.getInstance(activity).deleteSongFromPlaylist(currentPlaylist.getId(), selectedSongItem.getSongId()) > -1) {
      ToastUtils.showResToast(activity, R.string.umat5f5cwxfguq0t87s8okbppxopqd85ql685uy49);
    } else {
      ToastUtils.showResToast(activity, R.string.rskfbrxlve6485lodus2fw_llxfrmq940bi5mgwnp);
    }
  }

  protected void showCheckboxDialog(BooleanListener listener, String title, String message) {
    DialogUtils.showCheckboxDialog(activity, title, message, listener);
  }

  protected void showConfirmDialog(BooleanListener listener, String title, String message) {
    DialogUtils.showCheckboxConfirm(activity, title, message, listener);
  }

  protected void refreshList() {

  }

  /**
   * Sorts in place and returns the same list: sortType 0 orders by title ignoring case, any other
   * value by getPlaybackUrl parsed as a millisecond timestamp.
   */
  protected ArrayList<SongDetail> sortSongs(ArrayList<SongDetail> songs, int sortType) {
    if (sortType == 0) {
      Collections.sort(songs, new Comparator<SongDetail>() {
        @Override
        public int compare(SongDetail first, SongDetail second) {
          return first.getTitle().compareToIgnoreCase(second.getTitle());
        }
      });
    } else {
      // newest first; a date that is not a number counts as equal
      Collections.sort(songs, new Comparator<SongDetail>() {
        @Override
        public int compare(SongDetail first, SongDetail second) {
          int result = 0;
          try {
            // For stamps "2000" and "1000", compare(first "2000", second "1000") compares 1000
            // with 2000, which is negative, so the "2000" entry comes first.
            result = Long.valueOf(second.getPlaybackUrl()).compareTo(Long.valueOf(first.getPlaybackUrl()));
          } catch (Exception e) {
          }
          return result;
        }
      });
    }
    return songs;
  }

  /**
   * Record version of sortSongs with the same two orders, using title and getPlaybackUrl.
   */
  protected ArrayList<SongRecord> sortVideos(ArrayList<SongRecord> videos, int sortType) {
    if (sortType == 0) {
      Collections.sort(videos, new Comparator<SongRecord>() {
        @Override
        public int compare(SongRecord first, SongRecord second) {
          return first.getTitle().compareToIgnoreCase(second.getTitle());
        }
      });
    } else {
      Collections.sort(videos, new Comparator<SongRecord>() {
        @Override
        public int compare(SongRecord first, SongRecord second) {
          int result = 0;
          try {
            result = Long.valueOf(second.getPlaybackUrl()).compareTo(Long.valueOf(first.getPlaybackUrl()));
          } catch (Exception e) {
          }
          return result;
        }
      });
    }
    return videos;
  }

  /**
   * Tracks sort by name ignoring case for sortType 0, otherwise by getDateAdded parsed as a
   * number, largest first, with unparsable values compared as equal.
   */
  protected ArrayList<Track> sortTracks(ArrayList<Track> tracks, int sortType) {
    if (sortType == 0) {
      Collections.sort(tracks, new Comparator<Track>() {
        @Override
        public int compare(Track first, Track second) {
          return first.getName().compareToIgnoreCase(second.getName());
        }
      });
    } else {
      Collections.sort(tracks, new Comparator<Track>() {
        @Override
        public int compare(Track first, Track second) {
          int result = 0;
          try {
            result = Long.valueOf(second.getDateAdded()).compareTo(Long.valueOf(first.getDateAdded()));
          } catch (Exception e) {
          }
          return result;
        }
      });
    }
    return tracks;
  }

  /**
   * Playlists sort by name or by getDateAdd, largest first; saveFollowedPlaylist stamps getDateAdd
   * with the current millisecond time, so recently followed playlists come first under the second
   * order.
   */
  protected ArrayList<Playlist> sortPlaylists(ArrayList<Playlist> playlists, int sortType) {
    if (sortType == 0) {
      Collections.sort(playlists, new Comparator<Playlist>() {
        @Override
        public int compare(Playlist first, Playlist second) {
          return first.getName().compareToIgnoreCase(second.getName());
        }
      });
    } else {
      Collections.sort(playlists, new Comparator<Playlist>() {
        @Override
        public int compare(Playlist first, Playlist second) {
          int result = 0;
          try {
            result = Long.valueOf(second.getDateAdd()).compareTo(Long.valueOf(first.getDateAdd()));
          } catch (Exception e) {
          }
          return result;
        }
      });
    }
    return playlists;
  }

  /**
   * Creates a playlist whose id is the current millisecond time; kind 0, 1 and 2 map to types 3, 4
   * and 5, and any other kind leaves MediaItem's default type. A result above -1 reruns
   * libraryLoadListener so the new playlist appears in a fresh dialog.
   */
  private void addNewPlaylist(String name, int kind) {
    MediaItem item = new MediaItem();
    item.setId(String.valueOf(System.currentTimeMillis()));
    item.setName(name);
    if (kind == 0) {
      item.setType(3);
    } else if (kind == 1) {
      item.setType(4);
    } else if (kind == 2) {
      item.setType(5);
    }
    long result = database.insertMediaItem(item);
    if (result > -1) {
      loadTask = new CallbackTask(libraryLoadListener);
      loadTask.execute();
    }
    // showConditionalToast picks the message from result; the rename dialog closes whether or not
    // the insert worked.
    ToastUtils.showConditionalToast(activity, result, getString(R.string.lt_dm63q4xtt0mvxcvkd_tj_v_f96hsmcro16yne7),
            getString(R.string.jbme6llmm3_ibi6p9k8e236nqb4a26o3o2w_aef4l));
    DialogUtils.dismissRenameDialog();
  }

  /**
   * Any value other than -1 counts as success.
   */
  private void onPlaylistInserted(long result) {
    if (result != -1) {
      ToastUtils.showResToast(activity, R.string.r93itqgy24w1d8iw990ad7mye9vh9kwgcp8dr66wr);
      broadcastPlaylistUpdate();
    } else {
      ToastUtils.showResToast(activity, R.string.sd3jhg88o53cdrue641716s2vbj8e25ym0crhw9qo);
    }
    DialogUtils.dismissListDialog();
  }

  /**
   * Searches for the song's query string and shares the watch link of the first result; with no
   * results nothing is shown and the menu stays open, while a request error shows a toast and
   * closes it.
   */
  protected void showSongRelatedVideos(SongDetail song) {
    String query = Formatter.toSearchQuery(song);
    FeedRequests.loadPagedFeedWithLimit(activity, 0, "", "", new ResponseCallback() {
      @Override
      public void onResult(String data) {
        ArrayList<SongRecord> songs = ResponseParser.parseVideos(data);
        if (songs.size() > 0) {
          DialogUtils.dismissMenuDialog();
          String link = StringUtils.watchUrl(songs.get(0).getSongId());
          showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), link);
        }
      }

      @Override
      public void onResult(int code) {
        ToastUtils.showResToast(activity, R.string.vt3u7q2awivxm950bw7p1okddgc9cf232ia73i6tv);
        DialogUtils.dismissMenuDialog();
      }
    }, query, 0, AppConstants.shareSearchLimit);
  }

  /**
   * Same as showSongRelatedVideos for a record, passing 2 where the song version passes
   * AppConstants.shareSearchLimit.
   */
  protected void showVideoRelatedVideos(final SongRecord song) {
    String query = Formatter.toSearchQuery(song);
    FeedRequests.loadPagedFeedWithLimit(activity, 0, "", "", new ResponseCallback() {
      @Override
      public void onResult(String data) {
        ArrayList<SongRecord> songs = ResponseParser.parseVideos(data);
        if (songs.size() > 0) {
          DialogUtils.dismissMenuDialog();
          String link = StringUtils.watchUrl(songs.get(0).getSongId());
          showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), link);
        }
      }

      @Override
      public void onResult(int code) {
        ToastUtils.showResToast(activity, R.string.vt3u7q2awivxm950bw7p1okddgc9cf232ia73i6tv);
        DialogUtils.dismissMenuDialog();
      }
    }, query, 0, 2);
  }

  // inserts only the songs whose key is not stored yet
  private long insertNewSongs(ArrayList<SongDetail> songs) {
    // Existing keys come from getSongIdMap and are matched against getSongId; two songs in the
    // input sharing the same new id are both kept.
    HashMap<String, String> keys = MediaDatabase.getInstance(activity).getSongIdMap();
    ArrayList<SongDetail> newSongs = new ArrayList<>();
    for (SongDetail song : songs) {
      if (!keys.containsKey(song.getSongId())) {
        newSongs.add(song);
      }
    }
    // Returns insertSongs' result for the new songs only; callers treat a negative value as
    // failure.
    return MediaDatabase.getInstance(activity).insertSongs(newSongs);
  }

  /**
   * Remembers whether a successful rename should close the activity, then opens the rename dialog
   * prefilled with currentPlaylist's name.
   */
  protected void showRenameDialog(boolean finish) {
    finishOnSuccess = finish;
    DialogUtils.showRenameDialog(activity, currentPlaylist.getName(), playlistListener);
  }

  protected void confirmDeletePlaylist(boolean finish) {
    finishOnSuccess = finish;
    showCheckboxDialog(deleteListener, getString(R.string.xejpf0xcfr8zks4j6utk7jn1iwxnoio3hq50r5r2c),
            getString(R.string.q7fu4sislt6ffexfdxkp_67s8vuv20ghgv5ekd1vb));
  }

  /**
   * An empty name shows an error toast and leaves the rename dialog open; otherwise
   * currentPlaylist is renamed in memory before the update, so the object keeps the new name even
   * when the update fails.
   */
  protected void renamePlaylist(String value) {
    if (!"".equals(value)) {
      currentPlaylist.setName(value);
      if (MediaDatabase.getInstance(activity).updateMediaItem(currentPlaylist) > -1) {
        ToastUtils.showResToast(activity, R.string.w4tpi62nfd3s08dfeq14m1026x3jnt1mz_fnhzpre);
        DialogUtils.dismissMenuDialog();
        broadcastPlaylistUpdate();
        if (finishOnSuccess) {
          activity.finish();
        }
      } else {
        ToastUtils.showResToast(activity, R.string.sqnvx6tgvnyogu1avm4d7emf5o_1_2icp1md_2du4);
      }
      DialogUtils.dismissRenameDialog();
    } else {
      ToastUtils.showResToast(activity, R.string.y7jt3mx3zf_qfmgxqzp62y8c10bxi0qd1n3pgkyxw);
    }
  }

  /**
   * Opens ArtistActivity with type 35, the song's getDuration value as the selected value and
   * selectedIndex as order, plus the label from getCountryYoutubeSupport() as type_id_nation.
   */
  protected void openSongArtist() {
    if (selectedSongItem != null) {
      String nation = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
      Bundle bundle = buildArgs(35, defaultName, selectedSongItem.getDuration(), selectedIndex);
      bundle.putString("type_id_nation", nation);
      startActivityWithBundle(activity, ArtistActivity.class, bundle);
    }
    DialogUtils.dismissMenuDialog();
  }

  /**
   * Same launch as openSongArtist, taking the selected value from playlist.getExtra().
   */
  protected void openPlaylistArtist(Playlist playlist) {
    if (playlist != null) {
      String nation = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
      Bundle bundle = buildArgs(35, defaultName, playlist.getExtra(), selectedIndex);
      bundle.putString("type_id_nation", nation);
      startActivityWithBundle(activity, ArtistActivity.class, bundle);
    }
    DialogUtils.dismissMenuDialog();
  }

  /**
   * Opens AlbumActivity with type 28 and the song's getSortKey value, otherwise as openSongArtist.
   */
  protected void openSongAlbum() {
    if (selectedSongItem != null) {
      String nation = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
      Bundle bundle = buildArgs(28, defaultName, selectedSongItem.getSortKey(), selectedIndex);
      bundle.putString("type_id_nation", nation);
      startActivityWithBundle(activity, AlbumActivity.class, bundle);
    }
    DialogUtils.dismissMenuDialog();
  }

  /**
   * Follows through importPlaylistByUrl with the song's getDuration value; searchByTitle uses
   * getSortKey with importChannelByUrl.
   */
  protected void searchByArtist(SongDetail song) {
    importPlaylistByUrl(song.getDuration());
  }

  protected void searchByTitle(SongDetail song) {
    importChannelByUrl(song.getSortKey());
  }

  protected void importPlaylist(Playlist playlist) {
    importPlaylistByUrl(playlist.getExtra());
  }

  /**
   * Stamps the playlist's date with the current millisecond time before saving, which
   * sortPlaylists reads for its date order.
   */
  protected void saveFollowedPlaylist(Playlist playlist) {
    if (playlist != null) {
      playlist.setDateAdd(String.valueOf(System.currentTimeMillis()));
      if (MediaDatabase.getInstance(activity).savePlaylist(playlist) != -1) {
        ToastUtils.showResToast(activity, R.string.kd2ie2c1b2ze5l1in6sx4ip6p23qs57ptudkdpez_);
        broadcastFollowingUpdate();
      } else {
        ToastUtils.showResToast(activity, R.string.l4mmg854hrd54_d34foaccspq4bm_chmca1q_ywx5);
      }
    }
    DialogUtils.dismissMenuDialog();
  }

  /**
   * Parses the response as an artist Track and inserts it; the toast follows the insert result,
   * but the following broadcast is sent either way.
   */
  protected void importPlaylistByUrl(String url) {
    FeedRequests.loadItunesItem(activity, url, new ResponseCallback() {
      @Override
      public void onResult(String data) {
        Track track = ResponseParser.parseArtist(data);
        long val = MediaDatabase.getInstance(activity).insertTrack(track);
        ToastUtils.showConditionalResToast(activity, val, R.string.f2y_o54tayl9s6h3msxmby4f_tt13_mi38otypxcx,
                R.string.s1bg_vxe_0qb1znduimhy7qq8jk5zf3hjeqazjhhe);
        DialogUtils.dismissMenuDialog();
        broadcastFollowingUpdate();
      }

      @Override
      public void onResult(int code) {
        ToastUtils.showResToast(activity, R.string.s1bg_vxe_0qb1znduimhy7qq8jk5zf3hjeqazjhhe);
        DialogUtils.dismissMenuDialog();
      }
    });
  }

  /**
   * Same as importPlaylistByUrl but parses an album into a Playlist and saves it with
   * savePlaylist.
   */
  protected void importChannelByUrl(String url) {
    FeedRequests.loadItunesItem(activity, url, new ResponseCallback() {
      @Override
      public void onResult(String data) {
        Playlist playlist = ResponseParser.parseAlbum(data);
        long val = MediaDatabase.getInstance(activity).savePlaylist(playlist);
        ToastUtils.showConditionalResToast(activity, val, R.string.f2y_o54tayl9s6h3msxmby4f_tt13_mi38otypxcx,
                R.string.s1bg_vxe_0qb1znduimhy7qq8jk5zf3hjeqazjhhe);
        DialogUtils.dismissMenuDialog();
        broadcastFollowingUpdate();
      }

      @Override
      public void onResult(int code) {
        ToastUtils.showResToast(activity, R.string.s1bg_vxe_0qb1znduimhy7qq8jk5zf3hjeqazjhhe);
        DialogUtils.dismissMenuDialog();
      }
    });
  }

  /**
   * Does nothing here; songListener's options entry calls it with targetSong.
   */
  protected void onSongClicked(SongDetail song) {

  }

  /**
   * Opens the song's getCredits value as a URL; an empty value shows a toast instead.
   */
  protected void playSong(SongDetail song) {

    String value = song.getCredits();
    if (value.length() > 0) {
      openUrl(value);
    } else {
      ToastUtils.showResToast(activity, R.string.gmhxil1_c2bre5s4ojal7__hyaickea000i5bgoca);
    }
  }

  /**
   * Records the query, empties the shared result list and opens a new results dialog on it, then
   * saves the keyword for later suggestions.
   */
  public void search(String keyword) {

    searchQuery = keyword;
    videoList.clear();
    showSearchResults(keyword, videoList, null, searchItemListener);
    saveSearchKeyword(keyword);
  }

  private void showSearchResults(String query, final ArrayList<SongRecord> entries, View.OnClickListener listener, AdapterView.OnItemClickListener itemClickListener) {

    // Only one results dialog is kept: the previous one is dismissed before a new one replaces it.
    if (listDialog != null) {
      listDialog.dismiss();
    }
    listDialog = new SearchResultDialog(activity, query, entries, itemClickListener, moreClickListener);
    listDialog.show();
  }

  /**
   * Favourite write used by the options dialog; the favourite broadcast goes out even when the
   * insert fails.
   */
  private void favoriteVideoAndRefresh() {
    if (selectedVideo != null) {
      selectedVideo.setIndex(1);
      long val = MediaDatabase.getInstance(activity).insertSong(selectedVideo);
      if (val != -1) {
        ToastUtils.showResToast(activity, R.string.w5vypy0j0l3hzsf52czi5aflrolbszxtyux_188s0);
      } else {
        ToastUtils.showResToast(activity, R.string.nu3cmvoucpr_7w4ixtg55ks1s9t8ynmoc__6g8tff);
      }
    }
    DialogUtils.dismissMenuDialog();
    broadcastFavoriteUpdate();
  }

  /**
   * Watch-later write without a playbackUrl stamp, so the record keeps whatever value it already
   * had; if that does not parse as a number, the date sort compares it as equal to its neighbours.
   */
  private void addVideoToWatchLaterUndated() {
    if (selectedVideo != null) {
      selectedVideo.setIndex(3);
      long val = MediaDatabase.getInstance(activity).insertSong(selectedVideo);
      if (val != -1) {
        ToastUtils.showResToast(activity, R.string.l7pb_kb2jnci7kl63vkoib9xiq2p9b03pgkd38yqn);
      } else {
        ToastUtils.showResToast(activity, R.string.d41nfmj3vuopcuxr3v3i7fef6ae92h9xzya2jr6fd);
      }
    }
    DialogUtils.dismissMenuDialog();
  }

  /**
   * A null video or one with an empty title shows a toast and leaves the menu open.
   */
  private void showVideoPicker(SongRecord video) {
    if (video != null && !"".equals(video.getTitle())) {
      showCommentsDialog(video);
      DialogUtils.dismissMenuDialog();
    } else {
      ToastUtils.showResToast(activity, R.string.lzuxrg_81tno299x105xett0oruobzfjojoac_do6);
    }
  }

  /**
   * Sets PlaylistActivity.openedStoreLink before trying to open the store page, so the flag is set
   * even when no store app handles the intent and the toast is shown.
   */
  protected void openMarketPage(String packageName) {
    PlaylistActivity.openedStoreLink = true;
    Uri uri = Uri.parse("market://details?id=" + Formatter.toPackageName(packageName));
    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW,
            uri);
    try {
      activity.startActivity(myAppLinkToMarket);
    } catch (ActivityNotFoundException e) {
      ToastUtils.showResToast(activity, R.string.se2im_gf8wqhnyq60v7y2s548f7ijv3om09kut401);
    }
  }

  /**
   * Each broadcast helper sends an implicit broadcast with a fixed action string; the receivers
   * registered for that action decide what to reload.
   */
  public void broadcastBackFragment() {

    Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_BACK_FRAGMENT");
    activity.sendBroadcast(intent);
  }

  public void broadcastPlaylistUpdate() {

    Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_UPDATE_PLAYLIST_SONG");
    activity.sendBroadcast(intent);
  }

  public void broadcastFollowingUpdate() {

    Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_UPDATE_FOLLOWING");
    activity.sendBroadcast(intent);
  }

  public void broadcastFavoriteUpdate() {

    Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_UPDATE_FAVORITE_YOUTUBE");
    activity.sendBroadcast(intent);
  }

  public void broadcastKeySearchUpdate() {

    Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_UPDATE_KEY_SEARCH");
    activity.sendBroadcast(intent);
  }

  protected void broadcastHistoryUpdate() {

    Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_UPDATE_HISTORY_YOUTUBE");
    activity.sendBroadcast(intent);
  }

  /**
   * Sent only when YoutubeFragment has a current song with a non-empty id, so status updates
   * before any playback are dropped.
   */
  protected void broadcastPlayingStatus(String status) {
    if (YoutubeFragment.currentSong != null
            && YoutubeFragment.currentSong.getSongId().length() > 0) {
      Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_STATUS_YOUTUBE_PLAYING");
      intent.putExtra("com.quadavia.playtube.broadcast.VALUE_STATUS_YOUTUBE_PLAYING", status);
      activity.sendBroadcast(intent);
    }
  }

  protected void broadcastPlayingUiStatus(String status) {
    Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_STATUS_YOUTUBE_PLAYING_UI");
    intent.putExtra("com.quadavia.playtube.broadcast.VALUE_STATUS_YOUTUBE_PLAYING_UI", status);
    activity.sendBroadcast(intent);
  }

  protected void broadcastPlayPauseStatus(String status) {
    Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_STATUS_YOUTUBE_PLAY_PAUSE");
    intent.putExtra("com.quadavia.playtube.broadcast.VALUE_STATUS_YOUTUBE_PLAY_PAUSE", status);
    activity.sendBroadcast(intent);
  }

  protected void broadcastFullScreen(String status) {
    Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_FULL_SCREEN");
    intent.putExtra("com.quadavia.playtube.broadcast.VALUE_FULL_SCREEN", status);
    activity.sendBroadcast(intent);
  }

  /**
   * Keeps one sleep timer dialog open at a time by dismissing the previous one.
   */
  protected void showSleepTimerDialog() {
    if (sleepTimerDialog != null) {
      sleepTimerDialog.dismiss();
    }
    sleepTimerDialog = new SleepTimerDialog(activity);
    sleepTimerDialog.show();
  }

  /**
   * Stores the keyword as a DownloadTask stamped with the current millisecond time;
   * updateSearchSuggestions later reads these through getSearchSuggestions. Returns the insert
   * result.
   */
  public long saveSearchKeyword(String keyword) {
    DownloadTask down = new DownloadTask(keyword, String.valueOf(System.currentTimeMillis()), 0);
    return MediaDatabase.getInstance(activity).insertDownloadTask(down);
  }

  /**
   * Replaces YoutubeFragment's shared play list with the given records in the same order.
   */
  protected void setPlayQueue(ArrayList<SongRecord> videos, HashMap<String, String> keys) {
    YoutubeFragment.playSongs.clear();
    for (SongRecord video : videos) {
      YoutubeFragment.playSongs.add(video);
    }
  }

  /**
   * Builds one cursor row per stored keyword matching the query, with its position as the first
   * value and its title as the second, and installs a new adapter, so searchView must be set
   * before text changes arrive.
   */
  public void updateSearchSuggestions(String query) {
    ArrayList<DownloadTask> entries = (ArrayList<DownloadTask>) MediaDatabase.getInstance(activity).getSearchSuggestions(query);
    MatrixCursor cursor = new MatrixCursor(SuggestionAdapter.columns);
    for (int index = 0; index < entries.size(); index++) {
      cursor.addRow(new String[]{String.valueOf(index), entries.get(index).getTitle()});
    }
    suggestionAdapter = new SuggestionAdapter(activity, cursor);
    searchView.setSuggestionsAdapter(suggestionAdapter);
  }

  /**
   * The intent is started from the fragment and the push transition applied right after;
   * overridePendingTransition must follow startActivity to affect that launch.
   */
  public void startActivityWithBundle(Context context, Class<?> cls, Bundle input) {
    Intent intent = new Intent(context, cls);
    intent.putExtras(input);
    startActivity(intent);
    getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_out);
  }

  /**
   * Opens the URL with ACTION_VIEW and the same push transition as startActivityWithBundle.
   */
  protected void openUrl(String url) {
    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    startActivity(i);
    getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_out);
  }

  /**
   * Clears the shared cache's memory and disk layers, then asks the runtime to run finalizers and
   * garbage collection; those runtime calls are only requests to the VM.
   */
  protected void freeMemory() {
    Logger.debug(className, "freeMem");
    CacheManager cache = CacheManager.getInstance();
    cache.clearMemory();
    cache.clearDisk();
    cache.clearMemory();
    cache.clearDisk();
    cache.clearMemory();
    cache.clearDisk();

    Runtime.getRuntime().runFinalization();
    Runtime.getRuntime().gc();
    Runtime.getRuntime().gc();
    System.gc();
  }

  /**
   * Caps the shared cache; onCreateView calls this before initialising the image loader.
   */
  protected void setMemoryLimit() {

    // 4 MB
    CacheManager cache = CacheManager.getInstance();
    cache.setLimit(4194304L);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    // The cache is cleared when the view goes away, and again in onDestroy.
    freeMemory();
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    // Any exception from freeMemory or super.onDestroy is caught and logged, not rethrown.
    try {
      freeMemory();
      super.onDestroy();
    } catch (Exception ex) {
      Logger.error(ex.toString());
    }
  }

  /**
   * Share actions that can wait for a Facebook session; NONE marks that nothing is pending.
   */
  protected enum ShareAction {
    NONE,
    POST_PHOTO,
    POST_STATUS_UPDATE
  }
}
