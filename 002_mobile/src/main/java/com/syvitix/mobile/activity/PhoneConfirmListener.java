/*
 * Handles the phone dialog's confirm button: the trimmed number is stored on the activity and,
 * when present, submitted together with the violation list given at construction.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.syvitix.mobile.util.StringUtils;
import com.syvitix.mobile.view.CustomToast;

import java.util.List;

class PhoneConfirmListener implements DialogInterface.OnClickListener {

	/**
	 * 外部Activity
	 */
	final ViolationResultActivity activity;

	/**
	 * 电话文本
	 */
	private final EditText phoneInput;

	/**
	 * 违章列表
	 */
	private final List violations;

	/**
	 * 电话确认监听器构造器
	 * 
	 * @param activity 外部Activity
	 * @param phoneInput 电话文本
	 * @param violations 违章列表
	 */
	PhoneConfirmListener(ViolationResultActivity activity, EditText phoneInput, List violations) {
		this.activity = activity;
		this.phoneInput = phoneInput;
		this.violations = violations;
	}

	/**
	 * 按钮点击
	 * 
	 * @param dialog 消息框
	 * @param which 按钮类型
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.phoneNum = phoneInput.getText().toString().trim();
		// On empty input only a toast is shown; submitViolations and dismiss run only once a
		// number is entered. phoneNum is set before this check, so it holds the trimmed text even
		// when empty.
		if (StringUtils.isEmpty(activity.phoneNum)) {
			CustomToast.showToast(activity, "请输入您的联系电话号码！");
		} else {
			activity.submitViolations(activity.phoneNum, violations);
			dialog.dismiss();
		}
	}
}
