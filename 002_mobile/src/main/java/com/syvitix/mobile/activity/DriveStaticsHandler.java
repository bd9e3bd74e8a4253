package com.syvitix.mobile.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class DriveStaticsHandler extends Handler {
	final DriveStatics statics;

	DriveStaticsHandler(DriveStatics statics){
		super();
		this.statics = statics;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// 0 means data is ready: redraw the bars, then the details for the current navType. 1
		// means a timeout.
		switch (msg.what) {
		case 0:
			//重绘条形图
			statics.barGraph.invalidate();
			statics.updateTitle(statics.navType);
			break;
		case 1:
			Toast.makeText(statics, "连接超时，获取数据失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}	
		
	}
	
}
