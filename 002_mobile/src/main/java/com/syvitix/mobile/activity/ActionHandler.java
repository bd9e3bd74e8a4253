/*
 * Runs ActionActivity updates on the handler's thread, chosen by msg.what: 1 shows a Bitmap, 2
 * shows a File's content, 3 restores a circle image from the Bundle, 4 opens the prize dialog, and
 * other codes are ignored.
 */
package com.syvitix.mobile.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

class ActionHandler extends Handler {
	final ActionActivity activity;

	ActionHandler(ActionActivity activity){
		super();
		this.activity = activity;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 1){
			Bitmap image = (Bitmap) msg.obj;
			activity.showLotteryImage(image);
		}
		if(msg.what == 2){
			File txtFile = (File) msg.obj;
			activity.showFileContent(txtFile);
		}
		if(msg.what == 3){
			Bundle bundle = msg.getData();
			activity.restoreCircleImage(bundle);
		}
		if(msg.what == 4){
			activity.showPrizeDialog();
		}

	}
	
}
