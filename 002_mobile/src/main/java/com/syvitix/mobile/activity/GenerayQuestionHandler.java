/*
 * Passes the Bundle of each message with what 1 to the activity's displayText on the handler's
 * thread; other codes are ignored.
 */
package com.syvitix.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class GenerayQuestionHandler extends Handler {
	final GenerayQuestionActivity activity;

	GenerayQuestionHandler(GenerayQuestionActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 1){
			Bundle data = msg.getData();
			activity.displayText(data);
		}
		
	}
	
}
