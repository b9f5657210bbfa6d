/*
 * Shows two channel lists: followed channels read from MediaDatabase, and a paged chart of
 * most-subscribed channels fetched in pages of 15 through FeedRequests. loadQueue runs
 * loadCallback, whose completion resets the chart offset and list and fetches the first chart
 * page; later pages come from the load-more list. Row clicks open a MusicListFragment detail. The
 * row button stores the chosen channel in pendingPlaylist and opens a small menu whose
 * ActivityCallbacks act on that channel. A SongPlayingReceiver reloads both lists on the
 * song-status broadcast, and lifecycle calls are forwarded to the Facebook helper and the AdView.
 */
package com.quadavia.playtube.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.ads.AdView;
import com.quadavia.playtube.R;
import com.quadavia.playtube.callbacks.ActivityCallbacks;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.config.StringUtils;
import com.quadavia.playtube.customize.adapter.ChannelListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.fragmentback.SongPlayingReceiver;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.mainactivity.MusicListFragment;
import com.quadavia.playtube.model.Track;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;

public class TopMusicFragment extends MediaListFragment implements View.OnClickListener {

	public static String defaultTitle = "Top Music Tube" ;
	/**
	 * Static, so the value is shared by all instances; onResume refreshes the followed adapter
	 * only when it is 18 and the chart adapter otherwise.
	 */
	public static int shownListType = 15;
	/**
	 * Static offset for the next chart request; it equals the number of chart items loaded so far
	 * and is reset to 0 in resetState and when loadCallback completes.
	 */
	public static int chartOffset = 0;
	private ChannelListAdapter chartAdapter,followedAdapter;	
	private ActionBar supportActionBar;
	
	private ArrayList<Track> followedItems ;
	private TextView headerText;
	TextView footerText;
	TextView emptyView;
	private SongPlayingReceiver statusReceiver;
	public static String searchQuery5 = "";
	private ArrayList<Track> chartItems;

	private LoadMoreListView loadMoreList;	
	private ListView listView;
	LinearLayout footerLayout;
	private AdView adView;
	
	private CallbackTask loader;
	// followed channels (18) from the database, then the first page of the channel chart (15)
	private TaskCallback loadCallback = new TaskCallback() {
		@Override
		public void onPreRun() {
			DialogUtils.showLoading(activity);
		}

		@Override
		public void onRun() {
			// The followed list is replaced wholesale by the database result on each run.
			followedItems = MediaDatabase.getInstance(activity).getFollowedChannels();
		}

		@Override
		public void onDone() {
			DialogUtils.dismissLoading();
			headerText.setText(defaultTitle);
			followedAdapter.setItems(followedItems);
			followedAdapter.notifyDataSetChanged();
			// The chart list is replaced by a new empty one, so every reload, including one after
			// an unfollow or a song-status broadcast, restarts the chart from its first page.
			chartOffset = 0;
			chartItems = new ArrayList<Track>();
			chartAdapter.setItems(chartItems);
			loadPage();
		}
	};

