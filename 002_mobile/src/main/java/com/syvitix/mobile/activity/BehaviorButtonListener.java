package com.syvitix.mobile.activity;

import android.view.View;

class BehaviorButtonListener implements View.OnClickListener {

	/**
	 * 外部Activity
	 */
	final BehaviorActivity activity;

	/**
	 * 按钮监听器构造器
	 * 
	 * @param activity 外部Activity
	 */
	BehaviorButtonListener(BehaviorActivity activity) {
		this.activity = activity;
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param view 视图
	 */
	@Override
	public void onClick(View view) {
		// backToMain gets null instead of the clicked view.
		activity.backToMain(null);
	}
}
