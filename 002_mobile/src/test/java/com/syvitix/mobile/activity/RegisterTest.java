/*
 * Checks registration reached from the login screen's button. A new name is registered, kept for
 * the login, and then logs in to an account with no bound vehicle. Empty fields and a taken name
 * are refused. Both the save-name confirmation and the back key return to TdxLogin with a
 * "register" extra.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AppTestBase {

	/** The register screen as the login screen's button opens it. */
	private static RegisterActivity openRegister() {
		// The login button only records a start, so the register screen is built from the Intent
		// that awaitStarted yields.
		openLogin().register(null);
		return Robolectric.buildActivity(RegisterActivity.class, awaitStarted(RegisterActivity.class)).setup().get();
	}

	@Test
	public void registeredNameIsKeptForTheLogin() {
		RegisterActivity register = openRegister();
		type(register, R.id.reg_username, "liuyang");
		type(register, R.id.reg_password, "ly2024");
		register.register(null);
		// Confirming the save-name dialog leads back to the login screen.
		awaitDialog("注册成功，是否保存用户名？").findViewById(R.id.dialog_common_positive).performClick();

		Intent back = awaitStarted(TdxLogin.class);
		assertEquals("register", back.getStringExtra("register"));
		// Built from that Intent, the login screen shows the registered name already filled in.
		TdxLogin login = Robolectric.buildActivity(TdxLogin.class, back).setup().get();
		assertEquals("liuyang", text(login, R.id.username));
		// The new account has no vehicle bound yet.
		type(login, R.id.password, "ly2024");
		login.login((View) null);
		awaitToast("没有绑定车辆,请致电客服中心进行车辆绑定！");
	}

	@Test
	public void emptyOrTakenNamesAreRefusedAndBackReturnsToLogin() {
		RegisterActivity register = openRegister();
		// Nothing is typed yet, so both the name and the password are empty.
		register.register(null);
		awaitToast("用户名和密码不得为空！");
		type(register, R.id.reg_username, "zhangwei");
		type(register, R.id.reg_password, "abc");
		register.register(null);
		awaitToast("该用户名已被注册！");

		// Back is handled in onKeyDown and goes to login with the same extra as a successful
		// registration.
		register.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("register", awaitStarted(TdxLogin.class).getStringExtra("register"));
	}
}
