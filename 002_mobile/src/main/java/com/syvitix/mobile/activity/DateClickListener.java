package com.syvitix.mobile.activity;

import android.view.View;

class DateClickListener implements View.OnClickListener {

	/**
	 * 外部Activity
	 */
	final BehaviorActivity activity;

	/**
	 * 时间监听器构造器
	 * 
	 * @param activity 外部Activity
	 */
	DateClickListener(BehaviorActivity activity) {
		this.activity = activity;
	}

	/**
	 * 时间点击
	 * 
	 * @param view 视图
	 */
	@Override
	public void onClick(View view) {
		// selectDate gets null instead of the clicked view.
		activity.selectDate(null);
	}
}
