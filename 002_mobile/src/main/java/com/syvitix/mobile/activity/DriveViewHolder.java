/*
 * Plain holder for one row's three TextViews and its container layout, plus the owning
 * DriveBehavior.
 */
package com.syvitix.mobile.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

class DriveViewHolder{
	final DriveBehavior owner;
	TextView title;
	TextView subtitle;
	TextView summary;
	LinearLayout container;
	
	DriveViewHolder(DriveBehavior owner) {
		this.owner = owner;
	}
}
