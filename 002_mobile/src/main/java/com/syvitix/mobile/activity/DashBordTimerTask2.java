package com.syvitix.mobile.activity;

import android.os.Message;

import java.util.TimerTask;

/*************************************************
*信息显示
*
**************************************************/
//水温
class DashBordTimerTask2 extends TimerTask{
	final  DashBordData  f1;

	DashBordTimerTask2(DashBordData f1)
	{
		super();
		this.f1 = f1;
	}
	
	/**
	 * Timer-thread tick: posts code 2, the handler's temperature case, until temAngle exactly
	 * matches the target angle.
	 */
	public void run() {
		if(f1.temAngle == f1.temperatureToAngle(f1.temperature)){
			// Java 中的Timer类，可以通过cancel()方法将其中的任务进行清空
			// 说明temAngle已经经变化到预设值，指针应该停止在此处
			f1.tempTimer.cancel();
		}else{
			Message message = new Message();
			message.what = 2;
			f1.handler.sendMessage(message);
		}
	}
	
}
