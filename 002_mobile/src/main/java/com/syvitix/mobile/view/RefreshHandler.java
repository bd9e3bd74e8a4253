/*
 * Handler for the pull-to-refresh list that resets the header for a message whose what is 0 and
 * ignores any other code.
 */
package com.syvitix.mobile.view;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final PullToRefreshListView owner;

	RefreshHandler(PullToRefreshListView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		case 0:
			owner.resetHeader();
			break;

		default:
			break;
		}
	}
}
