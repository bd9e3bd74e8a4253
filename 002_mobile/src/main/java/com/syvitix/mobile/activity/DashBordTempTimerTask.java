/*
 * One of four TimerTasks that step a DashBordData dial. On each tick the timer thread compares
 * temAngle with temperatureToAngle(temperature), then either asks the handler for another step or
 * stops tempTimer.
 */
package com.syvitix.mobile.activity;

import android.os.Message;

import java.util.TimerTask;

/*************************************************
*信息显示
*
**************************************************/
//水温
class DashBordTempTimerTask extends TimerTask{
	final  DashBordData  dashBord;

	DashBordTempTimerTask(DashBordData dashBord)
	{
		super();
		this.dashBord = dashBord;
	}
	
	/**
	 * Timer-thread tick: posts code 2, the handler's temperature case, until temAngle exactly
	 * matches the target angle.
	 */
	public void run() {
		// Timer.cancel discards every task on tempTimer, and a cancelled Timer cannot be scheduled
		// again, so the next temperature animation needs a new Timer.
		if(dashBord.temAngle == dashBord.temperatureToAngle(dashBord.temperature)){
			// Java 中的Timer类，可以通过cancel()方法将其中的任务进行清空
			// 说明temAngle已经经变化到预设值，指针应该停止在此处
			dashBord.tempTimer.cancel();
		}else{
			Message message = new Message();
			message.what = 2;
			dashBord.handler.sendMessage(message);
		}
	}
	
}
