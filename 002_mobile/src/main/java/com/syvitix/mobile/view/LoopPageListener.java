/*
 * Stores the selected page as the loop pager's current index. If any dots exist, it moves the
 * selected dot style from the last dot to this page's dot.
 */
package com.syvitix.mobile.view;

import android.support.v4.view.ViewPager;

class LoopPageListener implements ViewPager.OnPageChangeListener {
	int previousIndex;
	final LoopViewPager owner;

	LoopPageListener(LoopViewPager owner) {
		super();
		this.owner = owner;
		previousIndex = 0;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		owner.currentIndex = position;
		// set current dot style
		if (owner.dots != null && owner.dots.size() > 0) {
			owner.dots.get(previousIndex).setBackgroundResource(
					owner.dotUnselectedResId);
			owner.dots.get(position % owner.dots.size()).setBackgroundResource(
					owner.dotSelectedResId);
			// Kept modulo the dot count, so with 4 dots page 10 stores index 2.
			previousIndex = position % owner.dots.size();
		}
	}
}
