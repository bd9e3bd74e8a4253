/*
 * Turns this ViewPager into a guide pager. setViews stores the page views and the dot indicator
 * images, and setUpGuide installs a GuideAdapter and a GuidePageListener, both built with this
 * pager. The normal and focused dot drawables are held for the indicator.
 */
package com.syvitix.mobile.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvitix.mobile.R;

import java.util.ArrayList;

public class GuideViewPager extends ViewPager {
	ArrayList<android.view.View> guideViews;
	ArrayList<ImageView> dotImages;
	private GuideAdapter pagerAdapter;
	int normalDotResId = R.drawable.nor_dot;
	int focusedDotResId = R.drawable.fos_dot;
	public GuideViewPager(Context context) {
		super(context);
	}
	public GuideViewPager(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	public void setUpGuide(){
		pagerAdapter = new GuideAdapter(this);
		this.setAdapter(pagerAdapter) ;
		// setViews must have supplied at least one dot image before this, or the lookup fails; the
		// first dot is marked focused to match page 0.
		ImageView dotView = dotImages.get(0);
		dotView.setBackgroundResource(this.focusedDotResId); 
		this.setOnPageChangeListener(new GuidePageListener(this)); 
	}
	public void setViews(ArrayList views,ArrayList dotImages){
		this.guideViews = views;
		this.dotImages = dotImages;
	}
}
