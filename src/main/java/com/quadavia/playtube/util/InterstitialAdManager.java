package com.quadavia.playtube.util;

import android.content.Context;

import com.quadavia.playtube.common.Logger;

// Stands in for the interstitial ads: the ad service is not rebuilt, requests are only logged.
public class InterstitialAdManager {
	private static InterstitialAdManager instance;

	public static InterstitialAdManager getInstance(Context context) {
		if (instance == null) {
			instance = new InterstitialAdManager();
		}
		return instance;
	}

	public void requestAd(boolean show) {
		Logger.debug("InterstitialAdManager", "ad requested, show: " + show);
	}

	public void showAdOnNavigate() {
		Logger.debug("InterstitialAdManager", "ad on navigate");
	}
}
