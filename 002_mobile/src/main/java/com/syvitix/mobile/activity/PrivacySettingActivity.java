/*
 * Keeps a SlipButton in step with the privacy setting. The switch starts from the stored
 * preference, savePrivacy posts each change, and onResult writes the preference only when the
 * server confirms. The privacy field remembers the requested state, so every failure path can put
 * the switch back with setCheck(!privacy).
 */
package com.syvitix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.syvitix.mobile.R;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;
import com.syvitix.mobile.view.SlipButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐藏行踪设置：开关每次改变即保存到服务器，保存成功后记入本地，失败时开关退回原状态
 */
public class PrivacySettingActivity extends Activity implements ResultCallback {
	private SlipButton privacySwitch;
	/**
	 * Requested state of the last toggle; the reply handling uses this value, not the switch's
	 * current state.
	 */
	private boolean privacy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_setting);
		privacySwitch = (SlipButton) findViewById(R.id.privacy_slip);
		privacySwitch.setCheck(AppPrefs.PrefsHolder.getBoolean("privacy", false));
		privacySwitch.setOnChangedListener(new PrivacyToggleListener(this));
	}

	public void savePrivacy(boolean checked) {
		privacy = checked;
		if (!NetworkUtils.isNetworkConnected(this)) {
			CustomToast.showToast(this, "网络连接断开，请检查网络后重试！");
			// When offline, the switch is reverted at once and no request is sent.
			privacySwitch.setCheck(!privacy);
			return;
		}
		JSONObject requestJson = new JSONObject();
		try {
			// A put failure is only logged, and the request is still sent.
			requestJson.put("privacy", checked);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoadingDialogHelper.showLoading(this, "正在保存...");
		HttpPostTask task = new HttpPostTask();
		task.setListener(this);
		task.execute(getString(R.string.privacy_setting_url), requestJson.toString());
	}

	@Override
	public void onResult(HttpPostTask task) {
		LoadingDialogHelper.dismissLoading();
		String result = task.getResult();
		// An empty result ends here without reverting the switch or changing the stored value.
		if (StringUtils.isEmpty(result)) {
			return;
		}
		if (StringUtils.isErrorCode(result)) {
			CustomToast.showToast(this, "请求失败，请检查网络后重试!");
			privacySwitch.setCheck(!privacy);
			return;
		}
		try {
			JSONObject resultJson = new JSONObject(result);
			if (!resultJson.isNull("disconnect")) {
				// On disconnect the switch is left as toggled and the stored value does not
				// change.
				DisconnectHandler.handleDisconnect(this);
			} else if (!resultJson.isNull("service_expirate")) {
				CustomToast.showToast(this, "服务已过期！");
				privacySwitch.setCheck(!privacy);
			} else if (resultJson.getBoolean("flag")) {
				// Written only after the server confirms, so the stored value follows confirmed
				// saves only.
				AppPrefs.PrefsHolder.edit().putBoolean("privacy", privacy).commit();
				CustomToast.showToast(this, "设置成功！");
			} else {
				CustomToast.showToast(this, "设置失败，请稍后重试！");
				privacySwitch.setCheck(!privacy);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply, or one without flag, also reverts the switch.
			privacySwitch.setCheck(!privacy);
		}
	}

	public void getBack(View view) {
		startActivity(new Intent(this, MainActivity.class));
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
