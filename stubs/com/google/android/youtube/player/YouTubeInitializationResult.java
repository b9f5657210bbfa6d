// Stands in for the YouTube Android Player API's YouTubeInitializationResult (not available here).
package com.google.android.youtube.player;

/**
 * Fewer constants than the real enum.
 */
public enum YouTubeInitializationResult {
	SUCCESS, SERVICE_MISSING, INTERNAL_ERROR
}
