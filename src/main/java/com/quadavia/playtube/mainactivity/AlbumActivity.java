/*
 * Album detail screen: hosts a single album detail fragment in the content area and logs the
 * screen view.
 */
package com.quadavia.playtube.mainactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.quadavia.playtube.mainactivity.album.AlbumDetailFragment;
import com.quadavia.playtube.util.AnalyticsTracker;

public class AlbumActivity extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentById(android.R.id.content);
		// After recreation the fragment manager restores the fragment itself, so a new one is
		// added only when none exists.
		if (f == null) {
			f = new AlbumDetailFragment();
			fm.beginTransaction().add(android.R.id.content, f).commit();
		}
		AnalyticsTracker.getInstance(activity);
		AnalyticsTracker.trackScreen("MusicDetail");
	}
}
