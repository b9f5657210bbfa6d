/*
 * Base activity that other screens extend for shared behaviour: action bar styling, a share
 * chooser, region lists built from string arrays, the YouTube search results dialog, per-song
 * option actions and broadcasts that announce data changes. Server settings cached in preferences
 * flow through loadSettings into moreApps, then through applyServerSettings into static
 * AppConstants and ServiceKeys fields, which showUpdateDialog and filterMoreApps then read, so
 * that order matters. Much state is static, including searchQuery, libraryTitle, moreApps and
 * settingsEntry, and is shared with static fields of MediaListFragment and YoutubeFragment, so it
 * outlives any one activity instance. The Facebook UiLifecycleHelper is created in onCreate and
 * receives every later lifecycle callback.
 */
package com.quadavia.playtube.mainactivity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.widget.SearchView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.plus.PlusShare;
import com.quadavia.playtube.R;
import com.quadavia.playtube.common.CacheManager;
import com.quadavia.playtube.helper.DialogStyler;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.callbacks.PairIntListener;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.ServiceKeys;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.dialog.AppListAdapter;
import com.quadavia.playtube.dialog.SearchResultDialog;
import com.quadavia.playtube.dialog.SleepTimerDialog;
import com.quadavia.playtube.dialog.CommentsDialog;
import com.quadavia.playtube.dialog.SuggestionAdapter;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragment.YoutubeFragment;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.model.DownloadTask;
import com.quadavia.playtube.model.Item;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.Option;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.model.VideoInfo;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends SherlockFragmentActivity {

	/**
	 * This instance, used as the context by listeners and dialogs; onResume assigns it again if it
	 * is null.
	 */
	protected MainActivity activity;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected AppPreferences preferences;
	protected View headerView;
	protected ArrayList<SongDetail> playlists = new ArrayList<SongDetail>();
	/**
	 * Position of the last tapped playlist tag or search result row; openLibrary passes it as the
	 * song order instead of taking one as a parameter.
	 */
	protected int selectedIndex = 0;
	protected SongDetail selectedPlaylist = new SongDetail();
	protected SongDetail defaultPlaylist = new SongDetail();
	protected MediaItem currentFolder = new MediaItem();
	protected Item currentMedia = new Item();
	/**
	 * Read by addToPlaylistListener to choose which songs to add and whether to close the option
	 * dialog afterwards; 2 and 6 are the modes that also trigger that close.
	 */
	protected int listMode = 0;
	protected int pendingCount = 0;
	protected CallbackTask loadTask;
	protected TextView headerTitle;
	protected SongRecord currentEntry = new SongRecord();
	protected ArrayList<MediaItem> playlistChoices = new ArrayList<MediaItem>();
	protected Bundle savedBundle = null;
	/**
	 * Static log tag for freeMemory, taken from the simple class name of the most recently created
	 * instance.
	 */
	protected static String className = "";
	/**
	 * Media item type passed to getMediaItems and to the list dialog when playlist choices load;
	 * moreClickListener and addToPlaylistListener set it to 2.
	 */
	protected int sourceType = 0;
	public ActionBar actionBar;
	protected SongRecord selectedEntry;
	protected CommentsDialog detailDialog;
	protected boolean isActive = true;
	private boolean isPosting = false;
	private SleepTimerDialog sleepTimerDialog = null;
	/**
	 * Entries parsed from the server response. loadSettings replaces the list, filterMoreApps may
	 * swap in a filtered copy, and moreAppClickListener indexes it by list position, so any list
	 * view must show the current copy.
	 */
	public static ArrayList<VideoInfo> moreApps = new ArrayList<VideoInfo>();
	/**
	 * The entry whose kind matched in applyServerSettings. It stays an empty VideoInfo until a
	 * match is found, so dialogs that read it before loadSettings get default values.
	 */
	public static VideoInfo settingsEntry = new VideoInfo();
	/**
	 * Results shown in the search dialog. SearchResultDialog receives this same list instance and
	 * the listeners index it by position, so it is cleared, never replaced.
	 */
	protected ArrayList<SongRecord> youtubeItems = new ArrayList<SongRecord>();
	public static int currentPosition = 0;
	/**
	 * Last query passed to searchYoutube; openLibrary forwards it to the playlist screen.
	 */
	public static String searchQuery = "";
	private static String selectedValue = "0";
	public static String libraryTitle = AppConstants.appTitle;
	protected SearchResultDialog youtubeDialog;
	protected SuggestionAdapter suggestionsAdapter;

	protected SearchView searchView;
	/**
	 * Together with listType, fixed arguments that tagClickListener and youtubeItemListener pass
	 * to openLibrary and storeLibraryState.
	 */
	private static int libraryType = 5;
	private static int listType = 3;
	private static int pageType = 0;
	public static boolean hasLoaded = false;
	/**
	 * While a mode other than NONE is pending, handleSessionState reports failed logins to the
	 * user.
	 */
	private enum ShareMode {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	private ShareMode shareMode = ShareMode.NONE;
	/**
	 * Handed to UiLifecycleHelper in onCreate so that every session state change reaches
	 * handleSessionState.
	 */
	private Session.StatusCallback sessionCallback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			handleSessionState(session, state, exception);
		}
	};

	/**
	 * A cancelled or refused authorization while a share is pending shows an alert and drops the
	 * pending mode; a token refresh goes through resetShareMode instead. Other states and errors
	 * are ignored.
	 */
	private void handleSessionState(Session session, SessionState state, Exception exception) {
		if (shareMode != ShareMode.NONE && (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
			new AlertDialog.Builder(this).setTitle(R.string.v6kb7wza0s305jp0vnvj7nnpxm_6h5r58gwcmmsdp).setMessage(R.string.cldyk43i113wx_pwj0i8f49rlrevctz7oyqtppsux).setPositiveButton(R.string.vh51li6mzak2xpsjuvfiq1b3hh4bid47smgbtqdih, null).show();
			shareMode = ShareMode.NONE;
		}
		else if (state == SessionState.OPENED_TOKEN_UPDATED) {
			resetShareMode();
		}
	}

	/**
	 * Captures the pending mode and clears the field before switching, so the switch acts on the
	 * mode that was pending and any call made from a case sees NONE.
	 */
	private void resetShareMode() {
		ShareMode previousMode = shareMode;
		shareMode = ShareMode.NONE;

		switch (previousMode) {
		case POST_PHOTO:
			break;

		case POST_STATUS_UPDATE:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity = this;
		preferences = AppPreferences.getInstance(activity);
		className = activity.getClass().getSimpleName();
		this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		MainActivityHelper.setup();
		facebookHelper = new UiLifecycleHelper(this, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);
	}

	/**
	 * Replaces the plain title with an inflated header whose TextView starts out showing the
	 * current action bar title. One of the two style methods must run before setLibraryTitle,
	 * which writes to headerTitle.
	 */
	protected void styleCustomActionBar() {
		actionBar = this.getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		headerView = LayoutInflater.from(this).inflate(R.layout.humauup1v3oru80t3v0ludm6ww1ha7bihnkkz9l5p, null);
		headerTitle = (TextView) headerView.findViewById(R.id.c599r39c9k7g1ygjqf_i04dh_yytwn7donp0v80vu);
		headerTitle.setText(actionBar.getTitle());
		headerTitle.setSelected(true);
		actionBar.setCustomView(headerView);
		ColorDrawable backView = new ColorDrawable(activity.getResources().getColor(R.color.color_background_tab_pager));
		actionBar.setBackgroundDrawable(backView);
	}

	/**
	 * Same header setup as styleCustomActionBar, plus the home button with the up affordance.
	 */
	protected void styleHomeActionBar() {
		actionBar = this.getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		headerView = LayoutInflater.from(this).inflate(R.layout.humauup1v3oru80t3v0ludm6ww1ha7bihnkkz9l5p, null);
		headerTitle = (TextView) headerView.findViewById(R.id.c599r39c9k7g1ygjqf_i04dh_yytwn7donp0v80vu);
		headerTitle.setText(actionBar.getTitle());
		headerTitle.setSelected(true);
		actionBar.setCustomView(headerView);
		ColorDrawable backView = new ColorDrawable(activity.getResources().getColor(R.color.color_background_tab_pager));
		actionBar.setBackgroundDrawable(backView);
	}

	/**
	 * Also updates the static libraryTitle, so later openLibrary and storeLibraryState calls from
	 * the listeners use the new title.
	 */
	protected void setLibraryTitle(String title) {
		libraryTitle = title;
		headerTitle.setText(title);
	}

	@Override
	protected void onResume() {
		if (activity == null) {
			activity = this;
		}

		super.onResume();
		facebookHelper.onResume();
	}

	@Override
	protected void onPause() {
		// Runs before super.onPause, so the image caches are cleared every time this screen stops
		// being in front.
		freeMemory();
		super.onPause();
		facebookHelper.onPause();
	}

	/**
	 * Saves the query as a DownloadTask row stamped with the current time in milliseconds, which
	 * is what getSearchSuggestions reads later; returns the id from insertDownloadTask.
	 */
	public long saveSearchQuery(String text) {
		DownloadTask record = new DownloadTask(text, String.valueOf(System.currentTimeMillis()), 0);
		return MediaDatabase.getInstance(activity).insertDownloadTask(record);
	}

	/**
	 * Builds a two-column cursor of index and title rows; for example, two matches give rows ("0",
	 * first title) and ("1", second title). Each call attaches a fresh adapter, and searchView
	 * must already be assigned.
	 */
	public void updateSuggestions(String query) {
		ArrayList<DownloadTask> items = MediaDatabase
				.getInstance(activity).getSearchSuggestions(query);
		MatrixCursor cursor = new MatrixCursor(SuggestionAdapter.columns);
		for (int i = 0; i < items.size(); i++) {
			String[] row = { String.valueOf(i), items.get(i).getTitle() };
			cursor.addRow(row);
		}
		suggestionsAdapter = new SuggestionAdapter(getSupportActionBar()
				.getThemedContext(), cursor);
		searchView.setSuggestionsAdapter(suggestionsAdapter);
	}

	/**
	 * Publishes the chosen library and song position into the MediaListFragment and
	 * YoutubeFragment statics. currentSong changes only when the position lies inside playSongs:
	 * with a queue of 3 and position 5, the previous song stays current. Call this after
	 * replaceYoutubeQueue so the index refers to the new queue.
	 */
	protected void storeLibraryState(int libraryType, String name, String value, int position, int playlistType) {
		MediaListFragment.libraryType = libraryType;
		MediaListFragment.libraryName = name;
		MediaListFragment.selectedLibraryValue = value;
		MediaListFragment.songOrder = position;
		MediaListFragment.playlistType = playlistType;
		YoutubeFragment.playlistIndex = MediaListFragment.songOrder;
		if (YoutubeFragment.playlistIndex < YoutubeFragment.playSongs.size()) {
			YoutubeFragment.currentSong = YoutubeFragment.playSongs.get(YoutubeFragment.playlistIndex);
		}
	}

	/**
	 * Clears the shared static queue and copies the entries one by one in order, so playSongs
	 * never aliases the caller's list and a later youtubeItems.clear() leaves the queue intact.
	 */
	protected void replaceYoutubeQueue(ArrayList<SongRecord> items, HashMap<String, String> idMapping) {
		YoutubeFragment.playSongs.clear();
		for (SongRecord entry : items) {
			YoutubeFragment.playSongs.add(entry);
		}
	}

	/**
	 * Packs the library selection under fixed string keys; openLibrary adds the playlist type and
	 * search query on top.
	 */
	protected Bundle buildArgs(int libraryType, String libraryName, String libraryValue, int order) {
		Bundle bundle = new Bundle();
		bundle.putInt("type_lib", libraryType);
		bundle.putString("value_lib_selected", libraryValue);
		bundle.putString("value_name_lib", libraryName);
		bundle.putInt("order_song_playing", order);
		return bundle;
	}

	/**
	 * Each call creates a new task driven by loadListener, which reloads playlistChoices and then
	 * shows the add-to-playlist dialog.
	 */
	protected void loadData() {
		loadTask = new CallbackTask(loadListener);
		loadTask.execute(new String[] {});
	}

	/**
	 * Uses selectedIndex as the song order and opens PlaylistActivity with the push animation.
	 */
	protected void openLibrary(int libraryType, String libraryName, String libraryValue, int libraryTypeMode) {
		DialogUtils.dismissMenuDialog();
		Bundle bundle = buildArgs(libraryType, libraryName, libraryValue, selectedIndex);
		bundle.putInt("type_playlist", libraryTypeMode);
		bundle.putString("value_query_search", searchQuery);
		openScreenWithExtras(activity, PlaylistActivity.class, bundle);
	}

	/**
	 * The new item's id is the current time in milliseconds as a string. originType 0 gives type
	 * 3, 1 gives type 4, and any other value gives 5. When the insert returns a row id above -1,
	 * loadListener runs again, so the reopened list dialog includes the new item. The toast
	 * depends on the result, and the rename dialog closes either way.
	 */
	protected void addNewItem(String text, int originType) {
		MediaItem item = new MediaItem();
		item.setId(String.valueOf(System.currentTimeMillis()));
		item.setName(text);
		if (originType == 0) {
			item.setType(3);
		} else if (originType == 1) {
			item.setType(4);
		}else{
			item.setType(5);
		}
		long result = MediaDatabase.getInstance(activity).insertMediaItem(item);
		if (result > -1) {
			loadTask = new CallbackTask(loadListener);
			loadTask.execute(new String[] {});
		}
		ToastUtils.showConditionalToast(activity, result, getString(R.string.lt_dm63q4xtt0mvxcvkd_tj_v_f96hsmcro16yne7), getString(R.string.jbme6llmm3_ibi6p9k8e236nqb4a26o3o2w_aef4l));
		DialogUtils.dismissRenameDialog();
	}

	/**
	 * Shared with regionClickListener, which indexes it by view tag, so it must be the same list
	 * the dialog displays.
	 */
	protected ArrayList<Option> regionList = new ArrayList<Option>();

	/**
	 * Builds one Option per region from three parallel string arrays: the name goes in url, the
	 * code in label and the flag in description. Only the code equal to the stored country is
	 * enabled. If the array lengths differ, the list is left as it was and its old contents are
	 * returned.
	 */
	protected ArrayList<Option> loadRegions() {
		String[] names = this.getResources().getStringArray(R.array.region_name);
		String[] codes = this.getResources().getStringArray(R.array.region_code);
		String[] flags = this.getResources().getStringArray(R.array.region_flag);
		if (names.length == codes.length && flags.length == codes.length) {
			regionList.clear();
			String current = AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel();
			for (int i = 0; i < names.length; i++) {
				Option option = new Option();
				option.setUrl(names[i]);
				option.setLabel(codes[i]);
				option.setDescription(flags[i]);
				if (codes[i].equals(current)) {
					option.setEnabled(true);
				} else {
					option.setEnabled(false);
				}
				regionList.add(option);
			}
		}
		return regionList;
	}

	/**
	 * Like loadRegions but from two arrays and into a fresh list each call; if their lengths
	 * differ, an empty list comes back. The stored country or its default decides which option is
	 * enabled.
	 */
	protected ArrayList<Option> loadYoutubeRegions() {
		ArrayList<Option> items = new ArrayList<Option>();
		String[] names = this.getResources().getStringArray(R.array.region_name_youtube_support);
		String[] codes = this.getResources().getStringArray(R.array.region_code_youtube_support);
		if (names.length == codes.length) {
			items.clear();
			String current = AppPreferences.getInstance(activity).getCountryYoutubeSupportOrDefault().getLabel();
			for (int i = 0; i < names.length; i++) {
				Option option = new Option();
				option.setUrl(names[i]);
				option.setLabel(codes[i]);
				if (codes[i].equals(current)) {
					option.setEnabled(true);
				} else {
					option.setEnabled(false);
				}
				items.add(option);
			}
		}
		return items;
	}

	/**
	 * Rebuilds regionList before showing it, so the enabled flags reflect the stored country at
	 * display time.
	 */
	private void showRegionDialog(View.OnClickListener regionClickListener) {
		regionList = this.loadRegions();
		DialogUtils.showAdapterListDialog(activity, getString(R.string.bnl4gd9ofjkidm1vhxrk5ahwsq3dato4j6seghhe2), regionList, regionClickListener);
	}

	protected void clearRegionSelection() {
		for (Option option : regionList) {
			option.setEnabled(false);
		}
	}

	/**
	 * The clicked view's tag is its position in regionList. All flags are cleared and that one is
	 * enabled so exactly one stays selected; the choice is then saved and a broadcast lets
	 * listening screens reload for the new region.
	 */
	protected View.OnClickListener regionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			DialogUtils.dismissAdsDialog();
			clearRegionSelection();
			regionList.get(position).setEnabled(true);
			AppPreferences.getInstance(activity).setCountryYoutubeSupportOrDefault(regionList.get(position));
			AppPreferences.getInstance(activity).setFirstDisplayTopYoutube(true);
			activity.sendBroadcast(new Intent("com.quadavia.playtube.broadcast.ACTION_UPDATE_NATION_SONG"));
		}
	};

	protected void shareContent(String shareTitle, String shareContent) {
		showShareChooser(shareTitle, shareContent);
	}

	/**
	 * Lists every activity that handles a text/plain ACTION_SEND, using the adapter built from the
	 * PackageManager query. The tapped app decides the share path described below.
	 */
	protected void showShareChooser(final String shareTitle, final String url) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(shareTitle);
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		PackageManager pm = activity.getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(sendIntent, 0);
		final AppListAdapter adapter = new AppListAdapter(activity, R.layout.uctyissagrum5gkgj69jgtlcou53m89y74af46_eg, activityList.toArray());
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ResolveInfo info = (ResolveInfo) adapter.getItem(which);
				// A package name containing "facebook" goes through the Facebook share dialog. The
				// Google+ package gets a PlusShare intent with the URL as content, started for a
				// result that onActivityResult passes to facebookHelper. Any other app gets an
				// explicit intent for that exact activity, carrying a subject and the URL as text.
				if (info.activityInfo.packageName.contains("facebook")) {
					shareToFacebook(url);
				} else if (info.activityInfo.packageName.contains("com.google.android.apps.plus")) {
					Intent shareIntent = new PlusShare.Builder(activity).setType("text/plain").setText("Share by #" + activity.getString(R.string.ipajriq4wbs4qv5b8dt1ehieuwmoydevbnratq5ni) + " \n").setContentUrl(Uri.parse(url)).getIntent();
					startActivityForResult(shareIntent, 0);
				} else {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.yph6inqgqncsg2___6kl7az_1ui59e8w__4es7w2r, getString(R.string.ipajriq4wbs4qv5b8dt1ehieuwmoydevbnratq5ni)));
					intent.putExtra(Intent.EXTRA_TEXT, url);
					startActivity(intent);
				}
			}
		});
		AlertDialog alert = builder.create();
		DialogStyler.applyStyle(alert, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);
		alert.show();
	}

	/**
	 * present() returns a pending call. Tracking it lets facebookHelper match the result in
	 * onActivityResult and deliver it to dialogCallback.
	 */
	private void shareToFacebook(String url) {
		FacebookDialog.ShareDialogBuilder shareDialog = buildFacebookShare(url);
		FacebookDialog dialog = shareDialog.build();
		facebookHelper.trackPendingDialogCall(dialog.present());
	}

	private FacebookDialog.ShareDialogBuilder buildFacebookShare(String link) {
		return new FacebookDialog.ShareDialogBuilder(
				activity).setLink(link);
	}

	/**
	 * Only logs the outcome of a Facebook share dialog; nothing else reacts to success or failure.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			Log.d("HelloFacebook", "Success!");
		}
	};

	private UiLifecycleHelper facebookHelper;

	/**
	 * Dismisses any previous timer dialog first, so at most one is shown by this activity.
	 */
	protected void showSleepTimer() {
		if (sleepTimerDialog != null) {
			sleepTimerDialog.dismiss();
		}
		sleepTimerDialog = new SleepTimerDialog(activity);
		sleepTimerDialog.show();
	}

	protected void showRegionChooser(View.OnClickListener consumer) {
		this.showRegionDialog(consumer);
	}

	/**
	 * Compares the given code against the supported list while ignoring case, so a code that
	 * differs from an entry only in letter case still counts as supported. A null item throws.
	 */
	protected boolean isYoutubeSupported(String item) {
		boolean result = false;
		String[] codes = activity.getResources().getStringArray(
				R.array.region_code_youtube_support);
		for (int i = 0; i < codes.length; i++) {
			if (item.equalsIgnoreCase(codes[i])) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Clears the shared result list, opens the dialog with that list and records the query for
	 * future suggestions.
	 */
	public void searchYoutube(String query) {
		searchQuery = query;
		youtubeItems.clear();
		showYoutubeDialog(query, youtubeItems, null, youtubeItemListener);
		saveSearchQuery(query);
	}

	/**
	 * Dismisses any open results dialog before creating a new one. Row taps go to
	 * itemClickListener, and each row's more control goes to moreClickListener.
	 */
	private void showYoutubeDialog(String query, ArrayList<SongRecord> entries, View.OnClickListener clickListener, AdapterView.OnItemClickListener itemClickListener) {
		if (youtubeDialog != null) {
			youtubeDialog.dismiss();
		}
		youtubeDialog = new SearchResultDialog(activity, query, entries, itemClickListener, moreClickListener);
		youtubeDialog.show();
	}

	/**
	 * Uses currentEntry's file path as the channel address. A response is parsed into a Track and
	 * stored with cache state 0 only when its genre is non-empty; a toast then reports the insert
	 * result and a following-update broadcast goes out. The int callback shows the failure toast.
	 * The menu closes right away, without waiting for the request.
	 */
	protected void followSelectedChannel() {
		String url = currentEntry.getFilePath();
		FeedRequests.loadChannel(activity, new ResponseCallback() {
			@Override
			public void onResult(String response) {
				Track track = ResponseParser.parseChannel(response);
				if (!track.getGenre().equalsIgnoreCase("")) {
					track.setCacheState(0);
					long result = MediaDatabase.getInstance(activity).insertTrack(track);
					ToastUtils.showConditionalToast(activity, result, activity.getString(R.string.ytagrqn5kfs5ivnc1m0ps25ko0jm2b3fom_2i94na), activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
					sendFollowingUpdate();
				}
			}

			@Override
			public void onResult(int result) {
				ToastUtils.showEmptyToast(activity, activity.getString(R.string.aypsdtf9gf3q_c_f33d2ufpv8pj7kd5echl6fbphg));
			}
		}, url);
		DialogUtils.dismissMenuDialog();
	}

	/**
	 * Tags the selected record with index 3 before inserting; an insert result of -1 selects the
	 * failure toast. This changes selectedEntry, which is the same object as currentEntry after
	 * moreClickListener.
	 */
	private void addSelectedToWatchLater() {
		if (selectedEntry != null) {
			selectedEntry.setIndex(3);
			long result = MediaDatabase.getInstance(activity).insertSong(selectedEntry);
			if (result != -1) {
				ToastUtils.showResToast(activity, R.string.l7pb_kb2jnci7kl63vkoib9xiq2p9b03pgkd38yqn);
			} else {
				ToastUtils.showResToast(activity, R.string.d41nfmj3vuopcuxr3v3i7fef6ae92h9xzya2jr6fd);
			}
		}
		DialogUtils.dismissMenuDialog();
	}

	/**
	 * Tags the record with index 1 before inserting. The favorite update is broadcast even when
	 * nothing is selected or the insert fails.
	 */
	private void addSelectedToFavorites() {
		if (selectedEntry != null) {
			selectedEntry.setIndex(1);
			long result = MediaDatabase.getInstance(activity).insertSong(selectedEntry);
			if (result != -1) {
				ToastUtils.showResToast(activity, R.string.w5vypy0j0l3hzsf52czi5aflrolbszxtyux_188s0);
			} else {
				ToastUtils.showResToast(activity, R.string.nu3cmvoucpr_7w4ixtg55ks1s9t8ynmoc__6g8tff);
			}
		}
		DialogUtils.dismissMenuDialog();
		sendFavoriteUpdate();
	}

	/**
	 * Details open only for a non-null entry whose title is not empty; otherwise only a toast
	 * appears and the menu stays open.
	 */
	private void handleEntryDetail(SongRecord entry) {
		if (entry != null && !"".equals(entry.getTitle())) {
			showDetailDialog(entry);
			DialogUtils.dismissMenuDialog();
		} else {
			ToastUtils.showResToast(activity, R.string.lzuxrg_81tno299x105xett0oruobzfjojoac_do6);
		}
	}

	private void showDetailDialog(SongRecord entry) {
		if (detailDialog != null) {
			detailDialog.dismiss();
		}
		detailDialog = new CommentsDialog(activity, entry);
		detailDialog.show();
	}

	/**
	 * The message/rfc822 type limits the chooser to mail handlers; if none can be started, a toast
	 * is shown instead of crashing.
	 */
	protected void sendFeedbackEmail() {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.rgr3czdot1nm9qicmhofmu8wo0ge91fg2srx9cjm8) });
		email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.hpf07tq7l2gyw9ljhf1vygu0e5o5a69ainu4eawoe));
		email.putExtra(Intent.EXTRA_TEXT, "");
		try {
			startActivity(Intent.createChooser(email, "Send mail"));
		} catch (ActivityNotFoundException ex) {
			ToastUtils.showResToast(activity, R.string.aroiucaav5txg8vlgiam6scu5vthtx2f0eroi02qb);
		}
	}

	protected void openMarketForApp() {
		final String appPackageName = getString(R.string.y3ktv_0usrg1r53a3d3pgxnyqe5jo3db65hknwkj4);
		Uri uri = Uri.parse("market://details?id=" + appPackageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showResToast(activity, R.string.se2im_gf8wqhnyq60v7y2s548f7ijv3om09kut401);
		}
	}

	/**
	 * Sets PlaylistActivity.openedStoreLink before launching, so the flag is true even when the
	 * launch fails.
	 */
	protected void openMarketPageAndFlag(String packageName) {
		PlaylistActivity.openedStoreLink = true;
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showResToast(activity, R.string.se2im_gf8wqhnyq60v7y2s548f7ijv3om09kut401);
		}
	}

	protected void openMarketPage(String packageName) {

		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showResToast(activity, R.string.se2im_gf8wqhnyq60v7y2s548f7ijv3om09kut401);
		}
	}

	/**
	 * Parses the cached server response, applies the settings entry, maybe shows the update prompt
	 * and then filters the list; the prompt and the filter both depend on the flags
	 * applyServerSettings sets.
	 */
	protected void loadSettings() {
		moreApps = ResponseParser.parseVideoList(AppPreferences.getInstance(activity).getQueryServer());
		applyServerSettings();
		showUpdateDialog();
		filterMoreApps();
	}

	// Applies the server-provided settings stored in the entry keyed "a211".
	protected void applyServerSettings() {
		// Only the first entry with the matching kind is applied, because of the break. Boolean
		// flags become true only for the value 1. Numeric limits are overwritten only by positive
		// values, so a sortOrder of 0 keeps the current cacheMaxAgeMs. defaultRegionIndex and
		// defaultQuality are copied unconditionally, and string keys change only when non-empty.
		if (moreApps.size() > 0) {
			for (int i = 0; i < moreApps.size(); i++) {
				if (moreApps.get(i).getKind().equalsIgnoreCase("a211")) {
					settingsEntry = moreApps.get(i);
					if (settingsEntry.getEndSeconds() == 1) {
						AppConstants.enableNotifications = true;
					} else {
						AppConstants.enableNotifications = false;
					}
					if (settingsEntry.getStartSeconds() == 1) {
						AppConstants.enableLogin = true;
					} else {
						AppConstants.enableLogin = false;
					}
					if (settingsEntry.getCaptions() == 1) {
						AppConstants.showIntro = true;
					} else {
						AppConstants.showIntro = false;
					}
					if (settingsEntry.getAgeRestriction() == 1) {
						AppConstants.loadThumbnails = true;
					} else {
						AppConstants.loadThumbnails = false;
					}
					if (settingsEntry.getPageIndex() == 1) {
						AppConstants.enableShare = true;
					} else {
						AppConstants.enableShare = false;
					}
					AppConstants.defaultRegionIndex = settingsEntry.getTotalPages();
					if (settingsEntry.getSortOrder() > 0) {
						AppConstants.cacheMaxAgeMs = settingsEntry.getSortOrder();
					}
					if (settingsEntry.getStatus() > 0) {
						AppConstants.searchDebounceSeconds = settingsEntry.getStatus();
					}
					if (settingsEntry.getFlags() > 0) {
						AppConstants.maxRetries = settingsEntry.getFlags();
					}
					if (settingsEntry.getPriority() > 0) {
						AppConstants.startTabIndex = settingsEntry.getPriority();
					}
					if (settingsEntry.getCategory() == 1) {
						AppConstants.useCustomFonts = true;
					} else {
						AppConstants.useCustomFonts = false;
					}
					// When the server string is non-empty, showDebugInfo is true exactly when it
					// differs from the installed versionName, ignoring case; if the version lookup
					// fails, "1.0" is compared instead. An empty string leaves the flag unchanged.
					if (settingsEntry.getLiveStatus().length() > 0) {
						String version = "1.0";
						try {
							version = activity.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						} catch (Exception ex) {
						}
						if (!settingsEntry.getLiveStatus().equalsIgnoreCase(version)) {
							AppConstants.showDebugInfo = true;
						} else {
							AppConstants.showDebugInfo = false;
						}
					}
					if (settingsEntry.getHashtag().length() > 0) {
						ServiceKeys.analyticsId = settingsEntry.getHashtag();
					}
					if (settingsEntry.getLanguage().length() > 0) {
						ServiceKeys.adUnitId = settingsEntry.getLanguage();
					}
					if (settingsEntry.getSubtitle().length() > 0) {
						ServiceKeys.youtubeApiKey = settingsEntry.getSubtitle();
					}
					if (settingsEntry.getVersion() == 1) {
						AppConstants.isFirstLaunch = true;
					} else {
						AppConstants.isFirstLaunch = false;
					}
					if (settingsEntry.getBadge().length() > 0) {
						AppConstants.userToken = settingsEntry.getBadge();
					}
					if (settingsEntry.getLicense().length() > 0) {
						AppConstants.userId = settingsEntry.getLicense();
					}

					AppConstants.defaultQuality = settingsEntry.getScale();
					break;
				}
			}
		}
	}

	protected void showUpdateDialog() {
		// Shown only when showDebugInfo is set. The branches differ only in the boolean argument
		// and the listener type passed to showCancelableConfirm; both open the store page for the
		// entry's catalog id.
		if (AppConstants.showDebugInfo) {
			if (AppConstants.useCustomFonts) {
				DialogUtils.showCancelableConfirm(activity, activity.getString(R.string.gjoi86qtcrujuiui1lew_i504c0q9dak_xfwagbm4), settingsEntry.getTags(), false, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openMarketPage(settingsEntry.getCatalogId());
					}
				});
			} else {
				DialogUtils.showCancelableConfirm(activity, activity.getString(R.string.gjoi86qtcrujuiui1lew_i504c0q9dak_xfwagbm4), settingsEntry.getTags(), true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openMarketPage(settingsEntry.getCatalogId());
					}
				});
			}
		}
	}

	/**
	 * Shown only when isFirstLaunch is set, with the license string as the message. Confirming
	 * opens the store page for the badge value if it is non-empty, otherwise it just dismisses the
	 * dialog.
	 */
	protected void showDonationDialog() {
		if (AppConstants.isFirstLaunch) {
			DialogUtils.showSimpleConfirm(activity, activity.getString(R.string.ipajriq4wbs4qv5b8dt1ehieuwmoydevbnratq5ni), settingsEntry.getLicense(), true, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (settingsEntry.getBadge().length() > 0) {
						openMarketPage(settingsEntry.getBadge());
					} else {
						DialogUtils.dismissGenericDialog();
					}
				}
			});
		}
	}

	/**
	 * With loadThumbnails off, mode 1 is forced. Mode 1 keeps entries that share settingsEntry's
	 * videoId. Mode 2 keeps entries whose kind appears in its semicolon-separated channelId, so
	 * "x;y" keeps kinds x and y. Both modes drop entries of the settings entry's own kind, any
	 * other mode keeps the list unchanged, and the broadcast goes out in every case.
	 */
	protected void filterMoreApps() {
		if (!AppConstants.loadThumbnails) {
			AppConstants.defaultRegionIndex = 1;
		}
		if (AppConstants.defaultRegionIndex == 1) {
			ArrayList<VideoInfo> tempList = new ArrayList<VideoInfo>();
			for (VideoInfo entry : moreApps) {
				if (entry.getVideoId().equalsIgnoreCase(settingsEntry.getVideoId()) && !entry.getKind().equalsIgnoreCase(settingsEntry.getKind())) {
					tempList.add(entry);
				}
			}
			moreApps = tempList;
		} else if (AppConstants.defaultRegionIndex == 2) {
			String[] targetIds = settingsEntry.getChannelId().split(";");
			HashMap<String, String> idMap = new HashMap<String, String>();
			for (int i = 0; i < targetIds.length; i++) {
				idMap.put(targetIds[i], targetIds[i]);
			}
			ArrayList<VideoInfo> tempList = new ArrayList<VideoInfo>();
			for (VideoInfo entry : moreApps) {
				if (idMap.containsKey(entry.getKind()) && !entry.getKind().equalsIgnoreCase(settingsEntry.getKind())) {
					tempList.add(entry);
				}
			}
			moreApps = tempList;
		}
		sendMoreAppsUpdate();
	}

	/**
	 * Starts the screen with the push animation; finish uses the matching pop animation.
	 */
	public void openScreen(Context context, Class<?> screen) {
		Intent intent = new Intent(context, screen);
		startActivity(intent);
		overridePendingTransition(R.anim.push_in, R.anim.push_out);
	}

	public void openScreenWithExtras(Context context, Class<?> screen, Bundle bundle) {
		Intent intent = new Intent(context, screen);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_in, R.anim.push_out);
	}

	/**
	 * Views the URL with any app that handles it and applies the push animation.
	 */
	protected void openUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		overridePendingTransition(R.anim.push_in, R.anim.push_out);
	}

	/**
	 * Depth first, detaches background drawable callbacks and then empties each ViewGroup.
	 * AdapterView is skipped because it throws UnsupportedOperationException from removeAllViews.
	 */
	protected void releaseViewTree(final View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				releaseViewTree(((ViewGroup) view).getChildAt(i));
			}
			if (!(view instanceof AdapterView)) {
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	/**
	 * Each send method emits a broadcast with a fixed action string so other screens can refresh;
	 * only the YouTube playing and drag methods add an extra value.
	 */
	protected void sendPlaylistUpdate() {
		Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_UPDATE_PLAYLIST_SONG");
		activity.sendBroadcast(intent);
	}

	public void sendSearchKeyUpdate() {
		Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_UPDATE_KEY_SEARCH");
		activity.sendBroadcast(intent);
	}

	protected void sendFavoriteUpdate() {
		Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_UPDATE_FAVORITE_YOUTUBE");
		activity.sendBroadcast(intent);
	}

	protected void sendMoreAppsUpdate() {
		Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_MORE_APP");
		activity.sendBroadcast(intent);
	}

	public void sendFollowingUpdate() {
		Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_UPDATE_FOLLOWING");
		activity.sendBroadcast(intent);
	}

	protected void sendYoutubePlayingStatus(String status) {
		// Broadcasts only when a current song exists and has a non-empty id, so no play status
		// goes out with nothing queued.
		if (YoutubeFragment.currentSong != null) {
			if (YoutubeFragment.currentSong.getSongId().length() > 0) {
				Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_STATUS_YOUTUBE_PLAYING");
				intent.putExtra("com.quadavia.playtube.broadcast.VALUE_STATUS_YOUTUBE_PLAYING", status);
				activity.sendBroadcast(intent);
			}
		}
	}

	protected void sendYoutubePlayingUi(String status) {
		Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_STATUS_YOUTUBE_PLAYING_UI");
		intent.putExtra("com.quadavia.playtube.broadcast.VALUE_STATUS_YOUTUBE_PLAYING_UI", status);
		activity.sendBroadcast(intent);
	}

	protected void sendDragPlayBroadcast(String action) {
		Intent intent = new Intent("com.quadavia.playtube.broadcast.ACTION_VIEW_DRAG_PLAY_TUBE");
		intent.putExtra("com.quadavia.playtube.broadcast.VALUE_VIEW_DRAG_PLAY_TUBE", action);
		activity.sendBroadcast(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Static so it can run without an instance; it logs with the shared className tag. It clears
	 * the CacheManager memory and disk caches, then asks the runtime to finalize and collect,
	 * which are only requests to the VM.
	 */
	public static void freeMemory() {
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
	 * The view tag is an index into playlists; an index outside the list throws. The selection is
	 * recorded, then the library opens with the fixed static type and list values.
	 */
	private View.OnClickListener tagClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			selectedIndex = (Integer) view.getTag();
			selectedPlaylist = playlists.get(selectedIndex);
			selectedValue = String.valueOf(selectedIndex);
			openLibrary(libraryType, libraryTitle, selectedValue, listType);
		}
	};

	@Override
	protected void onDestroy() {
		// Releases the content view tree before clearing caches, and tears down the Facebook
		// helper before super.onDestroy.
		View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
		releaseViewTree(contentView);
		freeMemory();
		facebookHelper.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
	}

	/**
	 * Saves the helper state that facebookHelper.onCreate restores from the saved bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		facebookHelper.onSaveInstanceState(outState);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.pop_in, R.anim.pop_out);
	}

	private int retryCount = 0;

	/**
	 * onPreRun shows the loading indicator, onRun reloads playlistChoices for the current
	 * sourceType, and onDone opens the list dialog and then closes the loading and menu dialogs.
	 * Creating a new item in that dialog calls addNewItem, which runs this task again, so the list
	 * reopens with the new item.
	 */
	protected TaskCallback loadListener = new TaskCallback() {

		@Override
		public void onPreRun() {
			DialogUtils.showLoading(activity);
		}

		@Override
		public void onRun() {
			playlistChoices = MediaDatabase.getInstance(activity).getMediaItems(sourceType);
		}

		@Override
		public void onDone() {
			DialogUtils.showListDialog(activity, playlistChoices, addToPlaylistListener, new PairIntListener() {
				@Override
				public void onEvent(String s, int type) {
					addNewItem(s, type);
				}
			}, sourceType, "");
			DialogUtils.dismissLoading();
			DialogUtils.dismissMenuDialog();
		}
	};

	/**
	 * The position indexes playlistChoices. With listMode 6, every record in currentFolder is
	 * added; otherwise only currentEntry is. A -1 result selects the failure toast; on success,
	 * modes 2 and 6 also close the option dialog. The list dialog closes and a playlist update is
	 * broadcast whatever the result.
	 */
	protected AdapterView.OnItemClickListener addToPlaylistListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MediaItem entry = playlistChoices.get(position);
			sourceType = 2;
			long result = 0;
			if (sourceType == 2 || sourceType == 1) {
				ArrayList<SongRecord> tracks = new ArrayList<SongRecord>();
				if (listMode == 6) {
					tracks = MediaDatabase.getInstance(activity).getSongRecordsByPlaylist(currentFolder.getId());
				} else {
					tracks.add(currentEntry);
				}
				result = MediaDatabase.getInstance(activity).addRecordsToPlaylist(tracks, entry);
			} else {
				ArrayList<SongDetail> items = new ArrayList<SongDetail>();
				switch (listMode) {
				case 0:
					items.add(defaultPlaylist);
					break;
				case 2:
					items = MediaDatabase.getInstance(activity).getPlaylistSongs(currentFolder.getId());
					break;
				case 5:
					items.add(defaultPlaylist);
					break;
				default:
					break;
				}
				result = MediaDatabase.getInstance(activity).addSongsToItem(items, entry);
			}
			if (result != -1) {
				ToastUtils.showResToast(activity, R.string.r93itqgy24w1d8iw990ad7mye9vh9kwgcp8dr66wr);
				if (listMode == 2 || listMode == 6) {
					sendPlaylistUpdate();
					DialogUtils.dismissOptionDialog();
				}
			} else {
				ToastUtils.showResToast(activity, R.string.sd3jhg88o53cdrue641716s2vbj8e25ym0crhw9qo);
			}
			DialogUtils.dismissListDialog();
			sendPlaylistUpdate();
		}
	};

	/**
	 * The tag is a comma-separated string whose second field is the row index; for example,
	 * "abc,4" selects youtubeItems[4] as both selectedEntry and currentEntry before the options
	 * open. A malformed tag or an out-of-range index is caught and logged.
	 */
	private View.OnClickListener moreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				String tag = (String) v.getTag();
				String[] values = tag.split(",");
				int position = Integer.valueOf(values[1]);
				selectedIndex = position;
				sourceType = 2;
				selectedEntry = youtubeItems.get(selectedIndex);
				currentEntry = selectedEntry;
				DialogUtils.showOptionsDialog(activity, selectedEntry.getTitle(), 3, songActionListener);
			} catch (Exception ex) {
				Logger.error("Error more function youtube: " + ex.toString());
			}
		}
	};
	
	/**
	 * The queue is replaced before storeLibraryState so that its currentSong lookup reads the new
	 * results. The play status and the UI broadcasts both go out before the dialog closes.
	 */
	private AdapterView.OnItemClickListener youtubeItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			replaceYoutubeQueue(youtubeItems, null);
			storeLibraryState(libraryType, libraryTitle, selectedValue, position, listType);
			sendYoutubePlayingStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
			sendYoutubePlayingUi("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
			youtubeDialog.dismiss();
		}
	};

	/**
	 * Option callbacks map to actions: archive follows the channel, edit adds to favorites,
	 * settings adds to watch later, cache shows details, delete opens the add-to-playlist flow
	 * through loadData, and refresh shares. reset does nothing.
	 */
	private ItemActionListener songActionListener = new ItemActionListener() {
		@Override
		public void onArchiveClicked() {
			followSelectedChannel();
		}

		@Override
		public void onEditClicked() {
			addSelectedToFavorites();
		}

		@Override
		public void onSettingsClicked() {
			addSelectedToWatchLater();
		}

		@Override
		public void onCacheClicked() {
			handleEntryDetail(selectedEntry);
		}

		@Override
		public void onDeleteClicked() {
			loadData();
		}

		@Override
		public void onResetClicked() {
		}

		@Override
		public void onRefreshClicked() {
			// Builds a watch URL from the selected song's id and sends it through the share
			// chooser.
			String shareUrl = StringUtils.watchUrl(selectedEntry.getSongId());
			shareContent(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), shareUrl);
			DialogUtils.dismissMenuDialog();
		}
	};

	/**
	 * The position indexes the current moreApps list; the entry's uploader field is opened as a
	 * URL whatever its comments value.
	 */
	protected AdapterView.OnItemClickListener moreAppClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			VideoInfo entry = moreApps.get(position);
			if (entry.getComments() == 0) {
				openUrl(entry.getUploader());
			} else {
				openUrl(entry.getUploader());
			}
		}
	};
}
