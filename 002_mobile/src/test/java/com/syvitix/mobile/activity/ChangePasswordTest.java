/*
 * Tests of changing the password from the settings page. The first test covers a successful change
 * that also saves the new password for automatic login; the second covers the order in which the
 * form refuses bad input. change() opens the screen and submits the three fields; confirm()
 * accepts the success dialog, which leads to the login screen. The first test restores the
 * account's original password on the server in a finally block, so other tests can still log in.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.view.dialog.WaitDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordTest extends AppTestBase {


	/** Opens the screen from the settings page and submits the three fields. */
	private static TdxChangePwdActivity change(MainActivity main, String old, String pwd, String again) {
		main.changePwd(null);
		TdxChangePwdActivity screen = Robolectric.buildActivity(TdxChangePwdActivity.class,
				awaitStarted(TdxChangePwdActivity.class)).setup().get();
		type(screen, R.id.original_pwdText, old);
		type(screen, R.id.new_pwdEditText, pwd);
		type(screen, R.id.again_pwdEditText, again);
		// Clearing toasts right before submitting lets awaitToast match only this submission's
		// message, not one left over from an earlier case.
		ShadowToast.reset();
		screen.changePwd(null);
		return screen;
	}

	/** The OK of the "修改成功" dialog; the loading dialog is gone by then. */
	private static void confirm() {
		Dialog done = awaitDialog("修改成功，请重新登录!");
		// Every dialog shown so far is checked, so a loading dialog from any earlier step that is
		// still up fails the test.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof WaitDialog && d.isShowing());
		}
		done.findViewById(R.id.dialog_common_positive).performClick();
		awaitStarted(TdxLogin.class);
	}

	@Test
	public void changedPasswordIsSavedAndLogsIn() {
		// Logged in with "自动登录" ticked, so the password is kept for the next start.
		TdxLogin login = openLogin();
		((CheckBox) login.findViewById(R.id.auto_login)).setChecked(true);
		submit(login, "zhangwei", "zw123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitStarted(MainActivity.class)).setup().get();
		// The new password is typed with spaces around it and confirmed without them. The saved
		// "PW" equals the trimmed value, so the form trims before comparing and storing.
		TdxChangePwdActivity screen = change(main, "zw123456", " zw2468ab ", "zw2468ab");
		try {
			confirm();
			assertTrue(screen.isFinishing());
			assertEquals("zw2468ab", AppPrefs.PrefsHolder.getString("PW", ""));
			// The next start logs in by itself with the saved password.
			launchLogin();
			awaitStarted(MainActivity.class);
		} finally {
			// The old password back, for the other tests.
			AppPrefs.PrefsHolder.edit().clear().commit();
			// Prefs were cleared, so nothing logs in by itself. The restore uses an explicit login
			// with the changed password, then changes it back.
			change(Robolectric.buildActivity(MainActivity.class, login("zhangwei", "zw2468ab")).setup().get(), "zw2468ab", "zw123456", "zw123456");
			confirm();
		}
	}

	@Test
	public void checksRefuseInOrderAndAWrongOldPasswordIsTold() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangwei", "zw123456")).setup().get();
		// Each row holds the old, new and repeated password and the expected toast. The rows
		// follow the order of the checks, and each breaks one rule only. The 17-character row is
		// one over the upper limit. The last row passes every check on the form and is refused
		// only by the server's reply.
		String[][] cases = {
				{ "", "ab12345", "ab12345", "请输入原登录密码!" },
				{ "zw123456", " ", "ab12345", "请输入新的密码!" },
				{ "zw123456", "ab12345", "", "请再次输入密码确认!" },
				{ "zw123456", "ab123", "ab123", "密码长度要求在6-16位，请重新输入！" },
				{ "zw123456", "ab12345678901234x", "ab12345678901234x", "密码长度要求在6-16位，请重新输入！" },
				{ "zw123456", "1abcdef", "1abcdef", "密码开头不可为数字！" },
				{ "zw123456", "ab1112", "ab1112", "密码中不可有连续三个相同的字符！" },
				{ "zw123456", "ab12345", "ab12346", "两次密码输入不一致，请重新输入！" },
				{ "zw000000", "ab12345", "ab12345", "原密码错误，保存失败！" } };
		for (String[] c : cases) {
			change(main, c[0], c[1], c[2]);
			awaitToast(c[3]);
		}
		// After all nine refusals, no loading dialog may still be showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof WaitDialog && d.isShowing());
		}
	}
}
