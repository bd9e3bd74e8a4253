package com.syvitix.mobile.view;

// Asks the list to reset its header after a short delay.
class RefreshDelayThread extends Thread {
	final PullToRefreshListView owner;
	RefreshDelayThread(PullToRefreshListView owner) {
		super();
		this.owner = owner;
	}
	@Override
	public void run() {
		try {
			sleep(800);
			// The reset goes through the handler so the header is changed on the handler's thread,
			// not this one.
			owner.refreshHandler.sendEmptyMessage(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
