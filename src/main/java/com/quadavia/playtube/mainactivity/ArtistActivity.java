/*
 * Builds a tab pager from the library name, selection and type in the launching intent, and titles
 * the screen with the name.
 */
package com.quadavia.playtube.mainactivity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.MenuItem;
import com.quadavia.playtube.R;
import com.quadavia.playtube.customize.tabpager.PagerSlidingTab;
import com.quadavia.playtube.dialog.MusicPagerAdapter;

/** An artist's songs and albums, in two tabs. */
public class ArtistActivity extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artist);
		styleHomeActionBar();
		// Extras must be present; value_name_lib titles the screen, while value_lib_selected and
		// type_lib (0 if absent) choose the pager's content.
		Bundle extras = getIntent().getExtras();
		setLibraryTitle(extras.getString("value_name_lib"));
		ViewPager pager = (ViewPager) findViewById(R.id.gus5k6dc_sz6srspjgkz2dhzrdq75tkmihz3916s9);
		pager.setAdapter(new MusicPagerAdapter(getSupportFragmentManager(), extras.getString("value_lib_selected"), extras.getInt("type_lib")));
		((PagerSlidingTab) findViewById(R.id.xxqh0pwalzk9tq7m_n1vz0i1i18eglwd2cuijaz0v)).setViewPager(pager);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button closes this screen rather than navigating up.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
