/*
 * Moves the loop pager to its current index on each message, then restarts auto-scrolling for the
 * next step.
 */
package com.syvitix.mobile.view;

import android.os.Handler;
import android.os.Message;

class LoopHandler extends Handler {
	final LoopViewPager owner;

	LoopHandler(LoopViewPager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.setCurrentItem(owner.currentIndex);
		owner.startAutoScroll();
	}
}
