package com.syvitix.mobile.activity;

import android.os.Message;

import java.util.TimerTask;

/*************************************************
*信息显示
*
**************************************************/
//转速
class DashBordTimerTask1 extends TimerTask{
	final  DashBordData  f1;

	DashBordTimerTask1(DashBordData f1)
	{
		super();
		this.f1 = f1;
	}

	/**
	 * Timer-thread tick: posts code 1 while rollAngle differs from the rpm target. Exact equality
	 * stops the timer.
	 */
	public void run() {
		if(!(f1.rollAngle == f1.rpmToAngle(f1.rpm))){
			Message message = new Message();
			message.what = 1;
			f1.handler.sendMessage(message);
		}else{
			// 说明rollAngle已经经变化到预设值，指针应该停止在此处
			f1.rpmTimer.cancel();
		}
	}
	
}