	private View.OnClickListener footerClickListener;
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The numbers 18 and 15, also used to tag rows and build the adapters, are passed on
			// to MusicListFragment.newInstance.
			openChannel(18, followedItems.get(position));
		}
	};
	private AdapterView.OnItemClickListener loadMoreItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			openChannel(15, chartItems.get(position));
		}
	};
	// the row button's tag is "mode,position": 18 = followed channel, 15 = chart channel
	private View.OnClickListener viewListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String[] tag = ((String) view.getTag()).split(",");
			// selectedIndex and pendingPlaylist are inherited fields that the menu callbacks read
			// later; e.g. tag "15,3" picks chartItems.get(3) and opens the menu in mode 15, and
			// any first part other than "18" selects the chart list.
			selectedIndex = Integer.valueOf(tag[1]);
			pendingPlaylist = (tag[0].equals("18") ? followedItems : chartItems).get(selectedIndex);
			DialogUtils.showSmallMenuDialog(activity, pendingPlaylist.getAlbum(), Integer.valueOf(tag[0]), menuCallbacks);
		}
	};
	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			loadPage();
		}
	};

	/**
	 * The four callbacks serve as menu actions, each on the channel stored in pendingPlaylist by
	 * viewListener: onCreate passes it to onTrackDialogResult, onResume shares its channel URL and
	 * closes the menu, onPause shows the confirm dialog wired to unfollowListener, and onDestroy
	 * calls addPendingPlaylist.
	 */
	private ActivityCallbacks menuCallbacks = new ActivityCallbacks() {
		@Override
		public void onCreate() {
			onTrackDialogResult(pendingPlaylist);
		}

		@Override
		public void onResume() {
			showShareChooser(getString(R.string.e2u09pgpzh1utk3g8kgzp5z8buagqrbuirm2pue21), StringUtils.channelUrl(pendingPlaylist.getShareLink()));
			DialogUtils.dismissMenuDialog();
		}

		@Override
		public void onPause() {
			showDeleteSongsDialog(unfollowListener);
		}

		@Override
		public void onDestroy() {
			addPendingPlaylist();
		}
	};

	private BooleanListener unfollowListener = new BooleanListener() {
		@Override
		public void onToggle(boolean value) {
			// The channel is removed by its getName value and the removal result picks which of
			// the two strings is toasted; value is not read, and loadQueue then rebuilds both
			// lists.
			ToastUtils.showConditionalResToast(activity, MediaDatabase.getInstance(activity).removeFollowedChannel(pendingPlaylist.getName()),
					R.string.mamhzcth37fqjwgqjf6mjygan1cjmyelto0bew7x7, R.string.eowrsmzeuss4qgeo3zwvjpbtduperirivj89nm0mq);
			DialogUtils.dismissGenericDialog();
			DialogUtils.dismissMenuDialog();
			loadQueue();
		}
	};

	private void openChannel(int type, Track channel) {
		selectedLibraryValue = channel.getShareLink();
		// The detail fragment replaces the content frame under the tag "detail" and goes on the
		// back stack, so back returns to these lists; selectedLibraryValue keeps the channel's
		// share link.
		getFragmentManager().beginTransaction().replace(R.id.content_frame, MusicListFragment.newInstance(type, selectedLibraryValue), "detail")
				.addToBackStack(null).commit();
	}

	private void loadPage() {
		// Requests 15 channels starting at chartOffset; e.g. after two full pages the offset is
		// 30.
		FeedRequests.loadMostSubscribedChannels(activity, 15, chartOffset, new ResponseCallback() {
			@Override
			public void onResult(String response) {
				chartItems.addAll(ResponseParser.parseChannels(response));
				// The offset comes from the list size rather than adding 15, so a short page
				// advances it only by the number of channels actually parsed.
				chartOffset = chartItems.size();
				emptyView.setText(getString(R.string.steq3ivi_usnvjs0uim32ugke0p36_57j3onigxna));
				// The empty text is shown only when both the followed and chart lists are empty.
				emptyView.setVisibility(followedItems.size() + chartItems.size() > 0 ? View.GONE : View.VISIBLE);
				chartAdapter.notifyDataSetChanged();
				loadMoreList.onLoadMoreComplete();
			}

			@Override
			public void onResult(int status) {
				// On failure a toast is shown and the chart list and offset stay unchanged, so the
				// next load-more asks for the same page again; both outcomes call
				// onLoadMoreComplete.
				ToastUtils.showEmptyResToast(activity, R.string.qwz202jojg7pkgiywteg938c1n488o7699i7fwo1f);
				loadMoreList.onLoadMoreComplete();
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Bundle bundle = this.getArguments();
		if(bundle!=null){
			// Without arguments libraryType keeps its inherited value; with arguments but no
			// "typeLibSelected" key it becomes 8.
			libraryType = bundle.getInt("typeLibSelected", 8);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// The helper is created here with the saved state so that onActivityResult, onPause,
		// onResume and onDestroy can forward to it.
		facebookHelper = new UiLifecycleHelper(activity, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);
		
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.e8g0d0q1flomhh1d9xkf85rbn86833cidm0_qv2bl, container, false);

		headerText = (TextView) rootView.findViewById(R.id.j64z2vdy250gaiziscq2g1ckj4m6acqsoytnw3900);	
		
		listView = (ListView)rootView.findViewById(R.id.khd3sikm9wt265b09f6n227404yhkktxtmb_s8g2l);
		listView.setOnItemClickListener(listItemClickListener);

		loadMoreList = (LoadMoreListView) rootView.findViewById(R.id.xlxw1bchz_8_40jy7n00wv6dnno1s7hyui385irfn);	
		loadMoreList.setOnItemClickListener(loadMoreItemClickListener);
		loadMoreList.setOnLoadMoreListener(loadMoreListener);

		emptyView = (TextView)rootView.findViewById(R.id.w_jszve8wawo4fhkkngo96jdpbu_cz7iwifgrbhgi);

		footerLayout = (LinearLayout)rootView.findViewById(R.id.xhi52rljfuhu3v7km659qw2kkwfpafwh0k9_yon8d);
		footerLayout.setOnClickListener(footerClickListener);
		footerText = (TextView)rootView.findViewById(R.id.r_uspg0eo4h8rae8irfu3ug49vqnmaqxghjupfbtw);
		
		adView =(AdView)rootView.findViewById(R.id.pmjfap1jumkjeoz4zwouovp0ld2ljbq6cv6alm1fm);
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		resetState();
		setupAdapters();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebookHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}

	private void resetState(){
		grabActionBar();
		chartOffset =0;
	}

	private void grabActionBar(){
		supportActionBar = getSherlockActivity().getSupportActionBar();
	}

	private void setupAdapters(){
		// Both adapters are built before loadQueue has read any data; loadCallback.onDone later
		// hands them their lists through setItems.
		followedAdapter = new ChannelListAdapter(activity,followedItems,null,viewListener,18);
		listView.setAdapter(followedAdapter);
		
		chartAdapter = new ChannelListAdapter(activity,chartItems,null,viewListener,15);
		loadMoreList.setAdapter(chartAdapter);
		loadQueue();
		
		statusReceiver = new SongPlayingReceiver(new NavigationValueListener() {

			@Override
			public void handleNavigationValue(String values) {
				Logger.log("update queue");
				loadQueue();
			}
		});
		// If registering throws, the receiver is unregistered and registered again, and if that
		// also fails only a toast is shown; onDestroyView unregisters it.
		if (activity != null) {
			try{
				activity.registerReceiver(statusReceiver, new IntentFilter("com.quadavia.playtube.broadcast.ACTION_STATUS_SONG_PLAYING"));
			}catch(Exception ex){
				try{
					activity.unregisterReceiver(statusReceiver);
					activity.registerReceiver(statusReceiver, new IntentFilter("com.quadavia.playtube.broadcast.ACTION_STATUS_SONG_PLAYING"));
				}catch(Exception e){
					ToastUtils.showToast(activity, "UnregisterReceiver fail");
				}
			}
		}
	}

	private void loadQueue() {	
		loader = new CallbackTask(loadCallback);
		loader.execute();
	}

	@Override
	public void onPause() {	
		super.onPause();
		facebookHelper.onPause();
		if(adView!=null){
			adView.pause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(shownListType != 18){
			chartAdapter.setItems(chartItems);
			chartAdapter.notifyDataSetChanged();
		}else{
			followedAdapter.setItems(followedItems);
			followedAdapter.notifyDataSetChanged();
		}
		if(adView!=null){
			adView.resume();
		}
		facebookHelper.onResume();
	}

	@Override
	public void onDestroy() {
		if(adView!=null){
			// The AdView and the Facebook helper are released before the superclass teardown.
			adView.destroy();
		}
		facebookHelper.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		if(activity != null  && statusReceiver != null){
			activity.unregisterReceiver(statusReceiver);
		}
		super.onDestroyView();	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
