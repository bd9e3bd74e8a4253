/*
 * Delayed task, posted when the header animation ends, that resets the pull-to-refresh list's
 * header.
 */
package com.syvitix.mobile.view;

class PostRefreshRunnable implements Runnable {
	final HeaderAnimationListener animation;

	PostRefreshRunnable(HeaderAnimationListener animation) {
		super();
		this.animation = animation;
	}

	@Override
	public void run() {
		animation.owner.resetHeader();
	}
}
