/*
 * Shows a modal dialog that collects a service password, posts it as JSON to a URL read from
 * string resources, and reacts to the server's JSON reply in onResult. The mode field picks the
 * path. Mode 1 checks the password; on success it opens the privacy settings screen and finishes
 * the host activity. Any other mode sends a vehicle command carrying the type given to setType.
 * setMode and setType must be called before the user presses submit, because both requests read
 * those fields at that moment. The context must be an Activity, since onCreate and the mode 1
 * success path cast it.
 */
package com.syvitix.mobile.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.common.DisconnectHandler;
import com.syvitix.mobile.activity.PrivacySettingActivity;
import com.syvitix.mobile.callback.ResultCallback;
import com.syvitix.mobile.net.HttpPostTask;
import com.syvitix.mobile.util.AppInfoUtil;
import com.syvitix.mobile.util.LoadingDialogHelper;
import com.syvitix.mobile.util.NetworkUtils;
import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 服务密码输入弹出框
 *
 */
public class PwdInputDialog extends Dialog implements OnClickListener,OnCheckedChangeListener,ResultCallback{
	
	/* 密码输入框 */
	private EditText pwdInput;
	
	/* 显示密码选择框 */
	private CheckBox showPwdCheckBox;
	
	/* 确认 */
	private Button submitButton;
	
	/* 关闭 */
	private Button closeButton;
	
	/* 上下文 */
	private Context context;
	
	/* 标题 */
	private TextView titleView;
	
	/* 提示信息 */
	private ImageView iconView;
	
	/* 标题内容 */
	private String title;
	
	/* 图标资源 */
	private int iconRes;
	
	/* 对话框的宽度 */
	private int dialogWidth;
	
	/* 
	 * 对话框要执行的类型 
	 */
	private String type;
	
	/**
	 * 
	 * 描述 对话框的模式
	 * 0 : 车辆指令输入服务密码的对话框
	 * 1：隐私设置中输入服务密码的对话框
	 */
	private int mode = 0;
	/**
	 * 
	 * @param context
	 * @param theme 样式
	 */
	public PwdInputDialog(Context context, int theme,String title,int iconRes) {
		// The title and icon are only stored here and applied in onCreate, because the views exist
		// only after the layout is set there.
		super(context,theme);
		this.context = context;
		this.title = title;
		this.iconRes = iconRes;
	}
	
