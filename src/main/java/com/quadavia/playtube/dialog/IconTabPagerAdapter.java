/*
 * Supplies a nine-page icon-tab pager whose pages are fragments kept in static fields, so a page
 * can outlive the adapter that built it. Positions 0, 4, 5 and 6 start as lists, each built once
 * with a listener. When an item is picked, the listener removes the list, stores a detail fragment
 * in the same field and calls notifyDataSetChanged. getItemPosition then reports the list as gone,
 * and the pager takes the detail from the field. Positions 1, 2, 3, 7 and 8 get a new fragment on
 * every getItem call.
 */
package com.quadavia.playtube.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadavia.playtube.callbacks.StringPairListener;
import com.quadavia.playtube.customize.tabpager.PagerSlidingTab;
import com.quadavia.playtube.fragment.LocalMediaFragment;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.library.AlbumListFragment;
import com.quadavia.playtube.library.ChartListFragment;
import com.quadavia.playtube.library.FavoriteListFragment;
import com.quadavia.playtube.library.GenreListFragment;
import com.quadavia.playtube.library.PlaylistFragment;
import com.quadavia.playtube.library.RecentListFragment;
import com.quadavia.playtube.library.SongListFragment;
import com.quadavia.playtube.library.TrendListFragment;
import com.quadavia.playtube.mainactivity.album.AlbumDetailFragment;
import com.quadavia.playtube.mainactivity.MusicListFragment;
import com.quadavia.playtube.mainactivity.genre.GenreDetailFragment;
import com.quadavia.playtube.mainactivity.MusicDetailFragment;

public class IconTabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTab.IconTabProvider {
	/**
	 * Each field holds the fragment last handed out for its page. For positions 0, 4, 5 and 6 that
	 * can be either the list or the detail fragment that replaced it.
	 */
	public static MediaListFragment playlistsFragment;
	public static MediaListFragment favoritesFragment;
	public static MediaListFragment recentFragment;
	public static MediaListFragment trendFragment;
	public static MediaListFragment topFragment;

	public static MediaListFragment albumsFragment;
	public static MediaListFragment artistsFragment;
	public static MediaListFragment genresFragment;
	public static MediaListFragment freeAppsFragment;

	private final FragmentManager fragmentManager;
	// The adapter now showing the pages: the static pages outlive the adapter that made them, so their listeners act on this one.
	private static IconTabPagerAdapter current;

	/**
	 * Holds one icon per page, indexed by position. Its length, 9, is the page count, so adding a
	 * page needs an icon here and a case in getItem.
	 */
	private final int[] tabIcons = {
			android.R.drawable.ic_menu_agenda, android.R.drawable.btn_star_big_on, android.R.drawable.ic_menu_sort_by_size,
			android.R.drawable.ic_menu_upload, android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_myplaces,
			android.R.drawable.ic_menu_slideshow, android.R.drawable.ic_menu_recent_history, android.R.drawable.ic_menu_more
	};

	public IconTabPagerAdapter(FragmentManager m) {
		super(m);
		fragmentManager = m;
		// Set on every construction, so the adapter built last is the one the listeners reach.
		current = this;
	}

	@Override
	public int getCount() {
		return tabIcons.length;
	}

	@Override
	public int getPageIconResId(int position) {
		// There is no bounds check, so a position outside 0 to 8 throws
		// ArrayIndexOutOfBoundsException.
		return tabIcons[position];
	}

