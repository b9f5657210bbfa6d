/*
 * Shows a list of VideoInfo entries taken from the shared MainActivity.moreApps list and keeps
 * that list on screen current. onCreateView inflates the list and its empty and loading texts.
 * onViewCreated registers a MoreAppReceiver for the ACTION_MORE_APP broadcast and then builds the
 * adapter. Both that broadcast and the initial setup (when sharing is enabled) go through
 * loadSharedItems, which swaps in the shared list and shows either the list or the empty text. A
 * row click opens a market page or a URL built from the entry, and the receiver is unregistered in
 * onDestroyView.
 */
package com.quadavia.playtube.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.quadavia.playtube.R;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.customize.adapter.MoreAppsListAdapter;
import com.quadavia.playtube.fragmentback.MoreAppReceiver;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.mainactivity.MainActivity;
import com.quadavia.playtube.model.VideoInfo;
import com.quadavia.playtube.util.DialogUtils;

import java.util.ArrayList;

public class LocalMediaFragment extends MediaListFragment implements View.OnClickListener {

	private TextView noItemsText;
	private TextView loadingText;
	private ListView listView;
	private MoreAppReceiver moreAppReceiver;
	/**
	 * Starts empty so the adapter built in setupList has a list to show; loadSharedItems later
	 * makes this field refer to the same list object as MainActivity.moreApps, and row clicks
	 * index into whatever this field holds.
	 */
	private ArrayList<VideoInfo> mediaItems = new ArrayList<VideoInfo>();
	private MoreAppsListAdapter mediaAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		this.inflater = inflater;
		this.containerView = container;

		View rootView = inflater.inflate(R.layout.cgu23mhuf5dtkk41srkl51fs79ocs9w73_h2iut9l, container, false);

		noItemsText = (TextView) rootView.findViewById(R.id.y3s4rknkeibd729nbohcnbox3p3w9yu4r_yyh24q_);
		listView = (ListView)rootView.findViewById(R.id.u9r3l704jhk_tjt9u957xim5jc1pn1icvhrm8l44u);
		listView.setOnItemClickListener(itemClickListener);

		loadingText = (TextView)rootView.findViewById(R.id.kbvd3ow42m7d_6bovx70s0fsfn8mrgesef23p6e9a);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		moreAppReceiver = new MoreAppReceiver(new NavigationValueListener() {

			@Override
			public void handleNavigationValue(String values) {
				loadSharedItems();
			}
		});
		if (activity != null) {
			try{
				// If registering throws, the receiver is unregistered and registered again with
				// the same filter, so the listener ends up attached once.
				activity.registerReceiver(moreAppReceiver, new IntentFilter("com.quadavia.playtube.broadcast.ACTION_MORE_APP"));
			}catch(Exception ex){
				activity.unregisterReceiver(moreAppReceiver);
				activity.registerReceiver(moreAppReceiver, new IntentFilter("com.quadavia.playtube.broadcast.ACTION_MORE_APP"));
			}
		}

		setupList();
	}

	private void setupList(){
		mediaAdapter = new MoreAppsListAdapter(activity, mediaItems);
		listView.setAdapter(mediaAdapter);

		// With sharing disabled, nothing is taken from moreApps and the loading text is hidden, so
		// the adapter keeps the initial empty list.
		if(AppConstants.enableShare){	
			loadSharedItems();
		}else{
			loadingText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {		
		super.onResume();
	}	


	@Override
	public void onDestroyView() {
		if(activity != null  && moreAppReceiver != null){
			activity.unregisterReceiver(moreAppReceiver);
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home finishes the hosting activity and returns false without passing the item to the
			// superclass handler.
			activity.finish();
			result = false;
			break;
		default:
			result = super.onOptionsItemSelected(item);			
		}
		return result;
	}


	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			VideoInfo item = mediaItems.get(position);
			// A getComments() value of 0 opens a market page for getUploader(), and nothing
			// happens when that value is empty; any other value opens getUploader() as a URL.
			if(item.getComments()==0){
				if(item.getUploader().length()>0)
					openMarketPage(item.getUploader());
			}else{
				openUrl(item.getUploader());
			}
		}
	};

	private TaskCallback scanCallback = new TaskCallback(){

		@Override
		public void onPreRun() {
	
			Logger.log(className,"start scan media");
			DialogUtils.showLoading(activity);
		}

		@Override
		public void onRun() {
			for(int i=0;i<20;i++){
				VideoInfo media = new VideoInfo(i);
				mediaItems.add(media);
			}
		}

		@Override
		public void onDone() {
			DialogUtils.dismissLoading();
		}
	};

	private void updateListVisibility(){
		if(mediaItems.size()>0){
			listView.setVisibility(View.VISIBLE);
			noItemsText.setVisibility(View.GONE);
		}
		else{
			listView.setVisibility(View.GONE);
			noItemsText.setVisibility(View.VISIBLE);
		}
	}

	private void loadSharedItems(){
		mediaItems = MainActivity.moreApps;
		mediaAdapter.setApps(mediaItems);
		mediaAdapter.notifyDataSetChanged();
		// Runs after every swap, so an empty shared list hides the list and shows the empty text.
		updateListVisibility();
	}
}
