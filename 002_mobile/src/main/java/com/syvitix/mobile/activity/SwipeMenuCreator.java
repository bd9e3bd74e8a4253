package com.syvitix.mobile.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Builds a new item object on every call from the application context and passes it to menu.
 */
class SwipeMenuCreator implements com.baoyz.swipemenulistview.c {

	/**
	 * 外部Activity
	 */
	final BespeakActivity activity;

	/**
	 * 滑动菜单创建器构造器
	 * 
	 * @param activity 外部Activity
	 */
	SwipeMenuCreator(BespeakActivity activity) {
		this.activity = activity;
	}

	/**
	 * 创建方法重载
	 * 
	 * @param menu 菜单
	 */
	@Override
	public void a(com.baoyz.swipemenulistview.a menu) {
		com.baoyz.swipemenulistview.d deleteItem = new com.baoyz.swipemenulistview.d(activity.getApplicationContext());
		// 90 is in dp and goes through activity.dpToPx, so the pixel size depends on screen
		// density.
		deleteItem.c(activity.dpToPx(90));
		deleteItem.a("删除");
		deleteItem.a(20);
		deleteItem.b(Color.WHITE);
		deleteItem.a(new ColorDrawable(Color.RED));
		menu.a(deleteItem);
	}
}
