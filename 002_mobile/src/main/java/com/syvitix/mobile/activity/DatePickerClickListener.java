/*
 * Opens a date picker that starts at the current date when the view is clicked.
 */
package com.syvitix.mobile.activity;

import android.view.View;

import com.syvitix.mobile.view.DatePickerController;

import java.util.Date;

class DatePickerClickListener implements View.OnClickListener {

	/**
	 * 外部Activity
	 */
	final BespeakAddActivity activity;

	/**
	 * 时间选择点击器构造器
	 * 
	 * @param activity 外部Activity
	 */
	DatePickerClickListener(BespeakAddActivity activity) {
		this.activity = activity;
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param v 视图
	 */
	@Override
	public void onClick(View v) {
		// The activity is passed as both the first and the third argument.
		new DatePickerController(activity, new Date(), activity);
	}
}
