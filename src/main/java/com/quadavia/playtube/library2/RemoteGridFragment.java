/*
 * Shows a paged staggered grid of remote video records for one category, fetched through
 * FeedRequests. Creating the view resets the static paging fields, attaches the adapter and, only
 * while MainTabFragment.isVisible is false, runs a CallbackTask whose onDone asks for the first
 * page. Later pages are requested from onScroll whenever isLoading is false. Each response appends
 * titled records not seen before, advances offset and stores the next page token. Non-empty
 * responses also rebuild PlaylistActivity's static queue, and item taps and per-item action
 * buttons hand the selection to inherited playback and option actions.
 */
package com.quadavia.playtube.library2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.MainTabFragment;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.Option;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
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
import java.util.List;

public class RemoteGridFragment extends MediaListFragment implements View.OnClickListener, AbsListView.OnScrollListener  {

	/**
	 * These static fields are shared by every instance; resetPaging overwrites selectedId and
	 * displayMode each time a view is created, and item clicks pass both to setSongQueue.
	 */
	public static String selectedId = "0";
	public static String title = "TopMusicTube";
	/**
	 * Replaced from the arguments in onCreate; 11 and 13 drive the grid paths, while 7, 12 and 14
	 * only matter to the clear dialog.
	 */
	public int libraryType = 13;
	public int catalogId = 1;
	public static int displayMode = 3;
	public static int startIndex = 0;
	public static String searchKeyword = "";

	private CallbackTask loadTask;
	private ActionBar actionBar;
	/**
	 * Blocks onScroll from starting a request. It is true while a request is outstanding and stays
	 * true after the last page, once the page token comes back empty.
	 */
	private boolean isLoading;
	private View rootView;

	TextView headerTitle, countView;
	LinearLayout headerLayout;

	private SongRecordListAdapter gridAdapter;
	private StaggeredGridView gridView;

	private ArrayList<SongRecord> items = new ArrayList<SongRecord>();
	private TextView emptyText;
	public int menuType = 3;

	/**
	 * Passed as the request offset. onDone sets it to items.size(), and each successful response
	 * then adds pageSize; starting at 0, three responses give 3 * pageSize whatever number of
	 * records was kept.
	 */
	int offset = 0;
	int pageSize = AppConstants.pageSizeMedium;
	boolean hasMore = false;
	/**
	 * Used as a set of song ids: the values are always empty strings. It drops duplicates across
	 * pages and is copied into the play queue.
	 */
	private HashMap<String, String> seenIds = new HashMap<String, String>();

	protected Bundle savedState = null;  
	protected boolean keepAlive = true;  

	private ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
	MediaDatabase database = null;
	/**
	 * Empty before the first request; every response replaces it with the parsed next token, and
	 * an empty token ends paging.
	 */
	private String pageToken = "";

