/*
 * Reruns refreshLocations every 10 seconds unless refreshFlag is set. It reposts itself on every
 * run, skipped or not, so the cycle goes on until its callbacks are removed.
 */
package com.syvitix.mobile.activity;

class LocationRefreshTask implements Runnable {
	final VehicleLocationMapActivity activity;
	LocationRefreshTask(VehicleLocationMapActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void run() {
		if (!activity.refreshFlag)
			activity.refreshLocations();
		activity.handler.postDelayed(this, 10 * 1000);
	}
}
