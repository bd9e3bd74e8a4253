package com.syvitix.mobile.activity;

import android.os.Handler;
import android.os.Message;

/*************************************************
*信息Handler
*
**************************************************/
class DashBordHandler extends Handler{
	/**
	 * Built on the thread whose looper it uses, so timer tasks post here and the needles move on
	 * that thread rather than the timer thread.
	 */
	final  DashBordData  f1;

	DashBordHandler(DashBordData f1)
	{
		super();
		this.f1 = f1;
	}
	
	public void handleMessage(Message msg){
		switch (msg.what){
			//机油指针
			case 0:  //write log
				System.out.println("角度 = " +f1.oilToAngle(f1.oilAmount));
				// Each tick steps the needle one degree toward its target; at the target it stays,
				// so the timer task sees the equal angles and stops.
				if(f1.oilToAngle(f1.oilAmount) > f1.oilAngle){
					f1.incrementIndicator(f1.oilIndicator);
				}else if(f1.oilToAngle(f1.oilAmount) < f1.oilAngle){
					f1.decrementIndicator(f1.oilIndicator);
				}
				break;
			case 1:
				if(f1.rpmToAngle(f1.rpm) > f1.rollAngle){
					f1.incrementIndicator(f1.rollIndicator);
				}else if(f1.rpmToAngle(f1.rpm) < f1.rollAngle){
					f1.decrementIndicator(f1.rollIndicator);
				}
				break;
			case 2:
				if(f1.temperatureToAngle(f1.temperature) > f1.temAngle){
					f1.incrementIndicator(f1.temIndicator);
				}else if(f1.temperatureToAngle(f1.temperature) < f1.temAngle){
					f1.decrementIndicator(f1.temIndicator);
				}
				break;
			case 4:
				if(f1.speedToAngle(f1.speed) > f1.speedAngle){
					f1.incrementIndicator(f1.speedIndicator);
				}else if(f1.speedToAngle(f1.speed) < f1.speedAngle){
					f1.decrementIndicator(f1.speedIndicator);
				}
				break;
		}
	}
	
}
