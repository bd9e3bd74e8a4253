package com.syvitix.mobile.activity;

import android.content.DialogInterface;

class ClearDialogListener implements DialogInterface.OnClickListener {

	/**
	 * 外部Activity
	 */
	final BespeakAddActivity activity;

	/**
	 * 清空消息框监听器构造器
	 * 
	 * @param activity 外部Activity
	 */
	ClearDialogListener(BespeakAddActivity activity) {
		this.activity = activity;
	}

	/**
	 * 点击事件
	 * 
	 * @param dialog 消息框
	 * @param which View索引
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clears the time and remark fields and resets the spinner to its first entry.
		activity.bespeakTimeView.setText("");
		activity.remarkEdit.setText("");
		// Passing true animates the change of selection.
		activity.contentSpinner.setSelection(0, true);
		dialog.dismiss();
	}
}
