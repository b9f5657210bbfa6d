/*
 * Embeds a YouTube player in this fragment's layout and drives it from two app broadcasts. One
 * carries playback commands such as play, pause, stop and quit; the other switches the player
 * between full controls and a chromeless style when the view is dragged. The player is built
 * asynchronously, so a play request that arrives before onInitializationSuccess is held in
 * pendingPlay and replayed there. Player callbacks go back out as broadcasts for play/pause state,
 * completion, errors and fullscreen, and the static playerState and PlaylistActivity.isPlaying
 * flags are kept in step with them. The video to play is read from YoutubeFragment.currentSong,
 * and when playback stops that song is written to the media database once per video on a
 * background task.
 */
package com.quadavia.playtube.fragment;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.quadavia.playtube.R;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.config.ServiceKeys;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragmentback.YoutubePlayingReceiver;
import com.quadavia.playtube.fragmentback.DragReceiver;
import com.quadavia.playtube.fragmentback.NavigationValueListener;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.quadavia.playtube.util.ToastUtils;

public class YouTubePlayerFragment extends MediaListFragment
    implements SeekBar.OnSeekBarChangeListener, YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener, View.OnClickListener   {
	private View playerView;
	private YouTubePlayerSupportFragment playerFragment;
	private YouTubePlayer player;
	/**
	 * Static, so every instance and other classes share it. It is set to playing as soon as a
	 * video is requested and again by player events, and set to paused or stopped by the playback
	 * listener.
	 */
	public static int playerState = AppConstants.playerStopped;
	public static int pendingState = 0;
	private LinearLayout playerContainer;
	private boolean fullscreen = false;
	private PlayerStateListener stateListener;
	private PlaybackEventListener playbackListener;
	/**
	 * Set when a play is requested before the player exists; onInitializationSuccess clears it and
	 * starts the play.
	 */
	private boolean pendingPlay = false;
	/**
	 * Id most recently passed to loadVideo. Because it starts empty, the first non-empty song id
	 * always loads. A repeat request for the same id (compared case-insensitively) resumes with
	 * play instead of reloading.
	 */
	private String lastVideoId = "";
	/**
	 * Id of the last video written to history, so repeated stops of the same video store it only
	 * once.
	 */
	private String savedVideoId = "";
	private CallbackTask historyTask;
	/**
	 * Runs through CallbackTask, so onRun executes on a background thread; onPreRun and onDone do
	 * nothing. onRun stamps the current song with index 0, track number 100 and the current time
	 * in milliseconds in its playback-url field, then inserts it. A history update is broadcast
	 * only when insertSong returns a positive value.
	 */
	private TaskCallback historyCallback = new TaskCallback() {
		@Override
		public void onPreRun() {
		}
		@Override
		public void onRun() {
			YoutubeFragment.currentSong.setIndex(0);
			YoutubeFragment.currentSong.setPlaybackUrl(String.valueOf(System.currentTimeMillis()));
			YoutubeFragment.currentSong.setTrackNumber(100);
			if(MediaDatabase.getInstance(activity).insertSong(YoutubeFragment.currentSong) > 0){
				broadcastHistoryUpdate();
			}
		}

		@Override
		public void onDone() {
		}
	};
	public YouTubePlayerFragment(){
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		playerView = inflater.inflate(R.layout.gvcbyzscw8l21fwb53oth3scfxyphnfhhpjweqtq9, container, false);
		playerContainer = (LinearLayout)playerView.findViewById(R.id.j2zdcwuudxvan9qnz1lmhz3_wg5d4695luc81h9nv);
		// The player fragment replaces whatever is in the container. The commit is queued, and
		// initialize reports back through this fragment's OnInitializedListener methods.
		playerFragment = new YouTubePlayerSupportFragment();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.j2zdcwuudxvan9qnz1lmhz3_wg5d4695luc81h9nv, playerFragment);
		transaction.commit();
		playerFragment.initialize(ServiceKeys.youtubeApiKey, this);
		// These listeners are attached to the player only in onInitializationSuccess.
		stateListener = new PlayerStateListener();
		playbackListener = new PlaybackEventListener();
		return playerView;
	}
	
	@Override
	public void onViewCreated(View view,  Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		// Receivers are registered once the view exists and unregistered in onDestroyView, so
		// broadcasts reach this fragment only while its view is alive.
		registerReceivers();
	}
	
	private DragReceiver dragReceiver;
	private YoutubePlayingReceiver playReceiver;
	private void registerReceivers(){
		// Null values from the playing broadcast are dropped before handleBroadcast, which calls
		// equals on its argument.
		playReceiver = new YoutubePlayingReceiver(new NavigationValueListener() {
			
			@Override
			public void handleNavigationValue(String value) {
				if(value != null){
					handleBroadcast(value);
				}
			}
		});
		
		// Drag values go straight to handleDragBroadcast, which ignores them until the player is
		// ready.
		dragReceiver = new DragReceiver(new NavigationValueListener() {
			
			@Override
			public void handleNavigationValue(String value) {
				handleDragBroadcast(value);
			}
		});
		
		// With no activity attached, neither receiver is registered.
		if(activity != null){
			try {
				activity.registerReceiver(playReceiver, new IntentFilter("com.quadavia.playtube.broadcast.ACTION_STATUS_YOUTUBE_PLAYING"));
				activity.registerReceiver(dragReceiver, new IntentFilter("com.quadavia.playtube.broadcast.ACTION_VIEW_DRAG_PLAY_TUBE"));
			} catch (Exception e) {
				// registration failed: drop any stale registration and try once more
				try {
		        	activity.unregisterReceiver(playReceiver);
		        	activity.unregisterReceiver(dragReceiver);
		        	activity.registerReceiver(playReceiver, new IntentFilter("com.quadavia.playtube.broadcast.ACTION_STATUS_YOUTUBE_PLAYING"));
		        	activity.registerReceiver(dragReceiver, new IntentFilter("com.quadavia.playtube.broadcast.ACTION_VIEW_DRAG_PLAY_TUBE"));
		        } 
				catch (Exception re) {
		        	ToastUtils.showToast(activity, "UnregisterReceiver fail");
		        }
			}
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Leaving the foreground clears the shared playing flag. onResume does not set it back;
		// only the next onPlaying or onBuffering event does.
		PlaylistActivity.isPlaying = false;
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onDestroyView(){
		// Each receiver is unregistered only when both the activity and that receiver exist.
		if(activity != null && playReceiver != null){
			activity.unregisterReceiver(playReceiver);
		}
		
		if(activity != null && dragReceiver != null){
			activity.unregisterReceiver(dragReceiver);
		}
		
		PlaylistActivity.isPlaying = false;
		super.onDestroyView();
	}

	/**
	 * Maps each command value to a player action; an unknown value does nothing. Play, complete,
	 * next and previous all call playCurrentVideo, which plays whatever
	 * YoutubeFragment.currentSong holds. The sender must therefore update that song first for next
	 * or previous to change the video.
	 */
	private void handleBroadcast(String data) {
        if (data.equals("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY")) {
        	playCurrentVideo();
        } else if (data.equals("com.quadavia.playtube.broadcast.DATA_YOUTUBE_RESUME")) {
        	// Resume and pause are dropped while the player is still initializing, unlike play,
        	// which is deferred.
        	if(player != null){
        		player.play();
        	}
        } else if (data.equals("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PAUSE")) {
        	if(player != null){
        		player.pause();
        	}
        } else if (data.equals("com.quadavia.playtube.broadcast.DATA_YOUTUBE_COMPLETE")) {
        	playCurrentVideo();
        } else if (data.equals("com.quadavia.playtube.broadcast.DATA_YOUTUBE_NEXT")) {
        	playCurrentVideo();
        } else if (data.equals("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PREV")) {
        	playCurrentVideo();
        } else if (data.equals("com.quadavia.playtube.broadcast.DATA_YOUTUBE_STOP")){	
        	// Stop pauses the player rather than releasing it. The playing flag is cleared only
        	// when a player exists.
        	if(player != null){
        		if (player.isPlaying()) {
            		player.pause();
                } 
        		PlaylistActivity.isPlaying = false;
        	}
        } else if (data.equals("com.quadavia.playtube.broadcast.DATA_DATA_YOUTUBE_STOP_QUIT")){	
        	// Quit finishes the hosting activity even if the player was never initialized.
        	if(player != null && player.isPlaying()){
            	player.pause();
        	}
        	activity.finish();
        } else if (data.equals("com.quadavia.playtube.broadcast.DATA_UPDATE_QUEUE")) {
        }
    }
	

	private void handleDragBroadcast(String data) {
        if (player == null) {
        	return;
        }
        // Maximize restores the default style with controls; minimize switches to CHROMELESS,
        // which hides them.
        if (data.equals("com.quadavia.playtube.broadcast.DATA_VIEW_MAXIMIZE")) {
        	player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        } else if (data.equals("com.quadavia.playtube.broadcast.DATA_VIEW_MINIMIZE")) {
        	player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
        }
    }
	
	/**
	 * The seek-bar callbacks and onClick below take no action.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {		
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {	
	}
	
	@Override
	public void onClick(View v) {
	}

	
	/**
	 * Failure is not handled, so player stays null and every later play request only sets
	 * pendingPlay.
	 */
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		// Storing the player first lets the pending play below reach the player != null branch of
		// playCurrentVideo.
		this.player = player;
	     player.setOnFullscreenListener(this);
	     player.setPlayerStateChangeListener(stateListener);
	     player.setPlaybackEventListener(playbackListener);
	     Logger.logInfo("youtube init");
	     // a play asked for while the player was initializing starts now
	     if(pendingPlay){
	    	 pendingPlay = false;
	    	 playCurrentVideo();
	     }
	}
	
	/**
	 * Does nothing when the current song id is empty. Example: with lastVideoId "" and song id
	 * "abc", loadVideo("abc") runs and lastVideoId becomes "abc"; a later complete broadcast with
	 * the same id calls play() instead. playerState is set to playing before the player confirms
	 * it. Any exception, including one from a null song or id, shows a long error toast.
	 */
	private void playCurrentVideo(){
		try {
			if(player != null){
				if(YoutubeFragment.currentSong.getSongId().length()>0){
					String videoId = YoutubeFragment.currentSong.getSongId();
					if(!lastVideoId.equalsIgnoreCase(videoId)){
						player.loadVideo(videoId);
						lastVideoId = videoId;
					}
					else if(player != null){
						player.play();
					}
					playerState = AppConstants.playerPlaying;
				}
			}
			else {
				pendingPlay = true;
			}
		} 
		catch (Exception e) {
			ToastUtils.showLongResToast(activity, R.string.uvymryfjsbai0p2k0ynx1kcqozpuz7wypne1ln5dz);
		}
	}
	
	/**
	 * Fullscreen is not applied here; the request is only passed on as a broadcast value.
	 */
	private void requestFullscreen() {
		broadcastFullScreen("com.quadavia.playtube.broadcast.DATA_FULL_SCREEN");
	}
	
	private void exitFullscreen() {
		broadcastFullScreen("com.quadavia.playtube.broadcast.DATA_MINIMIZE_SCREEN");
	}
	
	/**
	 * The player's own fullscreen control leads to the same broadcasts as rotation does in
	 * onConfigurationChanged.
	 */
	@Override
	public void onFullscreen(boolean isFullscreen) {
		if(isFullscreen) {
			requestFullscreen();
		}
		else {
			exitFullscreen();
		}
	}
	
	@Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Landscape requests fullscreen and portrait leaves it; any other orientation value
        // changes nothing.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	requestFullscreen();
        }
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
        	exitFullscreen();
        }
    }
	
	
	/**
	 * Only the start, end and error events do anything.
	 */
	private final class PlayerStateListener implements YouTubePlayer.PlayerStateChangeListener {
		
		@Override
		public void onLoading() {
		}

		@Override
		public void onLoaded(String videoId) {
		}

		@Override
		public void onAdStarted() {
		}

		@Override
		public void onVideoStarted() {
			// A successful start resets YoutubeFragment.errorIndex to 0.
			YoutubeFragment.errorIndex = 0;
		}

		@Override
		public void onVideoEnded() {
			// Completion is only announced as a broadcast; the next video is not chosen here.
			broadcastPlayingUiStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_COMPLETE");
		}

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
            // Every error shows its reason as a toast, but UNAUTHORIZED_OVERLAY is not broadcast
            // as a playback error.
            ToastUtils.showToast(activity, reason.toString());
            if (!reason.equals(YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY)) {
            	broadcastPlayingUiStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_ERROR");
            }
        }
	}

	/**
	 * onPlaying sends the pause value and onPaused sends the play value, so each broadcast names
	 * the opposite of the new state. onStopped sends the stop value.
	 */
	private final class PlaybackEventListener implements YouTubePlayer.PlaybackEventListener {
		@Override
		public void onPlaying() {
			playerState = AppConstants.playerPlaying;
			PlaylistActivity.isPlaying = true;
			broadcastPlayPauseStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PAUSE");
		}
		
		@Override
		public void onBuffering(boolean isBuffering) {
			// Marks playing on any buffering change, whether buffering starts or ends.
			PlaylistActivity.isPlaying = true;
		}
		
		@Override
		public void onStopped() {
			playerState = AppConstants.playerStopped;
			// store the stopped video once per video id
			if(YoutubeFragment.currentSong != null && YoutubeFragment.currentSong.getTitle().length()>0){
				String videoId = YoutubeFragment.currentSong.getSongId();
				if(!savedVideoId.equalsIgnoreCase(videoId)){
					savedVideoId = YoutubeFragment.currentSong.getSongId();
					// A new CallbackTask is created each time because an AsyncTask instance can
					// run only once.
					historyTask = new CallbackTask(historyCallback);
					historyTask.execute(new String[0]);
				}
			}
			PlaylistActivity.isPlaying = false;
			broadcastPlayPauseStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_STOP");
		}
		
		@Override
		public void onSeekTo(int position) {
		}
		
		@Override
		public void onPaused() {
			playerState = AppConstants.playerPaused;
			broadcastPlayPauseStatus("com.quadavia.playtube.broadcast.DATA_YOUTUBE_PLAY");
		}
	}
}
