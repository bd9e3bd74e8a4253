/*
 * Holder that VehicleListAdapter stores as a row's tag, caching the plate TextView.
 */
package com.syvitix.mobile.activity;

import android.widget.TextView;

class ListItemHolder {
	final VehicleLocationMapActivity activity;
	TextView numberView;
	
	ListItemHolder(VehicleLocationMapActivity activity){
		this.activity=activity;
	}
}