	@Override
	public void onClick(View v) {
		// Both buttons share this listener and are told apart by the layout ids wired up in
		// onCreate.
		switch (v.getId()) {
		case R.id.submit_detectives://确认
			// Only mode 1 verifies the password alone; every other value sends the remote command.
			if(mode == 1){
				verifyServerPwd();
			}else{
				sendCommandWithPwd();
			}
			break;

		case R.id.input_close://关闭
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 描述 验证服务密码是否正确
	 */
	private void verifyServerPwd(){
		// The checks run in order, network first and then a password that is blank after trimming;
		// each failure shows a toast and sends nothing.
		if(!NetworkUtils.isNetworkConnected(context)){
			CustomToast.showToast(context, "网络连接断开，请检查网络后重试！");
		}else if(pwdInput.getText().toString() == null
				|| "".equals(pwdInput.getText().toString().trim())){
			CustomToast.showToast(context, "请输入服务密码！");
		}else{
			String url = context.getString(R.string.checkServerPwd);
			JSONObject json = new JSONObject();
			try {
				// The trimmed text is what gets sent, so "  abc " posts "abc".
				json.put("serverPwd", pwdInput.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String data = json.toString();
		
			// The loading indicator stays up until onResult dismisses it.
			LoadingDialogHelper.showLoading(context,"正在验证...");
			
			HttpPostTask httpPostTask = new HttpPostTask();
			// This dialog receives the reply through its onResult callback.
			httpPostTask.setListener(this);
			httpPostTask.execute(url, data);
		}
	}
	
	/**
	 * 
	 * 描述 携带服务密码，发送车辆远程控制指令
	 */
	private void sendCommandWithPwd(){
		if(!NetworkUtils.isNetworkConnected(context)){
			CustomToast.showToast(context, "网络连接断开，请检查网络后重试！");
		}else if(pwdInput.getText().toString() == null
				|| "".equals(pwdInput.getText().toString().trim())){
			CustomToast.showToast(context, "请输入服务密码！");
		}else{
			String url = context.getString(R.string.sendVehicleRemoteControlDetectives);
			JSONObject json = new JSONObject();
			try {
				// If setType was never called, type is null and org.json leaves the key out of the
				// request.
				json.put("type", type);
				json.put("serverPwd", pwdInput.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String data = json.toString();
		
			LoadingDialogHelper.showLoading(context,"请稍后...");
			
			HttpPostTask httpPostTask = new HttpPostTask();
			httpPostTask.setListener(this);
			httpPostTask.execute(url, data);
		}
	}
	
	/**
	 * 
	 * 描述 设置弹出的对话框的模式
	 * @param mode
	 */
	public void setMode(int mode){
		this.mode = mode;
	}
	
	@Override
	public void onResult(HttpPostTask httpPostTask) {
		// 去掉加载框
		LoadingDialogHelper.dismissLoading();
		
		// An empty result returns silently, leaving the dialog open with no message.
		String result = httpPostTask.getResult();
		
		if (!StringUtils.isEmpty(result)) {
			// 错误代码
			if (StringUtils.isErrorCode(result)) {
				CustomToast.showToast(context, "请求失败，请检查网络后重试!");
				return;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The disconnect key is checked before service_expirate, and either one, when
					// present and non-null, takes priority over the mode-specific handling.
					if(!jsonObject.isNull("disconnect")){
						DisconnectHandler.handleDisconnect(context);
					}else if(!jsonObject.isNull("service_expirate")){
						CustomToast.showToast(context, "服务已过期！");
					}else if(mode == 0){
						// In mode 0, flag is an int. A value of 1 means the password was accepted:
						// the dialog closes, then result reports whether the command went through.
						// A value of 2 keeps the dialog open for a retry, and any other value does
						// nothing.
						int flag = jsonObject.getInt("flag");
						if (flag == 1) {// 验证成功
							dismiss();
							boolean res = jsonObject.getBoolean("result");
							if (!res) {
								CustomToast.showToast(context, "指令错误，下发失败！");
							} else {
								CustomToast.showToast(context, "指令下发成功！");
							}
						}else if(flag == 2){
							CustomToast.showToast(context, "服务密码错误，请重新输入!");
						}
					}else if(mode == 1){
						// In mode 1, flag is read as a boolean, unlike the int used in mode 0.
						boolean flag = jsonObject.getBoolean("flag");
						if (flag) {// 验证成功
							dismiss();
							// The host activity is finished after the settings screen starts, so
							// pressing back there does not return to the screen that asked for the
							// password.
							Intent intent = new Intent(context, PrivacySettingActivity.class);
							context.startActivity(intent);
							((Activity)context).finish();
						}else{
							CustomToast.showToast(context, "服务密码不正确，请重新输入!");
						}
					}
				}catch (JSONException e) {
					// A missing key or malformed reply ends here with only a stack trace; the
					// loading indicator has already been dismissed.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 
	 * 描述 设置此时对话框触发的类型
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			// Adding the visible-password variation shows the text in clear; the unchecked branch
			// drops it to mask the text again.
			pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}else{
			pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_input_dialog);
		pwdInput = (EditText)findViewById(R.id.server_pwd_text);
		showPwdCheckBox = (CheckBox)findViewById(R.id.isshowpwd);
		submitButton = (Button)findViewById(R.id.submit_detectives);
		closeButton = (Button)findViewById(R.id.input_close);
		
		/* 标题 */ 
		titleView = (TextView)findViewById(R.id.dialog_title);
		titleView.setText(title);
		/* 标题提示信息图标 */
		iconView = (ImageView)findViewById(R.id.icon_view);
		iconView.setBackgroundResource(iconRes);
		 
		showPwdCheckBox.setOnCheckedChangeListener(this);
		submitButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		 
		// Width is the screen width minus 160, never below 220: a width of 1080 gives 920, while
		// 300 gives 220 because 140 is under the floor.
		dialogWidth = Math.max(220, AppInfoUtil.getScreenWidth((Activity)context)-160);
		getWindow().setLayout(dialogWidth,LayoutParams.WRAP_CONTENT);
	 }
	
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key is consumed, so the dialog closes only through the close button or a
	    // successful reply.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	 }
	
}
