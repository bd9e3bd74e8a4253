/*
 * Closes the dialog, then opens the phone dialer with a fixed number filled in.
 */
package com.syvitix.mobile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DialPhoneListener implements DialogInterface.OnClickListener {

	/**
	 * 外部Activity
	 */
	final AlarmActivity activity;

	/**
	 * 拨号电话监听器构造器
	 * 
	 * @param activity 外部Activity
	 */
	DialPhoneListener(AlarmActivity activity) {
		this.activity = activity;
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param dialog 消息框
	 * @param which 按钮类型
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// ACTION_DIAL only fills in the dialer; the user still places the call, so no call
		// permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
		activity.startActivity(intent);
	}
}
