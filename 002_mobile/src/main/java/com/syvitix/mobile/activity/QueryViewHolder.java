package com.syvitix.mobile.activity;

import android.widget.TextView;

/**
 * Holds the name, id and mileage views stored as the row's tag.
 */
class QueryViewHolder {
	final MaintainQuery query;
	TextView titleView;
	TextView idView;
	TextView mileageView;
	QueryViewHolder(MaintainQuery query) {
		this.query = query;
	}
}
