/*
 * Static shorthands over android.util.Log. The one-argument forms use the tag "PlayTube" and the
 * two-argument forms take the caller's tag. The method picks the level: debug logs at debug; log
 * with a message, info and logInfo log at info; error and logError log at error; print logs at
 * verbose.
 */
package com.quadavia.playtube.common;

import android.util.Log;

public class Logger {
	private static final String TAG = "PlayTube";

	public static void debug(String msg) { Log.d(TAG, msg); }
	public static void debug(String tag, String msg) { Log.d(tag, msg); }
	public static void log(String msg) { Log.i(TAG, msg); }
	public static void log(String tag, String msg) { Log.i(tag, msg); }
	/**
	 * The only warn-level method: it logs the exception with its stack trace and no message.
	 */
	public static void log(String tag, Exception e) { Log.w(tag, e); }
	public static void info(String tag, String msg) { Log.i(tag, msg); }
	public static void logInfo(String msg) { Log.i(TAG, msg); }
	public static void logInfo(String tag, String msg) { Log.i(tag, msg); }
	public static void error(String msg) { Log.e(TAG, msg); }
	public static void error(String tag, String msg) { Log.e(tag, msg); }
	public static void logError(String msg) { Log.e(TAG, msg); }
	public static void logError(String tag, String msg) { Log.e(tag, msg); }
	public static void print(String msg) { Log.v(TAG, msg); }
}
