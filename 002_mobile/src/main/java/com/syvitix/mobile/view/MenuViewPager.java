/*
 * Paged menu. Callers supply the page views and the button list, then call initPager, which
 * attaches a MenuAdapter, shows page 0, hides the first button and installs a MenuPageListener.
 */
package com.syvitix.mobile.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义菜单控件
 */
public class MenuViewPager extends ViewPager {
	private MenuAdapter menuAdapter;  //菜单适配器

	ArrayList<View> viewList; //视图集合
	List<View> buttons;  //按钮集合

	public MenuViewPager(Context context) {
		super(context);
	}

	public MenuViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initPager(){
		menuAdapter = new MenuAdapter(this);  //设置控件的适配器
		this.setAdapter(menuAdapter);
		this.setCurrentItem(0);

		// setButtons must come first with a non-empty list, and a first element that is not an
		// ImageButton throws ClassCastException.
		ImageButton firstButton = (ImageButton)buttons.get(0);
		firstButton.setVisibility(View.INVISIBLE);

		this.setOnPageChangeListener(new MenuPageListener(this));
	}

	public void setButtons(List buttons) {
		this.buttons = buttons;
	}

	public void setViewList(ArrayList viewList) {
		this.viewList = viewList;
	}
}
