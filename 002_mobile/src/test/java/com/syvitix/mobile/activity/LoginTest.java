/*
 * Covers the login screen. A successful login fills the vehicle, ad and preference state and opens
 * the main screen, and auto-login replays the saved credentials at the next start. Each refusal
 * shows its own toast, and some user types see a dialog before going on. An old app version is
 * offered a download whose progress is followed through its notification. The forgot-password and
 * terms links lead to the dialer and to the service text. The installed version and the network
 * state are changed through Robolectric shadows of the package manager and the connectivity
 * service.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.app.TdcmApp;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.data.model.AdInfo;
import com.syvitix.mobile.data.model.VehicleConstants;
import com.syvitix.mobile.service.TdxDownloadService;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

public class LoginTest extends AppTestBase {

	/**
	 * The same URL is passed as loadUrl both from the update dialog at launch and from the upgrade
	 * dialog after a refused login.
	 */
	private static final String APK = "http://203.0.113.10:9080/base/downloads/ExampleMobile.apk";

	private static SharedPreferences prefs() {
		return AppPrefs.PrefsHolder;
	}

	private static Intent nextService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	private static void setVersion(String version) {
		// Changes the installed versionName that the app compares at launch and sends at login.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = version;
	}

	@Test
	public void loginSavesTheStateOpensMainAndLogsInAutomaticallyNextTime() {
		// Cleared first, so the later assertion shows that the login set it.
		AppPrefs.username = null;
		TdxLogin login = openLogin();
		((CheckBox) login.findViewById(R.id.auto_login)).setChecked(true);
		submit(login, "zhangwei", "zw123456");
		awaitStarted(MainActivity.class);

		assertEquals("粤EA8C21", VehicleConstants.numberPlate);
		assertEquals(1, TdcmApp.getInstance().getAccountInfo().getVehicles().size());
		List<AdInfo> ads = TdcmApp.getInstance().getAccountInfo().getAdList();
		assertEquals(2, ads.size());
		assertEquals("www.example.com/team14/winter", ads.get(0).getLinkUrl());
		assertEquals("http://203.0.113.10:9080/base/upload/team//14/ad_winter.png", ads.get(0).getImageUri());
		// Saved keys: UN is the name, NP the current plate and AL the auto-login box. PW is the
		// password, stored because the box was ticked.
		assertEquals("zhangwei", prefs().getString("UN", ""));
		assertEquals("粤EA8C21", prefs().getString("NP", ""));
		assertTrue(prefs().getBoolean("AL", false));
		assertEquals("zw123456", prefs().getString("PW", ""));
		assertFalse(prefs().getBoolean("first_login", true));
		// Logged in: push taps open the app's screens.
		assertEquals("zhangwei", AppPrefs.username);

		// Next start: the name and password are filled in and the login goes ahead by itself.
		TdxLogin again = launchLogin();
		// launchLogin is expected to prefill the saved name and password and to submit by itself,
		// which is why no submit call comes before MainActivity starts.
		assertEquals("zhangwei", text(again, R.id.username));
		awaitStarted(MainActivity.class);

		// Logged in again with the box unticked: the next start asks for the password.
		submit(Robolectric.buildActivity(TdxLogin.class).setup().get(), "zhangwei", "zw123456");
		awaitStarted(MainActivity.class);
		assertEquals("", text(launchLogin(), R.id.password));
	}

	@Test
	public void eachRefusalShowsTheCodesMessageAndEachUserTypeGoesOn() {
		TdxLogin login = openLogin();
		// An empty password is refused with the toast for blank fields.
		submit(login, "zhangwei", "");
		awaitToast("用户名和密码不得为空！");
		submit(login, "nobody", "x");
		awaitToast("用户名不存在！");
		submit(login, "zhangwei", "wrong");
		awaitToast("密码错误！");
		// None of the three refusals started an activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// userType 1 goes on to the main screen like a plain account.
		submit(login, "lina", "ln654321");
		awaitStarted(MainActivity.class);
		// The second account's own plate and its three vehicles replace what the first login
		// stored.
		assertEquals("粤EB5536", prefs().getString("NP", ""));
		assertEquals(3, TdcmApp.getInstance().getAccountInfo().getVehicles().size());

		// userType 3 is first asked to download the assistant app; "忽略" goes on.
		login = openLogin();
		submit(login, "wangqiang", "wq123456");
		// The negative button is the ignore choice, and it lets the login go on to the main
		// screen.
		awaitDialog("为了方便您第一时间掌握4S店的信息，也为了更好的服务于您，推荐您下载安装易行车助手!").findViewById(R.id.dialog_common_negative).performClick();
		awaitStarted(MainActivity.class);

		// Without a network the screen says so and checks nothing.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the login screen report that no network is available.
		shadowOf(cm).setActiveNetworkInfo(null);
		launchLogin();
		awaitToast("当前无可用网络，请先连接至网络！");
	}

	@Test
	public void anOldVersionIsOfferedTheUpdateWhichDownloadsWithItsProgress() throws InterruptedException {
		// An installed version below the server's makes the launch show the update prompt.
		setVersion("0.9");
		TdxLogin login = launchLogin();
		awaitDialog("检测到有新版本，是否立即更新？").findViewById(R.id.dialog_common_positive).performClick();
		Intent download = nextService();
		assertEquals(TdxDownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals(APK, download.getStringExtra("loadUrl"));

		// The server refuses the old version's login; "升级" downloads the new one.
		submit(login, "zhangwei", "zw123456");
		awaitDialog("版本过低，请点击升级按钮下载更新！").findViewById(R.id.dialog_common_positive).performClick();
		awaitToast("正在下载，请稍后，具体进度可打开通知栏查看！");
		assertEquals(APK, nextService().getStringExtra("loadUrl"));

		// The download: the apk is saved and the notification shows its progress. What follows
		// (install, then the app exits) is left unrun.
		ServiceController<TdxDownloadService> service =
				Robolectric.buildService(TdxDownloadService.class, download).create().startCommand(0, 1);
		// The service saves the apk under external storage as TdcmMobile.apk, not under the URL's
		// file name.
		File apk = new File(Environment.getExternalStorageDirectory(), "TdcmMobile.apk");
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// A single 15 s deadline covers both wait loops, so a stalled download fails the test
		// instead of hanging it.
		long end = System.currentTimeMillis() + 15000;
		String progress = "";
		while (!progress.equals("100.0%") && System.currentTimeMillis() < end) {
			// Progress arrives as main-looper tasks. When the looper is idle the test sleeps
			// briefly rather than spinning.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(20);
				continue;
			}
			// One task is run at a time and notification 0 is re-read after each one, so the loop
			// stops at the first task that shows 100.0%.
			shadowOf(Looper.getMainLooper()).runOneTask();
			Notification n = shadowOf(nm).getNotification(0);
			// The notification's RemoteViews are inflated into a real view so that the progress
			// text can be read.
			View shown = n.contentView.apply(app(), null);
			progress = text(shown, R.id.download_progress);
		}
		assertEquals("100.0%", progress);
		assertEquals(178, apk.length());
		// The install message comes next; the service drops it as it ends, so no later test runs it.
		Handler handler = ReflectionHelpers.getField(service.get(), "progressHandler");
		// Message 1 on progressHandler is the queued install step. Waiting for it means the
		// download has reached its end before the service is destroyed.
		while (!handler.hasMessages(1) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		service.destroy();
	}

	@Test
	public void forgotPasswordDialsTheServiceCentreAndTheTermsShowTheServiceText() {
		TdxLogin login = openLogin();
		login.findPwd(null);
		awaitDialog("是否致电客服中心重置密码？").findViewById(R.id.dialog_common_positive).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only opens the dialer with the number filled in; it places no call.
		assertEquals("tel:075700000000", dial.getDataString());

		login.readServer(null);
		ServerContent terms = Robolectric.buildActivity(ServerContent.class, awaitStarted(ServerContent.class))
				.setup().get();
		assertTrue(text(terms, R.id.content).startsWith("服务协议"));
		// Back from the terms screen returns to login with the extra register=register.
		terms.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("register", awaitStarted(TdxLogin.class).getStringExtra("register"));
	}
}