	/**
	 * onCreate reads both values back and falls back to 13 and 1 when an argument is missing.
	 */
	public static RemoteGridFragment newInstance(int typeLibSelected, int catalogIdSelected) {
		RemoteGridFragment f = new RemoteGridFragment();
		Bundle args = new Bundle(); 
		args.putInt("typeLibSelected", typeLibSelected);
		args.putInt("catalogIdSelected", catalogIdSelected);
		f.setArguments(args);
		return f;
	}


	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		Bundle args = getArguments();  
		if (args != null) {  
			libraryType = args.getInt("typeLibSelected", 13);  
			catalogId = args.getInt("catalogIdSelected", 1);  
		}  

	}  

	@Override  
	public void onSaveInstanceState(Bundle data)  
	{  
		super.onSaveInstanceState(data);  
		this.setUserVisibleHint(true); // <<<< Always set to true  
		facebookHelper.onSaveInstanceState(data);
	}  


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// onSaveInstanceState, onPause, onResume and onActivityResult all call facebookHelper, so
		// they depend on it being created here.
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback); 
		facebookHelper.onCreate(savedInstanceState);		

		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.f05ctc8zr6ccp2gzkw8qarglp00ue5et178_kketh, container, false);
		emptyText = ((TextView) rootView.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900));
		headerTitle = ((TextView) rootView.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi));

		headerLayout = ((LinearLayout) rootView.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d));
		headerLayout.setOnClickListener(clearClickListener);
		countView = ((TextView) rootView.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw));

		gridView = (StaggeredGridView) rootView.findViewById(R.id.ad2y1npp577rxxptntqflkuyd_4rn7msu3o2m8qgi);

		gridView.setOnScrollListener(this);         
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setFastScrollEnabled(true);


		if (savedInstanceState == null) {
			getActivity().getLayoutInflater();
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState); 
		// Static state is cleared before setupGrid can start the loader, and the action bar
		// reference is taken on the way.
		resetPaging();
		setupGrid();       
	}

	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}  

	private void resetPaging() {      
		initActionBar();
		startIndex = 0;
		selectedId = "0";
		displayMode = 5; 
	}

	@Override  
	public void onScrollStateChanged(AbsListView view, int scrollState) {  
	}  

	@Override  
	public void onScroll(AbsListView view, int firstVisible, int visibleCount,  
			int totalItem)  
	{  
		// load the next page once the end of a filled grid is reached
		if ((!isLoading) && totalItem > 0 && ((firstVisible + visibleCount) >= totalItem))  
		{  
			// Set before loadMore so that the burst of onScroll calls during one fling sends a
			// single request. Example: firstVisible 10, visibleCount 6, totalItem 16 gives 16 >=
			// 16, so one load starts; totalItem 0 never triggers.
			isLoading = true;  
			loadMore();  
		}  
	}  

	private void loadMore() {
		fetchPage();
	}

	private void initActionBar() {
		actionBar = getSherlockActivity().getSupportActionBar();
	}

	/**
	 * The adapter is built only once, so the items list survives a recreated view. The loader runs
	 * only while MainTabFragment.isVisible is false, and the flag is then set so later setups skip
	 * it.
	 */
	private void setupGrid() {
		if (gridAdapter == null) {
			gridAdapter = new SongRecordListAdapter(activity, items, null, itemActionListener, libraryType);
		}  
		gridView.setAdapter(gridAdapter);
		gridView.setEmptyView(rootView.findViewById(android.R.id.empty));
		if (!MainTabFragment.isVisible) {
			startLoader();
			MainTabFragment.isVisible = true;
		}
	}

	private void startLoader() {
		loadTask = new CallbackTask(loadCallback);
		loadTask.execute();
	}

	/**
	 * onPreRun shows the loading dialog and onRun does no work for either library type. All real
	 * loading starts from onDone, and only for type 13.
	 */
	private TaskCallback loadCallback = new TaskCallback() {

		@Override
		public void onPreRun() {
			Logger.log(className, "start scan media");
			DialogUtils.showLoading(activity);
		}

		@Override
		public void onRun() {
			switch (libraryType) {
			case 11:
				break;
			case 13:
				break;	    
			}
		}

		@Override
		public void onDone() {
			headerLayout.setVisibility(View.GONE);
			if (libraryType == 13) {
				resetView(false);
				// On a fresh fragment items is empty, so the first request is sent with offset 0.
				offset = items.size();
				emptyText.setText(activity.getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
				emptyText.setVisibility(View.VISIBLE);
				if (libraryType == 13) {
					// Set before fetching so that a scroll event during the first request cannot
					// start a second concurrent request.
					isLoading = true;
					fetchPage();
				}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Requests one page for catalogId at the current offset and pageToken. Success appends to
	 * items and refreshes the grid; an error status either retries or shows the empty state.
	 */
	private void fetchPage() {
		FeedRequests.loadPopularVideosInCategory(
				activity, 
				String.valueOf(catalogId), 
				offset, 
				pageToken, 
				new ResponseCallback() {	

					@Override
					public void onResult(String response) {
						pageToken = ResponseParser.parseNextToken(response);
						List<SongRecord> list = ResponseParser.parseVideos(response);
						for (SongRecord item : list) {
							// Records with blank titles are dropped, and a song id already in
							// seenIds is skipped, so an entry repeated on a later page shows once.
							if (item.getTitle().trim().equals("")) continue;
							if (!seenIds.containsKey(item.getSongId())) {
								items.add(item);
								seenIds.put(item.getSongId(), "");
							}  
						}              
						// Advances by the full page size even when some records were filtered out,
						// so the next offset follows the server's paging, not the grid's count.
						offset += pageSize;
						resetView(false);
						updateViews();
						gridAdapter.setItems(items);
						gridAdapter.notifyDataSetChanged();
						// An empty token leaves isLoading true, which stops onScroll from ever
						// requesting again; any other token re-enables loading.
						isLoading = pageToken.equals("");
					}

					@Override
					public void onResult(int statusCode) {
						// retryCount is a field, so the three-retry budget covers the fragment's
						// lifetime rather than one request. Each retry for status 400 switches the
						// country preference to the US default before fetching again.
						if (retryCount < 3 && statusCode == 400) {
							retryCount++;
							ToastUtils.showResToast(activity, R.string.yyoxqn8it_ur0a8seeby25p3ogu6v3mvz5woeuxr3);
							// US language default setting
							Option defaultOption = new Option("US", "United States", "English", "", true);
							AppPreferences.getInstance(activity).setCountryYoutubeSupport(defaultOption);
							fetchPage();
						} 
						else {
							// Any other status, or a fourth 400, shows the empty state and clears
							// isLoading so the next scroll to the end tries again.
							updateViews();
							ToastUtils.showEmptyResToast(activity, R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
							isLoading = false;   
						} 
					}
				});
	} 


	/**
	 * With items present, it hides the empty text and, for types 11 and 13, rebuilds
	 * PlaylistActivity's static queue from items and a fresh copy of seenIds. With no items, the
	 * empty message becomes the grid's empty view.
	 */
	private void updateViews() {
		if (items.size() > 0) {
			emptyText.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);   
			if (libraryType == 11 || libraryType == 13) {
				PlaylistActivity.videoQueue.clear();
				PlaylistActivity.queueSongIds.clear();
				for (SongRecord item : items) {
					PlaylistActivity.videoQueue.add(item);
				}
				PlaylistActivity.queueSongIds = new HashMap<String, String>(seenIds);  
			}
		} 
		else { // DEFAULT EMPTY ERROR           
			gridView.setVisibility(View.VISIBLE);
			emptyText.setText(getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));
			gridView.setEmptyView(emptyText);
		}
	}

	/**
	 * Net effect: the grid ends visible for types 11 and 13 and hidden for every other type.
	 */
	private void resetView(boolean showGrid) {
		hideGrid();
		if (libraryType == 11 || libraryType == 13) {
			gridView.setVisibility(View.VISIBLE);
		}
	}

	private void hideGrid() {
		gridView.setVisibility(View.GONE);
	}


	/**
	 * Routes the options dialog's callbacks to inherited actions. The callback names do not match
	 * the actions; for example, the settings choice adds the selected video to watch later.
	 */
	private ItemActionListener itemListener = new ItemActionListener() {      

		@Override
		public void onSettingsClicked() {
			addVideoToWatchLater();
		}

		@Override
		public void onEditClicked() {
			markVideoFavorite();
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
			onPlaylistDialogResult(resultListener);         
		}

		@Override
		public void onRefreshClicked() {
			shareSelectedVideo();
		}

		@Override
		public void onDeleteClicked() {
			loadLibrary();         
		}      
	};

	protected BooleanListener resultListener = new BooleanListener() {
		@Override
		public void onToggle(boolean result) { 
			long rd = -1;
			if (rd > -1) {
				ToastUtils.showResToast(activity, R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7);
				DialogUtils.dismissGenericDialog();
			}
			else {         
				ToastUtils.showResToast(activity, R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);
			}      
			DialogUtils.dismissMenuDialog();
		}
	}; 


	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			new DelayTask().execute();         
		}
	};   

	/**
	 * Sleeps for AppConstants.loadMoreDelay off the main thread unless already cancelled; an
	 * interrupt just ends the wait early.
	 */
	private class DelayTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				try {
					Thread.sleep(AppConstants.loadMoreDelay);
				} catch (InterruptedException e) { }
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);          
		}

		@Override
		protected void onCancelled() {

		}
	}

	private int retryCount = 0 ;  
	/**
	 * Builds the confirm text for types 12, 7 and 14; any other type gets a dialog with empty
	 * title and message. Confirming runs clearConfirmListener.
	 */
	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String title = "";
			String message = "";
			switch (libraryType) {
			case (12): 
				title = getString(R.string.vup5_i0uq_ijqvirz0v1zezdd51nzk4osmbbh19nd);
				message = getString(R.string.k63sp5y92_j08ocmf_eve_mwd01y2nndf7twe7gl9);
				break;
			case (7): 
				title = getString(R.string.bw0bvnoxzu1n7xg2f4_bescczxup8pjq2bx1nznkx);
				message = getString(R.string.jdj09f2ybxund1hg_u7xv_iwmr5g_nk5o68rqndq6);
				break;  
			case (14): 
				title = getString(R.string.f9ejjw49gj_24mstchyvefwdesb0yx5jep_cbfjix);
				message = getString(R.string.jmb3s1lol6g01jptuqvsg8026ej28z41136vtexgz);
				break;             
			}        
			DialogUtils.showConfirm(
					activity, 
					title, 
					message, 
					true, 
					clearConfirmListener);
		}
	}; 

	private DialogInterface.OnClickListener clearConfirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Type 7 clears status 1, type 12 clears status 3 and type 14 clears status 0. Any
			// other type yields -1 and the failure toast; on success the count label is reset to
			// zero.
			long result;
			switch (libraryType) {
			case 7:
				result = MediaDatabase.getInstance(activity).clearSongsByStatus(1);
				break;
			case 12:
				result = MediaDatabase.getInstance(activity).clearSongsByStatus(3);
				break;
			case 14:
				result = MediaDatabase.getInstance(activity).clearSongsByStatus(0);
				break;
			default:
				result = -1;
				break;
			}
			if (result > -1) {
				ToastUtils.showResToast(activity, R.string.zmquixpguhkm457bhvdo68d_6iefqb41kyyxof1i1);
				countView.setText("(" + Formatter.formatCount(0) + ")");
			}
			else {
				ToastUtils.showResToast(activity, R.string.omrnrlxbe2sf60_i34ysmh6_xadcai8bf43svf159);
			}
		}
	};

	private View.OnClickListener noopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// do nothing
		}
	}; 

	/**
	 * Sets the shared static title, gives the whole item list and id set to the play queue with
	 * the tapped position, then broadcasts the play action.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() 
	{    
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			title = activity.getString(R.string.swxfxx5ci58pip3mm70y6fjdmbrkkybdvgntyxgft);
			setPlayQueue(items, seenIds);
			setSongQueue(
					libraryType,
					title,
					selectedId,
					position,
					displayMode);         
			broadcastPlayingUiStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
		} 
	};

	private View.OnClickListener itemActionListener = new View.OnClickListener() {    
		@Override
		public void onClick(View view) {      
			// the tag holds comma-separated values, the second one is the item position
			String[] props = ((String) view.getTag()).split(",");

			// The second comma-separated field is parsed as the list index; a tag of "x,4" selects
			// items.get(4).
			selectedIndex = Integer.valueOf(props[1]);
			actionMode = 2;
			// Only types 11 and 13 set selectedVideo. Any other type keeps whatever video was
			// selected before, and its title is shown in the dialog.
			switch (libraryType) {        
			case 11:
				menuType = 3;
				selectedVideo = items.get(selectedIndex); 
				break;        
			case 13:
				menuType = 3; 
				selectedVideo = items.get(selectedIndex);
				break;
			default:
			break;          
			}
			subMode = 13;
			DialogUtils.showOptionsDialog(activity, selectedVideo.getTitle(), 
					menuType, itemListener);
		}
	};
}
