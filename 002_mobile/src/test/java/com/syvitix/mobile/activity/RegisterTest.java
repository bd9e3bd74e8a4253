package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {

	/** The register screen as the login screen's button opens it. */
	private static RegisterActivity openRegister() {
		TdxLogin login = Robolectric.buildActivity(TdxLogin.class,
				new Intent(app(), TdxLogin.class).putExtra("welcome", "welcome")).setup().get();
		await(() -> !AppPrefs.PrefsHolder.getString("check_time", "").isEmpty());
		login.register(null);
		return Robolectric.buildActivity(RegisterActivity.class, awaitStarted(RegisterActivity.class)).setup().get();
	}

	private static void awaitToastText(String text) {
		await(() -> ShadowToast.showedCustomToast(text, R.id.toast_content));
	}

	@Test
	public void registeredNameIsKeptForTheLogin() {
		RegisterActivity register = openRegister();
		type(register, R.id.reg_username, "liuyang");
		type(register, R.id.reg_password, "ly2024");
		register.register(null);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_content) != null);
		Dialog saved = ShadowDialog.getLatestDialog();
		assertEquals("注册成功，是否保存用户名？",
				((TextView) saved.findViewById(R.id.dialog_common_content)).getText().toString());
		saved.findViewById(R.id.dialog_common_positive).performClick();

		Intent back = awaitStarted(TdxLogin.class);
		assertEquals("register", back.getStringExtra("register"));
		TdxLogin login = Robolectric.buildActivity(TdxLogin.class, back).setup().get();
		assertEquals("liuyang", ((EditText) login.findViewById(R.id.username)).getText().toString());
		// The new account has no vehicle bound yet.
		type(login, R.id.password, "ly2024");
		login.login((View) null);
		awaitToastText("没有绑定车辆,请致电客服中心进行车辆绑定！");
	}

	@Test
	public void emptyOrTakenNamesAreRefusedAndBackReturnsToLogin() {
		RegisterActivity register = openRegister();
		register.register(null);
		awaitToastText("用户名和密码不得为空！");
		type(register, R.id.reg_username, "zhangwei");
		type(register, R.id.reg_password, "abc");
		register.register(null);
		awaitToastText("该用户名已被注册！");

		register.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("register", awaitStarted(TdxLogin.class).getStringExtra("register"));
	}
}
