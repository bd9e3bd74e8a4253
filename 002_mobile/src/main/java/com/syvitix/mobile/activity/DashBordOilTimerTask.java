/*
 * One of four TimerTasks that step a DashBordData dial. On each tick the timer thread compares the
 * oil needle with oilToAngle(oilAmount), then either asks the handler for another step or stops
 * oilTimer.
 */
package com.syvitix.mobile.activity;

import android.os.Message;

import java.util.TimerTask;

/*************************************************
*信息显示
*
**************************************************/
//机油
class DashBordOilTimerTask extends TimerTask{
	final  DashBordData  dashBord;

	DashBordOilTimerTask(DashBordData dashBord)
	{
		super();
		this.dashBord = dashBord;
	}

	/**
	 * Timer-thread tick: posts code 0 while oilAngle differs from the oil target. Exact equality
	 * cancels oilTimer.
	 */
	public void run() {
		// Timer.cancel discards every task on oilTimer, and a cancelled Timer cannot be scheduled
		// again, so the next oil animation needs a new Timer.
		if(dashBord.oilAngle == dashBord.oilToAngle(dashBord.oilAmount)){
			// Java 中的Timer类，可以通过cancel()方法将其中的任务进行清空
			// 说明oilAngle已经经变化到预设值，指针应该停止在此处
			dashBord.oilTimer.cancel();
		}else{
			Message message = new Message();
			message.what = 0;
			dashBord.handler.sendMessage(message);
		}
	}
	
}
