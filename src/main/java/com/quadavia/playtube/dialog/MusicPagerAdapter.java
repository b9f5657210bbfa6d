package com.quadavia.playtube.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadavia.playtube.library.ArtistAlbumsFragment;
import com.quadavia.playtube.library.ArtistSongsFragment;

/**
 * There are two pages, songs then albums. The titles array sets both the page count and the valid
 * positions.
 */
public class MusicPagerAdapter extends FragmentPagerAdapter {
	private String[] titles = new String[] { "Songs", "Albums" };
	private String keyword = "";
	private int type = 35;
	
	public MusicPagerAdapter(FragmentManager fm, String keyword, int type) {
		super(fm);
		this.keyword = keyword;
		this.type = type;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment currentFragment = null;
		// map the library list type to the matching songs / albums list type
		switch (position) {
		case 0:
			// Types 31, 33 and 37 pass through unchanged, and any other type falls back to 35.
			currentFragment = ArtistSongsFragment.newInstance(
					type == 31 ? 31 : 
							type == 33 ? 33 : 
								type == 37 ? 37 : 
									35, 
							keyword);
			break;
		case 1:
			// Each album type pairs with its songs type: 31→32, 33→34, 37→38, and anything
			// else→36.
			currentFragment = ArtistAlbumsFragment.newInstance(
					type == 37 ? 38 : 
							type == 33 ? 34 : 
								type == 31 ? 32 : 
								36, 
							keyword);
			break;
		}
		// Positions other than 0 and 1 return null.
		return currentFragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
	@Override
	public int getCount() {
		return titles.length;
	}

}
