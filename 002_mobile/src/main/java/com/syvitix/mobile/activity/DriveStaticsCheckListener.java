/*
 * Reacts to the year, month or day radio buttons of DriveStatics by setting its navType, its
 * beginDate/endDate range and its currentDate. Only for chart type 2 does it then show loading and
 * start a DriveStaticsThread for that range.
 */
package com.syvitix.mobile.activity;

import android.widget.RadioGroup;

import com.syvitix.mobile.util.DateUtils;

class DriveStaticsCheckListener implements RadioGroup.OnCheckedChangeListener {
	final DriveStatics statics;

	DriveStaticsCheckListener(DriveStatics statics){
		this.statics = statics;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(statics.year.getId() == checkedId){
			statics.navType = 
					statics.dateTypeOf(statics.year.getText().toString());
			// The current year-month plus "-1" gives the first day of the month. The returned
			// array supplies the start at index 2 and the end at index 0.
			String[] yearOffset = DateUtils.getPreviousYearDates(statics.getCurrentYearMonth()+"-"+1);
			//保存开始时间
			statics.beginDate = yearOffset[2];
			//保存终止时间
			statics.endDate = yearOffset[0];	
		}
		if(statics.month.getId() == checkedId){
			statics.navType = 
					statics.dateTypeOf(statics.month.getText().toString());
			// The range runs from day 1 of month 1 of the current year to day 1 of the current
			// month.
			statics.beginDate = Integer.parseInt(statics.getCurrentYearMonth().split("-")[0])+"-"+1+"-"+1;
			statics.endDate = statics.getCurrentYearMonth()+"-"+1;
		}	
		if(statics.day.getId() == checkedId){
			statics.navType = 
					statics.dateTypeOf(statics.day.getText().toString());
			// Resets the week offset so the day view starts again at the current week's Monday
			// through Sunday.
			statics.scroll_weeks = 0;
			//先置start时间，再置end时间
			statics.beginDate = DateUtils.getMondayOfWeek(statics.scroll_weeks);
			statics.endDate = DateUtils.getSundayOfWeek(statics.scroll_weeks);
		}
		statics.currentDate = statics.getCurrentYearMonth();
		if(statics.type == 2){
			//显示加载对话框
			statics.showLoading();
			new DriveStaticsThread(statics).start();
		}	
	}
	
}
