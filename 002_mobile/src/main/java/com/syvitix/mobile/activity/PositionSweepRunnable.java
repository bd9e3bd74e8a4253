/*
 * Runs a highlight sweep over 12 positions on a worker thread. Each step sends message 3 with a
 * pos extra, and message 4 follows when the sweep stops. Its Thread.sleep calls rule out running
 * it on the UI thread.
 */
package com.syvitix.mobile.activity;

import android.os.Bundle;
import android.os.Message;

class PositionSweepRunnable implements Runnable {
	final ActionActivity activity;
	private final int prizeLocation;
	
	PositionSweepRunnable(ActionActivity activity,int prizeLocation){
		this.activity=activity;
		this.prizeLocation=prizeLocation;
	}
	
	
	@Override
	public void run() {
		// Runs prizeLocation + 36 steps. For example, prizeLocation 5 gives 41 messages, and the last one
		// has pos 5 (41 % 12).
		for (int i = 1; i <= prizeLocation + 36;) {
			Bundle data = new Bundle();
			Message message = new Message();
			message.what = 3;
			// Remainder 0 stands for position 12, so steps 12, 24 and 36 land on 12 and the sweep
			// wraps from 12 back to 1.
			switch (i % 12) {
			case 1:
				data.putInt("pos", 1);
				break;
			case 2:
				data.putInt("pos", 2);
				break;
			case 3:
				data.putInt("pos", 3);
				break;
			case 4:
				data.putInt("pos", 4);
				break;
			case 5:
				data.putInt("pos", 5);
				break;
			case 6:
				data.putInt("pos", 6);
				break;
			case 7:
				data.putInt("pos", 7);
				break;
			case 8:
				data.putInt("pos", 8);
				break;
			case 9:
				data.putInt("pos", 9);
				break;
			case 10:
				data.putInt("pos", 10);
				break;
			case 11:
				data.putInt("pos", 11);
				break;
			case 0:
				data.putInt("pos", 12);
				break;
			}
			// Because i is incremented before the sleep, each delay follows the next step number:
			// 100 ms after steps 1 to 23, 300 ms after steps 24 to 35 and 400 ms after step 36
			// onward. For example, prizeLocation 5 gives 23, 12 and 6 such steps.
			i++;
			message.setData(data);
			activity.handler.sendMessage(message);
			// the sweep slows down step by step
			if (i <= 24)
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			else if (i <= 36 && i > 24)
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			else
				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
		Message message = new Message();
		message.what = 4;
		activity.handler.sendMessage(message);
	}
}
