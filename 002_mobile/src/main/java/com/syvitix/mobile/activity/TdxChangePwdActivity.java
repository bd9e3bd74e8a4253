/*
 * Checks a password-change form, posts the old and new passwords to a server URL and acts on the
 * reply. changePwd applies the local rules and only then calls submitChange. submitChange builds a
 * JSON body, shows a loading dialog and starts an HttpPostTask with this activity as its listener.
 * onResult dismisses that dialog and interprets the response. Leaving by the back key or getBack
 * returns to MainActivity and finishes this activity.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.syvitix.mobile.R;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.dialog.CommonDialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class TdxChangePwdActivity extends Activity implements ResultCallback {

  private EditText orignalPwdView;
  EditText newPwdView;
  private EditText againPwdView;

  private void bindViews() {
	orignalPwdView = (EditText) findViewById(R.id.original_pwdText);
	newPwdView = (EditText) findViewById(R.id.new_pwdEditText);
	againPwdView = (EditText) findViewById(R.id.again_pwdEditText);
  }

  private void submitChange(String oldPwd, String newPwd) {
	// Checked before anything is built, so no loading dialog appears while offline.
	if (!NetworkUtils.isNetworkConnected(this)) {
	  CustomToast.showToast(this, "网络连接断开！");
	  return;
	}
	String url = TdxChangePwdActivity.this
		.getString(R.string.pwd_change_submit);
	JSONObject jsonObject = new JSONObject();
	try {
	  // Both values pass through StringUtils.md5 before they are placed under the keys oldPwd and
	  // newPwd.
	  jsonObject.put("oldPwd", StringUtils.md5(oldPwd));
	  jsonObject.put("newPwd", StringUtils.md5(newPwd));
	  String strJSON = jsonObject.toString();

	  // The dialog is shown only after the JSON has been built, so a JSONException never leaves it
	  // open; onResult is what dismisses it.
	  LoadingDialogHelper.showLoading(this, "正在保存...");

	  HttpPostTask postTask = new HttpPostTask();
	  postTask.setListener(this);
	  postTask.execute(url, strJSON);
	} catch (JSONException e) {
	  e.printStackTrace();
	}
  }

  @Override
  public void onResult(HttpPostTask postTask) {
	// Dismissed first so that every exit below, including the silent return on an empty result,
	// clears the dialog.
	LoadingDialogHelper.dismissLoading();
	String result = postTask.getResult();
	if (StringUtils.isEmpty(result)) {
	  return;
	}
	if (StringUtils.isErrorCode(result)) {
	  CustomToast.showToast(this, "请求失败，请稍后重试！");
	  return;
	}

	try {
	  JSONObject jsonObject = new JSONObject(result);
	  // A non-null disconnect field takes priority over flag and hands control to
	  // DisconnectHandler.
	  if (!jsonObject.isNull("disconnect")) {
		DisconnectHandler.handleDisconnect(this);
		return;
	  }

	  // A flag of 0 means success; any other value is reported as a wrong original password. A
	  // missing flag throws JSONException, which leads to the generic failure toast.
	  int flag = jsonObject.getInt("flag");
	  if (flag == 0) {
		new CommonDialogBuilder(this)
			.setTitle("系统提示").setMessage("修改成功，请重新登录!")
			.setPositiveButton("OK", new PwdChangeConfirmListener(this))
			.build().show();
	  } else
		CustomToast.showToast(this, "原密码错误，保存失败！");
	} catch (JSONException e) {
	  e.printStackTrace();
	  CustomToast.showToast(this, "请求失败，请稍后重试！");
	}

  }

  //保存修改后的密码
  protected void savePassword(String strPwd) {
	final SharedPreferences sp = AppPrefs.PrefsHolder;
	// The password is written only when the AL preference is true; otherwise nothing is stored.
	boolean autoLogin = sp.getBoolean("AL", false);
	if (autoLogin) {
	  SharedPreferences.Editor editor = sp.edit();
	  editor.putString("PW", strPwd);
	  editor.commit();
	}
  }

  public void changePwd(View view) {
	String originalPwd = orignalPwdView.getText().toString().trim();
	String newPwd = newPwdView.getText().toString().trim();
	String againPwd = againPwdView.getText().toString().trim();

	// The rules run in order and only the first failure is shown. For example, "abc12" fails the
	// length rule at 5 characters, and "12345a" passes length but fails the leading-digit rule.
	// The match with the repeated entry is checked last.
	if (StringUtils.isEmpty(originalPwd))
	  CustomToast.showToast(this, "请输入原登录密码!");
	else if (StringUtils.isEmpty(newPwd))
	  CustomToast.showToast(this, "请输入新的密码!");
	else if (StringUtils.isEmpty(againPwd))
	  CustomToast.showToast(this, "请再次输入密码确认!");
	else if (newPwd.length() < 6 || newPwd.length() > 16)
	  CustomToast.showToast(this, "密码长度要求在6-16位，请重新输入！");
	else if (Character.isDigit(newPwd.charAt(0)))
	  CustomToast.showToast(this, "密码开头不可为数字！");
	else if (StringUtils.isDigitsOnly(newPwd))
	  CustomToast.showToast(this, "密码不可全为数字!");
	else if (StringUtils.hasTripleRepeat(newPwd))
	  CustomToast.showToast(this, "密码中不可有连续三个相同的字符！");
	else if (!newPwd.equals(againPwd))
	  CustomToast.showToast(this, "两次密码输入不一致，请重新输入！");
	else {

	  submitChange(originalPwd, newPwd);
	}
  }

  public void getBack(View view) {
	Intent intent = new Intent(this, MainActivity.class);
	this.startActivity(intent);
	this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	this.finish();

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.change_pwd);

	bindViews();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Performs the same navigation as getBack, written inline.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	  Intent intent = new Intent(this, MainActivity.class);
	  this.startActivity(intent);
	  this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	  this.finish();
	  return true;
	}
	return super.onKeyDown(keyCode, event);
  }

}
