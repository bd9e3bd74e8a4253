/*
 * Button listener for dialogs shown from ViolationResultActivity: a press dismisses the dialog it
 * belongs to and does nothing else.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;

/**
 * Any button just closes the dialog; which is ignored and the activity is untouched.
 */
class ViolationDismissDialogListener implements DialogInterface.OnClickListener {

	/**
	 * 外部Activity
	 */
	final ViolationResultActivity activity;

	/**
	 * 消息框消息取消监听器构造器
	 * 
	 * @param activity 外部Activity
	 */
	ViolationDismissDialogListener(ViolationResultActivity activity) {
		this.activity = activity;
	}

	/**
	 * 按钮点击
	 * 
	 * @param dialog 消息框
	 * @param which 按钮类型
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
