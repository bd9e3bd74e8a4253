/*
 * Forwards messages whose what is 1 to the owning service's saveAdInfo with their data bundle; any
 * other code is ignored.
 */
package com.syvitix.mobile.service;

import android.os.Handler;
import android.os.Message;

class DownLoadAdvertiseHandler extends Handler {
	final DownLoadAdvertiseService owner;

	DownLoadAdvertiseHandler(DownLoadAdvertiseService owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 1) {
			owner.saveAdInfo(message.getData());
		}
	}
}
