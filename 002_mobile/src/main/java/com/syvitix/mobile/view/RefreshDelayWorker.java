package com.syvitix.mobile.view;

// Asks the list to reset its header after a short delay.
class RefreshDelayWorker extends Thread {
	final PullToRefreshListView owner;

	RefreshDelayWorker(PullToRefreshListView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			// If interrupted during the 800 ms wait, the trace is printed and no reset message is
			// sent.
			sleep(800);
			owner.refreshHandler.sendEmptyMessage(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
