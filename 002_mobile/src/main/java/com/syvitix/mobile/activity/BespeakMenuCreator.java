/*
 * Supplies the swipe list in BespeakActivity with its per-row swipe menu: a single red delete item
 * titled 删除, whose width goes through the activity's dp conversion.
 */
package com.syvitix.mobile.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

/**
 * Builds a new item object on every call from the application context and passes it to menu.
 */
class BespeakMenuCreator implements SwipeMenuCreator {

	/**
	 * 外部Activity
	 */
	final BespeakActivity activity;

	/**
	 * 滑动菜单创建器构造器
	 * 
	 * @param activity 外部Activity
	 */
	BespeakMenuCreator(BespeakActivity activity) {
		this.activity = activity;
	}

	/**
	 * 创建方法重载
	 * 
	 * @param menu 菜单
	 */
	@Override
	public void create(SwipeMenu menu) {
		// The item is built from the application context, not from the activity itself.
		SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
		// 90 is in dp and goes through activity.dpToPx, so the pixel size depends on screen
		// density.
		deleteItem.setWidth(activity.dpToPx(90));
		deleteItem.setTitle("删除");
		// Unlike the width, the title size 20 is passed as it stands, without dpToPx.
		deleteItem.setTitleSize(20);
		deleteItem.setTitleColor(Color.WHITE);
		deleteItem.setBackground(new ColorDrawable(Color.RED));
		menu.addMenuItem(deleteItem);
	}
}
