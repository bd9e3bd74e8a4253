/*
 * Holds a maintenance row's info text view and check box, stored as the row's tag.
 */
package com.syvitix.mobile.activity;

import android.widget.CheckBox;
import android.widget.TextView;

class MaintainViewHolder {
	final MaintainAdd maintainAdd;
	TextView dataInfoView;
	CheckBox checkBox;
	MaintainViewHolder(MaintainAdd maintainAdd) {
		this.maintainAdd = maintainAdd;
	}
}
