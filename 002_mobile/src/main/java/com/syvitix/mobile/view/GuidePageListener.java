/*
 * Keeps the guide pager's dot indicators in step with the selected page. The new page's dot gets
 * the focused resource and the previously selected dot gets the normal resource. lastPosition
 * starts at 0, so the first dot counts as selected, and dotImages needs an entry for every page
 * index.
 */
package com.syvitix.mobile.view;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

class GuidePageListener implements ViewPager.OnPageChangeListener {
	private int lastPosition;
	final GuideViewPager owner;

	GuidePageListener(GuideViewPager owner) {
		super();
		this.owner = owner;
		lastPosition = 0;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		ImageView currentDot = owner.dotImages.get(position);
		currentDot.setBackgroundResource(owner.focusedDotResId);
		
		ImageView lastDot = owner.dotImages.get(lastPosition);
		lastDot.setBackgroundResource(owner.normalDotResId);
		
		lastPosition = position;
	}

}
