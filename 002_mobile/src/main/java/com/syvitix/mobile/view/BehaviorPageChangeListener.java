/*
 * Forwards ViewPager page selections to the owning BehaviorViewPager's delegate, passing the owner
 * along, and ignores the scroll and state callbacks.
 */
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
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// owner.delegate is read at each selection, so a delegate set after this listener is
		// attached still gets the calls.
		owner.delegate.onPageSelected(owner, position);
	}
}
