/*
 * Supplies a nine-page titled pager whose pages are fragments kept in static fields. Positions 0,
 * 6, 7 and 8 start as lists, each built once with a listener. Picking an item removes the list,
 * stores a detail fragment built from the picked title and id in the same field, and calls
 * notifyDataSetChanged; getItemPosition then reports the list as gone. replaceFragment does the
 * reverse and puts a new list back into one of those four fields. Positions 1 to 5 get a new
 * fragment on every getItem call.
 */
package com.quadavia.playtube.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadavia.playtube.callbacks.StringPairListener;
import com.quadavia.playtube.fragment.LocalMediaFragment;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.home.AlbumsFragment;
import com.quadavia.playtube.home.ArtistsFragment;
import com.quadavia.playtube.library2.FavoritesFragment;
import com.quadavia.playtube.library2.GenreFragment;
import com.quadavia.playtube.home.PlaylistsFragment;
import com.quadavia.playtube.home.RecentFragment;
import com.quadavia.playtube.home.TopFragment;
import com.quadavia.playtube.home.TrendFragment;
import com.quadavia.playtube.mainactivity.album.AlbumDetailFragment;
import com.quadavia.playtube.mainactivity.MusicListFragment;
import com.quadavia.playtube.mainactivity.genre.GenreDetailFragment;
import com.quadavia.playtube.mainactivity.MusicDetailFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
	/**
	 * The fields are static, so the fragments and their listeners outlive this adapter. Each
	 * listener calls fragmentManager and notifyDataSetChanged on the adapter instance that created
	 * it.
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

	/**
	 * Titles are indexed by position and must stay in the same order as the cases in getItem. The
	 * array length, 9, is the page count.
	 */
	private String pageTitles[] = new String[] {
			"Playlists", "Favorites", "Recent", "Top", "Trend", "Free Apps", "Artists", "Albums", "Genres"
	};

	private final FragmentManager fragmentManager;

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// There is no bounds check, so a position outside 0 to 8 throws
		// ArrayIndexOutOfBoundsException.
		return pageTitles[position];
	}

	@Override
	public int getCount() {
		return pageTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Stays null for a position with no case; getCount keeps positions within 0 to 8.
		Fragment fragment = null;
		switch (position) {
		case 0:
			// The page is built only while the field is null. After a pick, the field holds the
			// MusicDetailFragment, which this branch then returns.
			if (playlistsFragment == null) {
				playlistsFragment = PlaylistsFragment.newInstance(2, new StringPairListener() {
					@Override
					public void onPair(String title, String id) {
						// The field is read for removal before the next line overwrites it, so the
						// list is taken out rather than the new detail.
						fragmentManager.beginTransaction().remove(playlistsFragment).commit();
						// The detail keeps the list's first argument, 2, and adds the picked title
						// and id.
						playlistsFragment = MusicDetailFragment.newInstance(2, title, id);
						playlistsFragment.setShareInProgress(true);
						// Runs after the field changes, so getItemPosition sees a
						// MusicDetailFragment and reports the old PlaylistsFragment as
						// POSITION_NONE.
						notifyDataSetChanged();
					}
				});
			}
			fragment = playlistsFragment;
			break;
		case 1:
			// There is no null check here, so each call builds a fresh fragment and overwrites the
			// field.
			favoritesFragment = FavoritesFragment.newInstance(7);
			fragment = favoritesFragment;
			break;
		case 2:
			recentFragment = RecentFragment.newInstance(14);
			fragment = recentFragment;
			break;
		case 3:
			topFragment = TopFragment.newInstance(20);
			fragment = topFragment;
			break;
		case 4:
			trendFragment = TrendFragment.newInstance(13);
			fragment = trendFragment;
			break;
		case 5:
			freeAppsFragment = new LocalMediaFragment();
			fragment = freeAppsFragment;
			break;
		case 6:
			if (artistsFragment == null) {
				artistsFragment = ArtistsFragment.newInstance(15, new StringPairListener() {
					@Override
					public void onPair(String title, String id) {
						fragmentManager.beginTransaction().remove(artistsFragment).commit();
						artistsFragment = MusicListFragment.newInstanceWithTitle(15, title, id);
						artistsFragment.setShareInProgress(true);
						notifyDataSetChanged();
					}
				});
			}
			fragment = artistsFragment;
			break;
		case 7:
			if (albumsFragment == null) {
				albumsFragment = AlbumsFragment.newInstanceWithListener(25, new StringPairListener() {
					@Override
					public void onPair(String title, String id) {
						fragmentManager.beginTransaction().remove(albumsFragment).commit();
						albumsFragment = AlbumDetailFragment.newInstance(25, title, id);
						albumsFragment.setShareInProgress(true);
						notifyDataSetChanged();
					}
				});
			}
			fragment = albumsFragment;
			break;
		case 8:
			if (genresFragment == null) {
				genresFragment = new GenreFragment(new StringPairListener() {
					@Override
					public void onPair(String title, String id) {
						fragmentManager.beginTransaction().remove(genresFragment).commit();
						genresFragment = GenreDetailFragment.newInstance(33, title, id);
						genresFragment.setShareInProgress(true);
						notifyDataSetChanged();
					}
				});
			}
			fragment = genresFragment;
			break;
		}
		return fragment;
	}

	// Pages whose list has been swapped for a detail view, and detail views themselves, are recreated.
	@Override
	public int getItemPosition(Object object) {
		// For example, after a pick on the Artists page, artistsFragment holds a
		// MusicListFragment, so the old ArtistsFragment gets POSITION_NONE.
		if (object instanceof ArtistsFragment) {
			if (artistsFragment instanceof MusicListFragment)
				return POSITION_NONE;
		}

		if (object instanceof PlaylistsFragment) {
			if (playlistsFragment instanceof MusicDetailFragment)
				return POSITION_NONE;
		}

		if (object instanceof AlbumsFragment) {
			if (albumsFragment instanceof AlbumDetailFragment)
				return POSITION_NONE;
		}

		if (object instanceof GenreFragment) {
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

		// List pages whose field still holds a list keep their place, and so do positions 1 to 5.
		return POSITION_UNCHANGED;
	}

	/**
	 * Puts a new list with a fresh listener into the field for position 0, 6, 7 or 8, then calls
	 * notifyDataSetChanged so getItemPosition drops a detail fragment still on screen. For
	 * example, replaceFragment(detail, 6) sets artistsFragment to a new ArtistsFragment. Any other
	 * position does nothing.
	 */
	public void replaceFragment(MediaListFragment oldFragment, int position) {
		switch (position) {
		case 0:
			// Removal uses the passed fragment rather than the field, which the next statement
			// overwrites.
			fragmentManager.beginTransaction().remove(oldFragment).commit();
			// The new listener matches the one built in getItem, so the page can switch to a
			// detail again after coming back.
			playlistsFragment = PlaylistsFragment.newInstance(2, new StringPairListener() {
				@Override
				public void onPair(String title, String id) {
					fragmentManager.beginTransaction().remove(playlistsFragment).commit();
					playlistsFragment = MusicDetailFragment.newInstance(2, title, id);
					playlistsFragment.setShareInProgress(true);
					notifyDataSetChanged();
				}
			});
			notifyDataSetChanged();
			break;
		case 6:
			fragmentManager.beginTransaction().remove(oldFragment).commit();
			artistsFragment = ArtistsFragment.newInstance(15, new StringPairListener() {
				@Override
				public void onPair(String title, String id) {
					fragmentManager.beginTransaction().remove(artistsFragment).commit();
					artistsFragment = MusicListFragment.newInstanceWithTitle(15, title, id);
					artistsFragment.setShareInProgress(true);
					notifyDataSetChanged();
				}
			});
			notifyDataSetChanged();
			break;
		case 7:
			fragmentManager.beginTransaction().remove(oldFragment).commit();
			albumsFragment = AlbumsFragment.newInstanceWithListener(25, new StringPairListener() {
				@Override
				public void onPair(String title, String id) {
					fragmentManager.beginTransaction().remove(albumsFragment).commit();
					albumsFragment = AlbumDetailFragment.newInstance(25, title, id);
					albumsFragment.setShareInProgress(true);
					notifyDataSetChanged();
				}
			});
			notifyDataSetChanged();
			break;
		case 8:
			fragmentManager.beginTransaction().remove(oldFragment).commit();
			// This branch builds the list through GenreFragment.newInstance, while getItem uses
			// the GenreFragment constructor.
			genresFragment = GenreFragment.newInstance(new StringPairListener() {
				@Override
				public void onPair(String title, String id) {
					fragmentManager.beginTransaction().remove(genresFragment).commit();
					genresFragment = GenreDetailFragment.newInstance(33, title, id);
					genresFragment.setShareInProgress(true);
					notifyDataSetChanged();
				}
			});
			notifyDataSetChanged();
			break;
		}
	}
}
