/*
 * Info and style text views kept as a history row's tag.
 */
package com.syvitix.mobile.activity;

import android.widget.TextView;

class HistoryViewHolder {
	final MaintainQuery query;
	TextView infoView;
	TextView styleView;

	HistoryViewHolder(MaintainQuery query) {
		this.query = query;
	}

}
