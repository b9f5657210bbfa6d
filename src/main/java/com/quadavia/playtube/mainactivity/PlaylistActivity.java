/*
 * Launcher screen: shows the home tabs, stacks menu sections over them in content_frame, and runs
 * a player panel holding the player and queue fragments. Other code talks to it through broadcasts
 * whose action is BROADCAST plus ACTION_x, with the value in the matching VALUE_x extra. Three
 * receivers, registered in onCreate and unregistered in onDestroy, react by swapping a tab page,
 * toggling full screen or revealing the player. An intent carrying type_lib plays the static
 * songList in the panel, and the action bar's search view passes queries and clicked suggestions
 * to searchYoutube.
 */
package com.quadavia.playtube.mainactivity;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.quadavia.playtube.R;
import com.quadavia.playtube.callbacks.StringPairListener;
import com.quadavia.playtube.customize.tabpager.PagerSlidingTab;
import com.quadavia.playtube.dialog.MainPagerAdapter;
import com.quadavia.playtube.fragment.MainTabFragment;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragment.SongListFragment;
import com.quadavia.playtube.fragment.TabPagerFragment;
import com.quadavia.playtube.fragment.TopMusicFragment;
import com.quadavia.playtube.fragment.YouTubePlayerFragment;
import com.quadavia.playtube.fragment.YoutubeFragment;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.library2.FollowingFragment;
import com.quadavia.playtube.library2.SavedAlbumsFragment;
import com.quadavia.playtube.library2.TopVideosFragment;
import com.quadavia.playtube.library2.RemoteGridFragment;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

