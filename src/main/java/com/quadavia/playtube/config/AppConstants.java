/*
 * App-wide constants: titles, page sizes and counts, fetch delays, and the codes for shuffle,
 * repeat and player state, plus non-final static fields that any code can change at run time.
 */
package com.quadavia.playtube.config;

public class AppConstants {
	public static final String appTitle = "PlayTube";
	public static final String defaultTitle = appTitle;
	public static final String channelIdPrefix = "UC";
	public static final String appVersion = "1.0";
	/**
	 * Non-final and empty at start, so every reader sees the value last assigned anywhere in the
	 * process.
	 */
	public static String userToken = "", userId = "";

	public static final int pageSizeSmall = 10;
	public static final int pageSizeMedium = 20;
	public static final int topVideoCount = 4;
	public static final int musicCategoryId = 10;
	public static final int itunesResultLimit = 50;
	public static final int maxListItems = 10;
	public static final int maxErrorSkips = 3;
	public static final int shareSearchLimit = 1;
	public static final int songSearchLimit = 5;

	public static final long nextFetchDelay = 300L;
	public static final long nextFetchDelayAfterError = 1000L;
	public static final long loadMoreDelay = 300L;

	/**
	 * Each starts at 0 until something assigns it.
	 */
	public static int cacheMaxAgeMs = 0, defaultRegionIndex = 0, searchDebounceSeconds = 0, maxRetries = 0, startTabIndex = 0, defaultQuality = 0;
	/**
	 * Each starts false except loadThumbnails. SongRecordListAdapter checks loadThumbnails on
	 * every bind and keeps the placeholder image when it is false.
	 */
	public static boolean enableNotifications = false, enableLogin = false, showIntro = false, loadThumbnails = true, enableShare = false,
			showDebugInfo = false, useCustomFonts = false, isFirstLaunch = false, forceUpdate = false;

	// shuffle off / on
	public static final boolean shuffleOff = false;
	public static final boolean shuffleOn = true;

	public static final boolean showAdOnPause = false;

	// repeat modes: off, all, one
	public static final int repeatOff = 0;
	public static final int repeatAll = 1;
	public static final int repeatOne = 2;

	// player states: stopped, playing, paused, ended
	public static final int playerStopped = 0;
	public static final int playerPlaying = 1;
	public static final int playerPaused = 2;
	public static final int playerEnded = 3;
}
