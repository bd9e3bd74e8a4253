/*
 * Runs requestData off the UI thread with its own Looper, so handlers created there can bind to
 * it; loop() then blocks, processing messages.
 */
package com.syvitix.mobile.activity;

import android.os.Looper;

class DriveStaticsThread extends Thread {
	final DriveStatics statics;

	DriveStaticsThread(DriveStatics statics){
		super();
		this.statics = statics;
	}
	
	@Override
	public void run() {
		try {
			Looper.prepare();
			statics.requestData();
			// 循环启动Thread中的消息队列机制
			Looper.loop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
