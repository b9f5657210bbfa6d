/*
 * Hosts a tab strip over a ViewPager whose pages come from a MyMusicPagerAdapter on the child
 * fragment manager. While the isFirstScanMusic preference is false, view creation builds a default
 * playlist from a popular-music feed request, stores it in MediaDatabase and broadcasts the
 * update. Every view creation also clears four static pending flags that all instances share.
 * onDetach clears the support library's private child fragment manager field through reflection,
 * and the ServiceConnection callbacks are empty.
 */
package com.quadavia.playtube.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quadavia.playtube.R;
import com.quadavia.playtube.customize.tabpager.PagerSlidingTab;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.dialog.MyMusicPagerAdapter;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TabPagerFragment extends MediaListFragment implements ServiceConnection{

	private PagerSlidingTab tabs;
	private ViewPager pager;
	private LinearLayout bannerLayout;
	private MyMusicPagerAdapter pagerAdapter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setupActionBar();
		this.inflater = inflater;
		this.containerView = container;
		View rootView = inflater.inflate(R.layout.ja1oyxh0_xluj6kmuo377el6t6u9quzv41m3pcat8, container, false);

		tabs = (PagerSlidingTab) rootView.findViewById(R.id.xxqh0pwalzk9tq7m_n1vz0i1i18eglwd2cuijaz0v);
		pager = (ViewPager) rootView.findViewById(R.id.gus5k6dc_sz6srspjgkz2dhzrdq75tkmihz3916s9);
		// Using the child fragment manager makes the pages nested fragments owned by this
		// fragment; onDetach resets that manager.
		pagerAdapter = new MyMusicPagerAdapter(getChildFragmentManager());
		pager.setAdapter(pagerAdapter);

		// 4dp converted to pixels for the current screen density and truncated by the cast, e.g. 4
		// × 2.0 = 8 px at a density of 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabs.setViewPager(pager); 
		tabs.setIndicatorColorResource(R.color.color_tab_pager);
		
		bannerLayout = (LinearLayout)rootView.findViewById(R.id.ku5whtfw5gj3astxc861_n21un6nm4xf4kaiqabjd); 
		return rootView;
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	  public void onDetach() {
	        super.onDetach();
	        // Drop the child fragment manager so a re-attached fragment starts with a fresh one
	        try {
	            // The field is looked up by name on the support Fragment class; if it is absent or
	            // cannot be set, detaching throws a RuntimeException wrapping the reflection
	            // error.
	            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	            childFragmentManager.setAccessible(true);
	            childFragmentManager.set(this, null);

	        } catch (NoSuchFieldException e) {
	            throw new RuntimeException(e);
	        } catch (IllegalAccessException e) {
	            throw new RuntimeException(e);
	        }
	    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The flag is set right after the request is started, not when it returns, so the default
		// playlist is requested once whatever the request's outcome.
		if(!AppPreferences.getInstance(activity).isFirstScanMusic()){
			createDefaultPlaylist();
			AppPreferences.getInstance(activity).setFirstScanMusic(true);
		}
		clearPendingFlags();
	}

	/**
	 * Static, so every instance and any other reader see one shared set of values;
	 * clearPendingFlags resets all four on each view creation.
	 */
	public static boolean pendingReload = false;
	public static boolean pendingRefresh = false;
	public static boolean pendingSync = false;
	public static boolean pendingSwitch = false;
	
	public void clearPendingFlags(){
		pendingReload = false;
		pendingRefresh = false;
		pendingSync = false;
		pendingSwitch = false;
	}

	@Override
	public void onServiceConnected(ComponentName component, IBinder iservice) {
		
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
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
	public void onDestroy() {
		super.onDestroy();
	}

	// Builds the default playlist from the loaded feed and stores it with its songs
	private void createDefaultPlaylist(){
		// The id is the current time in milliseconds as a string; the object is built before the
		// request so both callbacks store this same playlist.
		final MediaItem playlist = new MediaItem(String.valueOf(System.currentTimeMillis()),
				activity.getString(R.string.b0kekrgufot5oihheuxwsuo_xqs07vys_tdno8tm_),
				5, 0,0, "");		
		FeedRequests.loadPopularMusicVideos(activity, 0, "", new ResponseCallback() {			
			@Override
			public void onResult(String data) {
				final ArrayList<SongRecord> items = ResponseParser.parseVideos(data);
				if(items.size()>0){
					// At most four songs are taken: with 7 parsed items length is 4, with 2 it is
					// 2.
					int length = items.size()<4?items.size():4;
					final ArrayList<SongRecord> songs = new ArrayList<SongRecord>();
					int totalRank = 0;
					for(int i = 0;i<length;i++){
						// The playlist's rank becomes the sum of the chosen songs' ranks and its
						// kind their count, e.g. ranks 10, 5, 3 and 2 give rank 20 and kind 4.
						totalRank += items.get(i).getRank();
						songs.add(items.get(i));
					}
					playlist.setRank(totalRank);
					playlist.setKind(songs.size());
					if(songs.size()>0){
						// songs cannot be empty here because items.size() is above zero, so extra
						// always comes from the first song's getLyrics().
						playlist.setExtra(songs.get(0).getLyrics());
					}
					// The playlist row is inserted before its songs are attached to it.
					MediaDatabase.getInstance(activity).insertMediaItem(playlist);
					MediaDatabase.getInstance(activity).addRecordsToPlaylist(songs, playlist);
				}else{
					// An empty feed still stores the playlist, with no songs and the rank and kind
					// given to the constructor.
					MediaDatabase.getInstance(activity).insertMediaItem(playlist);
				}

				broadcastPlaylistUpdate();
			}
			
			@Override
			public void onResult(int code) {
				// A failed request stores the playlist the same way, so the default playlist is
				// created whatever the feed returns.
				MediaDatabase.getInstance(activity).insertMediaItem(playlist);
				broadcastPlaylistUpdate();
			}
		});
	}

}
