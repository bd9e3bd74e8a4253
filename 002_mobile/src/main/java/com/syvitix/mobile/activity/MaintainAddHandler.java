/*
 * Handler that, for any message regardless of its what or data, refreshes MaintainAdd's selected
 * count.
 */
package com.syvitix.mobile.activity;

import android.os.Handler;
import android.os.Message;

class MaintainAddHandler extends Handler {
	final MaintainAdd maintainAdd;
	MaintainAddHandler (MaintainAdd maintainAdd) {
		this.maintainAdd = maintainAdd;
	}
	@Override
	public void handleMessage(Message msg) {
		maintainAdd.updateSelectedCount();
	}
}
