/*
 * Flips the address text in the user-location bubble on each click. GONE text is shown, and any
 * other state is hidden, so INVISIBLE text becomes GONE. The parent is only stored.
 */
package com.syvitix.mobile.activity;

import android.view.View;
import android.widget.TextView;

class BubbleInverseToggleListener implements View.OnClickListener {
    final UserLocationListener parent;
	private final TextView bubbleText;

	BubbleInverseToggleListener(UserLocationListener parent,TextView bubbleText){
		this.parent=parent;
		this.bubbleText=bubbleText;
	}
	
	@Override
	public void onClick(View view) {
		if (bubbleText.getVisibility() == View.GONE) {
			bubbleText.setVisibility(View.VISIBLE);
		} else {
			bubbleText.setVisibility(View.GONE);
		}
	}

}
