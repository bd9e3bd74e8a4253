package com.syvitix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvitix.mobile.activity.MainActivity;
import com.syvitix.mobile.activity.TdxLogin;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.util.LoadingDialogHelper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stand-in back end runs in-process, requests go to it for real, and
 * the main looper runs while they are under way.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	/** The one "TDX" store, as TdxWelcome sets it on launch; the session of an earlier test is dropped. */
	@Before
	public void launchState() {
		AppPrefs.PrefsHolder = app().getSharedPreferences("TDX", Context.MODE_PRIVATE);
		AppPrefs.cookieStore = null;
	}

	/** The device's fix as the build sets it; a test may move the device. */
	private static final String FIX = System.getProperty("location.fix");

	/** The one loading dialog is static: close it with the test that opened it. */
	@After
	public void closeLoadingAndPutTheDeviceBack() {
		LoadingDialogHelper.dismissLoading();
		System.setProperty("location.fix", FIX);
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, while background requests go on. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next activity the app starts and returns its intent. */
	protected static Intent awaitStarted(Class<? extends Activity> expected) {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** Waits for a toast and returns its text (the app's CustomToast shows it in its own view). */
	protected static String awaitToast() {
		await(() -> ShadowToast.getLatestToast() != null);
		View custom = ShadowToast.getLatestToast().getView();
		TextView text = custom == null ? null : (TextView) custom.findViewById(R.id.toast_content);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in through the real login screen, as a user does after launch, and returns at MainActivity's start. */
	protected static Intent login(String user, String password) {
		Intent launch = new Intent(app(), TdxLogin.class).putExtra("welcome", "welcome");
		TdxLogin login = Robolectric.buildActivity(TdxLogin.class, launch).setup().get();
		// The update check runs first; its answer stamps check_time.
		await(() -> !AppPrefs.PrefsHolder.getString("check_time", "").isEmpty());
		type(login, R.id.username, user);
		type(login, R.id.password, password);
		login.login((View) null);
		return awaitStarted(MainActivity.class);
	}
}
