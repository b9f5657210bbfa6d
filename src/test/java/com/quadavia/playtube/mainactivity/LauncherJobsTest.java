/*
 * Tests the launcher's menu jobs and the settings it takes from the server under Robolectric.
 * start merges name/value pairs into the settings object of a copy of the catalogue JSON and
 * serves the copy from a WebServer on a free port. It puts that address in the playtube.server
 * property, builds a PlaylistActivity and idles until the background requests are done. The tests
 * read the screen through shownText, find dialogs by their visible text, click rows and menu
 * items, and check the started intents, the static AppConstants flags and the stored region.
 * tearDown stops the server and clears the property, so every test must have called start.
 */
package com.quadavia.playtube.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quadavia.playtube.JobTestSupport;
import com.quadavia.playtube.R;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.dao.MediaDatabase;
import com.quadavia.playtube.util.AppPreferences;
import com.quadavia.playtube.util.DialogUtils;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.WebServer;

/** The launcher's own jobs: settings from the app's server, Free Apps, region, share, rate, feedback. */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {
	/**
	 * The web store page that the app's share texts must contain.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.quadavia.playtube";
	private WebServer server;

	@After
	public void tearDown() {
		// server is set only in start, so this line throws if a test never called start.
		server.stop();
		System.clearProperty("playtube.server");
	}

	// Starts the launcher against the stand-in server, whose "a211" settings row gets the given fields.
	private PlaylistActivity start(Object... settings) throws Exception {
		JobTestSupport.freshState();
		// The path is relative to the working directory. The merged JSON goes to a temp file, so
		// the catalogue file itself never changes.
		File file = new File("stubs/standin/catalogue.json");
		JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		// Arguments come in pairs: start("scale", 2) puts "scale": 2 into the settings object, and
		// a later pair with the same name replaces an earlier one. An odd count has no value for
		// its last name.
		for (int i = 0; i < settings.length; i += 2) {
			data.getJSONObject("settings").put((String) settings[i], settings[i + 1]);
		}
		file = File.createTempFile("catalogue", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
		server = new WebServer(file);
		System.setProperty("playtube.server", "http://127.0.0.1:" + server.start(0));
		DialogUtils.dismissGenericDialog();
		PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
		idle();
		return activity;
	}

	/**
	 * Runs 30 rounds of a 20 ms sleep followed by a main-looper idle, about 0.6 s in all. Results
	 * posted by background threads between the sleeps get run; a single idle would run only what
	 * was already queued.
	 */
	private static void idle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Collects visible text depth-first. Each visible TextView adds its text and a newline, a view
	 * that is not VISIBLE adds nothing for its whole subtree, and groups join their children's
	 * text in child order. A row showing a title and a subtitle gives "title\nsubtitle\n", and
	 * buttons count because they are TextViews.
	 */
	private static String shownText(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder text = new StringBuilder();
		// Putting instanceof in the loop condition means a plain View that is not a TextView ends
		// the loop at once and yields "".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(shownText(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	private static void showPage(PlaylistActivity activity, int page) throws InterruptedException {
		((ViewPager) activity.findViewById(R.id.gus5k6dc_sz6srspjgkz2dhzrdq75tkmihz3916s9)).setCurrentItem(page);
		idle();
	}

	/**
	 * Builds a ResolveInfo the shadow package manager can return for an intent. The label is set
	 * as nonLocalizedLabel so choosers show it without any resources, and the activity name is the
	 * package name plus ".Share".
	 */
	private static ResolveInfo app(String packageName, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		info.activityInfo.applicationInfo.nonLocalizedLabel = label;
		return info;
	}

	@Test
	public void serverSettingsSetTheFlagsAndFreeAppsOpenTheStoreOrTheWeb() throws Exception {
		PlaylistActivity activity = start("scale", 2);
		assertTrue(AppConstants.enableNotifications && AppConstants.enableShare);
		assertEquals(3, AppConstants.maxRetries);
		// Page 5 is the Free Apps tab.
		showPage(activity, 5);
		ListView list = (ListView) activity.findViewById(R.id.u9r3l704jhk_tjt9u957xim5jc1pn1icvhrm8l44u);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(shownText(list).startsWith("PlayTube Radio\nLive radio stations from around the world.\nLyrics Finder\n"));
		shadowOf(list).performItemClick(0);
		assertEquals("market://details?id=com.quadavia.radio", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(list).performItemClick(2);
		assertEquals("https://quadavia.com", shadowOf(activity).getNextStartedActivity().getDataString());
		// scale 2: the Artists tab lists the chart bundled in the app's assets
		showPage(activity, 6);
		String artists = shownText(activity.findViewById(R.id.nh3td26i7z1xh42wkfk3vtvg4n23zqy5bm5_mc3pu));
		assertTrue(artists, artists.contains("Music\n") && artists.contains("Taylor Swift\n"));
	}

	@Test
	public void newerVersionOnTheServerOffersTheUpdateInTheStore() throws Exception {
		// These fields override the settings row: the update dialog and its store link are checked
		// below, and with these values both AppConstants flags come out false.
		PlaylistActivity activity = start("liveStatus", "2.0", "endSeconds", 0, "pageIndex", 0, "catalogId", "com.quadavia.playtube.new");
		assertFalse(AppConstants.enableNotifications || AppConstants.enableShare);
		Dialog dialog = shownDialogWith("A new version of PlayTube is available.");
		dialog.findViewById(R.id.d55tiwrv4kythu6ogt8k97has1tv7kdf9xz9lgfs0).performClick();
		assertEquals("market://details?id=com.quadavia.playtube.new", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	// The showing dialog with this text (requests open loading dialogs of their own).
	private static Dialog shownDialogWith(String text) {
		// Goes through every dialog shown in this test and returns the first one still showing
		// whose visible text contains the given text. Matching on text skips the loading dialogs
		// that requests open alongside.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && shownText(dialog.getWindow().getDecorView()).contains(text)) {
				return dialog;
			}
		}
		throw new AssertionError("no dialog shows " + text);
	}

	@Test
	public void withoutTheServerTheLastSettingsItSentStillApply() throws Exception {
		start("flags", 7);
		// Nothing listens on port 1 at the loopback address, so the second launcher cannot reach
		// the server and has to use what the first launcher stored.
		System.setProperty("playtube.server", "http://127.0.0.1:1");
		// Resetting these statics first means the 7 retries and 3 apps asserted below can only
		// come from stored settings, not from values left over in memory.
		AppConstants.maxRetries = 0;
		MainActivity.moreApps.clear();
		Robolectric.buildActivity(PlaylistActivity.class).setup();
		idle();
		assertEquals(7, AppConstants.maxRetries);
		assertEquals(3, MainActivity.moreApps.size());
	}

	@Test
	public void promoFromTheServerOpensItsStorePage() throws Exception {
		PlaylistActivity activity = start("version", 1, "license", "Try PlayTube Pro", "badge", "com.quadavia.playtube.pro");
		AlertDialog dialog = (AlertDialog) shownDialogWith("Try PlayTube Pro");
		// The positive button's click leads to the store page; the test idles before it reads the
		// started intent.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=com.quadavia.playtube.pro", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void chosenRegionIsStoredCheckedAndReloadsTheTopSongs() throws Exception {
		PlaylistActivity activity = start();
		showPage(activity, 3);
		// Page 3 is the Top tab, and before any region is chosen no songs are stored for GB.
		assertEquals(0, MediaDatabase.getInstance(activity).selectSongsByCountry("GB").size());
		shadowOf(activity).clickMenuItem(R.id.actionRegion);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.qdoi4p0f_m7b4kq2gvdiyldinix7184j1taowdw1u);
		// getView builds row 1 directly, so its button can be clicked without the list being laid
		// out.
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(shownText(row).startsWith("United Kingdom\n"));
		row.findViewById(R.id.oe1_mr90n6dq4nagfnj5oa0z_nw6ohixiwhlfvbnp).performClick();
		idle();
		// The chosen region is stored as an Option whose label is the country code.
		assertEquals("GB", AppPreferences.getInstance(activity).getCountryYoutubeSupport().getLabel());
		assertTrue(MediaDatabase.getInstance(activity).selectSongsByCountry("GB").size() > 0);
		shadowOf(activity).clickMenuItem(R.id.actionRegion);
		list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.qdoi4p0f_m7b4kq2gvdiyldinix7184j1taowdw1u);
		// Reopening the dialog builds its rows again from the stored choice, so only row 1's radio
		// button is checked.
		assertTrue(((RadioButton) list.getAdapter().getView(1, null, list).findViewById(R.id.jbrrt_2rtb7vvt2n5diheayqiyg7d9y8juexaj20m)).isChecked());
		assertFalse(((RadioButton) list.getAdapter().getView(0, null, list).findViewById(R.id.jbrrt_2rtb7vvt2n5diheayqiyg7d9y8juexaj20m)).isChecked());
	}

	@Test
	public void shareTheAppOrAVideoThroughFacebookGooglePlusOrAnyApp() throws Exception {
		PlaylistActivity activity = start();
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		// Each target is registered for a plain-text ACTION_SEND, and the choosers list them in
		// this registration order.
		for (String[] target : new String[][] { { "com.facebook.katana", "Facebook" }, { "com.google.android.apps.plus", "Google+" }, { "com.example.mail", "Mail" } }) {
			packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app(target[0], target[1]));
		}
		// The Facebook app as its SDK finds it on an emulator: the platform activity and the protocol versions it serves.
		packages.addResolveInfoForIntent(new Intent("com.facebook.platform.PLATFORM_ACTIVITY").setPackage("com.facebook.katana")
				.addCategory(Intent.CATEGORY_DEFAULT), app("com.facebook.katana", "Facebook"));
		// BRAND is a static final field, so it is set through ReflectionHelpers, together with the
		// debuggable flag and the provider below.
		ReflectionHelpers.setStaticField(Build.class, "BRAND", "generic");
		activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		// The provider answers every query with one row in a single "version" column; its other
		// operations do nothing.
		ShadowContentResolver.registerProviderInternal("com.facebook.katana.provider.PlatformProvider", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				MatrixCursor versions = new MatrixCursor(new String[] { "version" });
				versions.addRow(new Object[] { 20141218 });
				return versions;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		});
		// Round i picks row i in the chooser. Rounds 0 and 1 share the app from the menu, and
		// round 2 shares the first result of a search.
		Intent[] sent = new Intent[3];
		for (int i = 0; i < 3; i++) {
			if (i < 2) {
				shadowOf(activity).clickMenuItem(R.id.actionShareApp);
			} else { // a search result's menu: Share
				activity.searchYoutube("Nova Lane");
				idle();
				ListView results = (ListView) activity.youtubeDialog.findViewById(R.id.k5d30eknbtij2c1ed_u9ri0vff0zybflkrsmzc091);
				// Opens the first result row's menu, then presses that menu's share entry.
				results.getAdapter().getView(0, null, results).findViewById(R.id.uzp0o2ebl3ubllsemsgva5ri8dk03rido5aalotvs).performClick();
				ShadowDialog.getLatestDialog().findViewById(R.id.i89sf1ogo33en2rt5tz_c8uqitqkan1j6eisa6nrv).performClick();
			}
			idle();
			AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
			// The chooser title is "Share" for the app and "Share via" for a video, followed by
			// the three labels.
			assertEquals((i < 2 ? "Share" : "Share via") + "\nFacebook\nGoogle+\nMail\n", shownText(chooser.getWindow().getDecorView()));
			shadowOf(chooser.getListView()).performItemClick(i);
			// The first two targets are started for a result and the third with a plain
			// startActivity, so each one is read from its own shadow queue.
			sent[i] = i < 2 ? shadowOf(activity).getNextStartedActivityForResult().intent : shadowOf(activity).getNextStartedActivity();
		}
		// Sharing to the first target goes through its platform activity, with the store link
		// somewhere in the extras instead of EXTRA_TEXT.
		assertEquals("com.facebook.platform.PLATFORM_ACTIVITY", sent[0].getAction());
		assertEquals("com.facebook.katana", sent[0].getPackage());
		assertTrue(String.valueOf(sent[0].getExtras()).contains(STORE));
		assertEquals("Share by #PlayTube \n " + STORE, sent[1].getStringExtra(Intent.EXTRA_TEXT));
		// The video share names the mail app's component explicitly and sends the watch URL built
		// from the result's video id.
		assertEquals("com.example.mail", sent[2].getComponent().getPackageName());
		assertEquals("Shared from PlayTube", sent[2].getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://www.youtube.com/watch?v=nLgoldHr002", sent[2].getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedbackOpensAMailChooserAndRateOpensTheStoreOrSaysItIsMissing() throws Exception {
		PlaylistActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.actionFeedback);
		// Feedback starts a chooser, so the mail intent is carried inside it as EXTRA_INTENT.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("support@quadavia.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("PlayTube feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// With checkActivities on, starting an intent that nothing resolves fails, which brings up
		// the missing-store toast. After a store app is registered for the same URL, the second
		// click starts it.
		shadowOf(activity.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.actionRate);
		assertEquals("Google Play is not installed.", ShadowToast.getTextOfLatestToast());
		Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quadavia.playtube"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(rate, app("com.android.vending", "Play Store"));
		shadowOf(activity).clickMenuItem(R.id.actionRate);
		assertEquals(rate.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}
}
