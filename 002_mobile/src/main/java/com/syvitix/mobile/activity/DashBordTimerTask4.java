package com.syvitix.mobile.activity;

import android.os.Message;

import java.util.TimerTask;

/*************************************************
*信息显示
*
**************************************************/
//速度
class DashBordTimerTask4 extends TimerTask{
	final  DashBordData  f1;

	DashBordTimerTask4(DashBordData f1)
	{
		super();
		this.f1 = f1;
	}

	/**
	 * Runs on the Timer thread each tick and posts code 4 to the handler until speedAngle exactly
	 * equals the target.
	 */
	public void run() {
		if(f1.speedAngle == f1.speedToAngle(f1.speed)){
			// Java 中的Timer类，可以通过cancel()方法将其中的任务进行清空
			// 说明speedAngle已经经变化到预设值，指针应该停止在此处
			f1.speedTimer.cancel();
		}else{
			Message message = new Message();
			message.what = 4;
			f1.handler.sendMessage(message);
		}

	}	
}
