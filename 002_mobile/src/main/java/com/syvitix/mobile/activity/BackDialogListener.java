package com.syvitix.mobile.activity;

import android.content.DialogInterface;

class BackDialogListener implements DialogInterface.OnClickListener {

	/**
	 * 外部Activity
	 */
	final BespeakAddActivity activity;

	/**
	 * 返回消息框监听器构造器
	 * 
	 * @param activity 外部Activity
	 */
	BackDialogListener(BespeakAddActivity activity) {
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
		// The dialog closes before getBack runs, and getBack gets null instead of a view.
		dialog.dismiss();
		activity.getBack(null);
	}
}
