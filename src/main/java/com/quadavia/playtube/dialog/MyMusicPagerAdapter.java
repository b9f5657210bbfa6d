/*
 * Supplies a four-page titled pager of library lists. Every getItem call builds a new fragment,
 * and the adapter keeps none of them in fields.
 */
package com.quadavia.playtube.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadavia.playtube.library.AlbumListFragment;
import com.quadavia.playtube.library.GenreListFragment;
import com.quadavia.playtube.library.HistoryListFragment;
import com.quadavia.playtube.library.SongListFragment;

public class MyMusicPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Indexed by position and ordered to match the cases in getItem. Its length, 4, is the page
	 * count.
	 */
	private String[] pageTitles = new String[] {
			"History", "Genres", "Songs", "Albums"
	};

	private String[] shortPageTitles = new String[] {
			"History", "Genres"
	};

	public MyMusicPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// There is no bounds check, so a position outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException.
		return pageTitles[position];
	}

	@Override
	public int getCount() {
		return pageTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Stays null for a position with no case; getCount keeps positions within 0 to 3.
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = HistoryListFragment.newInstance(14);
			break;
		case 1:
			fragment = new GenreListFragment();
			break;
		case 2:
			fragment = SongListFragment.newInstance(20);
			break;
		case 3:
			fragment = AlbumListFragment.newInstance(25);
			break;
		}
		return fragment;
	}

}
