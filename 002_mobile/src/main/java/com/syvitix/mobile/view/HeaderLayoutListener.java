package com.syvitix.mobile.view;

import android.view.ViewTreeObserver;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PullToRefreshListView owner;

	HeaderLayoutListener(PullToRefreshListView owner) {
		super();
		this.owner = owner;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		int initialHeaderHeight = owner.header.getHeight();

		// A zero height means the header is not laid out yet (the list has no adapter): measuring
		// waits for a later layout pass.
		if (initialHeaderHeight > 0) {
			// Static, so the value is shared by every PullToRefreshListView.
			PullToRefreshListView.measuredHeaderHeight = initialHeaderHeight;

			// Hides the header above the list unless a refresh is already showing it.
			if (PullToRefreshListView.measuredHeaderHeight > 0 && owner.state != RefreshState.REFRESHING) {
				owner.setHeaderPadding(-PullToRefreshListView.measuredHeaderHeight);
				owner.requestLayout();
			}

			// Removed once the header is measured, so that this runs only once.
			owner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
