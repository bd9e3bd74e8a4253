/*
 * Pairs the DriveBehavior activity with a single label TextView.
 */
package com.syvitix.mobile.activity;

import android.widget.TextView;

class DriveItemView{
	final  DriveBehavior behavior;

	DriveItemView(DriveBehavior driveBehavior)
	{
		this.behavior = driveBehavior;
	}
	
	TextView label; //文字
	
}
