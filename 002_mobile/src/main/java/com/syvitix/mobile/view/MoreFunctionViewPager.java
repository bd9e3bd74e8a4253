/*
 * Paged function menu with TextView labels. After setMenuViews and setViews, initPager attaches a
 * MoreFunctionAdapter, shows page 0, colours the first label with R.color.main and installs a
 * MoreFunctionPageListener.
 */
package com.syvitix.mobile.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvitix.mobile.R;

import java.util.List;

/**
 * 自定义功能菜单控件
 */
public class MoreFunctionViewPager extends ViewPager {
	private MoreFunctionAdapter pagerAdapter;
	List<TextView> menuViews;
	List<android.view.View> views;
	Context context;

	public MoreFunctionViewPager(Context context) {
		super(context);
		this.context = context;
	}

	public MoreFunctionViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void initPager() {
		pagerAdapter = new MoreFunctionAdapter(this);
		setAdapter(pagerAdapter);
		setCurrentItem(0);
		// menuViews must be set and non-empty before initPager, or get(0) throws.
		menuViews.get(0).setTextColor(context.getResources()
				.getColor(R.color.main));

		setOnPageChangeListener(new MoreFunctionPageListener(this));
	}

	public void setMenuViews(List menuViews) {
		this.menuViews = menuViews;
	}

	public void setViews(List views) {
		this.views = views;
	}
}
