/*
 * After each global layout, copies the bar graph's measured size into the shared Dimensions fields
 * and derives its drawing area. For a 1300x650 view, the bar height is 650-65=585 and the bars
 * span x 100 to 1200.
 */
package com.syvitix.mobile.activity;

import android.view.ViewTreeObserver;

import com.syvitix.mobile.common.config.Dimensions;

class DriveStaticsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final DriveStatics statics;
	
	DriveStaticsLayoutListener(DriveStatics statics){
		this.statics = statics;
	}
	
	@Override
	public void onGlobalLayout() {
		//根据不同的手机尺寸获取相关数值
		Dimensions.height = statics.barGraph.getHeight();
		Dimensions.width = statics.barGraph.getWidth();
		statics.barGraph.setbarGraphHeight(
				Dimensions.height - Dimensions.height/10);
		//左右两侧各留出宽度的1/13
		statics.barGraph.setStart(Dimensions.width/13);
		statics.barGraph.setEnd(Dimensions.width - Dimensions.width/13);
	}
	
}
