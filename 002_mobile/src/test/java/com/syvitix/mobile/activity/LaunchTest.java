/*
 * Tests the start-up path through the welcome screen. On a first run, or when the stored version
 * differs from the installed one, it opens the guide. Otherwise it opens login at once and starts
 * the ad download service, and whatever that service saves is shown with a countdown at the next
 * launch. State passes between launches only through AppPrefs.PrefsHolder keys such as
 * first_login, version, hasAD, image and advertise, so each test seeds those keys before the
 * launch that reads them.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.service.DownLoadAdvertiseService;
import com.syvitix.mobile.view.GuideViewPager;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics: the welcome screen decodes the saved ad image from its file. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTestBase {

	/**
	 * This is the same preferences object the app writes, so the tests can seed its launch flags
	 * and read them back.
	 */
	private static SharedPreferences prefs() {
		return AppPrefs.PrefsHolder;
	}

	private static TdxWelcome launch() {
		return Robolectric.buildActivity(TdxWelcome.class).setup().get();
	}

	/** Runs the ad service the welcome screen started, until it has saved the ad. */
	private static void runAdService() {
		// Robolectric records started services without running them, and the next recorded one
		// must be the ad service that the welcome screen asked for.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownLoadAdvertiseService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(DownLoadAdvertiseService.class, started).create().startCommand(0, 1);
		// hasAD becomes true once the ad image and link are saved, and the next launch reads it.
		await(() -> prefs().getBoolean("hasAD", false));
	}

	private static int dotRes(TdxGuide guide, int id) {
		// A dot is identified by the drawable resource its background was created from: fos_dot
		// marks the lit dot and nor_dot a plain one.
		return shadowOf(guide.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void firstRunShowsTheGuideWhoseButtonOpensLogin() {
		launch();
		TdxGuide guide = Robolectric.buildActivity(TdxGuide.class, awaitStarted(TdxGuide.class)).setup().get();
		GuideViewPager pager = guide.findViewById(R.id.lead_image);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(R.drawable.fos_dot, dotRes(guide, R.id.dot_1));
		// Moving to the last of the three pages moves the lit dot from the first to the third.
		pager.setCurrentItem(2);
		assertEquals(R.drawable.nor_dot, dotRes(guide, R.id.dot_1));
		assertEquals(R.drawable.fos_dot, dotRes(guide, R.id.dot_3));

		guide.findViewById(R.id.guide_btn).performClick();
		// The guide button opens login with welcome=guide, marks the first run as done and stores
		// the version it has now seen.
		assertEquals("guide", awaitStarted(TdxLogin.class).getStringExtra("welcome"));
		assertFalse(prefs().getBoolean("first_login", true));
		assertEquals("1.0", prefs().getString("version", ""));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void adFetchedAtOneLaunchIsShownAtTheNext() {
		// first_login false and version 1.0 make the welcome screen skip the guide; 1.0 is the
		// version the guide test found stored.
		prefs().edit().putBoolean("first_login", false).putString("version", "1.0").commit();
		// No ad yet: the service is started and login opens at once.
		launch();
		assertEquals("welcome", awaitStarted(TdxLogin.class).getStringExtra("welcome"));
		runAdService();
		// The image location is stored as a URI string, so its path is taken before the file is
		// opened.
		File image = new File(Uri.parse(prefs().getString("image", "")).getPath());
		assertEquals(641, image.length());
		assertEquals("http://www.example.com/team14/winter", prefs().getString("advertise", ""));

		TdxWelcome welcome = launch();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.advertise_layout).getVisibility());
		assertNotNull(((ImageView) welcome.findViewById(R.id.advertise)).getDrawable());
		// Showing the ad consumes the flag, so hasAD is already false right after the ad appears.
		assertFalse(prefs().getBoolean("hasAD", true));
		// Tapping the ad opens its link and stops the countdown; skip opens login.
		welcome.findViewById(R.id.advertise).performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/team14/winter", browser.getDataString());
		assertTrue(welcome.skipped);
		((ViewGroup) welcome.findViewById(R.id.advertise_layout)).getChildAt(1).performClick();
		// The skip control is the ad layout's second child. Clicking it opens login and hides the
		// layout.
		awaitStarted(TdxLogin.class);
		assertEquals(View.GONE, welcome.findViewById(R.id.advertise_layout).getVisibility());
	}

	@Test
	public void adCountsDownFiveSecondsToLoginAndANewVersionShowsTheGuide() {
		prefs().edit().putBoolean("first_login", false).putString("version", "1.0").commit();
		launch();
		awaitStarted(TdxLogin.class);
		runAdService();
		// Timestamp taken before the ad launch. Login must not start until about five seconds
		// later, and 4500 ms leaves some slack.
		long shown = System.currentTimeMillis();
		launch();
		// Right after setup nothing has started, because the countdown is holding login back.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		awaitStarted(TdxLogin.class);
		assertTrue(System.currentTimeMillis() - shown >= 4500);

		// A stored version older than the installed 1.0 shows the guide again.
		prefs().edit().putString("version", "0.9").commit();
		launch();
		awaitStarted(TdxGuide.class);
		// 1.10 comes after 1.9.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.10";
		// With 1.9 stored and 1.10 installed the guide is still expected, although 1.10 sorts
		// before 1.9 both as a string and as a decimal.
		prefs().edit().putString("version", "1.9").commit();
		launch();
		awaitStarted(TdxGuide.class);
	}
}
