/*
 * Flips a bubble's detail text on each click. Visibility 0, which is View.VISIBLE, turns to GONE,
 * and any other state turns to VISIBLE, so INVISIBLE text is shown. The activity is only stored.
 */
package com.syvitix.mobile.activity;

import android.view.View;
import android.widget.TextView;

class BubbleToggleClickListener implements View.OnClickListener{
	final VehicleLocationMapActivity activity;
	private final TextView bubbleText;
	
	BubbleToggleClickListener(VehicleLocationMapActivity activity,TextView bubbleText){
		this.activity=activity;
		this.bubbleText=bubbleText;
	}
	
	@Override
	public void onClick(View view) {
		if(bubbleText.getVisibility()==0){
			bubbleText.setVisibility(View.GONE);
		}else{
			bubbleText.setVisibility(View.VISIBLE);
		}
	}

}
