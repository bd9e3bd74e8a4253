package com.syvitix.mobile.activity;

import com.syvitix.mobile.view.BoolStateListener;

class AutoLocateSwitchListener implements BoolStateListener {
	final VehicleLocationMapActivity activity;
	
	AutoLocateSwitchListener(VehicleLocationMapActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onStateChanged(boolean locateState) {
		// Switching on runs a refresh at once; refreshRunnable then reposts itself until its callbacks
		// are removed.
		if (locateState)
			activity.handler.post(activity.refreshRunnable);
		else
			activity.handler.removeCallbacks(activity.refreshRunnable);
	}

}
