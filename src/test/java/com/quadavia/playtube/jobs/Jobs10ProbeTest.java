package com.quadavia.playtube.jobs;

import static com.quadavia.playtube.JobTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quadavia.playtube.R;
import com.quadavia.playtube.fragment.YoutubeFragment;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
public class Jobs10ProbeTest {
	private WebServer server;
	private PlaylistActivity launcher;

	@Before
	public void setUp() throws Exception {
		freshState();
		server = startServer();
		launcher = startLauncher();
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	static ListView firstList(View v) {
		if (v instanceof ListView && v.getVisibility() == View.VISIBLE && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 0) return (ListView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { ListView l = firstList(((ViewGroup) v).getChildAt(i)); if (l != null) return l; }
		return null;
	}

	void exercise(String name, Fragment f) throws Exception {
		try {
			ListView l = firstList(f.getView());
			System.out.println("== " + name + " " + f + " list=" + (l == null ? null : l.getAdapter().getCount() + " headers=" + l.getHeaderViewsCount()));
			if (l == null) { System.out.println(shownText(f.getView()).replace("\n", " | ")); return; }
			int pos = l.getHeaderViewsCount();
			View r = row(l, pos);
			System.out.println("row: " + shownText(r).replace("\n", " | "));
			String before = YouTubePlayerSupportFragment.lastPlayer == null ? null : YouTubePlayerSupportFragment.lastPlayer.getLastVideoId();
			Fragment content = launcher.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			l.performItemClick(r, pos, 0);
			idle();
			System.out.println("tap: played " + (YouTubePlayerSupportFragment.lastPlayer == null ? null : YouTubePlayerSupportFragment.lastPlayer.getLastVideoId()) + " (before " + before + ") content " + launcher.getSupportFragmentManager().findFragmentById(R.id.content_frame) + " started " + shadowOf(launcher).getNextStartedActivity() + " toast " + ShadowToast.getTextOfLatestToast());
			if (launcher.getSupportFragmentManager().findFragmentById(R.id.content_frame) != content) { launcher.getSupportFragmentManager().popBackStackImmediate(); idle(); }
			View more = row(l, pos).findViewById(R.id.uzp0o2ebl3ubllsemsgva5ri8dk03rido5aalotvs);
			if (more != null && more.getVisibility() == View.VISIBLE) {
				more.performClick();
				idle();
				android.app.Dialog d = null;
				for (android.app.Dialog x : ShadowDialog.getShownDialogs()) if (x.isShowing() && x.findViewById(R.id.mfju_hc_g2p8l5ohibe0htmtk5na5_g4cpaqyftj2) != null || x.isShowing() && x.findViewById(R.id.js0675moxazc6yho5jhshtdjknimk7oi9wa6gycl4) != null) d = x;
				System.out.println("menu: " + (d == null ? null : shownText(d.getWindow().getDecorView()).replace("\n", " | ")));
				if (d != null) d.dismiss();
			}
		} catch (Throwable t) {
			System.out.println("== " + name + " FAILED");
			t.printStackTrace(System.out);
		}
	}

	void pages(int item, int count) throws Exception {
		shadowOf(launcher).clickMenuItem(item);
		idle();
		for (int page = 0; page < count; page++) {
			Fragment main = launcher.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			ViewPager pager = (ViewPager) main.getView().findViewById(R.id.gus5k6dc_sz6srspjgkz2dhzrdq75tkmihz3916s9);
			pager.setCurrentItem(page);
			idle();
			Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
			pager.getAdapter().finishUpdate(pager);
			exercise("page " + page, f);
		}
	}

	@Test
	public void library() throws Exception {
		pages(R.id.actionLibrary, 9);
	}

	@org.junit.Ignore @Test
	public void myMusic() throws Exception {
		pages(R.id.actionMyMusic, 4);
	}

	@org.junit.Ignore @Test
	public void others() throws Exception {
		for (int item : new int[] { R.id.actionMusicVideos, R.id.actionTopVideos }) {
			shadowOf(launcher).clickMenuItem(item);
			idle();
			Fragment f = launcher.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			exercise(launcher.getResources().getResourceEntryName(item), f);
			launcher.onBackPressed(); launcher.onBackPressed();
			idle();
		}
	}
}