	@Override
	public Fragment getItem(int position) {
		// Stays null for a position with no case; getCount keeps positions within 0 to 8.
		Fragment fragment = null;
		switch (position) {
		case 0:
			// The page is built only while the field is null. After a pick, the field holds the
			// MusicDetailFragment, which this branch then returns as it is.
			if (playlistsFragment == null) {
				playlistsFragment = PlaylistFragment.newInstance(2, new StringPairListener() {
					@Override
					public void onPair(String title, String id) {
						// The field is read for removal before the next line overwrites it, so the
						// list is taken out rather than the new detail.
						current.fragmentManager.beginTransaction().remove(playlistsFragment).commit();
						playlistsFragment = MusicDetailFragment.newInstance(2, title);
						playlistsFragment.setShareInProgress(true);
						// Runs after the field changes, so getItemPosition sees a
						// MusicDetailFragment and reports the old PlaylistFragment as
						// POSITION_NONE.
						current.notifyDataSetChanged();
					}
				});
			}
			fragment = playlistsFragment;
			break;
		case 1:
			// There is no null check here, so each call builds a new fragment and overwrites the
			// field.
			favoritesFragment = FavoriteListFragment.newInstance(7);
			fragment = favoritesFragment;
			break;
		case 2:
			topFragment = SongListFragment.newInstance(20);
			fragment = topFragment;
			break;
		case 3:
			trendFragment = TrendListFragment.newInstance(11);
			fragment = trendFragment;
			break;
		case 4:
			if (albumsFragment == null) {
				albumsFragment = AlbumListFragment.newInstanceWithListener(25, new StringPairListener() {
					@Override
					public void onPair(String title, String id) {
						current.fragmentManager.beginTransaction().remove(albumsFragment).commit();
						albumsFragment = AlbumDetailFragment.newInstance(25, title);
						albumsFragment.setShareInProgress(true);
						current.notifyDataSetChanged();
					}
				});
			}
			fragment = albumsFragment;
			break;
		case 5:
			if (artistsFragment == null) {
				artistsFragment = ChartListFragment.newInstance(15, new StringPairListener() {
					@Override
					public void onPair(String title, String id) {
						current.fragmentManager.beginTransaction().remove(artistsFragment).commit();
						artistsFragment = MusicListFragment.newInstance(15, title);
						artistsFragment.setShareInProgress(true);
						current.notifyDataSetChanged();
					}
				});
			}
			fragment = artistsFragment;
			break;
		case 6:
			if (genresFragment == null) {
				genresFragment = new GenreListFragment(new StringPairListener() {
					@Override
					public void onPair(String title, String id) {
						current.fragmentManager.beginTransaction().remove(genresFragment).commit();
						genresFragment = GenreDetailFragment.newInstance(33, title);
						genresFragment.setShareInProgress(true);
						current.notifyDataSetChanged();
					}
				});
			}
			fragment = genresFragment;
			break;
		case 7:
			recentFragment = RecentListFragment.newInstance(14);
			fragment = recentFragment;
			break;
		case 8:
			freeAppsFragment = new LocalMediaFragment();
			fragment = freeAppsFragment;
			break;
		}
		return fragment;
	}

	// Pages whose list has been swapped for a detail view, and detail views themselves, are recreated.
	@Override
	public int getItemPosition(Object object) {
		// For example, after a pick on page 5, artistsFragment holds a MusicListFragment, so the
		// old ChartListFragment gets POSITION_NONE and is dropped.
		if (object instanceof ChartListFragment) {
			if (artistsFragment instanceof MusicListFragment)
				return POSITION_NONE;
		}

		if (object instanceof PlaylistFragment) {
			if (playlistsFragment instanceof MusicDetailFragment)
				return POSITION_NONE;
		}

		if (object instanceof AlbumListFragment) {
			if (albumsFragment instanceof AlbumDetailFragment)
				return POSITION_NONE;
		}

		if (object instanceof GenreListFragment) {
			if (genresFragment instanceof GenreDetailFragment)
				return POSITION_NONE;
		}

		// Detail fragments are always reported as gone, so the pager rebuilds their page on every
		// notifyDataSetChanged, including one raised by another page.
		if (object instanceof MusicListFragment)
			return POSITION_NONE;

		if (object instanceof MusicDetailFragment)
			return POSITION_NONE;

		if (object instanceof AlbumDetailFragment)
			return POSITION_NONE;

		if (object instanceof GenreDetailFragment)
			return POSITION_NONE;

		// List pages whose field still holds a list, and every page without a listener, keep their
		// place.
		return POSITION_UNCHANGED;
	}
}
