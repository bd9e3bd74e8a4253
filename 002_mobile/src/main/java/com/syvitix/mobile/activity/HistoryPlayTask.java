/*
 * Timer task whose run sends what 0 to the activity's handler, which ends history playback.
 */
package com.syvitix.mobile.activity;

import java.util.TimerTask;

class HistoryPlayTask extends TimerTask {
	final VehicleHistoryMapActivity activity;
	HistoryPlayTask(VehicleHistoryMapActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
	}
}
