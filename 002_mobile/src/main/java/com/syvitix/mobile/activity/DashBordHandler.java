/*
 * Moves dashboard needles toward their target angles on the thread that owns this handler. Each
 * message's what code picks a gauge: 0 is oil, 1 is the roll needle driven by rpm, 2 is
 * temperature and 4 is speed. The matching ...ToAngle method of the shared DashBordData turns the
 * current reading into a target angle, which is compared with that needle's current angle field.
 * If the target is greater, incrementIndicator is called; if smaller, decrementIndicator is
 * called; if equal, nothing happens.
 */
package com.syvitix.mobile.activity;

import android.os.Handler;
import android.os.Message;

/*************************************************
*信息Handler
*
**************************************************/
class DashBordHandler extends Handler{
	final  DashBordData  dashBord;

	DashBordHandler(DashBordData dashBord)
	{
		super();
		this.dashBord = dashBord;
	}
	
	public void handleMessage(Message msg){
		switch (msg.what){
			//机油指针
			case 0:  //write log
				// Prints the oil target angle to standard output on every oil message.
				System.out.println("角度 = " +dashBord.oilToAngle(dashBord.oilAmount));
				// Each tick steps the needle one degree toward its target; at the target it stays,
				// so the timer task sees the equal angles and stops.
				if(dashBord.oilToAngle(dashBord.oilAmount) > dashBord.oilAngle){
					dashBord.incrementIndicator(dashBord.oilIndicator);
				}else if(dashBord.oilToAngle(dashBord.oilAmount) < dashBord.oilAngle){
					dashBord.decrementIndicator(dashBord.oilIndicator);
				}
				break;
			// The roll needle follows rpm, not a reading of its own.
			case 1:
				if(dashBord.rpmToAngle(dashBord.rpm) > dashBord.rollAngle){
					dashBord.incrementIndicator(dashBord.rollIndicator);
				}else if(dashBord.rpmToAngle(dashBord.rpm) < dashBord.rollAngle){
					dashBord.decrementIndicator(dashBord.rollIndicator);
				}
				break;
			case 2:
				if(dashBord.temperatureToAngle(dashBord.temperature) > dashBord.temAngle){
					dashBord.incrementIndicator(dashBord.temIndicator);
				}else if(dashBord.temperatureToAngle(dashBord.temperature) < dashBord.temAngle){
					dashBord.decrementIndicator(dashBord.temIndicator);
				}
				break;
			// There is no case for 3 and no default, so messages with 3 or any other unlisted code
			// are ignored.
			case 4:
				if(dashBord.speedToAngle(dashBord.speed) > dashBord.speedAngle){
					dashBord.incrementIndicator(dashBord.speedIndicator);
				}else if(dashBord.speedToAngle(dashBord.speed) < dashBord.speedAngle){
					dashBord.decrementIndicator(dashBord.speedIndicator);
				}
				break;
		}
	}
	
}
