/*
 * Shows a chart list of tracks filled either from a remote feed or from a stored top list, chosen
 * by AppConstants.defaultQuality. onViewCreated resets paging, builds the adapter over the shared
 * items list and starts a CallbackTask. Its onDone either requests the first remote page or takes
 * the database result, falling back to the bundled asset list for the saved country and then for
 * US, and stores what it read. Further pages come from the list's load-more callback, with
 * repeated names filtered through seenIds. Row taps open a detail fragment, and the per-row button
 * opens a small menu whose choices return through actionListener.
 */
package com.quadavia.playtube.library;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.quadavia.playtube.customize.adapter.ChannelListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.MainTabFragment;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.mainactivity.MusicListFragment;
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

public class ChartListFragment extends MediaListFragment implements
		OnClickListener {
	/**
	 * Static, so every instance shares the value last set in onCreate; 15 is also the default read
	 * there when no argument is supplied.
	 */
	public static int libraryType = 15;
	/**
	 * Reset to 0 by resetLibraryState each time the view is created.
	 */
	public static int pageOffset = 0;
	public static String currentKeyword = "";

	// card listing
	private TextView emptyView;
	private LoadMoreListView listView;
	private ChannelListAdapter adapter = null;
	/**
	 * Backing list for the adapter; onRun and onDone can replace it with a new list object while
	 * loadPage appends to it, so onDone hands the current reference to the adapter again with
	 * setItems.
	 */
	private ArrayList<Track> items = new ArrayList<>();
	public int typeCode = 3;
	/**
	 * Used as a set of track names already added by loadPage; every value stored is an empty
	 * string.
	 */
	private HashMap<String, String> seenIds = new HashMap<>();
	protected Bundle savedState = null;
	protected boolean firstLoad = true;
	private CallbackTask chartTask;
	/**
	 * Callback for the task built in startLoader: onPreRun shows the loading dialog, onRun does
	 * the database read, and onDone updates the list and dismisses the dialog.
	 */
	private TaskCallback loadListener = new TaskCallback() {
		@Override
		public void onPreRun() {
			Logger.debug(className, "start scan media");
			DialogUtils.showLoading(activity);
		}

		@Override
		public void onRun() {

			// Only stored mode (defaultQuality 1) with library type 15 reads the database;
			// otherwise items keeps its current contents and onDone decides what happens next.
			if (libraryType == 15
					&& AppConstants.defaultQuality == 1) {

				// With the country preference enabled the chart for the saved country is read,
				// otherwise the US chart; the first argument is always "0" here.
				if (AppPreferences.getInstance(activity)
						.isYoutubeSupport()) {
					items = MediaDatabase.getInstance(activity)
							.getTopTracks("0", country);
				} else {
					items = MediaDatabase.getInstance(activity).getTopTracks("0",
							"US");
				}

			}
		}

		@Override
		public void onDone() {
			// The retry panel is hidden whenever the load finishes, whatever the outcome.
			retryLayout.setVisibility(View.GONE);

			// In remote mode the placeholder text stays up until loadPage's callback adds results
			// and updateEmptyState hides it.
			if (AppConstants.defaultQuality == 0) {
				emptyView.setText(getString(R.string.loading_chart));
				emptyView.setVisibility(View.VISIBLE);
				loadPage(libraryType);
			} else {
				// An empty database result triggers seeding from the bundled asset file, first for
				// the saved country (only when the country preference is enabled), then for US.
				if (items.size() == 0) {
					emptyView.setText(getString(R.string.loading_chart));
					emptyView.setVisibility(View.VISIBLE);

					if (AppPreferences.getInstance(
							activity).isYoutubeSupport()) {
						items = AssetListReader
								.getInstance(activity).readAssetList(
										"data/json_top.txt", country);
					}

					// fall back to the bundled US list
					if (items.size() == 0) {
						// Example: with the preference enabled and no bundled entries for the
						// saved country, the US entries are read and written under US instead.
						MediaDatabase.getInstance(activity).resetTopTracks(
								"US");
						items = AssetListReader.getInstance(activity)
								.readAssetList("data/json_top.txt",
										"US");
						MediaDatabase.getInstance(activity).insertTopTracks(
								items);
					} else {
						// Otherwise the country's bundled entries replace the stored list for that
						// country.
						MediaDatabase.getInstance(activity).resetTopTracks(
								country);
						MediaDatabase.getInstance(activity).insertTopTracks(
								items);
					}
				}
				showList(false);
				updateEmptyState();

				// setItems is needed because items may now be a different list object than the one
				// the adapter was built with.
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				listView.onLoadMoreComplete();
			}

			DialogUtils.dismissLoading();
		}
	};

	private TextView chartTitle;

	private ActionBar actionBar;

	MediaDatabase database = null;
	String country = "";

	public ChartListFragment() {

	}

	/**
	 * Puts the library type in the arguments bundle under "typeLibSelected" so onCreate can read
	 * it back; the listener is kept only in the field.
	 */
	public ChartListFragment(int libraryType,
			StringPairListener mediaEvents) {
		super();
		new ChartListFragment();
		Bundle args = new Bundle();
		args.putInt("typeLibSelected", libraryType);
		setArguments(args);
		this.mediaEvents = mediaEvents;
	}

	public static ChartListFragment newInstance(int libraryType,
			StringPairListener mediaEvents) {
		return new ChartListFragment(libraryType, mediaEvents);
	}

	public static String title = AppConstants.appTitle;
	TextView footerView;
	LinearLayout retryLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {

			// Overwrites the shared static with the argument, defaulting to 15 when the key is
			// absent.
			libraryType = args.getInt("typeLibSelected", 15);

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
		// Overwrites the shared static title with the chart title on every view creation.
		title = activity.getString(R.string.chart_title);

		// The helper is created here and then driven from onActivityResult, onPause and onResume,
		// so those depend on onCreateView having run first.
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_chart_list, container,
				false);

		emptyView = (TextView) rootView
				.findViewById(R.id.empty_text);

		listView = (LoadMoreListView) rootView
				.findViewById(R.id.chart_list);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnLoadMoreListener(loadMoreListener);

		listView.setFastScrollEnabled(true);
		
		chartTitle = (TextView) rootView
				.findViewById(R.id.title_text);

		retryLayout = (LinearLayout) rootView
				.findViewById(R.id.retry_layout);
		retryLayout.setOnClickListener(errorClickListener);

		footerView = (TextView) rootView
				.findViewById(R.id.footer_text);

		// The country label is read once per view creation and used by both onRun and onDone.
		country = AppPreferences.getInstance(
				activity).getCountryYoutubeSupport().getLabel();

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Action bar and paging state are reset before setupAdapter starts the first load.
		resetLibraryState();

		setupAdapter();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebookHelper.onActivityResult(requestCode, resultCode, data,
				dialogCallback);
	}

	private void resetLibraryState() {

		initActionBar();
		pageOffset = 0;

	}

	private void initActionBar() {

		actionBar = getSherlockActivity()
				.getSupportActionBar();
	}

	private void setupAdapter() {
		// The adapter starts over the current items list; rowClickListener handles the per-row
		// button and 15 is passed as the type.
		adapter = new ChannelListAdapter(activity, items,
				null, rowClickListener, 15);
		listView.setAdapter(adapter);

		startLoader();

		MainTabFragment.isPlaying = true;
	}

	private OnItemClickListener emptyItemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	};

	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final Track item;

			// position is used directly as an index into items; the share link becomes the value
			// passed with type 15 to the detail fragment, and the transaction goes on the back
			// stack so Back returns here.
			item = items.get(position);
			selectedLibraryValue = item.getShareLink();

			activity.getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.content_frame,
							MusicListFragment.newInstance(
									15, selectedLibraryValue),
							"detail").addToBackStack(null)
					.commit();

		}
	};

	private OnClickListener rowClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// the row tag holds "<value>,<position>"
			String tag = (String) v.getTag();
			// Example: a tag of "abc,4" gives selectedIndex 4; only the part after the comma is
			// used.
			String[] parts = tag.split(",");
			selectedIndex = Integer.valueOf(parts[1]);
			// typeCode is set to 15 before the menu opens, replacing its initial 3.
			typeCode = 15;
			pendingPlaylist = items.get(selectedIndex);
			DialogUtils.showSmallMenuDialog(activity, pendingPlaylist.getAlbum(), typeCode,
					actionListener);

		}
	};

	private void startLoader() {
		// A new task is built on each call; the reference is kept so onDestroyView can cancel it.
		chartTask = new CallbackTask(loadListener);
		chartTask.execute();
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

		// chartTask is set in setupAdapter from onViewCreated, so this relies on that having run.
		chartTask.cancel(true);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {

		default:
			break;
		}
	}

	/**
	 * Amount offset advances after each successful page.
	 */
	int pageSize = AppConstants.pageSizeMedium;
	/**
	 * Offset of the next remote page, sent with each request.
	 */
	int offset = 0;
	boolean loading = false;

	/**
	 * Requests one remote page at offset for the given type, merges accepted tracks into items,
	 * and on a 400 error switches the country to US and asks again.
	 */
	private void loadPage(int type) {
		FeedRequests.loadMostSubscribedChannels(activity, type, offset,
				new ResponseCallback() {

					@Override
					public void onResult(String jsonContent) {
						ToastUtils.showEmptyResToast(activity,
								R.string.chart_loaded);

						ArrayList<Track> medias = ResponseParser
								.parseChannels(jsonContent);
						for (Track track : medias) {
							// A track is kept only if its album is non-blank after trimming and
							// its name is new; example: two tracks with the same name and albums
							// "A" and "B" keep only the first.
							if (!track.getAlbum().trim().equals("")
									&& !seenIds.containsKey(track.getName())) {
								items.add(track);
								seenIds.put(track.getName(), "");
							}
						}
						// offset grows by a full pageSize even when some or all parsed tracks were
						// dropped.
						offset += pageSize;
						showList(false);
						updateEmptyState();
						adapter.notifyDataSetChanged();
						listView.onLoadMoreComplete();
					}

					@Override
					public void onResult(int errorCode) {
						// on a bad request, switch to the US store and retry
						if (retryCount < 3 && errorCode == 400) {
							// retryCount is only ever incremented in this class, so at most three
							// switches to US happen over the fragment's life.
							retryCount++;
							ToastUtils.showResToast(activity,
									R.string.country_not_supported);

							Option option = new Option("US",
									"United States", "English",
									"", true);

							// Saves the US option as the country preference, then asks again for
							// the same page at the unchanged offset.
							AppPreferences.getInstance(
									activity).setCountryYoutubeSupportOrDefault(option);
							loadPage(libraryType);

						} else {
							// After the third 400, or on any other error code, the empty state is
							// shown and load-more is marked complete.
							updateEmptyState();
							ToastUtils.showEmptyResToast(activity,
									R.string.load_failed);
							listView.onLoadMoreComplete();
						}

					}
				});

	}

	/**
	 * With no items the list stays visible and emptyView is attached as its empty view with the
	 * no-items text, so the list view itself decides when to show it.
	 */
	private void updateEmptyState() {
		if (items.size() > 0) {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {

			listView.setVisibility(View.VISIBLE);

			emptyView.setText(getString(R.string.no_items));
			listView.setEmptyView(emptyView);

		}

	}

	/**
	 * The animated flag is ignored; the list is simply made visible.
	 */
	private void showList(boolean animated) {
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs for each load-more request: waits loadMoreDelay, then in remote mode asks for the next
	 * page; in stored mode nothing is fetched and the load-more state is cleared after the wait.
	 */
	private class ChartLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			if (!isCancelled()) {
				try {
					// An interrupted sleep is ignored and the task carries on.
					Thread.sleep(AppConstants.loadMoreDelay);
				} catch (InterruptedException ie) {
				}

				if (AppConstants.defaultQuality == 0) {

					loadPage(libraryType);

				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onLoadComplete(result);
		}

		protected void onLoadComplete(Void result) {
			adapter.notifyDataSetChanged();
			// In remote mode completion is signalled by loadPage's callback instead, so it is not
			// cleared here.
			if (AppConstants.defaultQuality == 1) {

				listView.onLoadMoreComplete();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {

			// A cancelled task still releases the load-more state.
			listView.onLoadMoreComplete();

		}

	}

	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// A fresh task per request, since an AsyncTask instance can be executed only once.
			new ChartLoadTask().execute();

		}
	};

	private View.OnClickListener errorClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String title = "";
			String message = "";
			// Only type 18 gets a title and message; any other type shows the dialog with empty
			// strings.
			switch (libraryType) {

			case 18:
				title = getString(R.string.confirm_clear_title);
				message = getString(R.string.confirm_clear_message);
				break;
			default:
				break;
			}

			DialogUtils.showConfirm(activity, title,
					message, true, dialogListener);
		}
	};

	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialoginterface, int i) {
			// -1 stays when the type is not 18, so any other type shows the failure toast.
			long result = -1;
			switch (libraryType) {

			case 18:
				result = MediaDatabase.getInstance(activity)
						.deleteAllChannels();
				break;
			default:
				break;
			}

			if (result <= -1) {
				ToastUtils.showResToast(activity,
						R.string.clear_failed);
			}

		}
	};

	private int retryCount = 0;
	/**
	 * Menu callbacks reuse lifecycle names: onCreate passes pendingPlaylist to
	 * onTrackDialogResult, onResume shares its channel URL and closes the menu, onPause opens the
	 * delete dialog, onDestroy calls addPendingPlaylist; all rely on rowClickListener having set
	 * pendingPlaylist.
	 */
	private ActivityCallbacks actionListener = new ActivityCallbacks() {

		@Override
		public void onCreate() {
			onTrackDialogResult(pendingPlaylist);

		}

		@Override
		public void onResume() {
			String shareUrl = StringUtils
					.channelUrl(pendingPlaylist.getShareLink());
			showShareChooser(
					getString(R.string.share_title),
					shareUrl);
			DialogUtils.dismissMenuDialog();
		}

		@Override
		public void onPause() {

			showDeleteSongsDialog(flagListener);

		}

		@Override
		public void onDestroy() {

			addPendingPlaylist();
		}

	};

	protected BooleanListener flagListener = new BooleanListener() {

		@Override
		public void onToggle(boolean show) {
			// The toggle value is ignored; the menu is closed either way.
			DialogUtils.dismissMenuDialog();
		}
	};

}
