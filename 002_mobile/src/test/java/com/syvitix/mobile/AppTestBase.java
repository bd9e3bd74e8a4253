/*
 * Robolectric base for screen tests that run the app against StubServer. Each test starts from the
 * welcome screen's shared preferences with no cookies; afterwards the static loading dialog is
 * closed and the location.fix property restored. await drains the main looper, then checks its
 * condition, repeating every 20 ms for up to 15 s; every other waiting helper goes through it. The
 * launch helpers chain launchLogin, openLogin, submit, login and openFromMain, so a test can start
 * at the screen it needs.
 */
package com.syvitix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitix.mobile.activity.MainActivity;
import com.syvitix.mobile.activity.TdxLogin;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.LoadingDialogHelper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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
		// Started once per test class, before any of its tests.
		StubServer.start();
	}

	/** The one "TDX" store, as TdxWelcome sets it on launch; the session of an earlier test is dropped. */
	@Before
	public void launchState() {
		// AppPrefs holds these statically, so without this a test would see the preferences and
		// session of the test before it.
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
			// Idling first lets replies that arrived during the sleep reach their callbacks before
			// the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, so the loop ends here after 15 s.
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
		// A one-element array, because the lambda can only capture effectively final locals. Each
		// poll takes the next started activity off the queue, so an earlier start of another
		// screen makes the assert below fail.
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** How often a CustomToast with this text was shown. */
	protected static int toastsShown(String text) {
		int n = 0;
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// Only toasts whose view has R.id.toast_content count here; plain toasts are left to
			// ShadowToast.
			TextView content = t.getView() == null ? null : t.getView().findViewById(R.id.toast_content);
			n += content != null && text.contentEquals(content.getText()) ? 1 : 0;
		}
		return n;
	}

	/** Waits for a toast with this text, a CustomToast or a plain one, then clears the toasts shown. */
	protected static void awaitToast(String text) {
		await(() -> toastsShown(text) > 0 || ShadowToast.showedToast(text));
		// Reset so that a later wait on the same text needs a new toast.
		ShadowToast.reset();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	/** Waits for the app's common dialog showing this message and returns it. */
	protected static Dialog awaitDialog(String message) {
		await(() -> {
			// Only the latest dialog is checked, and a dialog without the common content view is
			// passed over until the right one shows.
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.dialog_common_content) != null
					&& message.equals(text(d, R.id.dialog_common_content));
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Hands the screen this reply, tagged with this result code, as HttpPostTask does when its request ends. */
	protected static void reply(ResultCallback screen, int code, String result) {
		// An anonymous subclass whose initializer sets the listener and code and delivers the
		// result at once, on the calling thread, with no request sent.
		new HttpPostTask() {
			{
				setListener(screen);
				setResultCode(code);
				deliverResult(result);
			}
		};
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The login screen as the welcome screen opens it at launch. */
	protected static TdxLogin launchLogin() {
		return Robolectric.buildActivity(TdxLogin.class, new Intent(app(), TdxLogin.class).putExtra("welcome", "welcome"))
				.setup().get();
	}

	/** The login screen at launch, once its update check has answered (the answer stamps check_time). */
	protected static TdxLogin openLogin() {
		TdxLogin login = launchLogin();
		// check_time stays empty until the update check answers, so this waits for that reply
		// before the test goes on.
		await(() -> !AppPrefs.PrefsHolder.getString("check_time", "").isEmpty());
		return login;
	}

	/** Types the name and password into the login screen and presses its login button. */
	protected static void submit(TdxLogin login, String user, String password) {
		type(login, R.id.username, user);
		type(login, R.id.password, password);
		// The cast picks the login(View) overload, with a null view.
		login.login((View) null);
	}

	/** Logs in through the real login screen, as a user does after launch, and returns at MainActivity's start. */
	protected static Intent login(String user, String password) {
		submit(openLogin(), user, password);
		return awaitStarted(MainActivity.class);
	}

	/** After a login, opens the screen from the main screen's tile with this tag, as MainActivity.showClick does. */
	protected static <T extends Activity> ActivityController<T> openFromMain(String user, String password, String tag,
			Class<T> screen) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login(user, password)).setup().get();
		// A bare view that carries only the tag, since showClick goes by the tag.
		View tile = new View(main);
		tile.setTag(tag);
		main.showClick(tile);
		// The started intent is built into a new activity, as the system would do with it.
		return Robolectric.buildActivity(screen, awaitStarted(screen)).setup();
	}
}
