package com.syvitix.mobile.activity;

import android.os.Message;

import java.util.TimerTask;

/*************************************************
*信息显示
*
**************************************************/
//机油
class DashBordTimerTask0 extends TimerTask{
	final  DashBordData  f1;

	DashBordTimerTask0(DashBordData f1)
	{
		super();
		this.f1 = f1;
	}

	/**
	 * Timer-thread tick: posts code 0 while oilAngle differs from the oil target. Exact equality
	 * cancels oilTimer.
	 */
	public void run() {
		if(f1.oilAngle == f1.oilToAngle(f1.oilAmount)){
			// Java 中的Timer类，可以通过cancel()方法将其中的任务进行清空
			// 说明oilAngle已经经变化到预设值，指针应该停止在此处
			f1.oilTimer.cancel();
		}else{
			Message message = new Message();
			message.what = 0;
			f1.handler.sendMessage(message);
		}
	}
	
}
