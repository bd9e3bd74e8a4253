/*
 * Handler for the sliding drawer that runs one animation step for each message whose what is 1000;
 * it ignores any other code.
 */
package com.syvitix.mobile.view;

import android.os.Handler;
import android.os.Message;

class DrawerHandler extends Handler {
	final MultiDirectionSlidingDrawer owner;

	DrawerHandler(MultiDirectionSlidingDrawer owner) {
		super();
		this.owner = owner;
	}

	@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1000:
				owner.doAnimation();
				break;
			}
		}
}
