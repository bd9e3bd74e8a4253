/*
 * Flips a vehicle bubble's details, which VehicleGeoCodeListener creates hidden. Visibility 0
 * (VISIBLE) becomes GONE, and any other state becomes VISIBLE. The parent is only stored.
 */
package com.syvitix.mobile.activity;

import android.view.View;
import android.widget.TextView;

class InfoBubbleClickListener implements View.OnClickListener {
    final VehicleGeoCodeListener parent;
	private final TextView bubbleText;
	
	InfoBubbleClickListener(VehicleGeoCodeListener parent,TextView bubbleText){
		this.parent=parent;
		this.bubbleText=bubbleText;
	}
	
	@Override
	public void onClick(View view) {
		if (bubbleText.getVisibility() == 0) {
			bubbleText.setVisibility(View.GONE);
		} else {
			bubbleText.setVisibility(View.VISIBLE);
		}
	}

}
