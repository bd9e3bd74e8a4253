/*
 * Tests the remote control page of the main screen's more tab. Each command button, found by tag
 * "1" to "4", opens a PwdInputDialog, and the command goes out only with the right service
 * password. remotePage logs in and navigates to the page. submit types a password and presses
 * submit, then returns the dialog for further checks. The second test covers blank and wrong
 * passwords, the show-password toggle and an ended session.
 */
package com.syvitix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.syvitix.mobile.AppTestBase;
import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.view.dialog.PwdInputDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RemoteControlTest extends AppTestBase {

	/** The remote control page of the "more" tab, after a login. */
	private static View remotePage(String user, String password) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login(user, password)).setup().get();
		// other_btn opens the more tab, remote_control selects its page, and the view pager holds
		// the command buttons.
		main.findViewById(R.id.other_btn).performClick();
		main.findViewById(R.id.remote_control).performClick();
		return main.findViewById(R.id.more_function_viewPager);
	}

	private static PwdInputDialog submit(PwdInputDialog dialog, String password) {
		((EditText) dialog.findViewById(R.id.server_pwd_text)).setText(password);
		dialog.findViewById(R.id.submit_detectives).performClick();
		return dialog;
	}

	/** Each of the four commands, with the service password, is answered as sent. */
	@Test
	public void eachCommandGoesOutWithTheServicePassword() {
		View page = remotePage("zhangwei", "zw123456");
		String[] titles = { "车库寻车", "远程开门", "远程锁门", "关闭语音" };
		for (int tag = 1; tag <= 4; tag++) {
			// The toasts are reset each round, so the toast checked next comes from this command
			// and not from the one before.
			ShadowToast.reset();
			page.findViewWithTag(String.valueOf(tag)).performClick();
			PwdInputDialog dialog = (PwdInputDialog) ShadowDialog.getLatestDialog();
			assertEquals(titles[tag - 1], text(dialog, R.id.dialog_title));
			submit(dialog, "135790");
			awaitToast("指令下发成功！");
			// A successful command closes the dialog.
			assertFalse(dialog.isShowing());
		}
	}

	/** Empty and wrong passwords keep the dialog; "show password" keeps a text keyboard; a lost session goes to login. */
	@Test
	public void passwordChecksAndLostSession() {
		View page = remotePage("zhangwei", "zw123456");
		page.findViewWithTag("2").performClick();
		PwdInputDialog dialog = (PwdInputDialog) ShadowDialog.getLatestDialog();
		// A password of only spaces counts as empty, so the input is checked after trimming.
		submit(dialog, "  ");
		awaitToast("请输入服务密码！");
		submit(dialog, "246810");
		awaitToast("服务密码错误，请重新输入!");
		assertTrue(dialog.isShowing());

		EditText input = (EditText) dialog.findViewById(R.id.server_pwd_text);
		dialog.findViewById(R.id.isshowpwd).performClick();
		EditorInfo keyboard = new EditorInfo();
		// onCreateInputConnection fills the EditorInfo with the field's current input type.
		// Masking it with TYPE_MASK_CLASS keeps only the class, which must be plain text while the
		// password is shown.
		input.onCreateInputConnection(keyboard);
		assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
		assertFalse(input.getTransformationMethod() instanceof PasswordTransformationMethod);
		dialog.findViewById(R.id.isshowpwd).performClick();
		// A second click on the toggle brings the password masking back.
		assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);

		// Clearing the cookie store ends the session, so even the correct password now leads to
		// login.
		AppPrefs.cookieStore = null;
		submit(dialog, "135790");
		awaitStarted(TdxLogin.class);
		awaitToast("登录过期，请重新登录！");
	}
}
