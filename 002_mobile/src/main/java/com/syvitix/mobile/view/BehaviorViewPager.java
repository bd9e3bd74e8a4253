/*
 * Sets up a ViewPager around a BehaviorPagerAdapter and a BehaviorPageChangeListener, each built
 * with this pager, and selects page 0. setViews and setDelegate store the page list and the
 * PageChangeCallback in package-visible fields.
 */
package com.syvitix.mobile.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.syvitix.mobile.callback.PageChangeCallback;

import java.util.List;

public class BehaviorViewPager extends ViewPager {
	private BehaviorPagerAdapter adapter ;
	private BehaviorPageChangeListener pageChangeListener;
	PageChangeCallback delegate;
	List views;
	public BehaviorViewPager(Context context) {
		super(context);
	}
	public BehaviorViewPager(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	public void setUpPages(){
		adapter = new BehaviorPagerAdapter(this);
		pageChangeListener = new BehaviorPageChangeListener(this);
		setAdapter(adapter);
		setOnPageChangeListener(pageChangeListener);
		setCurrentItem(0);
	}
	public void setDelegate(PageChangeCallback cb){
		delegate = cb;
	}
	
	public void setViews(List v){
		views = v;
	}
}