/** The launcher: the home tabs, and the player panel that plays what a list hands on. */
public class PlaylistActivity extends MainActivity {
	/**
	 * These fields are static, so the queue lists outlive any one activity instance;
	 * playFromExtras reads songList, videoQueue and queueSongIds whenever an intent arrives.
	 */
	public static ArrayList<SongDetail> songList = new ArrayList<SongDetail>();
	public static ArrayList<SongRecord> videoQueue = new ArrayList<SongRecord>();
	public static HashMap<String, String> queueSongIds = new HashMap<String, String>();
	public static boolean isPlaying = false;
	public static boolean openedStoreLink = false;
	/**
	 * Prefix for actions and values: action "…broadcast.ACTION_FULL_SCREEN" makes the receiver
	 * read the extra "…broadcast.VALUE_FULL_SCREEN".
	 */
	private static final String BROADCAST = "com.quadavia.playtube.broadcast.";
	private ViewPager pager;
	private MainPagerAdapter pagerAdapter;
	private View playerPanel;
	private NavigationValueListener.Receiver backReceiver, fullScreenReceiver, playingReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlist);
		styleCustomActionBar();
		// These static page fragments may come from an earlier instance; clearing them makes
		// backReceiver ignore any page whose field is null.
		MainPagerAdapter.playlistsFragment = MainPagerAdapter.artistsFragment = MainPagerAdapter.albumsFragment = MainPagerAdapter.genresFragment = null;
		pager = (ViewPager) findViewById(R.id.gus5k6dc_sz6srspjgkz2dhzrdq75tkmihz3916s9);
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		((PagerSlidingTab) findViewById(R.id.xxqh0pwalzk9tq7m_n1vz0i1i18eglwd2cuijaz0v)).setViewPager(pager);
		playerPanel = findViewById(R.id.player_panel);
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// content_frame shows only while a menu section sits on the back stack, and goes
				// away once the count falls to zero.
				findViewById(R.id.content_frame).setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		// On recreation the fragment manager restores these two fragments, so adding them again
		// would duplicate them.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.player_frame, new YouTubePlayerFragment())
					.add(R.id.queue_frame, new YoutubeFragment()).commit();
		}
		backReceiver = new NavigationValueListener.Receiver(new NavigationValueListener() {
			@Override
			public void handleNavigationValue(String value) {
				// The value is ignored and the current pager position picks the page: in the
				// nine-entry array, 0 is playlists and 6, 7, 8 are artists, albums and genres,
				// while 1 to 5 are null, so the broadcast does nothing there.
				int position = pager.getCurrentItem();
				MediaListFragment[] pages = { MainPagerAdapter.playlistsFragment, null, null, null, null, null,
						MainPagerAdapter.artistsFragment, MainPagerAdapter.albumsFragment, MainPagerAdapter.genresFragment };
				if (pages[position] != null) {
					pagerAdapter.replaceFragment(pages[position], position);
				}
			}
		});
		fullScreenReceiver = new NavigationValueListener.Receiver(new NavigationValueListener() {
			@Override
			public void handleNavigationValue(String value) {
				// Calling equals on the constant tolerates a null value; any value other than
				// DATA_FULL_SCREEN restores the queue frame and the action bar.
				boolean full = (BROADCAST + "DATA_FULL_SCREEN").equals(value);
				findViewById(R.id.queue_frame).setVisibility(full ? View.GONE : View.VISIBLE);
				if (full) {
					getSupportActionBar().hide();
				} else {
					getSupportActionBar().show();
				}
			}
		});
		playingReceiver = new NavigationValueListener.Receiver(new NavigationValueListener() {
			@Override
			public void handleNavigationValue(String value) {
				// Only DATA_YOUTUBE_PLAY reveals the player, maximized; other values are ignored.
				if ((BROADCAST + "DATA_YOUTUBE_PLAY").equals(value)) {
					showPlayer(true);
				}
			}
		});
		// Each registration here is matched by an unregister in onDestroy.
		registerReceiver(backReceiver, new IntentFilter(BROADCAST + "ACTION_BACK_FRAGMENT"));
		registerReceiver(fullScreenReceiver, new IntentFilter(BROADCAST + "ACTION_FULL_SCREEN"));
		registerReceiver(playingReceiver, new IntentFilter(BROADCAST + "ACTION_STATUS_YOUTUBE_PLAYING_UI"));
		FeedRequests.loadOtherApps(activity, new ResponseCallback() {
			@Override
			public void onResult(String response) {
				// A text response is stored before loadSettings runs, and then showDonationDialog
				// runs; a status-only result just loads the settings.
				AppPreferences.getInstance(activity).setQueryServer(response);
				loadSettings();
				showDonationDialog();
			}

			@Override
			public void onResult(int status) {
				loadSettings();
			}
		});
		// Handles the launching intent; later intents to this running instance arrive through
		// onNewIntent instead.
		playFromExtras(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent() still returns the first intent, so the new one is passed in explicitly.
		playFromExtras(intent);
	}

	// A list started this screen with its queue: play it in the panel.
	private void playFromExtras(Intent intent) {
		Bundle extras = intent.getExtras();
		// Intents without type_lib, such as a plain launch, leave the player untouched.
		if (extras == null || !extras.containsKey("type_lib")) {
			return;
		}
		// An empty videoQueue leaves the current queue in place.
		if (videoQueue.size() > 0) {
			replaceYoutubeQueue(videoQueue, queueSongIds);
		}
		// Missing ints read as 0, except type_playlist, which defaults to 3.
		storeLibraryState(extras.getInt("type_lib"), extras.getString("value_name_lib"), extras.getString("value_lib_selected"),
				extras.getInt("order_song_playing"), extras.getInt("type_playlist", 3));
		// order_song_playing indexes songList, so it must be below its size; e.g. 2 with five
		// songs makes the third song current.
		if (songList.size() > 0) {
			YoutubeFragment.playlists = songList;
			YoutubeFragment.currentSong = com.quadavia.playtube.dao.YoutubeSongDao.fromOnlineSong(songList.get(extras.getInt("order_song_playing")));
		}
		sendYoutubePlayingUi(BROADCAST + "DATA_YOUTUBE_PLAY");
	}

	private void showPlayer(boolean maximize) {
		// The panel is always made visible; maximize only decides whether the queue frame shows
		// and which drag value is broadcast.
		playerPanel.setVisibility(View.VISIBLE);
		findViewById(R.id.queue_frame).setVisibility(maximize ? View.VISIBLE : View.GONE);
		sendDragPlayBroadcast(BROADCAST + (maximize ? "DATA_VIEW_MAXIMIZE" : "DATA_VIEW_MINIMIZE"));
	}

	@Override
	public void onBackPressed() {
		// While the player is maximized, back minimizes it instead of leaving or popping a
		// section.
		if (playerPanel.getVisibility() == View.VISIBLE && findViewById(R.id.queue_frame).getVisibility() == View.VISIBLE) {
			showPlayer(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getString(R.string.v9x732llo9zb4_73bhfiztra0on7sjg5njn32kkzm));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Blank queries are dropped but still reported as handled, so the search view
				// takes no default action.
				if (query.trim().length() > 0) {
					searchYoutube(query.trim());
				}
				return true;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				updateSuggestions(query);
				return true;
			}
		});
		searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
			@Override
			public boolean onSuggestionSelect(int position) {
				// Returning false keeps the default selection behaviour.
				return false;
			}

			@Override
			public boolean onSuggestionClick(int position) {
				Cursor cursor = suggestionsAdapter.getCursor();
				cursor.moveToPosition(position);
				// Column 1 is the text column when the cursor follows SuggestionAdapter.columns.
				searchYoutube(cursor.getString(1));
				return true;
			}
		});
		menu.findItem(R.id.actionSearch).setActionView(searchView);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item returns true; unknown ids fall through to the base class.
		switch (item.getItemId()) {
		case R.id.actionSleepTime:
			showSleepTimer();
			return true;
		case R.id.actionRegion:
			showRegionChooser(regionClickListener);
			return true;
		case R.id.actionShareApp:
			// The shared text carries a store link built from a package name kept in string
			// resources.
			shareContent(getString(R.string.share_title), "https://play.google.com/store/apps/details?id=" + getString(R.string.y3ktv_0usrg1r53a3d3pgxnyqe5jo3db65hknwkj4));
			return true;
		case R.id.actionRate:
			openMarketForApp();
			return true;
		case R.id.actionFeedback:
			sendFeedbackEmail();
			return true;
		case R.id.actionLibrary:
			return showSection(new MainTabFragment());
		case R.id.actionMyMusic:
			return showSection(new TabPagerFragment());
		case R.id.actionTopMusic:
			return showSection(new TopMusicFragment());
		case R.id.actionSongList:
			return showSection(Fragment.instantiate(this, SongListFragment.class.getName(), new Bundle()));
		case R.id.actionMusicVideos:
			return showSection(RemoteGridFragment.newInstance(13, 10));
		case R.id.actionSavedAlbums:
			return showSection(SavedAlbumsFragment.newInstance(26));
		case R.id.actionTopVideos:
			return showSection(TopVideosFragment.newInstance(11));
		case R.id.actionFollowing:
			// Picking a channel opens its song list as one more section, stacked above the
			// following list.
			return showSection(FollowingFragment.newInstance(18, new StringPairListener() {
				@Override
				public void onPair(String channelId, String title) {
					showSection(MusicListFragment.newInstanceWithTitle(18, channelId, title));
				}
			}));
		}
		return super.onOptionsItemSelected(item);
	}

	// A section from the menu covers the home tabs in content_frame; back returns to them.
	private boolean showSection(Fragment section) {
		// addToBackStack lets back pop this section, and the back stack listener hides
		// content_frame once none remain.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, section).addToBackStack(null).commit();
		return true;
	}

	@Override
	protected void onDestroy() {
		// All three receivers registered in onCreate are released here, or the activity would leak
		// them.
		unregisterReceiver(backReceiver);
		unregisterReceiver(fullScreenReceiver);
		unregisterReceiver(playingReceiver);
		super.onDestroy();
	}
}
