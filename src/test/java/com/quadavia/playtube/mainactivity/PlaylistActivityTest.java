/*
 * A smoke test of the launcher's first screen. It serves the catalogue from a local WebServer,
 * stores one playlist in MediaDatabase, starts PlaylistActivity and idles, then prints the visible
 * text of the whole window. It checks that the text names all nine tabs and the stored playlist,
 * and that the player panel stays gone.
 */
package com.quadavia.playtube.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavia.playtube.R;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.model.MediaItem;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WebServer;

/** Starts the launcher against the stand-in server; prints what the first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {
	private WebServer server;

	@Before
	public void setUp() throws Exception {
		server = new WebServer(new File("stubs/standin/catalogue.json"));
		// start(0) takes any free port and returns it, so the launcher's requests go to this
		// server through the property.
		System.setProperty("playtube.server", "http://127.0.0.1:" + server.start(0));
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("playtube.server");
	}

	/**
	 * Runs 30 rounds of a 20 ms sleep followed by a main-looper idle, about 0.6 s, so results
	 * posted from background loads get run before the screen is read.
	 */
	static void idle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Joins visible text depth-first with a newline after each TextView, and returns "" for any
	 * subtree whose root is not VISIBLE.
	 */
	static String shownText(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(shownText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	@Test
	public void launcherShowsTheNineTabsAndTheStoredPlaylists() throws Exception {
		// The playlist is inserted before the activity is built, so the first load already finds
		// it.
		MediaItem playlist = new MediaItem("1", "Road trip", 5, 0, 0, "");
		MediaDatabase.getInstance(RuntimeEnvironment.getApplication()).insertMediaItem(playlist);
		PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
		idle();
		String screen = shownText(activity.getWindow().getDecorView());
		System.out.println("== first screen ==\n" + screen);
		for (String tab : new String[] { "Playlists", "Favorites", "Recent", "Top", "Trend", "Free Apps", "Artists", "Albums", "Genres" }) {
			assertTrue(tab, screen.contains(tab));
		}
		assertTrue(screen.contains("Road trip"));
		// Nothing has been played yet, so the player panel must still be GONE.
		assertEquals(View.GONE, activity.findViewById(R.id.player_panel).getVisibility());
	}
}
