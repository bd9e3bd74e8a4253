/*
 * Wraps the pull-to-refresh header's animation. At the start it records the list state, shrinks
 * the list height by the given offset and hides the scrollbar. At the end it restores the height
 * and the scrollbar and settles the header padding.
 */
package com.syvitix.mobile.view;

import android.view.ViewGroup;
import android.view.animation.Animation;

class HeaderAnimationListener implements Animation.AnimationListener {
	final PullToRefreshListView owner;

	private int offset;
	private int originalHeight;
	private RefreshState state;

	public HeaderAnimationListener(PullToRefreshListView owner, int offset) {
		super();
		this.owner = owner;
		this.offset = offset;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// While refreshing, the header stays fully shown with padding 0; otherwise it is pushed
		// above the top, so a 60 px header at top 0 gets -60.
		int top = state == RefreshState.REFRESHING ? 0
				: -PullToRefreshListView.measuredHeaderHeight - owner.headerContainer.getTop();
		owner.setHeaderPadding(top);
		owner.setSelection(0);

		ViewGroup.LayoutParams p = owner.getLayoutParams();
		p.height = originalHeight;
		owner.setLayoutParams(p);

		if (owner.scrollbarEnabled) {
			owner.setVerticalScrollBarEnabled(true);
		}

		// A pending bounce-back is used up here, and the header reset runs 100 ms later instead of
		// the state change.
		if (owner.bounceBackHeader) {
			owner.bounceBackHeader = false;
			owner.postDelayed(new PostRefreshRunnable(HeaderAnimationListener.this),
							100);
		} else if (state != RefreshState.REFRESHING) {
			owner.setState(RefreshState.PULL_TO_REFRESH);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		state = owner.state;

		// Shrink the list by the offset while the header animates; restored on end.
		ViewGroup.LayoutParams p = owner.getLayoutParams();
		originalHeight = p.height;
		p.height = owner.getHeight() - offset;
		owner.setLayoutParams(p);

		if (owner.scrollbarEnabled) {
			owner.setVerticalScrollBarEnabled(false);
		}
	}
}
