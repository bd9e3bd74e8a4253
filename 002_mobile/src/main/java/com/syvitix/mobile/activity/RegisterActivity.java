/*
 * Registration screen. register checks the two inputs and posts the username with an md5 of the
 * password. onResult then shows either a dialog that offers to keep the username or a toast.
 * username is a field because the reply arrives later and the save listener needs it.
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.syvitix.mobile.R;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.dialog.CommonDialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class RegisterActivity extends Activity implements ResultCallback {
	private EditText usernameInput;
	private EditText passwordInput;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		usernameInput = (EditText) findViewById(R.id.reg_username);
		passwordInput = (EditText) findViewById(R.id.reg_password);
	}

	/**
	 * 提交注册信息，密码经md5加密后发送
	 */
	public void register(View v) {
		// Both inputs are trimmed before the empty check, so whitespace-only input counts as
		// empty, and a padded password is hashed without its spaces.
		username = usernameInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		if ("".equals(username) || "".equals(password)) {
			CustomToast.showToast(this, "用户名和密码不得为空！");
			return;
		}
		if (!NetworkUtils.isNetworkConnected(this)) {
			CustomToast.showToast(this, "网络连接断开！");
			return;
		}
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("operator", username);
			// Only the md5 digest of the trimmed password goes into the request.
			requestJson.put("password", StringUtils.md5(password));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoadingDialogHelper.showLoading(this, "正在注册...");
		HttpPostTask task = new HttpPostTask();
		task.setListener(this);
		task.execute(getString(R.string.register_server_url), requestJson.toString());
	}

	@Override
	public void onResult(HttpPostTask task) {
		LoadingDialogHelper.dismissLoading();
		String result = task.getResult();
		if (StringUtils.isEmpty(result)) {
			// An empty result returns with no message.
			return;
		}
		if (StringUtils.isErrorCode(result)) {
			CustomToast.showToast(this, "请求超时或者服务器异常,请稍后重试！");
			return;
		}
		try {
			JSONObject resultJson = new JSONObject(result);
			// A missing flag throws and shows the parse toast; any false flag is reported as a
			// taken username.
			if (resultJson.getBoolean("flag")) {
				// 注册成功：保存用户名或直接返回登录
				new CommonDialogBuilder(this).setTitle("系统提示")
						.setMessage("注册成功，是否保存用户名？")
						.setPositiveButton("是", new SaveUsernameListener(this, username))
						.setNegativeButton("否", new RegisterBackListener(this))
						.build().show();
			} else {
				CustomToast.showToast(this, "该用户名已被注册！");
			}
		} catch (JSONException e) {
			CustomToast.showToast(this, "数据解析异常！");
		}
	}

	/**
	 * The back button and the Back key both lead here, and open TdxLogin with the register extra
	 * rather than just finishing.
	 */
	public void getBack(View view) {
		Intent loginIntent = new Intent(this, TdxLogin.class);
		loginIntent.putExtra("register", "register");
		startActivity(loginIntent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
