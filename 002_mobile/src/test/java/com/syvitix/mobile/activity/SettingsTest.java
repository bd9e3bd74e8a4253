/*
 * Walks the settings and "more" pages of the main screen's more tab. morePage builds MainActivity
 * from a login Intent, opens the tab and picks the page. click presses the first view whose text
 * matches an entry label, and nextStarted pops the next started Intent. The tests check switches
 * saved in AppPrefs.PrefsHolder and JPush stopping and resuming, entries that open screens or dial
 * and view Intents, and the privacy screen behind the service password. The last test covers
 * auto-login and an account with a single vehicle.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.view.dialog.PwdInputDialog;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

	/** The main screen with the "more" tab shown at the given page (1 settings, 2 more). */
	private static MainActivity morePage(Intent start, int label) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		main.findViewById(R.id.other_btn).performClick();
		main.findViewById(label).performClick();
		return main;
	}

	private static void click(MainActivity main, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT collects views whose text contains the label, ignoring case. If
		// none match, get(0) throws and fails the test.
		main.findViewById(R.id.more_function_viewPager).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private static Intent nextStarted() {
		// getNextStartedActivity consumes the Intent it returns and gives null when nothing more
		// was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The settings page of an account with three vehicles. */
	@Test
	public void settingsSwitchesAndEntries() {
		MainActivity main = morePage(login("lina", "ln654321"), R.id.system_setting);
		assertEquals("1.0", text(main, R.id.version_text));
		assertEquals("粤EB5536", text(main, R.id.plate_text));

		main.findViewById(R.id.push_tail).performClick();
		// The default given to getBoolean is the opposite of the expected value, so the assertion
		// fails if the key was never written.
		assertFalse(AppPrefs.PrefsHolder.getBoolean("push", true));
		assertTrue(JPushInterface.pushStopped);
		main.findViewById(R.id.push_tail).performClick();
		assertTrue(AppPrefs.PrefsHolder.getBoolean("push", false));
		// Turning push back on must clear JPushInterface.pushStopped again.
		assertFalse(JPushInterface.pushStopped);

		click(main, "检查更新");
		awaitToast("当前为最新版本！");
		click(main, "修改密码");
		awaitStarted(TdxChangePwdActivity.class);
		click(main, "切换车辆");
		awaitStarted(VehicleManagerActivity.class);
		click(main, "关注微信");
		AttrWeixinActivity weixin = Robolectric.buildActivity(AttrWeixinActivity.class, awaitStarted(AttrWeixinActivity.class)).setup().get();
		// The back key is passed with a null KeyEvent, and only the key code is given.
		weixin.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// Back from the WeChat screen starts the main screen again.
		awaitStarted(MainActivity.class);

		// privacy: the service password first, then the privacy screen, whose switch is saved
		click(main, "隐藏行踪");
		PwdInputDialog dialog = (PwdInputDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.server_pwd_text)).setText("246810");
		dialog.findViewById(R.id.submit_detectives).performClick();
		Intent privacy = awaitStarted(PrivacySettingActivity.class);
		// The right password closes the dialog before the privacy screen starts.
		assertFalse(dialog.isShowing());
		PrivacySettingActivity screen = Robolectric.buildActivity(PrivacySettingActivity.class, privacy).setup().get();
		screen.findViewById(R.id.privacy_slip).performClick();
		awaitToast("设置成功！");
		// The privacy switch is stored as true in the shared preferences after the success toast.
		assertTrue(AppPrefs.PrefsHolder.getBoolean("privacy", false));
	}

	/** The "more" page's entries. */
	@Test
	public void moreEntriesOpenTheirScreens() {
		MainActivity main = morePage(login("zhangwei", "zw123456"), R.id.more_fun);
		click(main, "意见反馈");
		awaitStarted(FeedSubmitToServer.class);
		click(main, "服务续费");
		awaitStarted(PayForService.class);
		click(main, "常见问题");
		awaitStarted(GenerayQuestionActivity.class);
		click(main, "联系客服");
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:000000000000", dial.getDataString());
		click(main, "用户手册");
		Intent manual = nextStarted();
		assertEquals(Intent.ACTION_VIEW, manual.getAction());
		assertEquals("http://203.0.113.10:9080/manual.html", manual.getDataString());
	}

	/** The auto-login switch decides the next launch; one vehicle: no switching; a wrong service password. */
	@Test
	public void autoLoginSwitchOneVehicleAndWrongServicePassword() {
		TdxLogin login = openLogin();
		((CheckBox) login.findViewById(R.id.auto_login)).setChecked(true);
		submit(login, "zhangwei", "zw123456");
		MainActivity main = morePage(awaitStarted(MainActivity.class), R.id.system_setting);

		main.findViewById(R.id.login_tail).performClick();
		// A default of true means false can only come from a stored value.
		assertFalse(AppPrefs.PrefsHolder.getBoolean("AL", true));
		launchLogin();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// With auto-login off and the looper idled, the login launch starts no further screen.
		assertNull(nextStarted());
		main.findViewById(R.id.login_tail).performClick();
		launchLogin();
		// Turned back on, the next launch goes straight to the main screen.
		awaitStarted(MainActivity.class);

		click(main, "切换车辆");
		// An account with one vehicle gets no vehicle manager screen from this entry.
		assertNull(nextStarted());
		click(main, "隐藏行踪");
		PwdInputDialog dialog = (PwdInputDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.server_pwd_text)).setText("246810");
		dialog.findViewById(R.id.submit_detectives).performClick();
		// The password accepted for the account in the first test is refused here, so the check
		// depends on the logged-in account.
		awaitToast("服务密码不正确，请重新输入!");
		assertTrue(dialog.isShowing());
	}
}
