/*
 * Click listener for the sliding drawer handle: when the drawer is not locked it toggles it,
 * animated if animateOnClick is set and otherwise at once.
 */
package com.syvitix.mobile.view;

import android.view.View;

class DrawerClickListener implements View.OnClickListener {
	final MultiDirectionSlidingDrawer owner;

	DrawerClickListener(MultiDirectionSlidingDrawer owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!owner.locked) {
			if (owner.animateOnClick) {
				owner.animateToggle();
			} else {
				owner.toggle();
			}
		}
	}
}
