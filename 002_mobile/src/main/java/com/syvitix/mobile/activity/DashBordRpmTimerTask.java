/*
 * One of four TimerTasks that step a DashBordData dial. On each tick the timer thread compares
 * rollAngle with rpmToAngle(rpm), then either asks the handler for another step or stops rpmTimer.
 */
package com.syvitix.mobile.activity;

import android.os.Message;

import java.util.TimerTask;

/*************************************************
*信息显示
*
**************************************************/
//转速
class DashBordRpmTimerTask extends TimerTask{
	final  DashBordData  dashBord;

	DashBordRpmTimerTask(DashBordData dashBord)
	{
		super();
		this.dashBord = dashBord;
	}

	/**
	 * Timer-thread tick: posts code 1 while rollAngle differs from the rpm target. Exact equality
	 * stops the timer.
	 */
	public void run() {
		// Cancelling rpmTimer discards all its tasks, and a cancelled Timer cannot be scheduled
		// again, so the next rpm animation needs a new Timer.
		if(!(dashBord.rollAngle == dashBord.rpmToAngle(dashBord.rpm))){
			Message message = new Message();
			message.what = 1;
			dashBord.handler.sendMessage(message);
		}else{
			// 说明rollAngle已经经变化到预设值，指针应该停止在此处
			dashBord.rpmTimer.cancel();
		}
	}
	
}
