/*
 * Opens the comments dialog for one song against a local web server and checks that its list fills
 * with that song's comments. The server runs on a free port published in the playtube.server
 * property, and tearDown stops it and clears the property.
 */
package com.quadavia.playtube.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadavia.playtube.R;
import com.quadavia.playtube.model.Metadata;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.util.AppPreferences;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
public class CommentsDialogTest {
	private WebServer server;

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("playtube.server");
	}

	@Test
	public void opensWithTheSongsCommentsLoaded() throws Exception {
		server = new WebServer(new File("stubs/standin/catalogue.json"));
		// Port 0 lets the server pick any free port; start returns it and it becomes part of the
		// address set before the dialog is built.
		System.setProperty("playtube.server", "http://127.0.0.1:" + server.start(0));
		// Dropping the preferences singleton keeps a previous test's preferences out of this one.
		AppPreferences.instance = null;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SongRecord song = new SongRecord();
		song.setSongId("nLpPlanes01");
		CommentsDialog dialog = new CommentsDialog(activity, song);
		dialog.show();
		ListView comments = (ListView) dialog.findViewById(R.id.ag7iwhvnrc6n02hsyd40colozzk7_03jf26ndi95g);
		// Comments load asynchronously, so the test sleeps and drains the main looper up to 500
		// times, about five seconds, and stops as soon as the list is shown.
		for (int i = 0; i < 500 && comments.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, comments.getVisibility());
		// Adapter positions include header rows, so the count subtracts them to get the three
		// comments.
		assertEquals(3, comments.getAdapter().getCount() - comments.getHeaderViewsCount());
		assertEquals("Maya R", ((Metadata) comments.getAdapter().getItem(1)).getLabel());
	}
}
