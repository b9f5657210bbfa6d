/*
 * Lists music genres and fills each genre's description with artwork from that genre's top songs.
 * A CallbackTask reads the stored genres; when fewer are stored than the bundled genre array
 * holds, onDone rebuilds the list from the resource arrays and queues every entry for fetching.
 * The fetches run one at a time through a Scheduler: fetchRunnable requests the genre at
 * fetchIndex, each response advances fetchIndex and schedules the runnable again, and the chain
 * stops with a toast once every queued genre has been tried. Tapping a genre opens its detail
 * fragment.
 */
package com.quadavia.playtube.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.quadavia.playtube.R;
import com.quadavia.playtube.Scheduler;
import com.quadavia.playtube.callbacks.GenreListener;
import com.quadavia.playtube.callbacks.StringPairListener;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.customize.adapter.GenreListAdapter;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.fragment.MediaListFragment;
import com.quadavia.playtube.fragment.TabPagerFragment;
import com.quadavia.playtube.loader.CallbackTask;
import com.quadavia.playtube.loader.TaskCallback;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.mainactivity.genre.GenreDetailFragment;
import com.quadavia.playtube.model.Item;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GenreListFragment extends MediaListFragment {
	private ListView listView;
	private GenreListAdapter adapter = null;
	private List<String> pendingNames = new ArrayList<String>();

	public GenreListFragment() {

	}

	/**
	 * Shared across instances; set to the tapped genre's name before the detail screen opens.
	 */
	public static String selectedGenreName = AppConstants.appTitle;

	public GenreListFragment(StringPairListener mediaEvents) {

		new GenreListFragment();
		this.mediaEvents = mediaEvents;

	}

	/**
	 * Parallel resource arrays: entry i of genreIds is the id for entry i of genreNames.
	 */
	private String[] genreNames;
	private String[] genreIds;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	private ArrayList<Item> genres = new ArrayList<>();
	private CallbackTask loader;
	private TaskCallback loadListener = new TaskCallback() {

		@Override
		public void onPreRun() {

		}

		@Override
		public void onRun() {

			// Replaces allGenres with a new list, which is why onDone passes it to the adapter
			// again with setItems.
			allGenres = MediaDatabase.getInstance(activity)
					.getGenres();

			// Builds one "<item>description</item>" line per stored genre and logs the whole text.
			String vars = "";
			for (Item item : allGenres) {
				vars += "<item>" + item.getDescription() + "</item>" + "\n";
			}
			Logger.print(vars);
		}

		@Override
		public void onDone() {
			genreNames = getResources().getStringArray(R.array.genres);
			genreIds = getResources().getStringArray(R.array.genres_id);
			// seed the bundled genres when the stored list is incomplete
			if (allGenres.size() < genreNames.length
					&& genreIds.length == genreNames.length) {

				// Seeding needs the two arrays to line up; example: 3 stored genres against 20
				// names and 20 ids rebuilds all 20 with empty descriptions.
				pendingGenres.clear();
				fetchIndex = 0;
				allGenres.clear();
				// Each seeded Item is the same object in both lists, so a description set during
				// fetching also shows in allGenres.
				for (int index = 0; index < genreNames.length; index++) {
					Item genre = new Item(genreIds[index], genreNames[index],
							"");
					pendingGenres.add(genre);
					allGenres.add(genre);
				}
				// Starts the fetch chain; the adapter is still filled right away with the seeded
				// entries.
				fetchPendingGenres(pendingGenres);

			}
			for (Item item : allGenres) {
				Logger.debug("GENRE" + item.getName(),
						item.getDescription());
			}
			adapter.setItems(allGenres);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		this.inflater = inflater;
		View rootView = inflater.inflate(
				R.layout.fragment_genre_list, container,
				false);

		listView = (ListView) rootView
				.findViewById(R.id.genre_list);

		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(itemClickListener);

		// The adapter is created over the initial allGenres list; onDone later hands it the list
		// it ends up with.
		adapter = new GenreListAdapter(activity, allGenres,
				emptyClickListener, headerClickListener, null, true);
		listView.setAdapter(adapter);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// loadGenres runs after onCreateView has built the adapter, since onDone writes to it.
		loadGenres();

		TabPagerFragment.pendingSwitch = true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// loader is set in onViewCreated, so this relies on that having run.
		loader.cancel(true);
		super.onDestroyView();
	}

	private void loadGenres() {
		loader = new CallbackTask(loadListener);
		loader.execute();

	}

	private void fetchPendingGenres(ArrayList<Item> list) {
		// Does nothing when nothing is queued.
		if (pendingGenres.size() > 0) {
			scheduleGenreFetch();
		}
	}

	private int fetchIndex = 0;

	private void fetchGenre(final int index) {

		// index must be below pendingGenres.size(); fetchRunnable checks this before calling.
		final Item genre = pendingGenres.get(index);
		final String genreId = genre.getId();
		FeedRequests.loadTopSongsInGenre(activity, genreId, new ResponseCallback() {

			@Override
			public void onResult(String jsonContent) {

				// fetchIndex advances on success and on error alike, so one failing genre does not
				// stop the chain.
				fetchIndex++;

				ArrayList<SongDetail> songs = ResponseParser.parseSongs(
						jsonContent, 4, genreId);
				// Only the first parsed song's artwork becomes the description, and the updated
				// genre is written back to the database.
				if (songs.size() > 0) {
					songs.get(0).getArtwork();
					genre.setDescription(songs.get(0).getArtwork());

					MediaDatabase.getInstance(activity)
							.updateGenre(genre);

				}

				handler.schedule(fetchRunnable, AppConstants.nextFetchDelay);
			}

			@Override
			public void onResult(int errorCode) {
				fetchIndex++;
				// Errors wait nextFetchDelayAfterError instead of nextFetchDelay before the next
				// step.
				handler.schedule(fetchRunnable, AppConstants.nextFetchDelayAfterError);
			}
		});

	}

	private ArrayList<Item> allGenres = new ArrayList<Item>();
	private ArrayList<Item> pendingGenres = new ArrayList<Item>();
	private OnClickListener emptyClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final Item item;

			// position is used directly as an index into allGenres.
			item = allGenres.get(position);
			AppPreferences.getInstance(activity)
					.getCountryYoutubeSupport().getLabel();
			GenreListFragment.selectedGenreName = item.getName();
			// The id is also kept in the shared selectedLibraryValue and passed with type 33 to
			// the detail fragment, which goes on the back stack.
			GenreListFragment.selectedLibraryValue = item.getId();

			activity.getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.content_frame,
							GenreDetailFragment.newInstance(
									33,
									selectedLibraryValue), "detail")
					.addToBackStack(null).commit();

		}
	};

	private OnClickListener headerClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * onDownloadClicked and onStandBarClicked build a default name from selectedSongItem's title
	 * before opening their dialogs, so selectedSongItem must be set first.
	 */
	private GenreListener genreEventListener = new GenreListener() {

		@Override
		public void onHomeClicked() {

		}

		@Override
		public void onNewClicked() {

		}

		@Override
		public void onCreateClicked() {
			openLibraryPlaylist();

		}

		@Override
		public void onWebClicked() {

		}

		@Override
		public void onSettingClicked() {

		}

		@Override
		public void onShareClicked() {
			loadLibrary();

		}

		@Override
		public void onExitClicked() {

		}

		@Override
		public void onRateClicked() {

		}

		@Override
		public void onSocialClicked() {

		}

		@Override
		public void onDownloadClicked() {

			defaultName = activity.getString(
					R.string.new_playlist_name,
					selectedSongItem.getTitle());
			loadLibrary();

		}

		@Override
		public void onStandBarClicked() {

			defaultName = activity.getString(
					R.string.rename_name,
					selectedSongItem.getTitle());
			showRenameDialog(false);

		}

	};

	private Scheduler handler = new Scheduler();
	// fetches the pending genres one after another
	private Runnable fetchRunnable = new Runnable() {

		@Override
		public void run() {

			// Example: with 20 queued genres, indexes 0 to 19 are each fetched once; when
			// fetchIndex reaches 20 the runnable is removed and the toast shown.
			if (pendingGenres.size() > 0 && fetchIndex < pendingGenres.size()) {
				fetchGenre(fetchIndex);
			} else {
				cancelScheduled();
				if (fetchIndex == pendingGenres.size()) {
					ToastUtils
							.showToast(
									activity,
									activity.getString(R.string.genres_updated));
				}

			}
		}
	};

	private void scheduleGenreFetch() {
		// Any pending run is removed first so only one step of the chain is queued.
		cancelScheduled();
		if (handler != null) {
			handler.schedule(fetchRunnable,
					AppConstants.nextFetchDelay);
		}
	}

	private void cancelScheduled() {
		if (handler != null) {
			handler.removeCallbacks(fetchRunnable);
		}
	}
}
