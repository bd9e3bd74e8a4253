/*
 * Handles a violation row's button: that row's violation alone goes into a fresh historyList on
 * the activity, which is then shown in the activity's phone dialog.
 */
package com.syvitix.mobile.activity;

import android.view.View;

import com.syvitix.mobile.data.model.Violation;

import java.util.ArrayList;

class HandleClickListener implements View.OnClickListener {

	/**
	 * 外部适配器
	 */
	final ViolationListAdapter adapter;

	/**
	 * 当前位置
	 */
	private final int position;

	/**
	 * 记录按钮监听器构造器
	 * 
	 * @param adapter 外部适配器
	 * @param position 当前位置
	 */
	HandleClickListener(ViolationListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * 点击事件
	 * 
	 * @param v 视图
	 */
	@Override
	public void onClick(View v) {
		adapter.activity.historyList = new ArrayList();
		// position is the adapter row, used here to index violationItems, so both must hold
		// violations in the same order.
		adapter.activity.historyList.add((Violation) adapter.activity.violationItems.get(position));
		adapter.activity.showPhoneDialog(adapter.activity.historyList);
	}
}
