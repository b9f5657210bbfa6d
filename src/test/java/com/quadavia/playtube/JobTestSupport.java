package com.quadavia.playtube;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quadavia.playtube.mainactivity.PlaylistActivity;

import java.io.File;

import org.robolectric.Robolectric;

import standin.WebServer;

/** Shared by the job tests: the stand-in server, the launcher, idling and reading the screen. */
public class JobTestSupport {
	/**
	 * The value start returns becomes the port in playtube.server, which FeedRequests.url reads on
	 * every request.
	 */
	public static WebServer startServer() throws Exception {
		WebServer server = new WebServer(new File("stubs/standin/catalogue.json"));
		System.setProperty("playtube.server", "http://127.0.0.1:" + server.start(0));
		return server;
	}

	/** The stand-in server's own catalogue, for a test to add to before restartServer. */
	public static org.json.JSONObject catalogue() throws Exception {
		return new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(new File("stubs/standin/catalogue.json").toPath()), "UTF-8"));
	}

	/** Stops the server and starts one that answers from the given catalogue. */
	public static WebServer restartServer(WebServer server, org.json.JSONObject catalogue) throws Exception {
		// The server reads its catalogue from a file, so the edited catalogue is written to a
		// temporary one.
		File file = File.createTempFile("catalogue", ".json");
		java.nio.file.Files.write(file.toPath(), catalogue.toString().getBytes("UTF-8"));
		// Stopping clears the property, and it is set again for the new port.
		stopServer(server);
		WebServer restarted = new WebServer(file);
		System.setProperty("playtube.server", "http://127.0.0.1:" + restarted.start(0));
		return restarted;
	}

	public static void stopServer(WebServer server) {
		server.stop();
		System.clearProperty("playtube.server");
	}

	public static PlaylistActivity startLauncher() throws InterruptedException {
		PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
		idle();
		return activity;
	}

	/**
	 * 30 rounds of a 20 ms sleep and a main-looper idle, about 600 ms in all. This lets work
	 * posted from background threads reach the main looper and run.
	 */
	public static void idle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static String shownText(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// A TextView adds its text plus a newline. A hidden view, and everything under it, adds
		// nothing.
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

	/** Forgets the app's singletons (database, preferences) so a test starts on an empty database. */
	public static void freshState() throws Exception {
		// Each named class must have a static field called instance, or this throws.
		for (String name : new String[] { "dao.MediaDatabase", "dao.DatabaseHelper", "util.AppPreferences" }) {
			java.lang.reflect.Field field = Class.forName("com.quadavia.playtube." + name).getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** How many receivers are registered for a broadcast action. */
	public static int receivers(String action) {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getReceiversForIntent(new android.content.Intent(action)).size();
	}

	/** The row view of a list at an adapter position (header rows count), after laying the list out. */
	public static View row(ListView list, int position) {
		// Lays the list out at 480 by 4000 pixels so that rows exist as children. A row past that
		// height, or one not laid out, gives null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The last dialog shown that holds the view id (requests also show a progress dialog). */
	public static android.app.Dialog dialogWith(int viewId) {
		android.app.Dialog found = null;
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(viewId) != null) {
				found = dialog;
			}
		}
		return found;
	}
}
