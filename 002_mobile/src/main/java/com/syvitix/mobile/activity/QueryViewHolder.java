package com.syvitix.mobile.activity;

import android.widget.TextView;

/**
 * Holds the name, time and price views stored as the row's tag.
 */
class QueryViewHolder {
	final MaintainQuery query;
	TextView titleView;
	TextView timeView;
	TextView priceView;
	QueryViewHolder(MaintainQuery query) {
		this.query = query;
	}
}
