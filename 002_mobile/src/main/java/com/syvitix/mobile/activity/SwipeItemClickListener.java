package com.syvitix.mobile.activity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;

class SwipeItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

	/**
	 * 外部Activity
	 */
	final BespeakActivity activity;

	/**
	 * 滑动选项点击器构造器
	 * 
	 * @param activity 外部Activity
	 */
	SwipeItemClickListener(BespeakActivity activity) {
		this.activity = activity;
	}

	/**
	 * 菜单项点击
	 * 
	 * @param position 位置
	 * @param menu 菜单
	 * @param index 索引
	 */
	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		// index is ignored, so any item on the row deletes the bespeak at position.
		this.activity.deleteBespeak(position);
	}
}
