package com.syvitix.mobile.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Every touch closes the popup, whatever its action.
 */
class DismissTouchListener implements View.OnTouchListener {
	
	/**
	 * 外部Activity
	 */
	final ViolationQuery query;

	/**
	 * 隐藏触摸监听器构造器
	 * @param query 外部Activity
	 */
	DismissTouchListener(ViolationQuery query) {
		this.query = query;
	}

	/**
	 * 触摸事件
	 * @param v 视图
	 * @param event 事件
	 * @return true/false
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// popupWindow must already exist, or this throws.
		query.popupWindow.dismiss();
		// Returning true consumes the touch, so the view does no further handling.
		return true;
	}
}
