/*
 * On each click, hides the bubble text when its visibility is 0 (View.VISIBLE) and shows it in
 * every other case, including INVISIBLE. The activity reference is kept but not read here.
 */
package com.syvitix.mobile.activity;

import android.view.View;
import android.widget.TextView;

class BubbleVisibilityListener implements View.OnClickListener {
	final VehicleLocationMapActivity activity;
	private final TextView bubbleText;
	
	BubbleVisibilityListener(VehicleLocationMapActivity activity,TextView bubbleText){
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
