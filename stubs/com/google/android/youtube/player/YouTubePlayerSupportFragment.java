// Stands in for the YouTube Player API's YouTubePlayerSupportFragment (not available here): plays nothing, reports a real player's callbacks.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
	public static StandInPlayer lastPlayer;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Ignores the key and always succeeds on a posted task, never calling onInitializationFailure;
	 * the player is kept in lastPlayer.
	 */
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		final StandInPlayer player = new StandInPlayer(handler);
		lastPlayer = player;
		handler.post(new Runnable() {
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, false);
			}
		});
	}

	public static class StandInPlayer implements YouTubePlayer {
		private final Handler handler;
		private PlayerStateChangeListener stateListener;
		private PlaybackEventListener playbackListener;
		private OnFullscreenListener fullscreenListener;
		private PlayerStyle style = PlayerStyle.DEFAULT;
		private String lastVideoId;
		private boolean playing;

		StandInPlayer(Handler handler) {
			this.handler = handler;
		}

		public void loadVideo(final String videoId) {
			lastVideoId = videoId;
			playing = true;
			// Reports loading, loaded and started in one task, with no buffering.
			handler.post(new Runnable() {
				public void run() {
					if (stateListener != null) {
						stateListener.onLoading();
						stateListener.onLoaded(videoId);
						stateListener.onVideoStarted();
					}
					if (playbackListener != null) {
						playbackListener.onPlaying();
					}
				}
			});
		}

		public void play() {
			playing = true;
			if (playbackListener != null) {
				playbackListener.onPlaying();
			}
		}

		public void pause() {
			playing = false;
			if (playbackListener != null) {
				playbackListener.onPaused();
			}
		}

		// the loaded video plays to its end
		public void endVideo() {
			playing = false;
			if (playbackListener != null) {
				playbackListener.onStopped();
			}
			if (stateListener != null) {
				stateListener.onVideoEnded();
			}
		}

		// the user switches full screen on or off
		public void setFullscreen(boolean fullscreen) {
			if (fullscreenListener != null) {
				fullscreenListener.onFullscreen(fullscreen);
			}
		}

		// the loaded video cannot be played
		public void failVideo(ErrorReason reason) {
			playing = false;
			if (stateListener != null) {
				stateListener.onError(reason);
			}
		}

		public boolean isPlaying() {
			return playing;
		}

		public String getLastVideoId() {
			return lastVideoId;
		}

		public PlayerStyle getPlayerStyle() {
			return style;
		}

		public void setPlayerStyle(PlayerStyle style) {
			this.style = style;
		}

		public void setOnFullscreenListener(OnFullscreenListener listener) {
			fullscreenListener = listener;
		}

		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			stateListener = listener;
		}

		public void setPlaybackEventListener(PlaybackEventListener listener) {
			playbackListener = listener;
		}
	}
}
