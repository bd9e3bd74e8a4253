/*
 * Advances the loop pager's index by one, wrapping below Integer.MAX_VALUE, then messages its
 * handler to move there.
 */
package com.syvitix.mobile.view;

public class AutoScrollTask implements Runnable {
	final LoopViewPager owner;

	public AutoScrollTask(LoopViewPager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.currentIndex = (owner.currentIndex + 1) % Integer.MAX_VALUE;
		owner.autoScrollHandler.obtainMessage().sendToTarget();
	}

}
