/*
 * One of four TimerTasks that step a DashBordData dial. On each tick the timer thread compares
 * speedAngle with speedToAngle(speed), then either asks the handler for another step or stops
 * speedTimer.
 */
package com.syvitix.mobile.activity;

import android.os.Message;

import java.util.TimerTask;

/*************************************************
*信息显示
*
**************************************************/
//速度
class DashBordSpeedTimerTask extends TimerTask{
	final  DashBordData  dashBord;

	DashBordSpeedTimerTask(DashBordData dashBord)
	{
		super();
		this.dashBord = dashBord;
	}

	/**
	 * Runs on the Timer thread each tick and posts code 4 to the handler until speedAngle exactly
	 * equals the target.
	 */
	public void run() {
		// Timer.cancel discards every task on speedTimer, and a cancelled Timer cannot be
		// scheduled again, so the next speed animation needs a new Timer.
		if(dashBord.speedAngle == dashBord.speedToAngle(dashBord.speed)){
			// Java 中的Timer类，可以通过cancel()方法将其中的任务进行清空
			// 说明speedAngle已经经变化到预设值，指针应该停止在此处
			dashBord.speedTimer.cancel();
		}else{
			Message message = new Message();
			message.what = 4;
			dashBord.handler.sendMessage(message);
		}

	}	
}
