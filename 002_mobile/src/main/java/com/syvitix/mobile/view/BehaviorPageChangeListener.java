package com.syvitix.mobile.view;

import android.support.v4.view.ViewPager;

/**
 * Hands each selected page on to the owner's delegate, with the owner.
 */
class BehaviorPageChangeListener implements ViewPager.OnPageChangeListener {
	final BehaviorViewPager owner;

	BehaviorPageChangeListener(BehaviorViewPager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		owner.delegate.onPageSelected(owner, position);
	}
}
