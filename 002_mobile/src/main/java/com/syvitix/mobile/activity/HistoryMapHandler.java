package com.syvitix.mobile.activity;

import android.os.Handler;
import android.os.Message;

class HistoryMapHandler extends Handler {
	final VehicleHistoryMapActivity activity;
	HistoryMapHandler(VehicleHistoryMapActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// What 0 is sent by HistoryPlayTask and ends playback: the drawer closes, the timer is
		// cancelled and auto-tracking turns off.
		if (msg.what == 0) {
			activity.slidingDrawer.close();
			activity.timer.cancel();
			activity.autoTrack = false;
		}
	}
}
